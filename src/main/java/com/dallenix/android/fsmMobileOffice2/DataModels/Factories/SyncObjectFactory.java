/*
 * Copies one cursor row into a SyncObject without resolving references. fidsyncbatch and fidobject
 * stay as guid strings, operation, type and state are text, and version and position are integers.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.DataObjectFactory;

public class SyncObjectFactory extends DataObjectFactory<SyncObject> {
    @Override
    public SyncObject getItem(Cursor cursor) throws Exception {
        SyncObject tmp = new SyncObject();
        tmp.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        tmp.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        // Only the batch guid is stored. Unlike SyncObjectDataFactory, nothing related is fetched,
        // so a caller needing the batch must resolve it from this guid.
        tmp.setFidsyncbatch(cursor.getString(cursor.getColumnIndex("fidsyncbatch")));
        tmp.setOperation(cursor.getString(cursor.getColumnIndex("operation")));
        tmp.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
        tmp.setType(cursor.getString(cursor.getColumnIndex("type")));
        tmp.setFidobject(cursor.getString(cursor.getColumnIndex("fidobject")));
        tmp.setState(cursor.getString(cursor.getColumnIndex("state")));
        tmp.setErrortext(cursor.getString(cursor.getColumnIndex("errortext")));
        // position is copied as stored. This factory imposes no ordering; any order comes from the
        // query feeding the cursor.
        tmp.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
        return tmp;
    }
}
