/*
 * Mapped entity for the steuersaetze table, keyed by _id, that adds only a factory hook: every
 * getFactory call returns a new SteuersatzFactory instance.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.SteuersatzFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.SteuersatzBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "steuersaetze")
public class Steuersatz extends SteuersatzBase {
	
	@Override
	public IDataObjectFactory<Steuersatz> getFactory() {
		return new SteuersatzFactory();
	}

}
