/*
 * Builds one Anmeldegrund from the row the Cursor currently points at. It copies id, guid,
 * bezeichnung and kennung and parses last_change from its text form. The caller must move the
 * cursor onto a row first, and the factory holds no state between calls.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Anmeldegrund;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class AnmeldegrundFactory extends DataObjectFactory<Anmeldegrund> {

    public AnmeldegrundFactory()
    {
    }

    public Anmeldegrund getItem(Cursor cursor){
        Anmeldegrund result=new Anmeldegrund();

        result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        try
        {
            String dt = cursor.getString(cursor.getColumnIndex("last_change"));
            // Null or blank text leaves last_change as the new object had it. A parse failure is
            // only logged, so the remaining columns still load.
            if (!Global.isNullOrBlank(dt))
                result.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch(Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        result.setBezeichnung(cursor.getString(cursor.getColumnIndex("bezeichnung")));
        result.setKennung(cursor.getString(cursor.getColumnIndex("kennung")));
        return result;
    }
}
