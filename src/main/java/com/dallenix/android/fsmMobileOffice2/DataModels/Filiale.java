/*
 * Branch record bound to the "filialen" table, with its columns from FilialeBase. Its own code
 * only returns a new FilialeFactory on each getFactory call.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.FilialeFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.FilialeBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "filialen")
public class Filiale extends FilialeBase {
    // region Overrides
    @Override
    public IDataObjectFactory<Filiale> getFactory() {
        return new FilialeFactory();
    }
    // endregion Overrides
}
