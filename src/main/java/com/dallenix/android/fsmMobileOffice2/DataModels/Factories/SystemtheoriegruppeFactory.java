/*
 * Reads one cursor row into a Systemtheoriegruppe with id, guid, last_change, kennung and
 * bezeichnung, and performs no lookups.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Systemtheoriegruppe;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class SystemtheoriegruppeFactory extends DataObjectFactory<Systemtheoriegruppe>{

    @Override
    public Systemtheoriegruppe getItem(Cursor cursor) throws Exception {
        Systemtheoriegruppe tmp = new Systemtheoriegruppe();
        tmp.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        tmp.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        // last_change is set only when the column holds non-blank text. A parse failure is logged
        // under the Factory tag, and kennung and bezeichnung are still read afterwards, since the
        // catch covers only this block.
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change")))) {
                tmp.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) { Log.e("Factory",Global.getExceptionString(ex));}
        tmp.setKennung(cursor.getString(cursor.getColumnIndex("kennung")));
        tmp.setBezeichnung(cursor.getString(cursor.getColumnIndex("bezeichnung")));
        return tmp;
    }
}
