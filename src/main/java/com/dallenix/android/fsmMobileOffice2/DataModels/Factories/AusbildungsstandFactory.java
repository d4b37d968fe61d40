/*
 * Reads the current cursor row into a new Ausbildungsstand. Hour totals come in as doubles, exam
 * counts as ints and exam results as strings. Three date columns are parsed with the shared
 * database date-time format. Each date has its own try block, so one unparsable date does not stop
 * the others being set. All other reads are unguarded, and any exception they raise leaves
 * getItem.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class AusbildungsstandFactory extends DataObjectFactory<Ausbildungsstand> {

    public AusbildungsstandFactory()
    {
    }



    public Ausbildungsstand getItem(Cursor cursor) throws Exception{
        Ausbildungsstand result=new Ausbildungsstand();

        result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        // Kept as the raw reference string; no lookup of the referenced record happens in this
        // factory.
        result.setFidschueler(cursor.getString(cursor.getColumnIndex("fidschueler")));
        result.setKlasse(cursor.getString(cursor.getColumnIndex("klasse")));
        result.setKlassennr(cursor.getInt(cursor.getColumnIndex("klassennr")));
        // These eight hour columns are read as doubles, so fractional hours such as 1.5 survive
        // unchanged.
        result.setUebungsfahrten(cursor.getDouble(cursor.getColumnIndex("uebungsfahrten")));
        result.setUeberlandfahrten(cursor.getDouble(cursor.getColumnIndex("ueberlandfahrten")));
        result.setAutobahnfahrten(cursor.getDouble(cursor.getColumnIndex("autobahnfahrten")));
        result.setNachtfahrten(cursor.getDouble(cursor.getColumnIndex("nachtfahrten")));
        result.setUnterweisungen(cursor.getDouble(cursor.getColumnIndex("unterweisungen")));
        result.setFehlstunden(cursor.getDouble(cursor.getColumnIndex("fehlstunden")));
        result.setSonstige_stunden(cursor.getDouble(cursor.getColumnIndex("sonstige_stunden")));
        result.setTheoriestunden(cursor.getDouble(cursor.getColumnIndex("theoriestunden")));
        // The exam counts are read as ints, unlike the hour totals above.
        result.setTheoriepruefungen(cursor.getInt(cursor.getColumnIndex("theoriepruefungen")));
        result.setPraxispruefungen(cursor.getInt(cursor.getColumnIndex("praxispruefungen")));
        result.setErgebnis_theoriepruefung(cursor.getString(cursor.getColumnIndex("ergebnis_theoriepruefung")));
        result.setErgebnis_praxispruefung(cursor.getString(cursor.getColumnIndex("ergebnis_praxispruefung")));
        try
        {
            // A null or blank exam date leaves the field unset. An unparsable one is logged, and
            // the method moves on to the next block.
            String dt = cursor.getString(cursor.getColumnIndex("datum_theoriepruefung"));
            if (!Global.isNullOrBlank(dt))
                result.setDatum_theoriepruefung(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum_theoriepruefung"))));
        }
        catch(Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        // Kept separate from the theory-date block, so a bad theory date cannot prevent the
        // practical date from being parsed.
        try
        {
            String dt = cursor.getString(cursor.getColumnIndex("datum_praxispruefung"));
            if (!Global.isNullOrBlank(dt))
                result.setDatum_praxispruefung(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum_praxispruefung"))));
        }
        catch(Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        // The double is narrowed to float. A value like 12.5 stays exact, while 0.1 becomes the
        // nearest float and may differ slightly when read back.
        result.setPflicht_theoriestunden((float)cursor.getDouble(cursor.getColumnIndex("pflicht_theoriestunden")));
        try
        {
            // Same guard as the exam dates: blank means unset, and a failure is only logged.
            String dt = cursor.getString(cursor.getColumnIndex("last_change"));
            if (!Global.isNullOrBlank(dt))
                result.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch(Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        result.setHintergrund(cursor.getString(cursor.getColumnIndex("hintergrund")));

        return result;
    }
}
