/*
 * Converts the cursor's current row into a Preis: keys and text are copied as strings, integer
 * flag columns become booleans and price columns come in as doubles. The only parsed value is
 * last_change, which is guarded so a malformed date is logged and skipped. No related objects are
 * loaded, so the fid columns stay plain key strings.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Preis;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

/**
 * Data adapter for {@link com.dallenix.android.fsmMobileOffice2.DataModels.Preis preis}
 */
public class PreisFactory extends DataObjectFactory<Preis> {

    @Override
    public Preis getItem(Cursor dataCursor) throws Exception {
        Preis dataObject = new Preis();

        dataObject.setId(dataCursor.getInt(dataCursor.getColumnIndex("_id")));
        dataObject.setGuid(dataCursor.getString(dataCursor.getColumnIndex("guid")));
        dataObject.setFidpreisliste(dataCursor.getString(dataCursor.getColumnIndex("fidpreisliste")));
        dataObject.setFidausbildungsklasse(dataCursor.getString(dataCursor.getColumnIndex("fidausbildungsklasse")));
        dataObject.setBezeichnung(dataCursor.getString(dataCursor.getColumnIndex("bezeichnung")));
        dataObject.setFidfahrzeug(dataCursor.getString(dataCursor.getColumnIndex("fidfahrzeug")));
        dataObject.setFidfahrstundenart(dataCursor.getString(dataCursor.getColumnIndex("fidfahrstundenart")));
        // Each of these seven flags is true only for a stored 1; any other integer, such as 0 or
        // 2, gives false.
        dataObject.setVerbuchen_bei_anmeldung(dataCursor.getInt(dataCursor.getColumnIndex("verbuchen_bei_anmeldung")) == 1);
        dataObject.setHalbe_grundgebuehr(dataCursor.getInt(dataCursor.getColumnIndex("halbe_grundgebuehr")) == 1);
        dataObject.setTheorie(dataCursor.getInt(dataCursor.getColumnIndex("theorie")) == 1);
        dataObject.setPraxis(dataCursor.getInt(dataCursor.getColumnIndex("praxis")) == 1);
        dataObject.setAbfahrtkontrolle(dataCursor.getInt(dataCursor.getColumnIndex("abfahrtkontrolle")) == 1);
        dataObject.setGrundgebuehr_bei_erweiterung(dataCursor.getInt(dataCursor.getColumnIndex("grundgebuehr_bei_erweiterung")) == 1);
        dataObject.setDruck_auf_vertrag(dataCursor.getInt(dataCursor.getColumnIndex("druck_auf_vertrag")) == 1);
        // betrag and aufpreis are read as doubles with no rounding, and so are splitbetrag and
        // splitaufpreis below; each pair is followed by its own fid...steuersatz string.
        dataObject.setBetrag(dataCursor.getDouble(dataCursor.getColumnIndex("betrag")));
        dataObject.setAufpreis(dataCursor.getDouble(dataCursor.getColumnIndex("aufpreis")));
        dataObject.setFidsteuersatz(dataCursor.getString(dataCursor.getColumnIndex("fidsteuersatz")));
        dataObject.setSplitbetrag(dataCursor.getDouble(dataCursor.getColumnIndex("splitbetrag")));
        dataObject.setSplitaufpreis(dataCursor.getDouble(dataCursor.getColumnIndex("splitaufpreis")));
        dataObject.setFidsplitsteuersatz(dataCursor.getString(dataCursor.getColumnIndex("fidsplitsteuersatz")));
        try {
            // A blank or null last_change skips parsing, so the field keeps its constructor
            // default; a parse failure lands in the catch and is only logged.
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("last_change")))) {
                dataObject.setLast_change(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("last_change"))));
            }
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        // These two reads come after the guarded date, so they still run when last_change fails to
        // parse.
        dataObject.setLeistungsartkennzeichen(dataCursor.getString(dataCursor.getColumnIndex("leistungsartkennzeichen")));
        dataObject.setFidausbildungsklasse2(dataCursor.getString(dataCursor.getColumnIndex("fidausbildungsklasse2")));

        return dataObject;
    }

}
