/*
 * Turns the current cursor row into an Ausbildungsklasse, reading the identity and text columns,
 * five double columns and a parsed last_change. Each column is found by its exact name through
 * getColumnIndex, so every literal here must match the table as it stands. Reads outside the date
 * block are unguarded, and their exceptions leave getItem.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class AusbildungsklassenFactory extends DataObjectFactory<Ausbildungsklasse> {

    public AusbildungsklassenFactory()
    {
    }

    public Ausbildungsklasse getItem(Cursor cursor) throws Exception{
        Ausbildungsklasse result=new Ausbildungsklasse();

        result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        result.setBezeichnung(cursor.getString(cursor.getColumnIndex("bezeichnung")));
        result.setKennung(cursor.getString(cursor.getColumnIndex("kennung")));
        result.setAbkuerzung(cursor.getString(cursor.getColumnIndex("abkuerzung")));
        result.setEntspricht(cursor.getString(cursor.getColumnIndex("entspricht")));
        // Values are stored as read; nothing here rounds, converts units or checks ranges.
        result.setTuev_theorie(cursor.getDouble(cursor.getColumnIndex("tuev_theorie")));
        result.setTuev_fremdsprache_grundbogen(cursor.getDouble(cursor.getColumnIndex("tuev_fremdsprache_grundbogen")));
        // This literal's prefix differs from the other four, so it must be kept exactly as the
        // table spells it, or this value is no longer read.
        result.setTue_fremdsprache_zusatzbogen(cursor.getDouble(cursor.getColumnIndex("tue_fremdsprache_zusatzbogen")));
        result.setTuev_pruefungsfahrt(cursor.getDouble(cursor.getColumnIndex("tuev_pruefungsfahrt")));
        result.setTuev_abfahrtkontroll(cursor.getDouble(cursor.getColumnIndex("tuev_abfahrtkontroll")));
        // Parsed last. A failed parse is logged, and the object is still returned with every other
        // column already set.
        try
        {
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
