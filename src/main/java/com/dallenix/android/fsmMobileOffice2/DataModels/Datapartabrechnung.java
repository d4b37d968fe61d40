/*
 * Billing record for a data part that owns one Leistung and keeps that Leistung's guid equal to
 * its Fidleistung foreign key. setLeistung stores the object and passes its guid to
 * setFidleistung, which writes the key back onto the held Leistung, so either setter keeps the
 * pair in step without recursing. It reports that a Schueler is required.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.DatapartabrechnungFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.DatapartabrechnungBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

@ORObject(
	tableName = "datapartabrechnung",
	primaryKeyColumn = "_id")
	public class Datapartabrechnung extends DatapartabrechnungBase implements ILeistung, ISyncableObject {

	@ORRelation(dataObjectClass = Leistung.class, primaryKeyTableName = "leistungen", primaryKeyColumnName = "guid", foreignKeyFieldName = "Fidleistung")
	private Leistung leistung;

	/**
	 * Creates the owned Leistung with no pupil and this record's current guid, then stamps it with
	 * the type mark for Datapartabrechnung.
	 */
	public Datapartabrechnung() {
		setLeistung(new Leistung(null, this.getGuid()));
		this.getLeistung().setLeistungstypkennzeichen(Leistung.getLeistungstypekennzeichen(Leistungstyp.Datapartabrechnung));
	}

	@Override
	public IDataObjectFactory<Datapartabrechnung> getFactory() {
		return new DatapartabrechnungFactory();
	}

	@Override
	public void setFidleistung(String fidleistung) {
		notifyPropertyChanged("Fidleistung", fidleistung, Fidleistung);
		Fidleistung = fidleistung;
		if (this.getLeistung() != null)
			this.getLeistung().setGuid(fidleistung);
	}

	@Override
	public Leistung getLeistung() {
		return leistung;
	}

	public void setLeistung(Leistung leistung) {
		notifyPropertyChanged("Leistung", leistung, this.leistung);
		this.leistung = leistung;
		setFidleistung(leistung != null ? leistung.getGuid() : null);
	}

	@Override
	public boolean schuelerNeccessary() {
		return true;
	}

}
