/*
 * Maps one row of the buchungsuebergaben table onto a DataObject subclass. Each protected field
 * carries an @ORColumn that gives its column name and storage type, and each getter/setter pair
 * reads or writes one field. Every setter first passes the property name, the new value and the
 * field's current value to the inherited notifyPropertyChanged, and only then assigns. Because the
 * fields are protected, a subclass can also write them directly, and a direct write skips that
 * change notification.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The class annotation names the table and "_id" as its primary-key column; the Id field below is
 * the one mapped to "_id".
 */
@ORObject(tableName = "buchungsuebergaben", primaryKeyColumn = "_id")
public class BuchungsuebergabeBase extends DataObject {
    public int getId() {
        return Id;
    }
    public void setId(int id) {
        // The notification must run before the assignment: the third argument reads this.Id while
        // it still holds the old value. If the two lines were swapped, old and new would always be
        // equal.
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
    public String getFidfirma() {
        return Fidfirma;
    }
    public void setFidfirma(String fidfirma) {
        notifyPropertyChanged("Fidfirma", fidfirma,this.Fidfirma);
        this.Fidfirma = fidfirma;
    }
    public String getExtern() {
        return Extern;
    }
    public void setExtern(String extern) {
        notifyPropertyChanged("Extern", extern,this.Extern);
        this.Extern = extern;
    }
    /**
     * The getter is named get rather than is, so anything looking up this property by accessor
     * name has to use getAuswahl.
     */
    public boolean getAuswahl() {
        return Auswahl;
    }
    public void setAuswahl(boolean auswahl) {
        notifyPropertyChanged("Auswahl", auswahl,this.Auswahl);
        this.Auswahl = auswahl;
    }
    public String getBeleg() {
        return Beleg;
    }
    public void setBeleg(String beleg) {
        notifyPropertyChanged("Beleg", beleg,this.Beleg);
        this.Beleg = beleg;
    }
    public String getBuchungstext() {
        return Buchungstext;
    }
    public void setBuchungstext(String buchungstext) {
        notifyPropertyChanged("Buchungstext", buchungstext,this.Buchungstext);
        this.Buchungstext = buchungstext;
    }
    public int getFidkonto() {
        return Fidkonto;
    }
    public void setFidkonto(int fidkonto) {
        notifyPropertyChanged("Fidkonto", fidkonto,this.Fidkonto);
        this.Fidkonto = fidkonto;
    }
    public int getFidgegenkonto() {
        return Fidgegenkonto;
    }
    public void setFidgegenkonto(int fidgegenkonto) {
        notifyPropertyChanged("Fidgegenkonto", fidgegenkonto,this.Fidgegenkonto);
        this.Fidgegenkonto = fidgegenkonto;
    }
    public double getBetrag() {
        return Betrag;
    }
    public void setBetrag(double betrag) {
        // Setters check nothing: NaN, negative or zero amounts are reported and stored as given.
        notifyPropertyChanged("Betrag", betrag,this.Betrag);
        this.Betrag = betrag;
    }
    public String getEinnahme_ausgabe() {
        return Einnahme_ausgabe;
    }
    public void setEinnahme_ausgabe(String einnahme_ausgabe) {
        notifyPropertyChanged("Einnahme_ausgabe", einnahme_ausgabe,this.Einnahme_ausgabe);
        this.Einnahme_ausgabe = einnahme_ausgabe;
    }
    public int getFidsteuer() {
        return Fidsteuer;
    }
    public void setFidsteuer(int fidsteuer) {
        notifyPropertyChanged("Fidsteuer", fidsteuer,this.Fidsteuer);
        this.Fidsteuer = fidsteuer;
    }
    public Date getDatum() {
        return Datum;
    }
    public void setDatum(Date datum) {
        notifyPropertyChanged("Datum", datum,this.Datum);
        this.Datum = datum;
    }

    /**
     * Id is a primitive int, so a fresh object holds 0 until setId is called or a row is loaded
     * into it.
     */
    @ORColumn(columnName = "_id",dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
    /**
     * String fields start as null, and the String setters accept null without a check, so getters
     * can return null.
     */
    @ORColumn(columnName = "guid",dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    /**
     * Date fields keep the reference they were given. A caller who later mutates that Date changes
     * this object without notifyPropertyChanged being called.
     */
    @ORColumn(columnName = "last_change",dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    @ORColumn(columnName = "fidfirma",dataBaseType = DatabaseType.DB_Text)
    protected String Fidfirma;
    @ORColumn(columnName = "extern",dataBaseType = DatabaseType.DB_Text)
    protected String Extern;
    /**
     * Stored as DB_Bool; a fresh object holds false.
     */
    @ORColumn(columnName = "auswahl",dataBaseType = DatabaseType.DB_Bool)
    protected boolean Auswahl;
    @ORColumn(columnName = "beleg",dataBaseType = DatabaseType.DB_Text)
    protected String Beleg;
    @ORColumn(columnName = "buchungstext",dataBaseType = DatabaseType.DB_Text)
    protected String Buchungstext;
    /**
     * Fidkonto, Fidgegenkonto and Fidsteuer are int columns defaulting to 0, while Fidfirma is a
     * text column.
     */
    @ORColumn(columnName = "fidkonto",dataBaseType = DatabaseType.DB_Integer)
    protected int Fidkonto;
    @ORColumn(columnName = "fidgegenkonto",dataBaseType = DatabaseType.DB_Integer)
    protected int Fidgegenkonto;
    /**
     * The Java double is declared with DB_Float as its storage type.
     */
    @ORColumn(columnName = "betrag",dataBaseType = DatabaseType.DB_Float)
    protected double Betrag;
    @ORColumn(columnName = "einnahme_ausgabe",dataBaseType = DatabaseType.DB_Text)
    protected String Einnahme_ausgabe;
    @ORColumn(columnName = "fidsteuer",dataBaseType = DatabaseType.DB_Integer)
    protected int Fidsteuer;
    @ORColumn(columnName = "datum",dataBaseType = DatabaseType.DB_DateTime)
    protected Date Datum;
}
