/*
 * Turns the current row of a Cursor into one Unterschrift. It copies id, guid, fidleistung and the
 * binary daten column, then parses last_change, and it resolves no related objects.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Unterschrift;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class UnterschriftFactory extends DataObjectFactory<Unterschrift> {
    @Override
    public Unterschrift getItem(Cursor cursor) throws Exception {
        Unterschrift objRet = new Unterschrift();
        objRet.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        objRet.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        objRet.setFidleistung(cursor.getString(cursor.getColumnIndex("fidleistung")));
        // getBlob returns the column's raw bytes, so daten is stored as a byte array with no
        // decoding.
        objRet.setDaten(cursor.getBlob(cursor.getColumnIndex("daten")));
        // A null or blank last_change is skipped, and a parse error is logged under Factory and
        // swallowed, so the row is still returned.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("last_change"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        } catch(Exception ex) { Log.e("Factory", Global.getExceptionString(ex));}

        return objRet;
    }
}
