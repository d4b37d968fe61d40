/*
 * Maps each row of the Weiterbildungsstand table to an object, pairing each annotated field with a
 * getter and a setter. Each setter calls notifyPropertyChanged with the property name as declared
 * in Java, for example Bkf_stichtag rather than the column name bkf_stichtag, then the new value,
 * then the old value, and only afterwards stores the new value. Fields are independent: the class
 * keeps no rule linking a flag to its date or the module dates to each other, so callers may set
 * them in any order and any combination.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The primary key column _id is also the column of the Id field declared just below, so that field
 * holds the row key.
 */
@ORObject(tableName = "Weiterbildungsstand", primaryKeyColumn = "_id")
public class WeiterbildungsstandBase extends DataObject
{

    //region Properties
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
    public int getId()
    {
        return Id;
    }

    public void setId(int value)
    {
        notifyPropertyChanged("Id", value, this.Id);
        this.Id = value;
    }

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    public String getGuid()
    {
        return Guid;
    }

    public void setGuid(String value)
    {
        notifyPropertyChanged("Guid", value, this.Guid);
        this.Guid = value;
    }

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    public Date getLast_change()
    {
        return Last_change;
    }

    public void setLast_change(Date value)
    {
        // The old value passed as the third argument is read from the field before the next line
        // overwrites it.
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

    /**
     * Date is mutable and the setter keeps the caller's instance, so a later setTime on that
     * object changes Bkf_stichtag without a notification; a new Date has to go through the setter.
     */
    @ORColumn(columnName = "bkf_stichtag", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Bkf_stichtag;
    public Date getBkf_stichtag()
    {
        return Bkf_stichtag;
    }

    public void setBkf_stichtag(Date value)
    {
        notifyPropertyChanged("Bkf_stichtag", value, this.Bkf_stichtag);
        this.Bkf_stichtag = value;
    }

    @ORColumn(columnName = "adr_stichtag", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Adr_stichtag;
    public Date getAdr_stichtag()
    {
        return Adr_stichtag;
    }

    public void setAdr_stichtag(Date value)
    {
        notifyPropertyChanged("Adr_stichtag", value, this.Adr_stichtag);
        this.Adr_stichtag = value;
    }

    /**
     * Stored independently of Fahrerkarte_stichtag below: a date may be set while this flag is
     * false, and the flag starts as false on a fresh object.
     */
    @ORColumn(columnName = "fahrerkarte_vorhanden", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Fahrerkarte_vorhanden;
    public boolean getFahrerkarte_vorhanden()
    {
        return Fahrerkarte_vorhanden;
    }

    public void setFahrerkarte_vorhanden(boolean value)
    {
        notifyPropertyChanged("Fahrerkarte_vorhanden", value, this.Fahrerkarte_vorhanden);
        this.Fahrerkarte_vorhanden = value;
    }

    @ORColumn(columnName = "fahrerkarte_stichtag", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Fahrerkarte_stichtag;
    public Date getFahrerkarte_stichtag()
    {
        return Fahrerkarte_stichtag;
    }

    public void setFahrerkarte_stichtag(Date value)
    {
        notifyPropertyChanged("Fahrerkarte_stichtag", value, this.Fahrerkarte_stichtag);
        this.Fahrerkarte_stichtag = value;
    }

    /**
     * Like every Date field here, this may be null, and the getter then returns null; no default
     * date is filled in.
     */
    @ORColumn(columnName = "fuehrerschein_gueltig_bis", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Fuehrerschein_gueltig_bis;
    public Date getFuehrerschein_gueltig_bis()
    {
        return Fuehrerschein_gueltig_bis;
    }

    public void setFuehrerschein_gueltig_bis(Date value)
    {
        notifyPropertyChanged("Fuehrerschein_gueltig_bis", value, this.Fuehrerschein_gueltig_bis);
        this.Fuehrerschein_gueltig_bis = value;
    }

    /**
     * Held as a double under DB_Float, so a fractional value such as 2.5 passes through the setter
     * unchanged; nothing here rounds it or rejects negative numbers.
     */
    @ORColumn(columnName = "absolvierte_einheiten", dataBaseType = DatabaseType.DB_Float)
    protected double Absolvierte_einheiten;
    public double getAbsolvierte_einheiten()
    {
        return Absolvierte_einheiten;
    }

    public void setAbsolvierte_einheiten(double value)
    {
        notifyPropertyChanged("Absolvierte_einheiten", value, this.Absolvierte_einheiten);
        this.Absolvierte_einheiten = value;
    }

    @ORColumn(columnName = "datum_letzte_theoriestunde", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Datum_letzte_theoriestunde;
    public Date getDatum_letzte_theoriestunde()
    {
        return Datum_letzte_theoriestunde;
    }

    public void setDatum_letzte_theoriestunde(Date value)
    {
        notifyPropertyChanged("Datum_letzte_theoriestunde", value, this.Datum_letzte_theoriestunde);
        this.Datum_letzte_theoriestunde = value;
    }

    /**
     * The column name fidschueler is also mapped as a text column in the vorpruefungen class; here
     * it is likewise stored as a plain String with no format check.
     */
    @ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
    protected String Fidschueler;
    public String getFidschueler()
    {
        return Fidschueler;
    }

    public void setFidschueler(String value)
    {
        notifyPropertyChanged("Fidschueler", value, this.Fidschueler);
        this.Fidschueler = value;
    }

    /**
     * Set independently of Adr_stichtag above; on a new object this flag is false.
     */
    @ORColumn(columnName = "adr_vorhanden", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Adr_vorhanden;
    public boolean getAdr_vorhanden()
    {
        return Adr_vorhanden;
    }

    public void setAdr_vorhanden(boolean value)
    {
        notifyPropertyChanged("Adr_vorhanden", value, this.Adr_vorhanden);
        this.Adr_vorhanden = value;
    }

    /**
     * The five module dates are five separate columns, not an array, so each one has its own
     * setter and its own notification; supporting another module would need a further annotated
     * field with accessors.
     */
    @ORColumn(columnName = "datum_modul1", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Datum_modul1;
    public Date getDatum_modul1()
    {
        return Datum_modul1;
    }

    public void setDatum_modul1(Date value)
    {
        notifyPropertyChanged("Datum_modul1", value, this.Datum_modul1);
        this.Datum_modul1 = value;
    }

    @ORColumn(columnName = "datum_modul2", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Datum_modul2;
    public Date getDatum_modul2()
    {
        return Datum_modul2;
    }

    public void setDatum_modul2(Date value)
    {
        notifyPropertyChanged("Datum_modul2", value, this.Datum_modul2);
        this.Datum_modul2 = value;
    }

    @ORColumn(columnName = "datum_modul3", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Datum_modul3;
    public Date getDatum_modul3()
    {
        return Datum_modul3;
    }

    public void setDatum_modul3(Date value)
    {
        notifyPropertyChanged("Datum_modul3", value, this.Datum_modul3);
        this.Datum_modul3 = value;
    }

    @ORColumn(columnName = "datum_modul4", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Datum_modul4;
    public Date getDatum_modul4()
    {
        return Datum_modul4;
    }

    public void setDatum_modul4(Date value)
    {
        notifyPropertyChanged("Datum_modul4", value, this.Datum_modul4);
        this.Datum_modul4 = value;
    }

    @ORColumn(columnName = "datum_modul5", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Datum_modul5;
    public Date getDatum_modul5()
    {
        return Datum_modul5;
    }

    public void setDatum_modul5(Date value)
    {
        notifyPropertyChanged("Datum_modul5", value, this.Datum_modul5);
        this.Datum_modul5 = value;
    }

    /**
     * Klasse is free text; the setter accepts any string, empty or null, as given.
     */
    @ORColumn(columnName = "klasse", dataBaseType = DatabaseType.DB_Text)
    protected String Klasse;
    public String getKlasse()
    {
        return Klasse;
    }

    public void setKlasse(String value)
    {
        notifyPropertyChanged("Klasse", value, this.Klasse);
        this.Klasse = value;
    }

    //endregion

}
