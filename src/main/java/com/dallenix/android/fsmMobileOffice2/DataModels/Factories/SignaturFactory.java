/*
 * Builds one Signatur from the current row of a cursor by copying id, guid, the three fid columns,
 * source, email and status, then parsing last_change into a date. The cursor is never moved here,
 * so the caller positions it on each row before calling getItem.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Signatur;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class SignaturFactory extends DataObjectFactory<Signatur>{
    @Override
    public Signatur getItem(Cursor cursor) throws Exception {
        Signatur tmp = new Signatur();
        tmp.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        tmp.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        tmp.setfidsignaturauftrag(cursor.getString(cursor.getColumnIndex("fidsignaturauftrag")));
        tmp.setfidunterschriftenfeld(cursor.getString(cursor.getColumnIndex("fidunterschriftenfeld")));
        tmp.setfidunterschriftenpad(cursor.getString(cursor.getColumnIndex("fidunterschriftenpad")));
        // Unlike the other columns, source is located with getColumnIndexOrThrow. A result set
        // without that column fails here with an IllegalArgumentException that leaves getItem,
        // instead of the lookup yielding index -1.
        tmp.setsource(cursor.getInt(cursor.getColumnIndexOrThrow("source")));
        tmp.setemail(cursor.getString(cursor.getColumnIndex("email")));
        tmp.setstatus(cursor.getInt(cursor.getColumnIndex("status")));
        // A missing or blank last_change leaves the field unset. Text that the standard DB
        // date-time format cannot parse is logged and swallowed, so the row still yields an
        // object.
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
