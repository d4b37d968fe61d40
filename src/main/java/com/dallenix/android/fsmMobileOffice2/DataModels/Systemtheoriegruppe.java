/*
 * Binds the systemtheoriegruppen table, keyed by _id, to the generated SystemtheoriegruppeBase and
 * supplies a new factory for building instances on each call; every field comes from the base
 * class.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.SystemtheoriegruppeFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.SystemtheoriegruppeBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "systemtheoriegruppen",
		primaryKeyColumn = "_id")
public class Systemtheoriegruppe extends SystemtheoriegruppeBase {

	@Override
	public IDataObjectFactory<Systemtheoriegruppe> getFactory(){
		return new SystemtheoriegruppeFactory();
	}
}
