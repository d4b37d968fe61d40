/*
 * Maps a single cursor row onto one Taetigkeit holding id, guid, name and last_change. Despite the
 * plural class name, each call yields one item for the row the cursor is on.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Taetigkeit;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class TaetigkeitenFactory extends DataObjectFactory<Taetigkeit> {

    @Override
    public Taetigkeit getItem(Cursor cursor) throws Exception {
        Taetigkeit tmp = new Taetigkeit();
        tmp.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        tmp.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        tmp.setName(cursor.getString(cursor.getColumnIndex("name")));
        // A blank last_change leaves the date unset. Text the standard format cannot parse is
        // logged, and the object is still returned with its name filled in.
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change")))) {
                tmp.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        return tmp;
    }
}
