/*
 * Binds the theoriekapitel table to TheoriekapitelBase, and getFactory returns a new
 * TheoriekapitelFactory on each call.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.TheoriekapitelFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.TheoriekapitelBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "theoriekapitel", primaryKeyColumn = "_id")
public class Theoriekapitel extends TheoriekapitelBase
{
    @Override
    public IDataObjectFactory<Theoriekapitel> getFactory()
    {
        return new TheoriekapitelFactory();
    }
}
