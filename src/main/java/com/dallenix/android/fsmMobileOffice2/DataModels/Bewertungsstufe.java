/*
 * Maps the bewertungsstufen table and makes an instance render as its Bezeichnung wherever it is
 * turned into text.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.BewertungsstufeFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.BewertungsstufeBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

/**
 * OR Mappings for class BEWERTUNGSSTUFE
 */
@ORObject(primaryKeyColumn = "_id", tableName = "bewertungsstufen")
public class Bewertungsstufe extends BewertungsstufeBase {

	/**
	 * Anything that converts the object to text, such as string concatenation, shows
	 * getBezeichnung.
	 */
	@Override
	public String toString () {
		return getBezeichnung();
	}

	@Override
	public IDataObjectFactory<Bewertungsstufe> getFactory () {
		return new BewertungsstufeFactory();
	}
}
