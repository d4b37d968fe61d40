/*
 * Maps rows of table preislisten to Preisliste and supplies the factory that builds these objects.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.PreislisteFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.PreislisteBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "preislisten", primaryKeyColumn = "_id")
public class Preisliste extends PreislisteBase {
    @Override
    public IDataObjectFactory<Preisliste> getFactory() {
        // A fresh factory is created per call.
        return new PreislisteFactory();
    }
}
