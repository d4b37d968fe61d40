package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * Datenklasse für die Gebührenleistung View.
 */
@ORObject(tableName = "svi_leistungen_gebuehren", primaryKeyColumn = "_id")
public class ViewLeistungGebuehr  extends DataObject {
    /**
     * Same mapping rules as the Fahrstunde view: "_id" must match primaryKeyColumn, and unloaded
     * primitive fields read 0, 0.0 or false. This view has no Fahrlehrer, Fahrzeug or payment
     * columns.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    private int Id;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    private String Guid;
    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
    private Date Datum;
    /**
     * Minuten is the number of minutes to be credited for the fee, not a lesson duration. An unset
     * value reads 0.
     */
    @ORColumn(columnName = "minuten", dataBaseType = DatabaseType.DB_Integer)
    private int Minuten;
    @ORColumn(columnName = "fidfiliale", dataBaseType = DatabaseType.DB_Text)
    private String Fidfiliale;
    @ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
    private String Fidschueler;
    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    private double Betrag;
    /**
     * Unlike Fidsteuer/Steuer in the other views, the rate here is an int column, so it carries no
     * decimal part. Per the getter comment it is given in points, e.g. 190 or 1900, and code
     * reading it must know which scale applies.
     */
    @ORColumn(columnName = "steuersatz", dataBaseType = DatabaseType.DB_Integer)
    private int Steuersatz;
    @ORColumn(columnName = "beschreibung", dataBaseType = DatabaseType.DB_Text)
    private String Beschreibung;
    @ORColumn(columnName = "leistungstypkennzeichen", dataBaseType = DatabaseType.DB_Text)
    private String Leistungstypkennzeichen;
    @ORColumn(columnName = "klasse", dataBaseType = DatabaseType.DB_Text)
    private String Klasse;
    @ORColumn(columnName = "name", dataBaseType = DatabaseType.DB_Text)
    private String Name;
    @ORColumn(columnName = "vornamen", dataBaseType = DatabaseType.DB_Text)
    private String Vornamen;

    /**
     * Eindeutiger Zahlencode, dient als PrimaryKey in der DB
     */
    @Override
    public int getId() { return Id; }
    @Override
    public void setId(int value) {
        // The notification receives the name, the new value and the old value. It must run before
        // the assignment, while this.Id still holds the old value. No equality check is made, so
        // unchanged values notify too. The other setters use the same order.
        this.notifyPropertyChanged("Id", value, this.Id);
        this.Id = value;
    }

    /**
     * Eindeutiger Code welcher z.B.für Synchronisationen über Benutzer- und Geräte-Identifikationswechsel eingesetzt wird um eindeutig Datensätze zu identifizieren
     */
    @Override
    public String getGuid() { return Guid; }
    @Override
    public void setGuid(String value) {
        this.notifyPropertyChanged("Guid", value, this.Guid);
        this.Guid = value;
    }

    /**
     * Enthält das/die Datum/Uhrzeit der Leistung
     */
    public Date getDatum() { return Datum; }
    /**
     * The Date is kept by reference, so later changes to the passed object bypass the
     * notification.
     */
    public void setDatum(Date value) {
        this.notifyPropertyChanged("Datum", value, this.Datum);
        this.Datum = value;
    }

    /**
     * Enthält die Anzahl der anzurechnenen Minuten für die Leistung
     */
    public int getMinuten() { return Minuten; }
    public void setMinuten(int value) {
        this.notifyPropertyChanged("Minuten", value, this.Minuten);
        this.Minuten = value;
    }

    /**
     * Enthält die Guid der Filiale, in welche die Leistung angelegt wurde
     */
    public String getFidfiliale() { return Fidfiliale; }
    public void setFidfiliale(String value) {
        this.notifyPropertyChanged("Fidfiliale", value, this.Fidfiliale);
        this.Fidfiliale = value;
    }

    /**
     * Enthält die Guid des Fahrschülers für welchen die Leistung angelegt wurde
     */
    public String getFidschueler() { return Fidschueler; }
    public void setFidschueler(String value) {
        this.notifyPropertyChanged("Fidschueler", value, this.Fidschueler);
        this.Fidschueler = value;
    }

    /**
     * Enthält den Rechnungsbetrag
     */
    public double getBetrag() { return Betrag; }
    public void setBetrag(double value) {
        this.notifyPropertyChanged("Betrag", value, this.Betrag);
        this.Betrag = value;
    }

    /**
     * Enthält den Steuersatz als INT in Punkten, z.B. 190 oder 1900
     */
    public int getSteuersatz() { return Steuersatz; }
    public void setSteuersatz(int value) {
        this.notifyPropertyChanged("Steuersatz", value, this.Steuersatz);
        this.Steuersatz = value;
    }

    /**
     * Enthält eine Beschreibung der Leistung
     */
    public String getBeschreibung() { return Beschreibung; }
    public void setBeschreibung(String value) {
        this.notifyPropertyChanged("Beschreibung", value, this.Beschreibung);
        this.Beschreibung = value;
    }

    /**
     * Enthält das eindeutige Kennzeichen des Leistungstyps, z.B "13"
     */
    public String getLeistungstypkennzeichen() { return Leistungstypkennzeichen; }
    public void setLeistungstypkennzeichen(String value) {
        this.notifyPropertyChanged("Leistungstypkennzeichen", value, this.Leistungstypkennzeichen);
        this.Leistungstypkennzeichen = value;
    }

    /**
     * Enthält Kuerzel von der Ausbildungsklasse für welche die Leistung ist
     */
    public String getKlasse() { return Klasse; }
    public void setKlasse(String value) {
        this.notifyPropertyChanged("Klasse", value, this.Klasse);
        this.Klasse = value;
    }

    /**
     * Enthält den Namen des Fahrschülers
     */
    public String getName() { return Name; }
    public void setName(String value) {
        this.notifyPropertyChanged("Name", value, this.Name);
        this.Name = value;
    }

    /**
     * Enthält die Vornamen des Fahrschülers
     */
    public String getVornamen() { return Vornamen; }
    public void setVornamen(String value) {
        this.notifyPropertyChanged("Vornamen", value, this.Vornamen);
        this.Vornamen = value;
    }

}
