/*
 * Mapped entity for the signatur table, keyed by _id, that adds only a factory hook: every
 * getFactory call returns a new SignaturFactory instance.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.SignaturFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.SignaturBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "signatur", primaryKeyColumn = "_id")
public class Signatur extends SignaturBase {

	@Override
	public IDataObjectFactory<Signatur> getFactory() {
		return new SignaturFactory();
	}
}
