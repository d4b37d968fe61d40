/*
 * Maps the "prueftermine" table with "_id" as key; every field comes from PruefterminBase, and
 * getFactory returns a new PruefterminFactory on each call.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.PruefterminFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.PruefterminBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "prueftermine", primaryKeyColumn = "_id")
public class Prueftermin extends PruefterminBase {
    @Override
    public IDataObjectFactory<Prueftermin> getFactory() {
        return new PruefterminFactory();
    }
}
