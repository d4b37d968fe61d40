/*
 * Maps the current cursor row to a Datapartabrechnung by reading each column by name and passing
 * it to the matching setter, then attaches the referenced Leistung found by its guid. Optional
 * date columns are parsed only when non-blank, and a parse failure is logged and skipped so the
 * rest of the row still loads.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Datapartabrechnung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class DatapartabrechnungFactory extends DataObjectFactory<Datapartabrechnung> {
    @Override
    public Datapartabrechnung getItem(Cursor c) throws Exception {
        Datapartabrechnung d = new Datapartabrechnung();
        d.setId(c.getInt(c.getColumnIndex("_id")));
        d.setGuid(c.getString(c.getColumnIndex("guid")));
        try {
            // A failed parse only leaves last_change unset; the error text goes to the log under
            // the tag Factory.
            if (!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change")))) {
                d.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        d.setNummer(c.getString(c.getColumnIndex("nummer")));
        try {
            if (!Global.isNullOrBlank(c.getString(c.getColumnIndex("zeitraum_von")))) {
                d.setZeitraum_von(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("zeitraum_von"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        // Each date has its own try block, so a bad zeitraum_von does not stop zeitraum_bis from
        // loading.
        try {
            if (!Global.isNullOrBlank(c.getString(c.getColumnIndex("zeitraum_bis")))) {
                d.setZeitraum_bis(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("zeitraum_bis"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        d.setFidleistung(c.getString(c.getColumnIndex("fidleistung")));
        d.setTeilzahlung(c.getDouble(c.getColumnIndex("teilzahlung")));
        d.setZugewiesener_zahlbetrag(c.getDouble(c.getColumnIndex("zugewiesener_zahlbetrag")));
        d.setLeistungsliste(c.getString(c.getColumnIndex("leistungsliste")));
        d.setRabattbetraege(c.getString(c.getColumnIndex("rabattbtraege")));

        // Must follow setFidleistung, since the lookup key is read back through getFidleistung;
        // exceptions from this lookup propagate out of getItem.
        d.setLeistung(Leistung.getItemByGuid(Leistung.class, d.getFidleistung()));

        return d;
    }
}
