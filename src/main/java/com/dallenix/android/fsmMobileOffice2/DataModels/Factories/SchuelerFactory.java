/*
 * Builds one Schueler from the cursor's current row. Text, integer and flag columns go straight
 * into setters, and the three date columns are parsed from their stored strings, with failures
 * only logged. At the end, the linked SchuelerStammdaten and Filiale are fetched by the guids read
 * earlier in the same call. Both lookups need fidschuelerstammdaten and fidfiliale to be set
 * first, so they must stay after all column reads.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class SchuelerFactory extends DataObjectFactory<Schueler> {
    /**
     * Uses only the row the cursor is on and does not move it. A failed read outside the date try
     * blocks ends the call with an exception and returns no partial Schueler.
     */
    @Override
    public Schueler getItem(Cursor cursor) throws Exception {
        Schueler schueler = new Schueler();

        schueler.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        schueler.setGuid(cursor.getString(cursor.getColumnIndex("guid")));

        schueler.setName(cursor.getString(cursor.getColumnIndex("name")));
        schueler.setVornamen(cursor.getString(cursor.getColumnIndex("vornamen")));
        schueler.setStrasse(cursor.getString(cursor.getColumnIndex("strasse")));
        schueler.setWohnort(cursor.getString(cursor.getColumnIndex("wohnort")));

        schueler.setAusbildungsklasse1(cursor.getString(cursor.getColumnIndex("ausbildungsklasse1")));
        schueler.setAusbildungsklasse2(cursor.getString(cursor.getColumnIndex("ausbildungsklasse2")));
        schueler.setAusbildungsklasse3(cursor.getString(cursor.getColumnIndex("ausbildungsklasse3")));
        schueler.setAusbildungsklasse4(cursor.getString(cursor.getColumnIndex("ausbildungsklasse4")));

        // fidfiliale is stored as the raw guid. The Filiale object is resolved from it only after
        // every column has been read.
        schueler.setFidfiliale(cursor.getString(cursor.getColumnIndex("fidfiliale")));
        schueler.setKarteinr(cursor.getInt(cursor.getColumnIndex("karteinr")));

        schueler.setTelefonfirma(cursor.getString(cursor.getColumnIndex("telefonfirma")));
        schueler.setTelefonmobil(cursor.getString(cursor.getColumnIndex("telefonmobil")));
        schueler.setTelefonprivat(cursor.getString(cursor.getColumnIndex("telefonprivat")));

        // Each of these four flags is true only when the stored integer is exactly 1. Any other
        // number gives false.
        schueler.setBf17(cursor.getInt(cursor.getColumnIndex("bf17")) == 1);
        schueler.setB78(cursor.getInt(cursor.getColumnIndex("b78")) == 1);
        schueler.setB197(cursor.getInt(cursor.getColumnIndex("b197")) == 1);
        schueler.setElbe(cursor.getInt(cursor.getColumnIndex("elbe")) == 1);

        // impfstatus is kept as a plain integer. Its validity date comes from a separate column
        // parsed just below.
        schueler.setImpfstatus(cursor.getInt(cursor.getColumnIndex("impfstatus")));

        // A null or blank date string leaves the field untouched. A string the format cannot parse
        // is logged and also skipped, so one bad date never drops the whole Schueler.
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("impfstatus_gueltig_bis")))) {
                schueler.setImpfstatus_gueltig_bis(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("impfstatus_gueltig_bis"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("geburtsdatum")))) {
                schueler.setGeburtsdatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("geburtsdatum"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change")))) {
                schueler.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        schueler.setFidschuelerstammdaten(cursor.getString(cursor.getColumnIndex("fidschuelerstammdaten")));
        // This value is stored exactly as read. Unlike vorhandeneklassen in
        // SchuelerStammdatenFactory, no bracketed parts are removed.
        schueler.setVorhandene_klassen(cursor.getString(cursor.getColumnIndex("vorhandene_klassen")));

        // Each Schueler built costs two more lookups, one per linked record. Both read back guids
        // set above.
        schueler.setSchuelerStammdaten(SchuelerStammdaten.getItemByGuid(SchuelerStammdaten.class, schueler.getFidschuelerstammdaten()));
        schueler.setFiliale(Filiale.getItemByGuid(Filiale.class, schueler.getFidfiliale()));

        return schueler;
    }
}
