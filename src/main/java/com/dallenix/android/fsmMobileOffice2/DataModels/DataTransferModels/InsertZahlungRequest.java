/*
 * Carries the fields of one payment insert for the web API, filled by
 * ViewModelInsertZahlungRequest.create from a Zahlung and its Leistung.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels;

import java.util.Date;

public class InsertZahlungRequest {
    public Date datum;
    public float teilbetrag7;
    public float teilbetrag5;
    public float teilbetrag16;
    public float teilbetrag19;
    public float teilbetragDurchlauf;
    public float teilbetragSonstiges;
    public float betrag;
    public String bemerkung;
    public String beschreibung;
    public boolean datapartzahlung;
    public String fidKassenbuch;
    public String fidAKontoSchueler;
    public String fidKunde;
    public String kassenbuch;
    /**
     * Boxed so it can be null: create leaves it null when the tax id falls outside 1 to 6.
     */
    public Integer fidsteuer;
    public String fidFahrlehrer;
}
