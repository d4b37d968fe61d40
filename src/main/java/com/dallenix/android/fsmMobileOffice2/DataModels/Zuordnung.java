/*
 * Maps rows of the zuordnung table, keyed by _id, and marks them syncable. getFactory builds a new
 * ZuordnungFactory on every call, so no factory instance is shared.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.ZuordnungFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.ZuordnungBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "zuordnung", primaryKeyColumn = "_id")
public class Zuordnung extends ZuordnungBase implements ISyncableObject {
    @Override
    public IDataObjectFactory<Zuordnung> getFactory() { return new ZuordnungFactory(); }
}
