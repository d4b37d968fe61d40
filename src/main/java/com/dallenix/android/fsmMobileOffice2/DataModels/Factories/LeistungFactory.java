/*
 * Turns one cursor row into a Leistung by reading each column by name and passing it to the
 * matching setter. It then uses the row's key strings to load the related Schueler, Filiale,
 * Steuersatz and Ausbildungsklasse. Date columns and two optional text columns are read in their
 * own try blocks, so a bad value there is logged and skipped. Errors anywhere else propagate out
 * of getItem.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.Steuersatz;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class LeistungFactory extends DataObjectFactory<Leistung> {

    /**
     * Reads only the row the caller has already positioned the cursor on, and neither moves nor
     * closes the cursor.
     */
    @Override
    public Leistung getItem(Cursor dataCursor) throws Exception {
        Leistung dataObject = new Leistung();

        // Columns are found by name, so their order in the query doesn't matter; getColumnIndex
        // gives -1 for a name the query lacks.
        dataObject.setId(dataCursor.getInt(dataCursor.getColumnIndex("_id")));
        dataObject.setGuid(dataCursor.getString(dataCursor.getColumnIndex("guid")));
        try {
            // The datum text is fetched twice, once for the blank check and once for parsing. A
            // null or blank value skips the setter, and text that StandardDbDateTimeFormat can't
            // parse throws into the catch below.
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("datum")))) {
                dataObject.setDatum(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("datum"))));
            }
        }
        catch (Exception ex) {
            // Logged under the Factory tag and swallowed, so the row still loads with datum unset.
            Log.e("Factory", Global.getExceptionString(ex));
        }
        dataObject.setMinuten(dataCursor.getInt(dataCursor.getColumnIndex("minuten")));
        dataObject.setFidfiliale(dataCursor.getString(dataCursor.getColumnIndex("fidfiliale")));
        dataObject.setFidschueler(dataCursor.getString(dataCursor.getColumnIndex("fidschueler")));
        dataObject.setBetrag(dataCursor.getDouble(dataCursor.getColumnIndex("betrag")));
        dataObject.setFidkostentraeger(dataCursor.getString(dataCursor.getColumnIndex("fidkostentraeger")));
        dataObject.setFidsteuer(dataCursor.getString(dataCursor.getColumnIndex("fidsteuer")));
        dataObject.setBeschreibung(dataCursor.getString(dataCursor.getColumnIndex("beschreibung")));
        dataObject.setLeistungstypkennzeichen(dataCursor.getString(dataCursor.getColumnIndex("leistungstypkennzeichen")));
        dataObject.setFidausbildungsklasse(dataCursor.getString(dataCursor.getColumnIndex("fidausbildungsklasse")));
        dataObject.setErfassungsartkennzeichen(dataCursor.getString(dataCursor.getColumnIndex("erfassungsartkennzeichen")));
        dataObject.setVk(dataCursor.getString(dataCursor.getColumnIndex("vk")));
        dataObject.setRstatus(dataCursor.getString(dataCursor.getColumnIndex("rstatus")));
        dataObject.setZid(dataCursor.getString(dataCursor.getColumnIndex("zid")));
        dataObject.setZahlung(dataCursor.getDouble(dataCursor.getColumnIndex("zahlung")));
        dataObject.setRechnungsnummer(dataCursor.getInt(dataCursor.getColumnIndex("rechnungsnummer")));
        // Only the exact integer 1 maps to true; 0, 2 or -1 all give false.
        dataObject.setBerechnet(dataCursor.getInt(dataCursor.getColumnIndex("berechnet")) == 1);
        dataObject.setVorausberechnet(dataCursor.getInt(dataCursor.getColumnIndex("vorausberechnet")) == 1);
        // dpstatus and fidleistung_rechnung are guarded even though nothing is parsed, so a
        // failing read of either one is logged instead of aborting the whole row.
        try {
            dataObject.setDPStatus(dataCursor.getString(dataCursor.getColumnIndex("dpstatus")));
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        try {
            dataObject.setFidleistung_rechnung(dataCursor.getString(dataCursor.getColumnIndex("fidleistung_rechnung")));
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        try {
            // rechnungsdatum and last_change each get their own try, so one bad date doesn't stop
            // the other from being set.
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("rechnungsdatum")))) {
                dataObject.setRechnungsdatum(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("rechnungsdatum"))));
            }
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        try {
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("last_change")))) {
                dataObject.setLast_change(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("last_change"))));
            }
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        dataObject.setFsmid(dataCursor.getInt(dataCursor.getColumnIndex("fsmid")));

        // These lookups must come after the key fields are set, because each reads its key back
        // through a getter. They run outside any try, so an exception from them leaves getItem.
        dataObject.setSchueler(Schueler.getItemByGuid(Schueler.class, dataObject.getFidschueler()));
        dataObject.setFiliale(Filiale.getItemByGuid(Filiale.class, dataObject.getFidfiliale()));
        // The tax rate matches on either kennung or guid, with fidsteuer bound to both
        // placeholders, so the stored key may be of either kind.
        dataObject.setSteuersatz(Steuersatz.getItem(Steuersatz.class, "kennung = ? or guid = ?", new String[] {dataObject.getFidsteuer(), dataObject.getFidsteuer()}));
        dataObject.setAusbildungsklasse(Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, dataObject.getFidausbildungsklasse()));

        return dataObject;
    }
}
