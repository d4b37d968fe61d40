package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * Datenklasse für die Mahnleistung View.
 */
@ORObject(tableName = "svi_leistungen_mahnungen", primaryKeyColumn = "_id")
public class ViewLeistungMahnung  extends DataObject {
    /**
     * Mapped like the other views, with "_id" as primaryKeyColumn. This view carries no student
     * columns: no Fidschueler, Name or Vornamen.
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
    /**
     * Betrag and Rechnungsbetrag are two separate DB_Float columns held as double. Rechnungsbetrag
     * is the invoice amount the reminder refers to. Neither setter changes the other, so no
     * relation between them is enforced here.
     */
    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    private double Betrag;
    /**
     * Only the Guid of the tax rate is held. Unlike the Fahrstunde view, there is no Steuer text
     * column beside it.
     */
    @ORColumn(columnName = "fidsteuer", dataBaseType = DatabaseType.DB_Text)
    private String Fidsteuer;
    @ORColumn(columnName = "beschreibung", dataBaseType = DatabaseType.DB_Text)
    private String Beschreibung;
    @ORColumn(columnName = "leistungstypkennzeichen", dataBaseType = DatabaseType.DB_Text)
    private String Leistungstypkennzeichen;
    @ORColumn(columnName = "rechnungsbetrag", dataBaseType = DatabaseType.DB_Float)
    private double Rechnungsbetrag;

    /**
     * Eindeutiger Zahlencode, dient als PrimaryKey in der DB
     */
    @Override
    public int getId() { return Id; }
    @Override
    public void setId(int value) {
        // The call gets the name, the new value, then the old value. It must come before the
        // assignment, or the old value is gone. Every call notifies, with no equality check.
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
     * The Date is stored by reference, so later changes to it are not notified.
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
     * Enthält den Rechnungsbetrag
     */
    public double getBetrag() { return Betrag; }
    public void setBetrag(double value) {
        this.notifyPropertyChanged("Betrag", value, this.Betrag);
        this.Betrag = value;
    }

    /**
     * Enthält den ausgewählten Steuersatz der Leistung als Guid
     */
    public String getFidsteuer() { return Fidsteuer; }
    public void setFidsteuer(String value) {
        this.notifyPropertyChanged("Fidsteuer", value, this.Fidsteuer);
        this.Fidsteuer = value;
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
     * Enthält den zugehörigen Rechnungsbetrag welcher gemahnt wird
     */
    public double getRechnungsbetrag() { return Rechnungsbetrag; }
    public void setRechnungsbetrag(double value) {
        this.notifyPropertyChanged("Rechnungsbetrag", value, this.Rechnungsbetrag);
        this.Rechnungsbetrag = value;
    }

}
