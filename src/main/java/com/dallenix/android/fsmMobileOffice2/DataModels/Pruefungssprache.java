/*
 * Maps the "pruefungssprache" table with "_id" as key; its fields come from PruefungsspracheBase,
 * and getFactory returns a new PruefungsspracheFactory on each call.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.PruefungsspracheFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.PruefungsspracheBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "pruefungssprache", primaryKeyColumn = "_id")
public class Pruefungssprache extends PruefungsspracheBase {
    @Override
    public IDataObjectFactory<Pruefungssprache> getFactory() {
        return new PruefungsspracheFactory();
    }
}
