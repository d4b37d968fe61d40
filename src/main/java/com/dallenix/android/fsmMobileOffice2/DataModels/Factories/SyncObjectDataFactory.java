/*
 * Builds a SyncObjectData from a cursor row, holding the parent guid, attribute name, and old and
 * new value as text. It then attaches the parent SyncObject fetched by that guid, so each row
 * costs one extra lookup.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.ormapper.DataObjectFactory;

public class SyncObjectDataFactory extends DataObjectFactory<SyncObjectData> {

    /**
     * The explicit no-argument constructor holds no state, so one instance can serve any number of
     * rows.
     */
    public SyncObjectDataFactory(){
    }

    @Override
    public SyncObjectData getItem(Cursor cursor) throws Exception{
        SyncObjectData tmp = new SyncObjectData();
        tmp.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        tmp.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        tmp.setFidsyncobject(cursor.getString(cursor.getColumnIndex("fidsyncobject")));
        tmp.setAttribute(cursor.getString(cursor.getColumnIndex("attribute")));
        tmp.setValue_old(cursor.getString(cursor.getColumnIndex("value_old")));
        tmp.setValue_new(cursor.getString(cursor.getColumnIndex("value_new")));
        // This must run after fidsyncobject is set, because the guid is read back through the
        // getter. The result of getItemByGuid is stored without a null check.
        tmp.setSyncObject(SyncObject.getItemByGuid(SyncObject.class, tmp.getFidsyncobject()));
        return tmp;
    }
}
