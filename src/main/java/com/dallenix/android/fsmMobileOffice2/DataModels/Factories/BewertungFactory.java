/*
 * Creates a Bewertung from the current cursor row and links it to its Ausbildungsinhalt and
 * Bewertungsstufe objects. Both dates, last_change and zeitpunkt, are parsed from text in separate
 * guarded blocks. The two references are resolved only after their guid columns have been copied
 * onto the result, since each lookup reads the guid back through its getter.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsinhalt;
import com.dallenix.android.fsmMobileOffice2.DataModels.Bewertung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Bewertungsstufe;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class BewertungFactory extends DataObjectFactory<Bewertung> {

    public BewertungFactory()
    {
    }

    public Bewertung getItem(Cursor cursor) throws Exception{
        Bewertung result=new Bewertung();

        result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setGuid(cursor.getString(cursor.getColumnIndex("guid")));

        try
        {
            // On blank text, or when parsing fails, last_change stays as the new object had it,
            // and the error is logged.
            String dt = cursor.getString(cursor.getColumnIndex("last_change"));
            if (!Global.isNullOrBlank(dt))
                result.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch(Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }

        result.setFidschueler(cursor.getString(cursor.getColumnIndex("fidschueler")));

        try
        {
            // Has its own try block, so a bad last_change above does not stop zeitpunkt from being
            // parsed, and the reverse.
            String dt = cursor.getString(cursor.getColumnIndex("zeitpunkt"));
            if (!Global.isNullOrBlank(dt))
                result.setZeitpunkt(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("zeitpunkt"))));
        }
        catch(Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }

        result.setFidbewertungsstufe(cursor.getString(cursor.getColumnIndex("fidbewertungsstufe")));
        result.setFidausbildungsinhalt(cursor.getString(cursor.getColumnIndex("fidausbildungsinhalt")));

        // Each row triggers one getItemByGuid call here and another below, so loading n rows makes
        // 2n calls.
        Ausbildungsinhalt ai = Ausbildungsinhalt.getItemByGuid(Ausbildungsinhalt.class, result.getFidausbildungsinhalt());
        result.setAusbildungsinhalt(ai);

        // Whatever the lookup returns, including no match, is stored unchanged; nothing checks it.
        Bewertungsstufe bs = Bewertungsstufe.getItemByGuid(Bewertungsstufe.class, result.getFidbewertungsstufe());
        result.setBewertungsstufe(bs);

        return result;
    }
}
