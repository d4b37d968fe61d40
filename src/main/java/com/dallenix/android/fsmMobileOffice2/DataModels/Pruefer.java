/*
 * Maps rows of table pruefer to Pruefer and supplies the factory that builds these objects.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.PrueferFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.PrueferBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "pruefer", primaryKeyColumn = "_id")
public class Pruefer extends PrueferBase {
    @Override
    public IDataObjectFactory<Pruefer> getFactory() {
        // A fresh factory is created per call.
        return new PrueferFactory();
    }
}
