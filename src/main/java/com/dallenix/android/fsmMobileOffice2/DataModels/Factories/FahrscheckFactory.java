/*
 * Copies one cursor row into a Fahrscheck; fidleistung is stored only as a guid string and no
 * Leistung object is looked up here.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrscheck;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class FahrscheckFactory extends DataObjectFactory<Fahrscheck> {
    @Override
    public Fahrscheck getItem(Cursor c) throws Exception {
        Fahrscheck f = new Fahrscheck();
        f.setId(c.getInt(c.getColumnIndex("_id")));
        f.setGuid(c.getString(c.getColumnIndex("guid")));
        f.setSchecknr(c.getString(c.getColumnIndex("schecknr")));
        f.setFidleistung(c.getString(c.getColumnIndex("fidleistung")));
        try {
            // A blank or unparsable last_change is skipped, with parse errors logged under the tag
            // Factory instead of aborting the row.
            if(!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change")))){
                f.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }

        return f;
    }
}
