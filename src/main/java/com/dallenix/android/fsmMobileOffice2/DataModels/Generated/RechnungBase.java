/*
 * Holds one row of the rechnungen table, keyed by _id, in protected fields whose ORColumn
 * annotations give each column's name and DatabaseType. Amounts are doubles stored as DB_Float,
 * dates are java.util.Date stored as DB_DateTime, and the remaining columns are text, int or
 * boolean. Each setter passes the property name, the new value and the still-current value to the
 * inherited notifyPropertyChanged and assigns afterwards, so the field still holds the old state
 * while that call runs. The Id, Guid and Last_change accessors override supertype methods. The
 * class has no logic that relates one column to another.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * Table 'rechnungen'
 */
@ORObject(primaryKeyColumn = "_id", tableName = "rechnungen")
public class RechnungBase extends DataObject {

    /**
     * Key column. Its getter and setter override supertype methods, so calls made through a
     * DataObject reference read and write this field.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int value)	{
        // Runs before the assignment, so getId() still returns the previous key during this call.
        notifyPropertyChanged("Id", value, Id);
        Id = value;
    }


    /**
     * Text column that is null until set or loaded.
     */
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @Override
    public String getGuid() {
        return Guid;
    }

    @Override
    public void setGuid(String value)	{
        notifyPropertyChanged("Guid", value, Guid);
        Guid = value;
    }


    /**
     * PruefungBase also has a fidleistung column; both are plain Strings, and nothing here ties
     * the two classes together.
     */
    @ORColumn(columnName = "fidleistung", dataBaseType = DatabaseType.DB_Text)
    protected String Fidleistung;

    /**
     * Fidleistung
     */
    public String getFidleistung() {
        return Fidleistung;
    }

    /**
     * Fidleistung
     */
    public void setFidleistung(String value)	{
        notifyPropertyChanged("Fidleistung", value, Fidleistung);
        Fidleistung = value;
    }


    /**
     * Held as DB_Text rather than a number, so values keep their exact characters, such as leading
     * zeros.
     */
    @ORColumn(columnName = "rechnungsnummer", dataBaseType = DatabaseType.DB_Text)
    protected String Rechnungsnummer;

    /**
     * Rechnungsnummer
     */
    public String getRechnungsnummer() {
        return Rechnungsnummer;
    }

    /**
     * Rechnungsnummer
     */
    public void setRechnungsnummer(String value)	{
        notifyPropertyChanged("Rechnungsnummer", value, Rechnungsnummer);
        Rechnungsnummer = value;
    }


    /**
     * Six Teilbetrag fields follow as separate columns, teilbetrag1 to teilbetrag6, rather than as
     * a list. Adding a seventh would need a new field, column annotation, getter and setter.
     */
    @ORColumn(columnName = "teilbetrag1", dataBaseType = DatabaseType.DB_Float)
    protected double Teilbetrag1;

    /**
     * Teilbetrag1
     */
    public double getTeilbetrag1() {
        return Teilbetrag1;
    }

    /**
     * Teilbetrag1
     */
    public void setTeilbetrag1(double value)	{
        // Changing a Teilbetrag does not recompute any Offener_betrag or Zahlung; nothing in this
        // class keeps them consistent.
        notifyPropertyChanged("Teilbetrag1", value, Teilbetrag1);
        Teilbetrag1 = value;
    }


    @ORColumn(columnName = "teilbetrag2", dataBaseType = DatabaseType.DB_Float)
    protected double Teilbetrag2;

    /**
     * Teilbetrag2
     */
    public double getTeilbetrag2() {
        return Teilbetrag2;
    }

    /**
     * Teilbetrag2
     */
    public void setTeilbetrag2(double value)	{
        notifyPropertyChanged("Teilbetrag2", value, Teilbetrag2);
        Teilbetrag2 = value;
    }


    @ORColumn(columnName = "teilbetrag3", dataBaseType = DatabaseType.DB_Float)
    protected double Teilbetrag3;

    /**
     * Teilbetrag3
     */
    public double getTeilbetrag3() {
        return Teilbetrag3;
    }

    /**
     * Teilbetrag3
     */
    public void setTeilbetrag3(double value)	{
        notifyPropertyChanged("Teilbetrag3", value, Teilbetrag3);
        Teilbetrag3 = value;
    }


    @ORColumn(columnName = "teilbetrag4", dataBaseType = DatabaseType.DB_Float)
    protected double Teilbetrag4;

    /**
     * Teilbetrag4
     */
    public double getTeilbetrag4() {
        return Teilbetrag4;
    }

    /**
     * Teilbetrag4
     */
    public void setTeilbetrag4(double value)	{
        notifyPropertyChanged("Teilbetrag4", value, Teilbetrag4);
        Teilbetrag4 = value;
    }


    @ORColumn(columnName = "teilbetrag5", dataBaseType = DatabaseType.DB_Float)
    protected double Teilbetrag5;

    /**
     * Teilbetrag5
     */
    public double getTeilbetrag5() {
        return Teilbetrag5;
    }

    /**
     * Teilbetrag5
     */
    public void setTeilbetrag5(double value)	{
        notifyPropertyChanged("Teilbetrag5", value, Teilbetrag5);
        Teilbetrag5 = value;
    }


    @ORColumn(columnName = "teilbetrag6", dataBaseType = DatabaseType.DB_Float)
    protected double Teilbetrag6;

    /**
     * Teilbetrag6
     */
    public double getTeilbetrag6() {
        return Teilbetrag6;
    }

    /**
     * Teilbetrag6
     */
    public void setTeilbetrag6(double value)	{
        notifyPropertyChanged("Teilbetrag6", value, Teilbetrag6);
        Teilbetrag6 = value;
    }


    /**
     * Offener_betrag1 to 6 pair with Teilbetrag1 to 6 only by name. Each is an independent double
     * column that starts at 0.0.
     */
    @ORColumn(columnName = "offener_betrag1", dataBaseType = DatabaseType.DB_Float)
    protected double Offener_betrag1;

    /**
     * Offener_betrag1
     */
    public double getOffener_betrag1() {
        return Offener_betrag1;
    }

    /**
     * Offener_betrag1
     */
    public void setOffener_betrag1(double value)	{
        notifyPropertyChanged("Offener_betrag1", value, Offener_betrag1);
        Offener_betrag1 = value;
    }


    @ORColumn(columnName = "offener_betrag2", dataBaseType = DatabaseType.DB_Float)
    protected double Offener_betrag2;

    /**
     * Offener_betrag2
     */
    public double getOffener_betrag2() {
        return Offener_betrag2;
    }

    /**
     * Offener_betrag2
     */
    public void setOffener_betrag2(double value)	{
        notifyPropertyChanged("Offener_betrag2", value, Offener_betrag2);
        Offener_betrag2 = value;
    }


    @ORColumn(columnName = "offener_betrag3", dataBaseType = DatabaseType.DB_Float)
    protected double Offener_betrag3;

    /**
     * Offener_betrag3
     */
    public double getOffener_betrag3() {
        return Offener_betrag3;
    }

    /**
     * Offener_betrag3
     */
    public void setOffener_betrag3(double value)	{
        notifyPropertyChanged("Offener_betrag3", value, Offener_betrag3);
        Offener_betrag3 = value;
    }


    @ORColumn(columnName = "offener_betrag4", dataBaseType = DatabaseType.DB_Float)
    protected double Offener_betrag4;

    /**
     * Offener_betrag4
     */
    public double getOffener_betrag4() {
        return Offener_betrag4;
    }

    /**
     * Offener_betrag4
     */
    public void setOffener_betrag4(double value)	{
        notifyPropertyChanged("Offener_betrag4", value, Offener_betrag4);
        Offener_betrag4 = value;
    }


    @ORColumn(columnName = "offener_betrag5", dataBaseType = DatabaseType.DB_Float)
    protected double Offener_betrag5;

    /**
     * Offener_betrag5
     */
    public double getOffener_betrag5() {
        return Offener_betrag5;
    }

    /**
     * Offener_betrag5
     */
    public void setOffener_betrag5(double value)	{
        notifyPropertyChanged("Offener_betrag5", value, Offener_betrag5);
        Offener_betrag5 = value;
    }


    @ORColumn(columnName = "offener_betrag6", dataBaseType = DatabaseType.DB_Float)
    protected double Offener_betrag6;

    /**
     * Offener_betrag6
     */
    public double getOffener_betrag6() {
        return Offener_betrag6;
    }

    /**
     * Offener_betrag6
     */
    public void setOffener_betrag6(double value)	{
        notifyPropertyChanged("Offener_betrag6", value, Offener_betrag6);
        Offener_betrag6 = value;
    }


    /**
     * Von and Bis are separate DateTime columns that are null until set; no check keeps Von before
     * Bis.
     */
    @ORColumn(columnName = "von", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Von;

    /**
     * Von
     */
    public Date getVon() {
        return Von;
    }

    /**
     * Von
     */
    public void setVon(Date value)	{
        // Stores the caller's Date object itself, so changing that Date afterwards also changes
        // Von without any notification.
        notifyPropertyChanged("Von", value, Von);
        Von = value;
    }


    @ORColumn(columnName = "bis", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Bis;

    /**
     * Bis
     */
    public Date getBis() {
        return Bis;
    }

    /**
     * Bis
     */
    public void setBis(Date value)	{
        notifyPropertyChanged("Bis", value, Bis);
        Bis = value;
    }


    /**
     * Mahnstufe takes any int; the setter does no range check, and the default is 0.
     */
    @ORColumn(columnName = "mahnstufe", dataBaseType = DatabaseType.DB_Integer)
    protected int Mahnstufe;

    /**
     * Mahnstufe
     */
    public int getMahnstufe() {
        return Mahnstufe;
    }

    /**
     * Mahnstufe
     */
    public void setMahnstufe(int value)	{
        notifyPropertyChanged("Mahnstufe", value, Mahnstufe);
        Mahnstufe = value;
    }


    /**
     * Null until set, and independent of Mahnstufe: setting one never touches the other.
     */
    @ORColumn(columnName = "mahnungsdatum", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Mahnungsdatum;

    /**
     * Mahnungsdatum
     */
    public Date getMahnungsdatum() {
        return Mahnungsdatum;
    }

    /**
     * Mahnungsdatum
     */
    public void setMahnungsdatum(Date value)	{
        notifyPropertyChanged("Mahnungsdatum", value, Mahnungsdatum);
        Mahnungsdatum = value;
    }


    /**
     * Netto is only a flag; no amount in this class is adjusted when it changes.
     */
    @ORColumn(columnName = "netto", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Netto;

    /**
     * Netto
     */
    public boolean getNetto() {
        return Netto;
    }

    /**
     * Netto
     */
    public void setNetto(boolean value)	{
        notifyPropertyChanged("Netto", value, Netto);
        Netto = value;
    }


    /**
     * Stunden_zusammengefasst and Teilrechnung are plain flags that start false, and their setters
     * notify even when the value is unchanged.
     */
    @ORColumn(columnName = "stunden_zusammengefasst", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Stunden_zusammengefasst;

    /**
     * Stunden_zusammengefasst
     */
    public boolean getStunden_zusammengefasst() {
        return Stunden_zusammengefasst;
    }

    /**
     * Stunden_zusammengefasst
     */
    public void setStunden_zusammengefasst(boolean value)	{
        notifyPropertyChanged("Stunden_zusammengefasst", value, Stunden_zusammengefasst);
        Stunden_zusammengefasst = value;
    }


    @ORColumn(columnName = "teilrechnung", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Teilrechnung;

    /**
     * Teilrechnung
     */
    public boolean getTeilrechnung() {
        return Teilrechnung;
    }

    /**
     * Teilrechnung
     */
    public void setTeilrechnung(boolean value)	{
        notifyPropertyChanged("Teilrechnung", value, Teilrechnung);
        Teilrechnung = value;
    }


    /**
     * Klassennr is stored as any int without validation.
     */
    @ORColumn(columnName = "klassennr", dataBaseType = DatabaseType.DB_Integer)
    protected int Klassennr;

    /**
     * Klassennr
     */
    public int getKlassennr() {
        return Klassennr;
    }

    /**
     * Klassennr
     */
    public void setKlassennr(int value)	{
        notifyPropertyChanged("Klassennr", value, Klassennr);
        Klassennr = value;
    }


    /**
     * Druckdatum is null until set, and the setter keeps the passed Date reference rather than a
     * copy.
     */
    @ORColumn(columnName = "druckdatum", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Druckdatum;

    /**
     * Druckdatum
     */
    public Date getDruckdatum() {
        return Druckdatum;
    }

    /**
     * Druckdatum
     */
    public void setDruckdatum(Date value)	{
        notifyPropertyChanged("Druckdatum", value, Druckdatum);
        Druckdatum = value;
    }


    /**
     * Formularname and Vordruck are free text; neither setter checks for null or empty values.
     */
    @ORColumn(columnName = "formularname", dataBaseType = DatabaseType.DB_Text)
    protected String Formularname;

    /**
     * Formularname
     */
    public String getFormularname() {
        return Formularname;
    }

    /**
     * Formularname
     */
    public void setFormularname(String value)	{
        notifyPropertyChanged("Formularname", value, Formularname);
        Formularname = value;
    }


    @ORColumn(columnName = "vordruck", dataBaseType = DatabaseType.DB_Text)
    protected String Vordruck;

    /**
     * Vordruck
     */
    public String getVordruck() {
        return Vordruck;
    }

    /**
     * Vordruck
     */
    public void setVordruck(String value)	{
        notifyPropertyChanged("Vordruck", value, Vordruck);
        Vordruck = value;
    }


    /**
     * Zahlung and Zugewiesener_zahlbetrag are two separate doubles; neither setter checks one
     * against the other or against the amounts above.
     */
    @ORColumn(columnName = "zahlung", dataBaseType = DatabaseType.DB_Float)
    protected double Zahlung;

    /**
     * Zahlung
     * @return Zahlung
     */
    public double getZahlung() {
        return Zahlung;
    }

    /**
     * Zahlung
     */
    public void setZahlung(double value)	{
        // No equality check guards this call, so setting the same amount again, for example 0.0
        // over 0.0, still notifies.
        notifyPropertyChanged("Zahlung", value, Zahlung);
        Zahlung = value;
    }


    @ORColumn(columnName = "zugewiesener_zahlbetrag", dataBaseType = DatabaseType.DB_Float)
    protected double Zugewiesener_zahlbetrag;

    /**
     * Zugewiesener_zahlbetrag
     */
    public double getZugewiesener_zahlbetrag() {
        return Zugewiesener_zahlbetrag;
    }

    /**
     * Zugewiesener_zahlbetrag
     */
    public void setZugewiesener_zahlbetrag(double value)	{
        notifyPropertyChanged("Zugewiesener_zahlbetrag", value, Zugewiesener_zahlbetrag);
        Zugewiesener_zahlbetrag = value;
    }


    /**
     * Maps the same last_change column name that the other two classes use. Its accessors below
     * override the supertype's.
     */
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    @Override
    public Date getLast_change() {
        return Last_change;
    }

    @Override
    public void setLast_change(Date value)	{
        // Assigns after notifying, as every setter here does, so getLast_change() called during
        // the notification still returns the old Date.
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

}
