/*
 * Maps the ausbildungsklassen table and adds rules keyed on the class codes Kennung and
 * Entspricht. getMindestalter picks a minimum age from Entspricht and an optional background code.
 * The two Pruefung checks test Kennung first and then fall back to Entspricht.
 * getAusbildungsklasseAbkuerzung looks up a class by Kennung and keeps every Abkuerzung it finds
 * in a static map shared across instances.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.AusbildungsklassenFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.AusbildungsklasseBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

import java.util.HashMap;
import java.util.Locale;

/**
 * OR Mappings for class AUSBILDUNGSKLASSEN
 */
@ORObject(primaryKeyColumn = "_id", tableName = "ausbildungsklassen")
public class Ausbildungsklasse extends AusbildungsklasseBase {
    /**
     * These values equal the literals getMindestalter compares klassenHintergrund against.
     */
    public static final String HINTERGRUND_1 = "1";
    public static final String HINTERGRUND_5 = "5";
    public static final String HINTERGRUND_A = "A";
    public static final String HINTERGRUND_B = "B";
    public static final String HINTERGRUND_D = "D";
    public static final String HINTERGRUND_G = "G";
    public static final String HINTERGRUND_L = "L";
    public static final String HINTERGRUND_T = "T";
    /**
     * Process-wide cache from Kennung to Abkuerzung. It is filled lazily and never cleared, so
     * later database changes are not seen. Keys are case-sensitive.
     */
    private static final HashMap<String, String> _ausbildungsklassen = new HashMap<String, String>();

    @Override
    public IDataObjectFactory<Ausbildungsklasse> getFactory () {
        return new AusbildungsklassenFactory();
    }

    /**
     * The checks run in order and the first match wins, so accompanied "B" or "BA" returns 17
     * before the general rule for 18 is reached. A code that matches no branch, or a null
     * Entspricht, yields 0.
     */
    public int getMindestalter (boolean mitBegleitung, String klassenHintergrund) {
        // ist familienbegleitetes Fahren
        if (mitBegleitung && ("B".equals(Entspricht) || "BA".equals(Entspricht)))
            return 17;

        if ("A_".equals(Entspricht) || "AU".equals(Entspricht) || "AD".equals(Entspricht) || "A*".equals(Entspricht)) {
            // With Entspricht "AD": background "A" gives 20, "T" gives 21, and any other value,
            // including null, gives 24.
            if ("A".equals(klassenHintergrund)) {
                return 20;
            } else if ("T".equals(klassenHintergrund)) {
                return 21;
            } else {
                return 24;
            }
        }
        if ("D1".equals(Entspricht) || "D2".equals(Entspricht)) {
            // Entspricht "D1" with background "B" gives 18; any other background gives 21.
            if ("B".equals(klassenHintergrund))
                return 18;
            else
                return 21;
        }
        if ("D".equals(Entspricht) || "DE".equals(Entspricht)) {
            // With Entspricht "DE": "G" gives 23, "1" or "L" gives 21, "B" gives 20, "5" gives 18,
            // anything else gives 24.
            if ("G".equals(klassenHintergrund))
                return 23;
            else
                if ("1".equals(klassenHintergrund) || "L".equals(klassenHintergrund))
                    return 21;
                else
                    if ("B".equals(klassenHintergrund))
                        return 20;
                    else
                        if ("5".equals(klassenHintergrund))
                            return 18;
                        else
                            return 24;
        }
        if ("B".equals(Entspricht) || "C".equals(Entspricht) || "C1".equals(Entspricht) || "BE".equals(Entspricht) || "CE".equals(Entspricht) || "C2".equals(Entspricht) || "A2".equals(Entspricht) || "AB".equals(Entspricht) || "BA".equals(Entspricht))
            return 18;
        if ("A1".equals(Entspricht) || "L".equals(Entspricht) || "T".equals(Entspricht))
            return 16;
        if ("AM".equals(Entspricht) || "M".equals(Entspricht))
            return 15;

        return 0;
    }

    /**
     * The first pass tests the upper-cased Kennung and the second tests the upper-cased
     * Entspricht. Example: Kennung "be" is not listed, but with Entspricht "B" the second pass
     * returns true. Kennung must be non-null, and Entspricht must be non-null whenever Kennung
     * does not match.
     */
    public boolean theoretischePruefungErforderlich () {
        String testKennung = getKennung().toUpperCase(Locale.GERMAN);
        for (int i = 0; i < 2; i++) {
            if ("B".equals(testKennung))
                return true;
            if ("C".equals(testKennung))
                return true;
            if ("CE".equals(testKennung))
                return true;
            if ("BA".equals(testKennung))
                return true;
            if ("T".equals(testKennung))
                return true;
            if ("L".equals(testKennung))
                return true;
            if ("A_".equals(testKennung))
                return true;
            if ("A2".equals(testKennung))
                return true;

            if ("AM".equals(testKennung))
                return true;
            if ("M".equals(testKennung))
                return true;
            if ("S".equals(testKennung))
                return true;
            if ("C1".equals(testKennung))
                return true;
            if ("D1".equals(testKennung))
                return true;
            if ("AB".equals(testKennung))
                return true;
            if ("A".equals(testKennung))
                return true;
            if ("A1".equals(testKennung))
                return true;
            if ("AD".equals(testKennung))
                return true;
            if ("A#".equals(testKennung))
                return true;
            if ("D".equals(testKennung))
                return true;
            if ("AU".equals(testKennung))
                return true;
            if ("MO".equals(testKennung))
                return true;
            // Runs after each pass, including the last, so getEntspricht is read even when its
            // value goes unused.
            testKennung = getEntspricht().toUpperCase(Locale.GERMAN);
        }
        return false;
    }

    /**
     * Same two-pass pattern with a shorter list: Kennung "B" alone does not match, but with
     * Entspricht "BE" the second pass returns true.
     */
    public boolean zweiterPruefungsteilErforderlich () {
        String currentNachzuweisendeKennung = getKennung().toUpperCase(Locale.GERMAN);
        for (int i = 0; i < 2; i++) {
            if ("C".equals(currentNachzuweisendeKennung))
                return true;
            else if ("C1".equals(currentNachzuweisendeKennung))
                return true;
            else if ("C2".equals(currentNachzuweisendeKennung))
                return true;
            else if ("CE".equals(currentNachzuweisendeKennung))
                return true;
            else if ("T".equals(currentNachzuweisendeKennung))
                return true;
            else if ("D".equals(currentNachzuweisendeKennung))
                return true;
            else if ("D1".equals(currentNachzuweisendeKennung))
                return true;
            else if ("D2".equals(currentNachzuweisendeKennung))
                return true;
            else if ("DE".equals(currentNachzuweisendeKennung))
                return true;
            else if ("BE".equals(currentNachzuweisendeKennung))
                return true;
            else
                currentNachzuweisendeKennung = getEntspricht().toUpperCase(Locale.GERMAN);
        }
        return false;
    }

    /**
     * Blank input returns "" without a lookup. Only found classes are cached, so a missing Kennung
     * queries the database on every call. An exception returns "" and caches nothing.
     */
    public static String getAusbildungsklasseAbkuerzung (String nachzuweisendeKennung) {
        if (Global.isNullOrBlank(nachzuweisendeKennung))
            return "";

        String ret = _ausbildungsklassen.get(nachzuweisendeKennung);

        if (ret == null) {
            try {
                Ausbildungsklasse klasse = getItem(Ausbildungsklasse.class, "kennung = ?", new String[]{nachzuweisendeKennung});
                if (klasse != null) {
                    ret = klasse.Abkuerzung;
                    _ausbildungsklassen.put(nachzuweisendeKennung, ret);
                }
            } catch (final Exception e) {
                Log.e("Ausbildungsklasse", Global.getExceptionString(e));
                return "";
            }
        }

        if (ret != null)
            return ret;
        else
            return "";
    }
}
