/*
 * Fills a Fahrstundenart from the current cursor row with plain column-to-setter copies, turning
 * two integer flags into booleans and parsing last_change only when it is non-blank; it resolves
 * no related objects.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class FahrstundenartFactory extends DataObjectFactory<Fahrstundenart> {
    @Override
    public Fahrstundenart getItem(Cursor c) throws Exception {
        Fahrstundenart f = new Fahrstundenart();
        f.setId(c.getInt(c.getColumnIndex("_id")));
        f.setGuid(c.getString(c.getColumnIndex("guid")));
        f.setBezeichnung(c.getString(c.getColumnIndex("bezeichnung")));
        f.setKennung(c.getString(c.getColumnIndex("kennung")));
        f.setAbrechnungseinheit(c.getInt(c.getColumnIndex("abrechnungseinheit")));
        // druckaufausbildungsnachweis is a flag where only 1 means true, whereas
        // druckauftagesnachweis on the next line is kept as a string and not converted.
        f.setDruckaufausbildungsnachweis(c.getInt(c.getColumnIndex("druckaufausbildungsnachweis")) == 1);
        f.setDruckauftagesnachweis(c.getString(c.getColumnIndex("druckauftagesnachweis")));
        // gruppenunterrichtmoeglich follows the same rule: a stored 1 yields true, any other
        // integer false.
        f.setGruppenunterrichtmoeglich(c.getInt(c.getColumnIndex("gruppenunterrichtmoeglich")) == 1);
        f.setSummenbildung(c.getString(c.getColumnIndex("summenbildung")));
        f.setLohnsatzart(c.getString(c.getColumnIndex("lohnsatzart")));
        f.setOriginalart(c.getString(c.getColumnIndex("originalart")));
        f.setBezeichnung_mehrzahl(c.getString(c.getColumnIndex("bezeichnung_mehrzahl")));
        try {
            // A parse failure is logged and leaves last_change unset instead of failing the row.
            if(!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change")))){
                f.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }

        return f;
    }
}
