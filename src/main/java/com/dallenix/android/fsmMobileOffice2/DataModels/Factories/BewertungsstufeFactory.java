/*
 * Maps the current cursor row to a new Bewertungsstufe with id, guid, kennung, bezeichnung and an
 * optional last_change.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Bewertungsstufe;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class BewertungsstufeFactory extends DataObjectFactory<Bewertungsstufe> {

    public BewertungsstufeFactory()
    {
    }

    public Bewertungsstufe getItem(Cursor cursor) throws Exception{
        Bewertungsstufe result=new Bewertungsstufe();

        result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        result.setKennung(cursor.getString(cursor.getColumnIndex("kennung")));
        result.setBezeichnung(cursor.getString(cursor.getColumnIndex("bezeichnung")));
        try
        {
            // Null or blank text skips parsing. A parse error is logged and swallowed, so the
            // object is still returned with its four plain fields set.
            String dt = cursor.getString(cursor.getColumnIndex("last_change"));
            if (!Global.isNullOrBlank(dt))
                result.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch(Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }

        return result;
    }
}
