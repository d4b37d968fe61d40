/*
 * Builds a Pruefung from the cursor's current row and then loads the Leistung it points to.
 * Strings, ints and doubles are copied by column name, and integer flags become booleans. The two
 * date columns, letzte_pruefung and last_change, are parsed in guarded blocks that log and skip
 * bad values. The Leistung lookup comes last and is unguarded, so an exception from it propagates
 * out of getItem.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class PruefungFactory extends DataObjectFactory<Pruefung> {

    @Override
    public Pruefung getItem(Cursor dataCursor) throws Exception {
        Pruefung dataObject = new Pruefung();

        dataObject.setId(dataCursor.getInt(dataCursor.getColumnIndex("_id")));
        dataObject.setGuid(dataCursor.getString(dataCursor.getColumnIndex("guid")));
        // beginn, the ergebnis columns and pruefer are kept as raw strings; pruefer is not
        // resolved to a Pruefer object here.
        dataObject.setBeginn(dataCursor.getString(dataCursor.getColumnIndex("beginn")));
        dataObject.setErgebnis_theorie(dataCursor.getString(dataCursor.getColumnIndex("ergebnis_theorie")));
        dataObject.setErgebnis_praxis(dataCursor.getString(dataCursor.getColumnIndex("ergebnis_praxis")));
        dataObject.setErgebnis_abfahrtkontrolle(dataCursor.getString(dataCursor.getColumnIndex("ergebnis_abfahrtkontrolle")));
        dataObject.setTuev_gebuehr(dataCursor.getDouble(dataCursor.getColumnIndex("tuev_gebuehr")));
        dataObject.setPruefer(dataCursor.getString(dataCursor.getColumnIndex("pruefer")));
        // These flags, like erste_pruefung and geplant below, are true only for a stored 1.
        dataObject.setTheorie(dataCursor.getInt(dataCursor.getColumnIndex("theorie")) == 1);
        dataObject.setPraxis(dataCursor.getInt(dataCursor.getColumnIndex("praxis")) == 1);
        dataObject.setAbfahrtkontrolle(dataCursor.getInt(dataCursor.getColumnIndex("abfahrtkontrolle")) == 1);
        try {
            // A null or blank letzte_pruefung skips parsing, and unparsable text is logged and
            // leaves the field unset.
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("letzte_pruefung")))) {
                dataObject.setLetzte_pruefung(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("letzte_pruefung"))));
            }
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        dataObject.setLfdnr_theorie(dataCursor.getInt(dataCursor.getColumnIndex("lfdnr_theorie")));
        dataObject.setLfdnr_praxis(dataCursor.getInt(dataCursor.getColumnIndex("lfdnr_praxis")));
        dataObject.setErste_pruefung(dataCursor.getInt(dataCursor.getColumnIndex("erste_pruefung")) == 1);
        dataObject.setPunkte(dataCursor.getInt(dataCursor.getColumnIndex("punkte")));
        dataObject.setVortest(dataCursor.getString(dataCursor.getColumnIndex("vortest")));
        dataObject.setVerstaendigt(dataCursor.getString(dataCursor.getColumnIndex("verstaendigt")));
        dataObject.setPruefzeit(dataCursor.getString(dataCursor.getColumnIndex("pruefzeit")));
        // fidleistung is kept here as text and, at the end, also as the resolved Leistung.
        dataObject.setFidleistung(dataCursor.getString(dataCursor.getColumnIndex("fidleistung")));
        try {
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("last_change")))) {
                dataObject.setLast_change(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("last_change"))));
            }
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        dataObject.setGeplant(dataCursor.getInt(dataCursor.getColumnIndex("geplant")) == 1);
        dataObject.setFidfahrlehrer(dataCursor.getString(dataCursor.getColumnIndex("fidfahrlehrer")));

        // Must run after setFidleistung, since the key is read back through getFidleistung.
        dataObject.setLeistung(Leistung.getItemByGuid(Leistung.class, dataObject.getFidleistung()));

        return dataObject;
    }
}
