/*
 * Maps Buchungsuebergabe records to the buchungsuebergaben table keyed by _id, adds nothing to the
 * generated base beyond its factory, and marks the type as syncable.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.BuchungsuebergabeFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.BuchungsuebergabeBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(
	tableName = "buchungsuebergaben",
	primaryKeyColumn = "_id")
	public class Buchungsuebergabe extends BuchungsuebergabeBase implements ISyncableObject {
	/**
	 * Each call returns a new factory instance rather than a shared one.
	 */
	@Override
	public IDataObjectFactory<Buchungsuebergabe> getFactory() {
		return new BuchungsuebergabeFactory();
	}
}
