/*
 * Holds one row of the "prueftermine" table, with date, time of day, booking flag, point counts, a
 * remark, a Kennung and a count of Theoriepruefungen alongside the id, guid and last-change date.
 * Each setter reports the property name, new value and old value through notifyPropertyChanged
 * before it assigns. None of the accessors check or derive values; each reads or writes one field.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The annotation maps the class to table "prueftermine", with "_id" as the primary key column.
 */
@ORObject(tableName = "prueftermine", primaryKeyColumn = "_id")
public class PruefterminBase extends DataObject {
    @Override
    public int getId() {
        return Id;
    }
    @Override
    public void setId(int id) {
        // this.Id is read before the assignment, so the old value reaches notifyPropertyChanged as
        // the third argument.
        notifyPropertyChanged("Id", id, this.Id);
        this.Id = id;
    }
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @Override
    public String getGuid() {
        return Guid;
    }
    @Override
    public void setGuid(String guid) {
        notifyPropertyChanged("Guid", guid, this.Guid);
        this.Guid = guid;
    }
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @Override
    public Date getLast_change() {
        return Last_change;
    }
    @Override
    public void setLast_change(Date last_change) {
        notifyPropertyChanged("Last_change", last_change, this.Last_change);
        this.Last_change = last_change;
    }
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    public Date getDatum() {
        return Datum;
    }
    public void setDatum(Date datum) {
        notifyPropertyChanged("Datum", datum, this.Datum);
        this.Datum = datum;
    }
    /**
     * The date and the time of day live in separate columns: Datum is DB_DateTime and Uhrzeit is
     * text. This class neither combines nor checks the two.
     */
    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Datum;

    public String getUhrzeit() {
        return Uhrzeit;
    }
    public void setUhrzeit(String uhrzeit) {
        notifyPropertyChanged("Uhrzeit", uhrzeit, this.Uhrzeit);
        this.Uhrzeit = uhrzeit;
    }
    @ORColumn(columnName = "uhrzeit", dataBaseType = DatabaseType.DB_Text)
    protected String Uhrzeit;

    /**
     * As a primitive boolean, Gebucht is false on a new object and cannot be null.
     */
    public boolean getGebucht() {
        return Gebucht;
    }
    public void setGebucht(boolean gebucht) {
        notifyPropertyChanged("Gebucht", gebucht, this.Gebucht);
        this.Gebucht = gebucht;
    }
    @ORColumn(columnName = "gebucht", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Gebucht;

    public int getGesamtpunkte() {
        return Gesamtpunkte;
    }
    public void setGesamtpunkte(int gesamtpunkte) {
        notifyPropertyChanged("Gesamtpunkte", gesamtpunkte, this.Gesamtpunkte);
        this.Gesamtpunkte = gesamtpunkte;
    }
    /**
     * Gesamtpunkte is an int column, while Verplante_punkte is a double stored as DB_Float.
     * Planned points can therefore hold fractions that the total cannot, and the class does not
     * compare them.
     */
    @ORColumn(columnName = "gesamtpunkte", dataBaseType = DatabaseType.DB_Integer)
    protected int Gesamtpunkte;

    public double getVerplante_punkte() {
        return Verplante_punkte;
    }
    public void setVerplante_punkte(double verplante_punkte) {
        notifyPropertyChanged("Verplante_punkte", verplante_punkte, this.Verplante_punkte);
        this.Verplante_punkte = verplante_punkte;
    }
    /**
     * As a primitive double, this field is 0.0 until set.
     */
    @ORColumn(columnName = "verplante_punkte", dataBaseType = DatabaseType.DB_Float)
    protected double Verplante_punkte;

    public String getBemerkung() {
        return Bemerkung;
    }
    public void setBemerkung(String bemerkung) {
        notifyPropertyChanged("Bemerkung", bemerkung, this.Bemerkung);
        this.Bemerkung = bemerkung;
    }
    @ORColumn(columnName = "bemerkung", dataBaseType = DatabaseType.DB_Text)
    protected String Bemerkung;

    public String getKennung() {
        return Kennung;
    }
    public void setKennung(String kennung) {
        notifyPropertyChanged("Kennung", kennung, this.Kennung);
        this.Kennung = kennung;
    }
    @ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
    protected String Kennung;

    public int getAnzahlTheoriepruefungen() {
        return AnzahlTheoriepruefungen;
    }
    public void setAnzahlTheoriepruefungen(int anzahlTheoriepruefungen) {
        notifyPropertyChanged("AnzahlTheoriepruefungen", anzahlTheoriepruefungen, this.AnzahlTheoriepruefungen);
        this.AnzahlTheoriepruefungen = anzahlTheoriepruefungen;
    }
    /**
     * The name passed to notifyPropertyChanged, "AnzahlTheoriepruefungen", lacks the underscore in
     * the column name "anzahl_theoriepruefungen". Every other field in these classes matches its
     * column name apart from case.
     */
    @ORColumn(columnName = "anzahl_theoriepruefungen", dataBaseType = DatabaseType.DB_Integer)
    protected int AnzahlTheoriepruefungen;

}
