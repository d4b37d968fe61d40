/*
 * Turns the current cursor row into a Fahrzeug by copying each column to its setter; automatik
 * becomes a boolean and last_change is parsed only when present.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class FahrzeugFactory extends DataObjectFactory<Fahrzeug> {
    @Override
    public Fahrzeug getItem(Cursor c) throws Exception {
        Fahrzeug f = new Fahrzeug();
        f.setId(c.getInt(c.getColumnIndex("_id")));
        f.setGuid(c.getString(c.getColumnIndex("guid")));
        f.setBezeichnung(c.getString(c.getColumnIndex("bezeichnung")));
        f.setBemerkung(c.getString(c.getColumnIndex("bemerkung")));
        f.setKennung(c.getString(c.getColumnIndex("kennung")));
        f.setKennzeichen(c.getString(c.getColumnIndex("kennzeichen")));
        f.setGruppe(c.getInt(c.getColumnIndex("gruppe")));
        f.setKlassen(c.getString(c.getColumnIndex("klassen")));
        // Only a stored 1 marks the vehicle as automatik; 0 or any other value reads as false.
        f.setAutomatik(c.getInt(c.getColumnIndex("automatik")) == 1);
        try {
            // Unparsable last_change text is logged under the tag Factory and the field is left
            // unset, so the row still loads.
            if(!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change")))){
                f.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        return f;
    }
}
