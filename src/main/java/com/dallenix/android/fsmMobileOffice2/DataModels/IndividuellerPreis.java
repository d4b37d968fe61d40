/*
 * Per-pupil price for the "individuelle_preise" table, exposed through IPreis. Its own code only
 * supplies a factory and reinterprets one flag.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.IndividuellerPreisFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.IndividuellerPreisBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "individuelle_preise")
public class IndividuellerPreis extends IndividuellerPreisBase implements IPreis {
    @Override
    public IDataObjectFactory<IndividuellerPreis> getFactory() {
        return new IndividuellerPreisFactory();
    }

    @Override
    public boolean getHalbe_grundgebuehr() {
        return this.getTheorie();
    }
}
