/*
 * Maps one row of the datapartabrechnung table onto a DataObject subclass. Unlike the neighbouring
 * mapped classes, all fields here are private except Fidleistung. A subclass can therefore change
 * the other columns only through the setters, and each setter reports name, new value and old
 * value via notifyPropertyChanged before it assigns. Two Date fields bound a period, two doubles
 * hold amounts, and two text columns are stored as opaque strings.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "datapartabrechnung", primaryKeyColumn = "_id")
public class DatapartabrechnungBase extends DataObject {
    public int getId() {
        return Id;
    }
    public void setId(int id) {
        // Notification comes first, so the old value read from this.Id is still the previous one.
        notifyPropertyChanged("Id", id,this.Id);
        this.Id = id;
    }
    public String getGuid() {
        return Guid;
    }
    public void setGuid(String guid) {
        notifyPropertyChanged("Guid", guid,this.Guid);
        this.Guid = guid;
    }
    public Date getLast_change() {
        return Last_change;
    }
    public void setLast_change(Date last_change) {
        notifyPropertyChanged("Last_change", last_change,this.Last_change);
        this.Last_change = last_change;
    }
    public String getNummer() {
        return Nummer;
    }
    public void setNummer(String nummer) {
        notifyPropertyChanged("Nummer", nummer,this.Nummer);
        this.Nummer = nummer;
    }
    public String getFidleistung() {
        return Fidleistung;
    }
    public void setFidleistung(String fidleistung) {
        notifyPropertyChanged("Fidleistung", fidleistung,this.Fidleistung);
        this.Fidleistung = fidleistung;
    }
    public Date getZeitraum_von() {
        return Zeitraum_von;
    }
    /**
     * The setter stores whatever Date it receives, including null, and does not compare it with
     * Zeitraum_bis; the same applies to setZeitraum_bis.
     */
    public void setZeitraum_von(Date zeitraum_von) {
        notifyPropertyChanged("Zeitraum_von", zeitraum_von,this.Zeitraum_von);
        this.Zeitraum_von = zeitraum_von;
    }
    public Date getZeitraum_bis() {
        return Zeitraum_bis;
    }
    /**
     * The Date reference is kept as given, so a caller who mutates it afterwards changes this
     * object without a notification.
     */
    public void setZeitraum_bis(Date zeitraum_bis) {
        notifyPropertyChanged("Zeitraum_bis", zeitraum_bis,this.Zeitraum_bis);
        this.Zeitraum_bis = zeitraum_bis;
    }
    public double getTeilzahlung() {
        return Teilzahlung;
    }
    /**
     * Teilzahlung and Zugewiesener_zahlbetrag are unchecked doubles that default to 0.0; nothing
     * here relates one to the other.
     */
    public void setTeilzahlung(double teilzahlung) {
        notifyPropertyChanged("Teilzahlung", teilzahlung,this.Teilzahlung);
        this.Teilzahlung = teilzahlung;
    }
    public double getZugewiesener_zahlbetrag() {
        return Zugewiesener_zahlbetrag;
    }
    public void setZugewiesener_zahlbetrag(double zugewiesener_zahlbetrag) {
        notifyPropertyChanged("Zugewiesener_zahlbetrag", zugewiesener_zahlbetrag,this.Zugewiesener_zahlbetrag);
        this.Zugewiesener_zahlbetrag = zugewiesener_zahlbetrag;
    }
    public String getLeistungsliste() {
        return Leistungsliste;
    }
    /**
     * Leistungsliste and Rabattbetraege are each held as one text value, and nothing in this class
     * splits or parses them.
     */
    public void setLeistungsliste(String leistungsliste) {
        notifyPropertyChanged("Leistungsliste", leistungsliste,this.Leistungsliste);
        this.Leistungsliste = leistungsliste;
    }
    public String getRabattbetraege() {
        return Rabattbetraege;
    }
    public void setRabattbetraege(String rabattbetraege) {
        notifyPropertyChanged("Rabattbetraege", rabattbetraege,this.Rabattbetraege);
        this.Rabattbetraege = rabattbetraege;
    }

    /**
     * Private fields are reachable from subclasses only through the accessors, so every change to
     * them goes through notifyPropertyChanged.
     */
    @ORColumn(columnName = "_id",dataBaseType = DatabaseType.DB_Integer)
    private int Id;
    @ORColumn(columnName = "guid",dataBaseType = DatabaseType.DB_Text)
    private String Guid;
    @ORColumn(columnName = "last_change",dataBaseType = DatabaseType.DB_DateTime)
    private Date Last_change;
    @ORColumn(columnName = "nummer",dataBaseType = DatabaseType.DB_Text)
    private String Nummer;
    /**
     * Fidleistung is protected, unlike the other fields, so a subclass can assign it directly
     * without a notification.
     */
    @ORColumn(columnName = "fidleistung",dataBaseType = DatabaseType.DB_Text)
    protected String Fidleistung;
    @ORColumn(columnName = "zeitraum_von",dataBaseType = DatabaseType.DB_DateTime)
    private Date Zeitraum_von;
    @ORColumn(columnName = "zeitraum_bis",dataBaseType = DatabaseType.DB_DateTime)
    private Date Zeitraum_bis;
    @ORColumn(columnName = "teilzahlung",dataBaseType = DatabaseType.DB_Float)
    private double Teilzahlung;
    @ORColumn(columnName = "zugewiesener_zahlbetrag",dataBaseType = DatabaseType.DB_Float)
    private double Zugewiesener_zahlbetrag;
    @ORColumn(columnName = "leistungsliste",dataBaseType = DatabaseType.DB_Text)
    private String Leistungsliste;
    @ORColumn(columnName = "rabattbtraege",dataBaseType = DatabaseType.DB_Text)
    private String Rabattbetraege;
}
