/*
 * Instructor service entry that wraps one Leistung as its child and links an optional Fahrlehrer.
 * The paired setters keep the Leistung's guid equal to Fidleistung, and getChild and setChild
 * expose the Leistung to generic code. toMobiDataString appends the instructor code, minutes and
 * times to the Leistung's own mobi string.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.FahrlehrerleistungFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.FahrlehrerleistungBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.Time;
import com.dallenix.android.fsmMobileOffice2.TimeSpan;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

import java.util.Locale;

@ORObject(
	tableName = "fahrlehrerleistungen",
	primaryKeyColumn = "_id")
	public class Fahrlehrerleistung extends FahrlehrerleistungBase {

	@ORRelation(dataObjectClass = Fahrlehrer.class, primaryKeyTableName = "fahrlehrer", primaryKeyColumnName = "guid", foreignKeyFieldName = "Fidfahrlehrer")
	private Fahrlehrer Fahrlehrer;

	@ORRelation(dataObjectClass = Leistung.class, primaryKeyTableName = "leistungen", primaryKeyColumnName = "guid", foreignKeyFieldName = "Fidleistung")
	private Leistung Leistung;

	public Fahrlehrerleistung() {
		this(null);
	}

	/**
	 * Creates a Leistung for the given pupil key; the no-argument constructor passes null here.
	 */
	public Fahrlehrerleistung(String fidSchueler) {
		this.setLeistung(new Leistung(fidSchueler));
	}

	/**
	 * Sets this entry's guid first and hands the same guid to the new Leistung, so both objects
	 * carry one identifier.
	 */
	public Fahrlehrerleistung(String fidSchueler, String guid) {
		this.setGuid(guid);
		this.setLeistung(new Leistung(fidSchueler, guid));
	}

	@Override
	public IDataObjectFactory<Fahrlehrerleistung> getFactory() {
		return new FahrlehrerleistungFactory();
	}

	@Override
	public IDataObject getChild() {
		return this.Leistung;
	}

	@Override
	public void setChild(IDataObject child) {
		this.setLeistung((Leistung) child);
	}

	/**
	 * Uses a non-short-circuit OR, so both checks run; the result is true when this entry or its
	 * Leistung is dirty.
	 */
	@Override
	public boolean isDirty() {
		return super.isDirty() | (this.getLeistung() != null && this.getLeistung().isDirty());
	}

	@Override
	public void setFidleistung(String fidleistung) {
		notifyPropertyChanged("Fidleistung", fidleistung, Fidleistung);
		Fidleistung = fidleistung;
		if (this.getLeistung() != null)
			this.getLeistung().setGuid(fidleistung);
	}

	public Leistung getLeistung() {
		return Leistung;
	}

	public void setLeistung(Leistung leistung) {
		notifyPropertyChanged("Leistung", leistung, Leistung);
		Leistung = leistung;
		setFidleistung(leistung != null ? leistung.getGuid() : null);
	}

	public Fahrlehrer getFahrlehrer() {
		return Fahrlehrer;
	}

	public void setFahrlehrer(Fahrlehrer fahrlehrer) {
		notifyPropertyChanged("Fahrlehrer", fahrlehrer, Fahrlehrer);
		Fahrlehrer = fahrlehrer;
		setFidfahrlehrer(fahrlehrer != null ? fahrlehrer.getGuid() : null);
	}

	/**
	 * Builds the span from the von and bis strings; any failure while constructing the times or
	 * span returns null instead of throwing.
	 */
	public TimeSpan getTimeSpan() {
		try {
			Time von = new Time(this.getVon());
			Time bis = new Time(this.getBis());
			return new TimeSpan(von, bis);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Uses the held Fahrlehrer unless it is missing or not matching Fidfahrlehrer, in which case
	 * it loads one by guid. The output is the Leistung string followed directly by the instructor
	 * code padded to width 2, then minutes, von and bis, each closed by '|'. A missing instructor
	 * or a null time contributes an empty string.
	 */
	public String toMobiDataString() throws Exception {
		Fahrlehrer fahrlehrer = this.getFahrlehrer();
		if (fahrlehrer == null || fahrlehrer.getGuid() != this.Fidfahrlehrer)
			fahrlehrer = this.getItemByGuid(Fahrlehrer.class, this.Fidfahrlehrer);
		return String.format(Locale.GERMAN, "%s%s|%s|%s|%s|",
			this.getLeistung().toMobiDataString(),
			Global.rightPad(fahrlehrer != null ? fahrlehrer.getKennung() : "", 2),
			this.getLeistung().getMinuten(), this.getVon() != null ? this.getVon() : "", this.getBis() != null ? this.getBis() : "");
	}
}
