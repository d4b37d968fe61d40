/*
 * Builds one IndividuellerPreis from the current row of a cursor by copying each named column into
 * the matching setter. Reference columns prefixed fid are kept as text keys and not resolved into
 * objects here, unlike in the Gebuehr and Kassenbuchung factories. Amounts are read as doubles,
 * and flags are read as integers compared with 1.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.IndividuellerPreis;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class IndividuellerPreisFactory extends DataObjectFactory<IndividuellerPreis> {
    @Override
    public IndividuellerPreis getItem(Cursor cursor) throws Exception {

        IndividuellerPreis individuellerPreis = new IndividuellerPreis();

        individuellerPreis.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        individuellerPreis.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        individuellerPreis.setKennung(cursor.getString(cursor.getColumnIndex("kennung")));
        individuellerPreis.setFidschueler(cursor.getString(cursor.getColumnIndex("fidschueler")));
        // theorie and praxis are separate flags, each true only for a stored 1. Nothing here
        // checks them against each other, so both can be true or both false.
        individuellerPreis.setTheorie(cursor.getInt(cursor.getColumnIndex("theorie"))==1?true:false);
        individuellerPreis.setPraxis(cursor.getInt(cursor.getColumnIndex("praxis"))==1?true:false);
        individuellerPreis.setFidfahrzeug(cursor.getString(cursor.getColumnIndex("fidfahrzeug")));
        individuellerPreis.setFidfahrstundenart(cursor.getString(cursor.getColumnIndex("fidfahrstundenart")));
        individuellerPreis.setFidausbildungsklasse(cursor.getString(cursor.getColumnIndex("fidausbildungsklasse")));
        individuellerPreis.setFidsteuersatz(cursor.getString(cursor.getColumnIndex("fidsteuersatz")));
        // Amounts are copied as doubles without rounding or checks. splitbetrag and splitzahlung
        // are stored separately from betrag and zahlung and are not added to them here.
        individuellerPreis.setBetrag(cursor.getDouble(cursor.getColumnIndex("betrag")));
        individuellerPreis.setZahlung(cursor.getDouble(cursor.getColumnIndex("zahlung")));
        individuellerPreis.setFidsplitsteuersatz(cursor.getString(cursor.getColumnIndex("fidsplitsteuersatz")));
        individuellerPreis.setSplitbetrag(cursor.getDouble(cursor.getColumnIndex("splitbetrag")));
        individuellerPreis.setSplitzahlung(cursor.getDouble(cursor.getColumnIndex("splitzahlung")));
        individuellerPreis.setBezeichnung(cursor.getString(cursor.getColumnIndex("bezeichnung")));
        try
        {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change"))))
                individuellerPreis.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch (Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        // Written as a direct comparison with 1 instead of the ternary used above; the result
        // follows the same rule, true only for a stored 1.
        individuellerPreis.setAbfahrtkontrolle(cursor.getInt(cursor.getColumnIndex("abfahrtkontrolle"))==1);
        individuellerPreis.setLeistungsartkennzeichen(cursor.getString(cursor.getColumnIndex("leistungsartkennzeichen")));

        return individuellerPreis;
    }
}
