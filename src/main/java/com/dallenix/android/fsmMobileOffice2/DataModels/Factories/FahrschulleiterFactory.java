/*
 * Builds a Fahrschulleiter from the current cursor row, storing the linked Fahrlehrer and Firma
 * only as guid strings and parsing the three optional date columns with the shared database
 * format.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrschulleiter;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class FahrschulleiterFactory extends DataObjectFactory<Fahrschulleiter> {
    @Override
    public Fahrschulleiter getItem(Cursor c) throws Exception {
        Fahrschulleiter f = new Fahrschulleiter();
        f.setId(c.getInt(c.getColumnIndex("_id")));
        f.setGuid(c.getString(c.getColumnIndex("guid")));
        try {
            if(!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change")))){
                // last_change uses the same blank check and log-and-continue handling as the two
                // period dates below.
                f.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        // These keys are kept as strings only; getItem resolves no Fahrlehrer or Firma object from
        // them.
        f.setFidfahrlehrer(c.getString(c.getColumnIndex("fidfahrlehrer")));
        f.setFidfirma(c.getString(c.getColumnIndex("fidfirma")));
        try {
            // datum_von and datum_bis are parsed in separate try blocks, so a malformed value in
            // one leaves only that field unset while the other still loads.
            if(!Global.isNullOrBlank(c.getString(c.getColumnIndex("datum_von")))){
                f.setDatum_von(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("datum_von"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        try {
            if(!Global.isNullOrBlank(c.getString(c.getColumnIndex("datum_bis")))){
                f.setDatum_bis(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("datum_bis"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }

        return f;
    }
}
