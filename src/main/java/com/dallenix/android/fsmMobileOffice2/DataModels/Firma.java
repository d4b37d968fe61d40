/*
 * Company record bound to the "firma" table, with its columns from FirmaBase. Its own code only
 * returns a new FirmaFactory on each getFactory call.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.FirmaFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.FirmaBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "firma")
public class Firma extends FirmaBase {

    // region Overrides
    @Override
    public IDataObjectFactory<Firma> getFactory() {
        return new FirmaFactory();
    }
    // endregion
}
