/*
 * Binds the anmeldegrund table to its generated base class and supplies the factory the mapper
 * uses for it.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.AnmeldegrundFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.AnmeldegrundBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

/**
 * OR Mappings for class ANMELDEGRUND
 */
@ORObject(primaryKeyColumn = "_id", tableName = "anmeldegrund")
public class Anmeldegrund extends AnmeldegrundBase {

	/**
	 * Returns a new factory on each call; nothing is cached.
	 */
	@Override
	public IDataObjectFactory<Anmeldegrund> getFactory () {
		return new AnmeldegrundFactory();
	}
}
