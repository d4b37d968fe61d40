/*
 * Builds one FlMaxData object from the row the cursor currently points at, so the caller must move
 * the cursor onto a row before calling getItem. Each column is looked up by name and copied into
 * the matching setter. The two date columns, last_change and datum, are parsed from text with the
 * shared format from Global, and all other values are copied as read.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.FlMaxData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class FlMaxDataFactory extends DataObjectFactory<FlMaxData> {
    @Override
    public FlMaxData getItem(Cursor cursor) throws Exception {

        FlMaxData flMaxData = new FlMaxData();

        flMaxData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        flMaxData.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        try {
            // When last_change holds text it is parsed into a date. If the read or the parse
            // throws, the exception is logged under the tag "Factory" and last_change stays unset,
            // so a malformed timestamp does not stop the row from loading.
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change"))))
                flMaxData.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        } catch (Exception ex) {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        flMaxData.setFidschueler(cursor.getString(cursor.getColumnIndex("fidschueler")));
        flMaxData.setFlmaxid(cursor.getInt(cursor.getColumnIndex("flmaxid")));
        // Stored as an integer flag: only a stored 1 maps to true, so 0, 2 or any other number
        // gives false.
        flMaxData.setGefuehrter_lernweg(cursor.getInt(cursor.getColumnIndex("gefuehrter_lernweg"))==1?true:false);
        flMaxData.setGefuehrter_lernweg_bogen(cursor.getInt(cursor.getColumnIndex("gefuehrter_lernweg_bogen")));
        flMaxData.setGefuehrter_lernweg_niveau(cursor.getInt(cursor.getColumnIndex("gefuehrter_lernweg_niveau")));
        flMaxData.setGefuehrter_lernweg_schritt(cursor.getInt(cursor.getColumnIndex("gefuehrter_lernweg_schritt")));
        flMaxData.setTop_thema(cursor.getString(cursor.getColumnIndex("top_thema")));
        // The progress counters are copied without range or consistency checks, so a row with
        // themenboegen_bearbeitet 12 and themenboegen_gesamt 10 is passed through unchanged.
        flMaxData.setThemenboegen_gesamt(cursor.getInt(cursor.getColumnIndex("themenboegen_gesamt")));
        flMaxData.setThemenboegen_bearbeitet(cursor.getInt(cursor.getColumnIndex("themenboegen_bearbeitet")));
        flMaxData.setThemenboegen_fragen_gesamt(cursor.getInt(cursor.getColumnIndex("themenboegen_fragen_gesamt")));
        flMaxData.setThemenboegen_fragen_bearbeitet(cursor.getInt(cursor.getColumnIndex("themenboegen_fragen_bearbeitet")));
        flMaxData.setUebungsboegen_gesamt(cursor.getInt(cursor.getColumnIndex("uebungsboegen_gesamt")));
        flMaxData.setUebungsboegen_bearbeitet(cursor.getInt(cursor.getColumnIndex("uebungsboegen_bearbeitet")));
        flMaxData.setUebungsboegen_fragen_gesamt(cursor.getInt(cursor.getColumnIndex("uebungsboegen_fragen_gesamt")));
        flMaxData.setUebungsboegen_fragen_bearbeitet(cursor.getInt(cursor.getColumnIndex("uebungsboegen_fragen_bearbeitet")));
        flMaxData.setPruefboegen_bearbeitet(cursor.getInt(cursor.getColumnIndex("pruefboegen_bearbeitet")));
        flMaxData.setPruefboegen_bestanden(cursor.getInt(cursor.getColumnIndex("pruefboegen_bestanden")));
        flMaxData.setVorperuefungen_bearbeitet(cursor.getInt(cursor.getColumnIndex("vorperuefungen_bearbeitet")));
        flMaxData.setVorpruefungen_bestanden(cursor.getInt(cursor.getColumnIndex("vorpruefungen_bestanden")));
        flMaxData.setUebungsfortschritt_fragen(cursor.getInt(cursor.getColumnIndex("uebungsfortschritt_fragen")));
        flMaxData.setUebungsfortschritt_stunden(cursor.getInt(cursor.getColumnIndex("uebungsfortschritt_stunden")));
        try {
            // datum has its own try block, so a bad last_change above does not affect it, and a
            // blank datum is never parsed.
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("datum"))))
                flMaxData.setDatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum"))));
        } catch (Exception ex) {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        // zeit is kept as raw text, unlike datum, and is not parsed.
        flMaxData.setZeit(cursor.getString(cursor.getColumnIndex("zeit")));
        flMaxData.setFragen_falsch(cursor.getInt(cursor.getColumnIndex("fragen_falsch")));
        flMaxData.setFragen_nicht_beantwortet(cursor.getInt(cursor.getColumnIndex("fragen_nicht_beantwortet")));
        flMaxData.setFragen_richtig(cursor.getInt(cursor.getColumnIndex("fragen_richtig")));
        // Only the two date parses are guarded. A failure in any other column read propagates out
        // of getItem through its throws clause, and no object is returned.
        return flMaxData;
    }
}
