/*
 * Binds the ausbildungsinhalte table to its generated base class and supplies the factory the
 * mapper uses.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.AusbildungsinhaltFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.AusbildungsinhaltBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

/**
 * OR Mappings for class AUSBILDUNGSINHALT
 */
@ORObject(primaryKeyColumn = "_id", tableName = "ausbildungsinhalte")
public class Ausbildungsinhalt extends AusbildungsinhaltBase {
	/**
	 * Returns a new AusbildungsinhaltFactory on each call; no instance is shared.
	 */
	@Override
	public IDataObjectFactory<Ausbildungsinhalt> getFactory () {
		return new AusbildungsinhaltFactory();
	}
}
