/*
 * Mapped entity for the staaten table, keyed by _id, whose only addition is getFactory returning a
 * new StaatFactory on each call.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.StaatFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.StaatBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "staaten", primaryKeyColumn = "_id")
public class Staat extends StaatBase {

	@Override
	public IDataObjectFactory<Staat> getFactory() {
		return new StaatFactory();
	}


}
