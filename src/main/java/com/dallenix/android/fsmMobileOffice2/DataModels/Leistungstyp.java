/*
 * Kinds of Leistung record, read from two-letter codes by Leistung.getLeistungstyp; Alle has no
 * code.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

public enum Leistungstyp {
    Alle, Fahrstunde, Theoriestunde, LehrerTheorie, Pruefung, GeplantePruefung,
    Kasse, Zahlung, Rechnung, Lehrmaterial, SonstigeGebuehr, Grundbetrag, Testbogen, Bemerkung, Mahnung, Einzugsauftrag, SonstigeTaetigkeit,
    Datapartabrechnung
}
