/*
 * Maps the bewertungen table and adds two object relations to Ausbildungsinhalt and
 * Bewertungsstufe. Each setter fires a change notification, stores the object and mirrors its GUID
 * into the matching foreign-key field.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.BewertungFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.BewertungBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

import java.util.Date;

@ORObject(primaryKeyColumn = "_id", tableName = "bewertungen")
public class Bewertung extends BewertungBase implements ISyncableObject {
	/**
	 * Resolved by the mapper through Fidausbildungsinhalt matched against the guid column of
	 * ausbildungsinhalte.
	 */
	@ORRelation(
			dataObjectClass = com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsinhalt.class,
			foreignKeyFieldName = "Fidausbildungsinhalt",
			primaryKeyColumnName = "guid",
			primaryKeyTableName = "ausbildungsinhalte")
	private Ausbildungsinhalt Ausbildungsinhalt = null;

	@ORRelation(dataObjectClass = Bewertungsstufe.class, foreignKeyFieldName = "Fidbewertungsstufe", primaryKeyColumnName = "guid", primaryKeyTableName = "bewertungsstufen")
	private Bewertungsstufe Bewertungsstufe;


	public Ausbildungsinhalt getAusbildungsinhalt () {
		return Ausbildungsinhalt;
	}

	/**
	 * Passing null clears Fidausbildungsinhalt as well, so the object and its key cannot diverge
	 * through this setter.
	 */
	public void setAusbildungsinhalt (final Ausbildungsinhalt value) {
		notifyPropertyChanged("Ausbildungsinhalt", value, Ausbildungsinhalt);
		Ausbildungsinhalt = value;
		setFidausbildungsinhalt(value != null ? value.getGuid() : null);
	}


	@Override
	public Date getZeitpunkt () {
		return Zeitpunkt;
	}

	/**
	 * Notifies before assigning, so listeners receive the previous Zeitpunkt as the old value.
	 */
	@Override
	public void setZeitpunkt (final Date value) {
		notifyPropertyChanged("Zeitpunkt", value, Zeitpunkt);
		Zeitpunkt = value;
	}

	public Bewertungsstufe getBewertungsstufe () {
		return Bewertungsstufe;
	}

	/**
	 * Null clears Fidbewertungsstufe alongside the object.
	 */
	public void setBewertungsstufe (final Bewertungsstufe value) {
		notifyPropertyChanged("Bewertungsstufe", value, Bewertungsstufe);
		Bewertungsstufe = value;
		setFidbewertungsstufe(value != null ? value.getGuid() : null);
	}


	@Override
	public IDataObjectFactory<Bewertung> getFactory () {
		return new BewertungFactory();
	}
}
