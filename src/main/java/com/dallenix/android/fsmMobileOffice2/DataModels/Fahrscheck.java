/*
 * Maps the generated Fahrscheck fields to the fahrschecks table keyed by _id and returns a fresh
 * FahrscheckFactory from each getFactory call.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.FahrscheckFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.FahrscheckBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(
	tableName = "fahrschecks",
	primaryKeyColumn = "_id")
	public class Fahrscheck extends FahrscheckBase {

	@Override
	public IDataObjectFactory<Fahrscheck> getFactory() {
		return new FahrscheckFactory();
	}
}
