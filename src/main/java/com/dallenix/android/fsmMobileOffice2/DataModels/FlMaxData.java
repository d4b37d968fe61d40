/*
 * Record bound to the "flmaxdata" table, with its columns from FlMaxDataBase. Its own code only
 * returns a new FlMaxDataFactory on each getFactory call.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.FlMaxDataFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.FlMaxDataBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "flmaxdata")
public class FlMaxData extends FlMaxDataBase {
    @Override
    public IDataObjectFactory<FlMaxData> getFactory() {
        return new FlMaxDataFactory();
    }
}
