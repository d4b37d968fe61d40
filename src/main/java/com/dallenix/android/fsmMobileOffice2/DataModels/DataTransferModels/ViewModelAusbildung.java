/*
 * Plain data holder with string ids and labels, an int lfdnr and eight float counters from
 * uebungsfahrten to autobahnfahrten, with no behaviour of its own.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels;

public class ViewModelAusbildung {
    public String id;
    public String fidklasse;
    public String klasseKennung;
    public String klasseBezeichnung;
    public int lfdnr;
    public float uebungsfahrten;
    public float pflicht_theoriestunden;
    public float theoriestunden;
    public float nachtfahrten;
    public float sonstige_stunden;
    public float ueberlandfahrten;
    public float unterweisungen;
    public float autobahnfahrten;

}
