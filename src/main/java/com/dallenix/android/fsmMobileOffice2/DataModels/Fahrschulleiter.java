/*
 * Maps the generated Fahrschulleiter fields to the fahrschulleiter table keyed by _id and returns
 * a fresh FahrschulleiterFactory from each getFactory call.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.FahrschulleiterFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.FahrschulleiterBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(
	tableName = "fahrschulleiter",
	primaryKeyColumn = "_id")
	public class Fahrschulleiter extends FahrschulleiterBase {

	@Override
	public IDataObjectFactory<Fahrschulleiter> getFactory() {
		return new FahrschulleiterFactory();
	}
}
