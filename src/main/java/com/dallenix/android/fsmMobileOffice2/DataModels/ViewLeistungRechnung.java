/*
 * Holds one row of svi_leistungen_rechnungen in the same shape as the other views. ORColumn
 * annotations tie each private field to a column and declared type, and _id is the primary key
 * column. Each setter hands notifyPropertyChanged the property name, the new value and the current
 * value before it assigns the field. The six Teilbetrag fields are stored independently of Betrag,
 * and nothing here checks that they add up to it. The one derived value is getTeilbetragSonstiges,
 * which reads three of the six part amounts and has no setter or column of its own.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * View für die Darstellung von Rechnungsdaten mit Summe der Leistungen.
 */
@ORObject(tableName = "svi_leistungen_rechnungen", primaryKeyColumn = "_id")
public class ViewLeistungRechnung extends DataObject {
    /**
     * Backs the _id primary key. Idrechnung further down is a separate int column with its own
     * setter.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    private int Id;

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    private String Guid;

    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
    private Date Datum;

    @ORColumn(columnName = "minuten", dataBaseType = DatabaseType.DB_Integer)
    private int Minuten;

    @ORColumn(columnName = "fidfiliale", dataBaseType = DatabaseType.DB_Text)
    private String Fidfiliale;

    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    private double Betrag;

    @ORColumn(columnName = "fidsteuer", dataBaseType = DatabaseType.DB_Text)
    private String Fidsteuer;

    @ORColumn(columnName = "beschreibung", dataBaseType = DatabaseType.DB_Text)
    private String Beschreibung;

    @ORColumn(columnName = "leistungstypkennzeichen", dataBaseType = DatabaseType.DB_Text)
    private String Leistungstypkennzeichen;

    /**
     * Teilbetrag1 to Teilbetrag6 are six separate DB_Float columns held as doubles. Each starts at
     * 0.0 when unset, and getTeilbetragSonstiges then adds it as 0.0.
     */
    @ORColumn(columnName = "teilbetrag1", dataBaseType = DatabaseType.DB_Float)
    private double Teilbetrag1;

    @ORColumn(columnName = "teilbetrag2", dataBaseType = DatabaseType.DB_Float)
    private double Teilbetrag2;

    @ORColumn(columnName = "teilbetrag3", dataBaseType = DatabaseType.DB_Float)
    private double Teilbetrag3;

    @ORColumn(columnName = "teilbetrag4", dataBaseType = DatabaseType.DB_Float)
    private double Teilbetrag4;

    @ORColumn(columnName = "teilbetrag5", dataBaseType = DatabaseType.DB_Float)
    private double Teilbetrag5;

    @ORColumn(columnName = "teilbetrag6", dataBaseType = DatabaseType.DB_Float)
    private double Teilbetrag6;

    @ORColumn(columnName = "rechnungsnummer", dataBaseType = DatabaseType.DB_Text)
    private String Rechnungsnummer;

    /**
     * Held as a plain int with no bounds; setMahnstufe stores any value as given, including
     * negatives.
     */
    @ORColumn(columnName = "mahnstufe", dataBaseType = DatabaseType.DB_Integer)
    private int Mahnstufe;

    @ORColumn(columnName = "idrechnung", dataBaseType = DatabaseType.DB_Integer)
    private int Idrechnung;

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int id) {
        // The call runs before the assignment, so this.Id still holds the old value when it is
        // passed; reversing the lines would send the new value as both arguments.
        notifyPropertyChanged("Id", id, this.Id);
        this.Id = id;
    }

    @Override
    public String getGuid() {
        return Guid;
    }

    @Override
    public void setGuid(String guid) {
        notifyPropertyChanged("Guid", guid, this.Guid);
        this.Guid = guid;
    }

    public Date getDatum() {
        return Datum;
    }

    /**
     * The given Date object is kept without a copy, so later changes to it bypass the
     * notification.
     */
    public void setDatum(Date datum) {
        notifyPropertyChanged("Datum", datum, this.Datum);
        this.Datum = datum;
    }

    public int getMinuten() {
        return Minuten;
    }

    public void setMinuten(int minuten) {
        notifyPropertyChanged("Minuten", minuten, this.Minuten);
        this.Minuten = minuten;
    }

    public String getFidfiliale() {
        return Fidfiliale;
    }

    public void setFidfiliale(String fidfiliale) {
        notifyPropertyChanged("Fidfiliale", fidfiliale, this.Fidfiliale);
        this.Fidfiliale = fidfiliale;
    }

    public double getBetrag() {
        return Betrag;
    }

    public void setBetrag(double betrag) {
        notifyPropertyChanged("Betrag", betrag, this.Betrag);
        this.Betrag = betrag;
    }

    public String getFidsteuer() {
        return Fidsteuer;
    }

    public void setFidsteuer(String fidsteuer) {
        notifyPropertyChanged("Fidsteuer", fidsteuer, this.Fidsteuer);
        this.Fidsteuer = fidsteuer;
    }

    public String getBeschreibung() {
        return Beschreibung;
    }

    public void setBeschreibung(String beschreibung) {
        notifyPropertyChanged("Beschreibung", beschreibung, this.Beschreibung);
        this.Beschreibung = beschreibung;
    }

    public String getLeistungstypkennzeichen() {
        return Leistungstypkennzeichen;
    }

    public void setLeistungstypkennzeichen(String leistungstypkennzeichen) {
        notifyPropertyChanged("Leistungstypkennzeichen", leistungstypkennzeichen, this.Leistungstypkennzeichen);
        this.Leistungstypkennzeichen = leistungstypkennzeichen;
    }

    public double getTeilbetrag1() {
        return Teilbetrag1;
    }

    /**
     * Changing Teilbetrag1, Teilbetrag4 or Teilbetrag6 also changes getTeilbetragSonstiges, but
     * only the single property name is passed to notifyPropertyChanged, and no change is reported
     * for the derived sum.
     */
    public void setTeilbetrag1(double teilbetrag1) {
        notifyPropertyChanged("Teilbetrag1", teilbetrag1, this.Teilbetrag1);
        this.Teilbetrag1 = teilbetrag1;
    }

    public double getTeilbetrag2() {
        return Teilbetrag2;
    }

    /**
     * Teilbetrag2, Teilbetrag3 and Teilbetrag5 are not part of getTeilbetragSonstiges, so setting
     * them leaves that sum unchanged.
     */
    public void setTeilbetrag2(double teilbetrag2) {
        notifyPropertyChanged("Teilbetrag2", teilbetrag2, this.Teilbetrag2);
        this.Teilbetrag2 = teilbetrag2;
    }

    public double getTeilbetrag3() {
        return Teilbetrag3;
    }

    public void setTeilbetrag3(double teilbetrag3) {
        notifyPropertyChanged("Teilbetrag3", teilbetrag3, this.Teilbetrag3);
        this.Teilbetrag3 = teilbetrag3;
    }

    public double getTeilbetrag4() {
        return Teilbetrag4;
    }

    public void setTeilbetrag4(double teilbetrag4) {
        notifyPropertyChanged("Teilbetrag4", teilbetrag4, this.Teilbetrag4);
        this.Teilbetrag4 = teilbetrag4;
    }

    public double getTeilbetrag5() {
        return Teilbetrag5;
    }

    public void setTeilbetrag5(double teilbetrag5) {
        notifyPropertyChanged("Teilbetrag5", teilbetrag5, this.Teilbetrag5);
        this.Teilbetrag5 = teilbetrag5;
    }

    public double getTeilbetrag6() {
        return Teilbetrag6;
    }

    public void setTeilbetrag6(double teilbetrag6) {
        notifyPropertyChanged("Teilbetrag6", teilbetrag6, this.Teilbetrag6);
        this.Teilbetrag6 = teilbetrag6;
    }

    public String getRechnungsnummer() {
        return Rechnungsnummer;
    }

    /**
     * Rechnungsnummer is text, not a number type, so leading characters and non-digits are kept
     * exactly as set.
     */
    public void setRechnungsnummer(String rechnungsnummer) {
        notifyPropertyChanged("Rechnungsnummer", rechnungsnummer, this.Rechnungsnummer);
        this.Rechnungsnummer = rechnungsnummer;
    }

    public int getMahnstufe() {
        return Mahnstufe;
    }

    public void setMahnstufe(int mahnstufe) {
        notifyPropertyChanged("Mahnstufe", mahnstufe, this.Mahnstufe);
        this.Mahnstufe = mahnstufe;
    }

    /**
     * Methode für das aufsummieren der Sonstigen Leistungen.
     * @return Summe aus Teilbetrag1, Teilbetrag4 und Teilbetrag6
     */
    public double getTeilbetragSonstiges() {
        // Adds Teilbetrag4, Teilbetrag1 and Teilbetrag6 in that order as doubles; for example,
        // 12.5, 3.0 and 0.0 give 15.5, and Teilbetrag2, 3 and 5 never count. Unset parts add 0.0,
        // and double rounding can leave small fractions on sums such as 0.1 + 0.2.
        return this.Teilbetrag4 + this.Teilbetrag1 + this.Teilbetrag6;
    }

    public int getIdrechnung() {
        return Idrechnung;
    }

    /**
     * Last setter. Idrechnung is distinct from Id and from the text Rechnungsnummer, and nothing
     * here keeps the three in step.
     */
    public void setIdrechnung(int idrechnung) {
        notifyPropertyChanged("Idrechnung", idrechnung, this.Idrechnung);
        this.Idrechnung = idrechnung;
    }
}
