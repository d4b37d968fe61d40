/*
 * Rebuilds a BlobObject from the current cursor row. The daten column is read as raw bytes, and
 * the rest of the columns as strings or ints. Only the last_change parse is guarded, and every
 * other read passes its exceptions to the caller of getItem.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.BlobObject;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class BlobObjectFactory extends DataObjectFactory<BlobObject> {

    public BlobObjectFactory() {
    }

    public BlobObject getItem(Cursor cursor) throws Exception {
        BlobObject result = new BlobObject();

        result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        try {
            // A null, blank or unparsable value leaves last_change unset, and only the parse
            // failure is logged.
            String dt = cursor.getString(cursor.getColumnIndex("last_change"));
            if (!Global.isNullOrBlank(dt))
                result.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        result.setName(cursor.getString(cursor.getColumnIndex("name")));
        // getBlob returns the whole column as a byte array, so the complete payload of the row is
        // held in memory on the object.
        result.setDaten(cursor.getBlob(cursor.getColumnIndex("daten")));
        // Read as an int. Its value is not checked or changed here, so any stored count passes
        // through as is.
        result.setSend_count(cursor.getInt(cursor.getColumnIndex("send_count")));
        result.setState(cursor.getString(cursor.getColumnIndex("state")));
        result.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
        result.setReference(cursor.getString(cursor.getColumnIndex("reference")));
        result.setBlobtype(cursor.getString(cursor.getColumnIndex("blobtype")));
        result.setOperation(cursor.getString(cursor.getColumnIndex("operation")));
        result.setPreviousname(cursor.getString(cursor.getColumnIndex("previousname")));

        return result;
    }
}
