/*
 * Driving lesson entity built as a chain from Fahrstunde to Fahrlehrerleistung to Leistung, where
 * the same guid value is passed down to each level and the lesson's Leistung and Schueler are read
 * through that chain. It also links a vehicle, an escort vehicle and a lesson type, and each
 * setter mirrors the guid into its foreign key. toMobiDataString serialises the lesson on top of
 * the instructor entry's string. getEncryptionKey assembles a '#'-separated key from the pupil
 * card number, the date, the times and several codes.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.FahrstundeFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.FahrstundeBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

import java.util.Calendar;
import java.util.Locale;

@ORObject(
	tableName = "fahrstunden",
	primaryKeyColumn = "_id")
	public class Fahrstunde extends FahrstundeBase implements IMobiDataObject, ILeistung, ISyncableObject {

	@ORRelation(
		dataObjectClass = Fahrzeug.class,
		primaryKeyTableName = "fahrzeuge",
		primaryKeyColumnName = "guid",
		foreignKeyFieldName = "Fidbegleitfahrzeug")
	private Fahrzeug Begleitfahrzeug;

	@ORRelation(
		dataObjectClass = Fahrlehrerleistung.class,
		primaryKeyTableName = "fahrlehrerleistungen",
		primaryKeyColumnName = "guid",
		foreignKeyFieldName = "Fidfahrlehrerleistung")
	private Fahrlehrerleistung Fahrlehrerleistung;

	@ORRelation(
		dataObjectClass = Fahrstundenart.class,
		primaryKeyTableName = "fahrstundenarten",
		primaryKeyColumnName = "guid",
		foreignKeyFieldName = "Fidfahrstundenart")
	private Fahrstundenart Fahrstundenart;

	@ORRelation(
		dataObjectClass = Fahrzeug.class,
		primaryKeyTableName = "fahrzeuge",
		primaryKeyColumnName = "guid",
		foreignKeyFieldName = "Fidfahrzeug")
	private Fahrzeug Fahrzeug;

	private Unterschrift Unterschrift;

	/**
	 * The Fahrlehrerleistung gets pupil key "*" and this lesson's current guid, which it also
	 * passes to its Leistung; the Leistung is then marked as a Fahrstunde.
	 */
	public Fahrstunde() {
		this.setFahrlehrerleistung(new Fahrlehrerleistung("*", this.getGuid()));
		this.getLeistung().setLeistungstypkennzeichen(Leistung.getLeistungstypekennzeichen(Leistungstyp.Fahrstunde));
	}

	@Override
	public IDataObjectFactory<Fahrstunde> getFactory() {
		return new FahrstundeFactory();
	}

	/**
	 * True when the lesson or its Fahrlehrerleistung is dirty; the instructor entry in turn
	 * includes its Leistung, so a changed Leistung also marks the lesson dirty.
	 */
	@Override
	public boolean isDirty() {
		return super.isDirty() | (this.getFahrlehrerleistung() != null && this.getFahrlehrerleistung().isDirty());
	}

	@Override
	public IDataObject getChild() {
		return this.Fahrlehrerleistung;
	}

	@Override
	public void setChild(IDataObject child) {
		this.setFahrlehrerleistung((Fahrlehrerleistung) child);
	}

	/**
	 * Writes the key back onto the held instructor entry, keeping its guid equal to
	 * Fidfahrlehrerleistung; setFahrlehrerleistung routes through here.
	 */
	@Override
	public void setFidfahrlehrerleistung(String fidfahrlehrerleistung) {
		notifyPropertyChanged("Fidfahrlehrerleistung", fidfahrlehrerleistung, Fidfahrlehrerleistung);
		Fidfahrlehrerleistung = fidfahrlehrerleistung;
		if (this.getFahrlehrerleistung() != null)
			this.getFahrlehrerleistung().setGuid(fidfahrlehrerleistung);
	}

	public Fahrlehrerleistung getFahrlehrerleistung() {
		return Fahrlehrerleistung;
	}

	public void setFahrlehrerleistung(Fahrlehrerleistung fahrlehrerleistung) {
		notifyPropertyChanged("Fahrlehrerleistung", fahrlehrerleistung, Fahrlehrerleistung);
		Fahrlehrerleistung = fahrlehrerleistung;
		setFidfahrlehrerleistung(fahrlehrerleistung != null ? fahrlehrerleistung.getGuid() : null);
	}

	/**
	 * Delegates to the instructor entry, so it needs Fahrlehrerleistung to be non-null.
	 */
	@Override
	public Leistung getLeistung() {
		return this.Fahrlehrerleistung.getLeistung();
	}

	public void setFahrstundenart(Fahrstundenart fahrstundenart) {
		notifyPropertyChanged("Fahrstundenart", fahrstundenart, Fahrstundenart);
		Fahrstundenart = fahrstundenart;
		setFidfahrstundenart(fahrstundenart != null ? fahrstundenart.getGuid() : null);
	}

	public Fahrstundenart getFahrstundenart() {
		return Fahrstundenart;
	}

	public void setFahrzeug(Fahrzeug fahrzeug) {
		notifyPropertyChanged("Fahrzeug", fahrzeug, Fahrzeug);
		Fahrzeug = fahrzeug;
		setFidfahrzeug(fahrzeug != null ? fahrzeug.getGuid() : null);
	}

	public Fahrzeug getFahrzeug() {
		return Fahrzeug;
	}

	public void setBegleitfahrzeug(Fahrzeug begleitfahrzeug) {
		notifyPropertyChanged("Begleitfahrzeug", begleitfahrzeug, Begleitfahrzeug);
		Begleitfahrzeug = begleitfahrzeug;
		setFidbegleitfahrzeug(begleitfahrzeug != null ? begleitfahrzeug.getGuid() : null);
	}

	public Fahrzeug getBegleitfahrzeug() {
		return Begleitfahrzeug;
	}

	public Schueler getSchueler() {
		if (this.getLeistung() != null)
			return this.getLeistung().getSchueler();
		return null;
	}

	public Unterschrift getUnterschrift() {
		return Unterschrift;
	}

	public void setUnterschrift(Unterschrift unterschrift) {
		Unterschrift = unterschrift;
	}

	/**
	 * True only while checks are active in the general settings and Schecknr is null, blank, or
	 * starts with "00"; for example "0042" gives true, while "1042" and "0" give false.
	 */
	public boolean ersatzscheck() {
		return SettingsGeneral.getInstance().schecksAktiv() && (Schecknr == null || "".equals(Schecknr.trim()) || Schecknr.length() > 1 && "00".equals(Schecknr.substring(0, 2)));
	}

	/**
	 * Each related object is taken from its field unless that is missing or not matching its
	 * foreign key, in which case it is loaded by guid. The output is the instructor entry's string
	 * followed by eleven '|'-terminated fields: vehicle code padded to 3, escort vehicle code,
	 * remark, paid, planned, lesson type code padded to 2, contents, check number, kilometres,
	 * signed and payment amount. Null text fields become empty strings.
	 */
	@Override
	public String toMobiDataString() throws Exception {
		Fahrzeug fahrzeug = this.getFahrzeug();
		if (fahrzeug == null || fahrzeug.getGuid() != this.Fidfahrzeug)
			fahrzeug = this.getItemByGuid(Fahrzeug.class, this.Fidfahrzeug);
		Fahrzeug begleitfahrzeug = this.getBegleitfahrzeug();
		if (begleitfahrzeug == null || begleitfahrzeug.getGuid() != this.Fidbegleitfahrzeug)
			begleitfahrzeug = this.getItemByGuid(Fahrzeug.class, this.Fidbegleitfahrzeug);

		Fahrstundenart fahrstundenart = this.getFahrstundenart();
		if (fahrstundenart == null || fahrstundenart.getGuid() != this.Fidfahrstundenart)
			fahrstundenart = this.getItemByGuid(Fahrstundenart.class, this.Fidfahrstundenart);
		return String.format(Locale.GERMAN, "%s%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|",
			this.getFahrlehrerleistung().toMobiDataString(),
			Global.rightPad(fahrzeug != null ? fahrzeug.getKennung() : "", 3),
			begleitfahrzeug != null ? begleitfahrzeug.getKennung() : "", getBemerkung() != null ? getBemerkung() : "",
			Global.getBooleanString(getBezahlt()), Global.getBooleanString(getGeplant()), Global.rightPad(fahrstundenart != null ? fahrstundenart.getKennung() : "", 2),
			getInhalte() != null ? getInhalte() : "", getSchecknr() != null ? getSchecknr() : "", getKilometer(), Global.getBooleanString(getUnterschrieben()), Global.getCurrencyString(getZahlbetrag(), false));
	}

	/**
	 * Requires a Fahrlehrerleistung, and a Leistung with a pupil and an Ausbildungsklasse, plus a
	 * Fahrstundenart, since each is dereferenced without a check; only a missing instructor is
	 * tolerated, and it gives an empty code.
	 */
	public String getEncryptionKey() {
		Fahrlehrer fahrlehrer = this.getFahrlehrerleistung().getFahrlehrer();

		//Karteinummer für unsere "Verschlüsselung".
		String schuelerNummer = Global.getIntString(this.getLeistung().getSchueler().getKarteinr());

		//Die letzten 4 Stellen der Karteinummer.
		String SchuelerKarteinummer = Global.rightPad(schuelerNummer.substring(schuelerNummer.length() - Math.min(4, schuelerNummer.length())), 4);

		//Datum der Fahrstunde
		Calendar calendar = CalendarUtils.getCalendar(this.getLeistung().getDatum());

		// Layout: the last four card digits, then day, month and year joined together, then von,
		// bis, class code, lesson type code and instructor code, all separated by '#'.
		// Calendar.MONTH counts from zero, hence the +1, so March yields 3.
		return String.format("%s#%s%s%s#%s#%s#%s#%s#%s",
			SchuelerKarteinummer, //Enthält die letzten 4 Stellen der Schülerkarteinummer.
			Global.rightPad(Global.getIntString(calendar.get(Calendar.DAY_OF_MONTH)), 2),
			Global.rightPad(Global.getIntString(calendar.get(Calendar.MONTH) + 1), 2),
			Global.getIntString(calendar.get(Calendar.YEAR)),
			this.getFahrlehrerleistung().getVon(), //Anfangszeit der Fahrstunde!
			this.getFahrlehrerleistung().getBis(), //Endzeit der Fahrstunde!
			Global.rightPad(this.getLeistung().getAusbildungsklasse().getKennung(), 2),
			Global.rightPad(this.getFahrstundenart().getKennung(), 2),
			Global.rightPad(fahrlehrer != null ? fahrlehrer.getKennung() : "", 2));
	}

	@Override
	public boolean schuelerNeccessary() {
		return true;
	}
}
