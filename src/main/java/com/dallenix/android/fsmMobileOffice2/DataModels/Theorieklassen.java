/*
 * Maps class codes to the theory class they are taught under, and back, and lists the theory
 * classes on offer. getTheorieklasse reduces one code to one theory class.
 * getAusbildungsklassenKennungenForTheorieklasse expands a theory class into the codes grouped
 * under it. The two are not exact inverses: GQ reduces to GC one way, but expands to GC, GD and D
 * the other.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;

import java.util.ArrayList;
import java.util.List;

/**
 * Keine Unterstützung für H-Klassen
 */
public class Theorieklassen
{
    /**
     * The list is built on the first call and shared afterwards. The BKF setting is read only
     * then, so later changes to it do not alter the list, and every caller receives the same
     * mutable list.
     */
    private static List<String> _theorieklassen;
    public static List<String> getTheorieklassen()
    {
        if (_theorieklassen == null)
        {
            _theorieklassen = new ArrayList<>();
            _theorieklassen.add("Grundstoff");
            _theorieklassen.add("A");						    //Krad
            _theorieklassen.add("B");						    //Pkw
            _theorieklassen.add("96");						    //schwerer Pkw
            _theorieklassen.add("C");						    //Lkw
            _theorieklassen.add("CE");						    //schwerer Lkw
            _theorieklassen.add("D");						    //Bus
            _theorieklassen.add("L");						    //Lokf
            _theorieklassen.add("T");						    //Traktoren
            if (SettingsGeneral.getInstance().isBKFActive())
            {
                _theorieklassen.add("WC");					    //Wechselzug C
                _theorieklassen.add("WD");					    //Wechselzug D
                _theorieklassen.add("GC");					    //Spezialfahrzeug C
                _theorieklassen.add("GD");					    //Spezialfahrzeug D
                _theorieklassen.add("GQ");					    //Spezialfahrzeug Q
            }
        }
        return _theorieklassen;
    }

    public static String getTheorieklasse(Ausbildungsklasse ausbildungsklasse)
    {
        // A null Ausbildungsklasse counts as Grundstoff; otherwise its getEntspricht value
        // decides.
        if (ausbildungsklasse == null) return "Grundstoff";
        return getTheorieklasse(ausbildungsklasse.getEntspricht());
    }

    public static String getTheorieklasse(String fuehrerscheinklasse)
    {
        // The tests search for substrings in °-joined lists, so order matters. C occurs in both
        // C1°C and C2°CE, so the C test must stay ahead of the CE test. An empty string matches
        // this first test and yields A. A code found nowhere, such as E, falls through to
        // Grundstoff. Example: C2 misses every test until C2°CE and returns CE.
        if ("A_°A1°A2°AU°AM°M".contains(fuehrerscheinklasse) || "B1".equalsIgnoreCase(fuehrerscheinklasse)) return "A";
        if ("BA°B°S".contains(fuehrerscheinklasse)) return "B";
        if ("96".equals(fuehrerscheinklasse)) return "96";
        if ("C1°C".contains(fuehrerscheinklasse)) return "C";
        if ("C2°CE".contains(fuehrerscheinklasse)) return "CE";
        if ("D1°D".contains(fuehrerscheinklasse)) return "D";
        if ("L".equals(fuehrerscheinklasse)) return "L";
        if ("T".equals(fuehrerscheinklasse)) return "T";
        if ("WC".equals(fuehrerscheinklasse)) return "WC";
        if ("WD".equals(fuehrerscheinklasse)) return "WD";
        // GQ has no theory class of its own here and is returned as GC.
        if ("GC°GQ".contains(fuehrerscheinklasse)) return "GC";
        if ("GD".equals(fuehrerscheinklasse)) return "GD";
        return "Grundstoff";
    }

    public static String[] getAusbildungsklassenKennungenForTheorieklasse(String theorieklasse)
    {
        if ("A".equals(theorieklasse)) return new String[]{"A_", "A1", "A2", "A", "M", "AU", "AM", "B1"};	//Krad
        if ("B".equals(theorieklasse)) return new String[]{"BA", "B", "S"};		//Pkw
        if ("96".equals(theorieklasse)) return new String[]{"96"};			    //schwerer Pkw
        if ("C".equals(theorieklasse)) return new String[]{"C1", "C"};		    //Lkw
        if ("CE".equals(theorieklasse)) return new String[]{"C2", "CE"};	        //schwerer Lkw
        if ("D".equals(theorieklasse)) return new String[]{"D1", "D"};		    //Bus
        // T and L both expand to the same pair.
        if ("T".equals(theorieklasse) || "L".equals(theorieklasse)) return new String[]{"T", "L"};				            //Traktoren
        if ("WC".equals(theorieklasse)) return new String[]{"WC"};				//Wechselzug C
        if ("WD".equals(theorieklasse)) return new String[]{"WD"};				//Wechselzug D
        if ("GC".equals(theorieklasse)) return new String[]{"GC"};				//Spezialfahrzeug C
        if ("GD".equals(theorieklasse)) return new String[]{"GD"};				//Spezialfahrzeug D
        if ("GQ".equals(theorieklasse)) return new String[]{"GC", "GD", "D"};		//Spezialfahrzeug Q
        // Unknown input, Grundstoff included, yields an empty array rather than null.
        return new String[]{};
    }
}
