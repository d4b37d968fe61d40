/*
 * Builds a Firma from the current cursor row: id and guid, an optional last_change date, then
 * kennung and name.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Firma;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class FirmaFactory extends DataObjectFactory<Firma> {
    @Override
    public Firma getItem(Cursor c) throws Exception {
        Firma f = new Firma();
        f.setId(c.getInt(c.getColumnIndex("_id")));
        f.setGuid(c.getString(c.getColumnIndex("guid")));
        try {
            // The date is parsed only when the column is non-blank; a parse error is logged and
            // leaves the field unset, and kennung and name are still read afterwards.
            if(!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change")))){
                f.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        f.setKennung(c.getString(c.getColumnIndex("kennung")));
        f.setName(c.getString(c.getColumnIndex("name")));

        return f;
    }
}
