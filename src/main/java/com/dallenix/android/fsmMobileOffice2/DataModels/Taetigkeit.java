/*
 * Maps rows of the taetigkeiten table, keyed by _id, onto TaetigkeitenBase and returns a fresh
 * TaetigkeitenFactory on each call; it adds no fields of its own.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.TaetigkeitenFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.TaetigkeitenBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "taetigkeiten",
		primaryKeyColumn = "_id")
public class Taetigkeit extends TaetigkeitenBase {

	@Override
	public IDataObjectFactory<Taetigkeit> getFactory(){
		return new TaetigkeitenFactory();
	}
}
