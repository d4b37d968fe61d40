/*
 * Holds one row of svi_leistungen_sonstigetaetigkeiten, again with ORColumn annotations linking
 * each private field to a column name and declared type, and with _id as the primary key column.
 * Each field has a plain getter and a setter that passes notifyPropertyChanged the property name,
 * the new value and the current value before the assignment. Every method touches a single field.
 * Kilometer, Minuten, Betrag and Steuersatz are stored side by side but are never combined or
 * checked against each other here.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * View für die Darstellung von sonstigen Tätigkeiten mit Kilometerangaben.
 */
@ORObject(tableName = "svi_leistungen_sonstigetaetigkeiten", primaryKeyColumn = "_id")
public class ViewLeistungSonstigeTaetigkeit extends DataObject {
    /**
     * Backs the _id primary key; Idsonstigetaetigkeit near the end is a separate int column.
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

    @ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
    private String Fidschueler;

    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    private double Betrag;

    /**
     * Declared DB_Integer and held as an int, so only whole numbers can be stored.
     */
    @ORColumn(columnName = "steuersatz", dataBaseType = DatabaseType.DB_Integer)
    private int Steuersatz;

    @ORColumn(columnName = "fidfahrlehrer", dataBaseType = DatabaseType.DB_Text)
    private String Fidfahrlehrer;

    @ORColumn(columnName = "beschreibung", dataBaseType = DatabaseType.DB_Text)
    private String Beschreibung;

    @ORColumn(columnName = "leistungstypkennzeichen", dataBaseType = DatabaseType.DB_Text)
    private String Leistungstypkennzeichen;

    /**
     * A text column kept alongside Fidfahrlehrer; the two have separate setters, and nothing here
     * keeps them consistent.
     */
    @ORColumn(columnName = "fahrlehrer", dataBaseType = DatabaseType.DB_Text)
    private String Fahrlehrer;

    /**
     * An int with no range check: negative values and values up to Integer.MAX_VALUE are stored as
     * given, and an unset field reads as 0.
     */
    @ORColumn(columnName = "kilometer", dataBaseType = DatabaseType.DB_Integer)
    private int Kilometer;

    @ORColumn(columnName = "fahrzeug", dataBaseType = DatabaseType.DB_Text)
    private String Fahrzeug;

    @ORColumn(columnName = "praktische_taetigkeit", dataBaseType = DatabaseType.DB_Bool)
    private boolean Praktische_taetigkeit;

    /**
     * Stored as text with no parsing or format check.
     */
    @ORColumn(columnName = "von", dataBaseType = DatabaseType.DB_Text)
    private String Von;

    /**
     * Starts false until set, so an unset field and a stored false read the same through
     * getBezahlt.
     */
    @ORColumn(columnName = "bezahlt", dataBaseType = DatabaseType.DB_Bool)
    private boolean Bezahlt;

    @ORColumn(columnName = "idsonstigetaetigkeit", dataBaseType = DatabaseType.DB_Integer)
    private int Idsonstigetaetigkeit;

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int id) {
        // Passing this.Id before the assignment gives notifyPropertyChanged the old value. The
        // call is made even when the new id equals the old one.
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
     * Stores the caller's Date object itself, with no copy made here.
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

    public String getFidschueler() {
        return Fidschueler;
    }

    public void setFidschueler(String fidschueler) {
        notifyPropertyChanged("Fidschueler", fidschueler, this.Fidschueler);
        this.Fidschueler = fidschueler;
    }

    public double getBetrag() {
        return Betrag;
    }

    public void setBetrag(double betrag) {
        notifyPropertyChanged("Betrag", betrag, this.Betrag);
        this.Betrag = betrag;
    }

    public int getSteuersatz() {
        return Steuersatz;
    }

    /**
     * No check on the value; zero and negatives are stored as given.
     */
    public void setSteuersatz(int steuersatz) {
        notifyPropertyChanged("Steuersatz", steuersatz, this.Steuersatz);
        this.Steuersatz = steuersatz;
    }

    public String getFidfahrlehrer() {
        return Fidfahrlehrer;
    }

    public void setFidfahrlehrer(String fidfahrlehrer) {
        notifyPropertyChanged("Fidfahrlehrer", fidfahrlehrer, this.Fidfahrlehrer);
        this.Fidfahrlehrer = fidfahrlehrer;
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

    /**
     * Like the other text setters, accepts null or empty text and stores it unchanged.
     */
    public void setLeistungstypkennzeichen(String leistungstypkennzeichen) {
        notifyPropertyChanged("Leistungstypkennzeichen", leistungstypkennzeichen, this.Leistungstypkennzeichen);
        this.Leistungstypkennzeichen = leistungstypkennzeichen;
    }

    public String getFahrlehrer() {
        return Fahrlehrer;
    }

    public void setFahrlehrer(String fahrlehrer) {
        notifyPropertyChanged("Fahrlehrer", fahrlehrer, this.Fahrlehrer);
        this.Fahrlehrer = fahrlehrer;
    }

    public int getKilometer() {
        return Kilometer;
    }

    /**
     * Kilometer and Minuten have independent setters, so nothing here derives one from the other
     * or checks them against each other.
     */
    public void setKilometer(int kilometer) {
        notifyPropertyChanged("Kilometer", kilometer, this.Kilometer);
        this.Kilometer = kilometer;
    }

    public String getFahrzeug() {
        return Fahrzeug;
    }

    public void setFahrzeug(String fahrzeug) {
        notifyPropertyChanged("Fahrzeug", fahrzeug, this.Fahrzeug);
        this.Fahrzeug = fahrzeug;
    }

    public boolean getPraktische_taetigkeit() {
        return Praktische_taetigkeit;
    }

    /**
     * Sets only this flag; nothing here links it to Fahrzeug or Kilometer.
     */
    public void setPraktische_taetigkeit(boolean praktische_taetigkeit) {
        notifyPropertyChanged("Praktische_taetigkeit", praktische_taetigkeit, this.Praktische_taetigkeit);
        this.Praktische_taetigkeit = praktische_taetigkeit;
    }

    public String getVon() {
        return Von;
    }

    public void setVon(String von) {
        notifyPropertyChanged("Von", von, this.Von);
        this.Von = von;
    }

    public boolean getBezahlt() {
        return Bezahlt;
    }

    /**
     * Changing Bezahlt does not touch Betrag, which stays as set whichever way this flag goes.
     */
    public void setBezahlt(boolean bezahlt) {
        notifyPropertyChanged("Bezahlt", bezahlt, this.Bezahlt);
        this.Bezahlt = bezahlt;
    }

    public int getIdsonstigetaetigkeit() {
        return Idsonstigetaetigkeit;
    }

    /**
     * Last setter. It sets the idsonstigetaetigkeit column, which is separate from the _id primary
     * key held in Id.
     */
    public void setIdsonstigetaetigkeit(int idsonstigetaetigkeit) {
        notifyPropertyChanged("Idsonstigetaetigkeit", idsonstigetaetigkeit, this.Idsonstigetaetigkeit);
        this.Idsonstigetaetigkeit = idsonstigetaetigkeit;
    }
}
