/*
 * Binds the generated Datapart fields to the datapart table keyed by _id and returns a new
 * DatapartFactory from each getFactory call; unlike its billing counterpart it is not marked
 * syncable.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.DatapartFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.DatapartBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(
	tableName = "datapart",
	primaryKeyColumn = "_id")
	public class Datapart extends DatapartBase {

	@Override
	public IDataObjectFactory<Datapart> getFactory() {
		return new DatapartFactory();
	}
}
