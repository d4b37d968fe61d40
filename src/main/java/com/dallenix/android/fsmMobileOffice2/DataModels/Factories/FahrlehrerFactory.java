/*
 * Turns the current cursor row into a Fahrlehrer: text and number columns go straight to setters,
 * integer flags become booleans, the optional dates are parsed with the shared database format,
 * and finally the assigned Fahrzeug is resolved from fidfahrzeug. A date that is blank or cannot
 * be parsed is left unset rather than failing the whole row.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class FahrlehrerFactory extends DataObjectFactory<Fahrlehrer> {
    @Override
    public Fahrlehrer getItem(Cursor c) throws Exception {
        Fahrlehrer f = new Fahrlehrer();
        f.setId(c.getInt(c.getColumnIndex("_id")));
        f.setGuid(c.getString(c.getColumnIndex("guid")));
        f.setName(c.getString(c.getColumnIndex("name")));
        f.setVorname(c.getString(c.getColumnIndex("vorname")));
        f.setStrasse(c.getString(c.getColumnIndex("strasse")));
        f.setOrt(c.getString(c.getColumnIndex("ort")));
        f.setTelefon(c.getString(c.getColumnIndex("telefon")));
        f.setMobil(c.getString(c.getColumnIndex("mobil")));
        f.setEmail(c.getString(c.getColumnIndex("email")));
        f.setFidfahrzeug(c.getString(c.getColumnIndex("fidfahrzeug")));
        try {
            // Geburtsdatum is optional; the blank check avoids handing null or empty text to the
            // parser, and the catch logs any remaining parse error and moves on.
            if(!Global.isNullOrBlank(c.getString(c.getColumnIndex("geburtsdatum")))){
                f.setGeburtsdatum(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("geburtsdatum"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        f.setKennung(c.getString(c.getColumnIndex("kennung")));
        f.setKrankenkasse(c.getString(c.getColumnIndex("krankenkasse")));
        f.setGruppe(c.getInt(c.getColumnIndex("gruppe")));
        f.setAusbildungsklassen(c.getString(c.getColumnIndex("ausbildungsklassen")));
        try {
            if(!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change")))){
                f.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        f.setUsernummer(c.getInt(c.getColumnIndex("usernummer")));
        f.setFilialen(c.getString(c.getColumnIndex("filialen")));
        f.setKlassen(c.getString(c.getColumnIndex("klassen")));
        // Only the stored value 1 counts as true; 0, 2 or any other integer yields false, and
        // pda_abgeschlossen below follows the same rule.
        f.setListenstopp(c.getInt(c.getColumnIndex("listenstopp")) == 1);
        f.setPda_schueler(c.getString(c.getColumnIndex("pda_schueler")));
        f.setPda_abgeschlossen(c.getInt(c.getColumnIndex("pda_abgeschlossen")) == 1);

        // Runs last so fidfahrzeug is already set; the guid lookup may throw, which getItem passes
        // on to its caller.
        f.setFahrzeug(Fahrzeug.getItemByGuid(Fahrzeug.class, f.getFidfahrzeug()));

        return f;
    }
}
