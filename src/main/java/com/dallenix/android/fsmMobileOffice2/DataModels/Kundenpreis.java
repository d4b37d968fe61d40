/*
 * Customer price record bound to the "kundenpreise" table. Its own code only returns a new
 * KundenpreisFactory on each getFactory call.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.KundenpreisFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.KundenpreisBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "kundenpreise")
public class Kundenpreis extends KundenpreisBase {
    @Override
    public IDataObjectFactory<Kundenpreis> getFactory() {
        return new KundenpreisFactory();
    }
}
