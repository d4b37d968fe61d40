/*
 * Maps the current cursor row onto a new Ausbildungsinhalt. Strings and ints are copied straight
 * across, last_change is parsed from text, and ueberschrift becomes a boolean. Any exception
 * outside the date block propagates out of getItem to the caller.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsinhalt;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class AusbildungsinhaltFactory extends DataObjectFactory<Ausbildungsinhalt> {

    public AusbildungsinhaltFactory()
    {
    }

    public Ausbildungsinhalt getItem(Cursor cursor) throws Exception{
        Ausbildungsinhalt result=new Ausbildungsinhalt();

        result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        result.setBezeichnung(cursor.getString(cursor.getColumnIndex("bezeichnung")));
        try
        {
            String dt = cursor.getString(cursor.getColumnIndex("last_change"));
            // A malformed date is logged and swallowed, so the row still yields an object, just
            // without that timestamp; the columns read after this block are still filled.
            if (!Global.isNullOrBlank(dt))
                result.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch(Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        result.setFidausbildungsklasse(cursor.getString(cursor.getColumnIndex("fidausbildungsklasse")));
        result.setAusbildungsstufe(cursor.getInt(cursor.getColumnIndex("ausbildungsstufe")));
        result.setAusbildungsinhalt(cursor.getInt(cursor.getColumnIndex("ausbildungsinhalt")));
        // Only the stored value 1 gives true; 0, 2 or any other number gives false.
        result.setUeberschrift(cursor.getInt(cursor.getColumnIndex("ueberschrift"))==1);
        result.setNachweistext(cursor.getString(cursor.getColumnIndex("nachweistext")));

        return result;
    }
}
