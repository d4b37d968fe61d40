/*
 * Copies one cursor row into a SyncBatch. guid, state, filename and errortext are kept as text and
 * send_count as an integer. There is no date parsing and no lookup, so any exception comes from
 * the cursor calls and propagates to the caller.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncBatch;
import com.dallenix.android.ormapper.DataObjectFactory;

public class SyncBatchFactory extends DataObjectFactory<SyncBatch> {
    @Override
    public SyncBatch getItem(Cursor cursor) throws Exception {
        SyncBatch tmp = new SyncBatch();
        tmp.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        tmp.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        tmp.setState(cursor.getString(cursor.getColumnIndex("state")));
        tmp.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
        tmp.setSend_count(cursor.getInt(cursor.getColumnIndex("send_count")));
        tmp.setErrortext(cursor.getString(cursor.getColumnIndex("errortext")));
        return tmp;
    }
}
