/*
 * Turns the cursor's current row into a Prueftermin. The two date columns, last_change and datum,
 * are each parsed in a separate guarded block, so one bad value stops neither the other nor the
 * reads that follow. uhrzeit stays a raw string and is not merged into datum here.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Prueftermin;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class PruefterminFactory extends DataObjectFactory<Prueftermin> {

    @Override
    public Prueftermin getItem(Cursor dataCursor) throws Exception {
        Prueftermin dataObject = new Prueftermin();

        dataObject.setId(dataCursor.getInt(dataCursor.getColumnIndex("_id")));
        dataObject.setGuid(dataCursor.getString(dataCursor.getColumnIndex("guid")));
        try {
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("last_change")))) {
                dataObject.setLast_change(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("last_change"))));
            }
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        // datum uses the same blank check and parse as last_change, and a failure only logs.
        try {
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("datum")))) {
                dataObject.setDatum(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("datum"))));
            }
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        dataObject.setUhrzeit(dataCursor.getString(dataCursor.getColumnIndex("uhrzeit")));
        // gebucht is true only for a stored 1.
        dataObject.setGebucht(dataCursor.getInt(dataCursor.getColumnIndex("gebucht")) == 1);
        dataObject.setGesamtpunkte(dataCursor.getInt(dataCursor.getColumnIndex("gesamtpunkte")));
        // verplante_punkte is read as a double and narrowed to float. A stored 2.5 stays exact,
        // but a value like 0.1 keeps only float precision, which can differ from the double.
        dataObject.setVerplante_punkte((float)dataCursor.getDouble(dataCursor.getColumnIndex("verplante_punkte")));
        dataObject.setBemerkung(dataCursor.getString(dataCursor.getColumnIndex("bemerkung")));
        dataObject.setKennung(dataCursor.getString(dataCursor.getColumnIndex("kennung")));
        dataObject.setAnzahlTheoriepruefungen(dataCursor.getInt(dataCursor.getColumnIndex("anzahl_theoriepruefungen")));

        return dataObject;
    }
}
