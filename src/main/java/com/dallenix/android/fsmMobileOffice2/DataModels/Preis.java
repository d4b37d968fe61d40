/*
 * Maps rows of table preise to Preis, which also implements IPreis, and supplies the factory that
 * builds instances.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.PreisFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.PreisBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "preise", primaryKeyColumn = "_id")
public class Preis extends PreisBase implements IPreis {
    @Override
    public IDataObjectFactory<Preis> getFactory() {
        // Returns a new factory on each call.
        return new PreisFactory();
    }
}
