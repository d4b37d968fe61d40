/*
 * Reads one cursor row into a Steuersatz: bezeichnung and kennung as text, prozent as a double and
 * last_change as a parsed date. No related objects are looked up.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Steuersatz;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class SteuersatzFactory extends DataObjectFactory<Steuersatz> {
    @Override
    public Steuersatz getItem(Cursor cursor) throws Exception {
        Steuersatz tmp = new Steuersatz();

        tmp.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        tmp.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        tmp.setBezeichnung(cursor.getString(cursor.getColumnIndex("bezeichnung")));
        tmp.setKennung(cursor.getString(cursor.getColumnIndex("kennung")));
        // getDouble keeps fractional rates such as 5.5 intact, and no scaling or rounding is
        // applied here.
        tmp.setProzent(cursor.getDouble(cursor.getColumnIndex("prozent")));
        // The date is set only for non-blank text. A parse failure is logged and the already
        // filled object is still returned.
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
