/*
 * Fills a new Datapart from the current cursor row. It reads two double totals, an integer
 * mahnstufe, a double op_betrag, the fidschueler string and an optional parsed last_change.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Datapart;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class DatapartFactory extends DataObjectFactory<Datapart> {

    public DatapartFactory()
    {
    }


    public Datapart getItem(Cursor cursor) throws Exception
    {
        Datapart result = new Datapart();

        result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setGuid(cursor.getString(cursor.getColumnIndex("guid")));

        try
        {
            // A blank or unparsable last_change leaves that field unset, and a parse error is only
            // logged.
            String dt = cursor.getString(cursor.getColumnIndex("last_change"));
            if (!Global.isNullOrBlank(dt))
                result.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch(Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        // The amounts are copied exactly as stored. This factory computes no balance from them,
        // and op_betrag is taken from its own column, not derived from the other two.
        result.setAbrechnungen(cursor.getDouble(cursor.getColumnIndex("abrechnungen")));
        result.setLeistungen(cursor.getDouble(cursor.getColumnIndex("leistungen")));
        result.setMahnstufe(cursor.getInt(cursor.getColumnIndex("mahnstufe")));
        result.setOp_betrag(cursor.getDouble(cursor.getColumnIndex("op_betrag")));
        result.setFidschueler(cursor.getString(cursor.getColumnIndex("fidschueler")));

        return result;
    }
}
