/*
 * Binds the weiterbildungsstand table to WeiterbildungsstandBase and supplies a
 * WeiterbildungsstandFactory as its factory.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.WeiterbildungsstandFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.WeiterbildungsstandBase;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "weiterbildungsstand", primaryKeyColumn = "_id")
public class Weiterbildungsstand extends WeiterbildungsstandBase {
    /**
     * Each call creates a new factory instance rather than sharing one.
     */
    @Override
    public IDataObjectFactory<? extends IDataObject> getFactory() {
        return new WeiterbildungsstandFactory();
    }
}
