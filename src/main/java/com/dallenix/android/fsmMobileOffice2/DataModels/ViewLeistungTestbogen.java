/*
 * Maps one row of the svi_leistungen_testboegen table onto a DataObject subclass for the ORM
 * layer: ORObject names the table and its _id key column, and each private field's ORColumn gives
 * its column name and storage type. Getters return the fields directly. Every setter first passes
 * the property name, the new value and the still-unchanged old value to notifyPropertyChanged, and
 * only then assigns. That call must therefore stay ahead of the assignment.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The primaryKeyColumn value must match the columnName on the Id field below, which is the field
 * exposed through the overridden getId and setId.
 */
@ORObject(tableName = "svi_leistungen_testboegen", primaryKeyColumn = "_id")
public class ViewLeistungTestbogen extends DataObject {


    /**
     * Integer key column; as a primitive int it reads 0 on a new instance until setId assigns it.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    private int Id;

    /**
     * Text column reached through getGuid and setGuid, which override DataObject members, so code
     * holding only the base type can read and write it.
     */
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    private String Guid;

    /**
     * DB_DateTime column kept as a java.util.Date reference; getDatum returns that same object, so
     * changing it in place bypasses setDatum and its notifyPropertyChanged call.
     */
    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
    private Date Datum;
    @ORColumn(columnName = "minuten", dataBaseType = DatabaseType.DB_Integer)
    private int Minuten;
    @ORColumn(columnName = "fidfiliale", dataBaseType = DatabaseType.DB_Text)
    private String Fidfiliale;
    @ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
    private String Fidschueler;
    /**
     * DB_Float columns are held as Java double here and for Fehler; a new instance reads 0.0 until
     * set.
     */
    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    private double Betrag;
    @ORColumn(columnName = "fidsteuer", dataBaseType = DatabaseType.DB_Text)
    private String Fidsteuer;
    @ORColumn(columnName = "beschreibung", dataBaseType = DatabaseType.DB_Text)
    private String Beschreibung;
    @ORColumn(columnName = "leistungstypkennzeichen", dataBaseType = DatabaseType.DB_Text)
    private String Leistungstypkennzeichen;
    @ORColumn(columnName = "fidausbildungsklasse", dataBaseType = DatabaseType.DB_Text)
    private String Fidausbildungsklasse;
    /**
     * Stored as DB_Text, so whatever string is set here is kept as-is without parsing or checks.
     */
    @ORColumn(columnName = "bogen", dataBaseType = DatabaseType.DB_Text)
    private String Bogen;
    @ORColumn(columnName = "fehler", dataBaseType = DatabaseType.DB_Float)
    private double Fehler;

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int id) {
        notifyPropertyChanged("Id",id, this.Id);
        Id = id;
    }

    @Override
    public String getGuid() {
        return Guid;
    }

    @Override
    public void setGuid(String guid) {
        notifyPropertyChanged("Guid",guid, this.Guid);
        Guid = guid;
    }

    public Date getDatum() {
        return Datum;
    }

    /**
     * Accepts null like every reference setter in this class; neither the getter nor the setter
     * validates or rejects any value.
     */
    public void setDatum(Date datum) {
        notifyPropertyChanged("Datum",datum, this.Datum);
        Datum = datum;
    }

    public int getMinuten() {
        return Minuten;
    }

    public void setMinuten(int minuten) {
        notifyPropertyChanged("Minuten",minuten, this.Minuten);
        Minuten = minuten;
    }

    public String getFidfiliale() {
        return Fidfiliale;
    }

    public void setFidfiliale(String fidfiliale) {
        notifyPropertyChanged("Fidfiliale",fidfiliale, this.Fidfiliale);
        Fidfiliale = fidfiliale;
    }

    public String getFidschueler() {
        return Fidschueler;
    }

    public void setFidschueler(String fidschueler) {
        notifyPropertyChanged("Fidschueler",fidschueler, this.Fidschueler);
        Fidschueler = fidschueler;
    }

    public double getBetrag() {
        return Betrag;
    }

    public void setBetrag(double betrag) {
        notifyPropertyChanged("Betrag",betrag, this.Betrag);
        Betrag = betrag;
    }

    public String getFidsteuer() {
        return Fidsteuer;
    }

    public void setFidsteuer(String fidsteuer) {
        notifyPropertyChanged("Fidsteuer",fidsteuer, this.Fidsteuer);
        Fidsteuer = fidsteuer;
    }

    public String getBeschreibung() {
        return Beschreibung;
    }

    public void setBeschreibung(String beschreibung) {
        notifyPropertyChanged("Beschreibung",beschreibung, this.Beschreibung);
        Beschreibung = beschreibung;
    }

    public String getLeistungstypkennzeichen() {
        return Leistungstypkennzeichen;
    }

    public void setLeistungstypkennzeichen(String leistungstypkennzeichen) {
        notifyPropertyChanged("Leistungstypkennzeichen",leistungstypkennzeichen, this.Leistungstypkennzeichen);
        Leistungstypkennzeichen = leistungstypkennzeichen;
    }

    public String getFidausbildungsklasse() {
        return Fidausbildungsklasse;
    }

    public void setFidausbildungsklasse(String fidausbildungsklasse) {
        notifyPropertyChanged("Fidausbildungsklasse",fidausbildungsklasse, this.Fidausbildungsklasse);
        Fidausbildungsklasse = fidausbildungsklasse;
    }

    public String getBogen() {
        return Bogen;
    }

    public void setBogen(String bogen) {
        notifyPropertyChanged("Bogen",bogen, this.Bogen);
        Bogen = bogen;
    }

    public double getFehler() {
        return Fehler;
    }

    /**
     * Any double, including negative values or NaN, is passed on and stored unchanged.
     */
    public void setFehler(double fehler) {
        notifyPropertyChanged("Fehler",fehler, this.Fehler);
        Fehler = fehler;
    }
}
