/*
 * Builds one Rechnung from the row the cursor currently points at, copying each column into its
 * matching setter. Number and text columns are read directly, and any failure there leaves getItem
 * through its declared exception. Each date column is parsed in its own try block, so a bad date
 * is only logged and that field skipped. Integer flags become booleans by comparing with 1. When
 * all columns are copied, the linked Leistung is looked up by the guid read from fidleistung, so
 * that lookup must come last.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Rechnung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class RechnungFactory extends DataObjectFactory<Rechnung> {
    /**
     * Reads only the current row and never moves the cursor, so the caller must position it first.
     * Every call returns a new Rechnung.
     */
    @Override
    public Rechnung getItem(Cursor cursor) throws Exception {

        Rechnung rechnung = new Rechnung();

        rechnung.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        rechnung.setGuid(cursor.getString(cursor.getColumnIndex("guid")));

        rechnung.setFidleistung(cursor.getString(cursor.getColumnIndex("fidleistung")));
        rechnung.setRechnungsnummer(cursor.getString(cursor.getColumnIndex("rechnungsnummer")));

        // The six teilbetrag and six offener_betrag columns are copied one to one as doubles.
        // Nothing here sums them or checks them against each other.
        rechnung.setTeilbetrag1(cursor.getDouble(cursor.getColumnIndex("teilbetrag1")));
        rechnung.setTeilbetrag2(cursor.getDouble(cursor.getColumnIndex("teilbetrag2")));
        rechnung.setTeilbetrag3(cursor.getDouble(cursor.getColumnIndex("teilbetrag3")));
        rechnung.setTeilbetrag4(cursor.getDouble(cursor.getColumnIndex("teilbetrag4")));
        rechnung.setTeilbetrag5(cursor.getDouble(cursor.getColumnIndex("teilbetrag5")));
        rechnung.setTeilbetrag6(cursor.getDouble(cursor.getColumnIndex("teilbetrag6")));

        rechnung.setOffener_betrag1(cursor.getDouble(cursor.getColumnIndex("offener_betrag1")));
        rechnung.setOffener_betrag2(cursor.getDouble(cursor.getColumnIndex("offener_betrag2")));
        rechnung.setOffener_betrag3(cursor.getDouble(cursor.getColumnIndex("offener_betrag3")));
        rechnung.setOffener_betrag4(cursor.getDouble(cursor.getColumnIndex("offener_betrag4")));
        rechnung.setOffener_betrag5(cursor.getDouble(cursor.getColumnIndex("offener_betrag5")));
        rechnung.setOffener_betrag6(cursor.getDouble(cursor.getColumnIndex("offener_betrag6")));

        // Each date string is read twice: once for the blank check and once to parse. If it is
        // null or blank, the setter is skipped. If parsing fails, the error is logged under the
        // tag Factory and the field is also left unset, so the row is still built.
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("von")))) {
                rechnung.setVon(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("von"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("bis")))) {
                rechnung.setBis(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("bis"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        rechnung.setMahnstufe(cursor.getInt(cursor.getColumnIndex("mahnstufe")));

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("mahnungsdatum")))) {
                rechnung.setMahnungsdatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("mahnungsdatum"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        // Only a stored value of exactly 1 gives true, so 0, 2 or -1 all give false.
        rechnung.setNetto(cursor.getInt(cursor.getColumnIndex("netto")) == 1);
        rechnung.setStunden_zusammengefasst(cursor.getInt(cursor.getColumnIndex("stunden_zusammengefasst")) == 1);
        rechnung.setTeilrechnung(cursor.getInt(cursor.getColumnIndex("teilrechnung")) == 1);

        rechnung.setKlassennr(cursor.getInt(cursor.getColumnIndex("klassennr")));

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("druckdatum")))) {
                rechnung.setDruckdatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("druckdatum"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        rechnung.setFormularname(cursor.getString(cursor.getColumnIndex("formularname")));
        rechnung.setVordruck(cursor.getString(cursor.getColumnIndex("vordruck")));

        rechnung.setZahlung(cursor.getDouble(cursor.getColumnIndex("zahlung")));
        rechnung.setZugewiesener_zahlbetrag(cursor.getDouble(cursor.getColumnIndex("zugewiesener_zahlbetrag")));

        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change")))) {
                rechnung.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
            }
        } catch (Exception e) {
            Log.e("Factory", Global.getExceptionString(e));
        }

        // This lookup reads the guid back through getFidleistung, so it must stay after the
        // fidleistung setter. It costs one more lookup for each Rechnung built.
        rechnung.setLeistung(Leistung.getItemByGuid(Leistung.class, rechnung.getFidleistung()));

        return rechnung;
    }
}
