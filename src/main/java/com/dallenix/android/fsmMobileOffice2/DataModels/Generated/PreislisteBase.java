/*
 * Holds one row of the "preislisten" table. Each ORColumn field names its column and database
 * type, and each setter passes the property name, new value and old value to notifyPropertyChanged
 * before storing the new value. The getId, getGuid and getLast_change pairs override DataObject
 * members; the remaining accessors carry no logic of their own.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The annotation maps the class to table "preislisten", with "_id" as the primary key column.
 */
@ORObject(tableName = "preislisten", primaryKeyColumn = "_id")
public class PreislisteBase extends DataObject {
    @Override
    public int getId() {
        return Id;
    }
    @Override
    public void setId(int id) {
        // The old value is read before the assignment, so notifyPropertyChanged receives the new
        // value first and the value being replaced second.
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

    public String getBezeichnung() {
        return Bezeichnung;
    }
    public void setBezeichnung(String bezeichnung) {
        notifyPropertyChanged("Bezeichnung", bezeichnung, this.Bezeichnung);
        this.Bezeichnung = bezeichnung;
    }
    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;

    public String getKennung() {
        return Kennung;
    }
    public void setKennung(String kennung) {
        notifyPropertyChanged("Kennung", kennung, this.Kennung);
        this.Kennung = kennung;
    }
    @ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
    protected String Kennung;

    public String getFirma() {
        return Firma;
    }
    public void setFirma(String firma) {
        notifyPropertyChanged("Firma", firma, this.Firma);
        this.Firma = firma;
    }
    @ORColumn(columnName = "firma", dataBaseType = DatabaseType.DB_Text)
    protected String Firma;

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

    /**
     * As a primitive boolean, Individuell is false on a new object and cannot be null.
     */
    public boolean getIndividuell() {
        return Individuell;
    }
    public void setIndividuell(boolean individuell) {
        notifyPropertyChanged("Individuell", individuell, this.Individuell);
        this.Individuell = individuell;
    }
    @ORColumn(columnName = "individuell", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Individuell;

    /**
     * This is stored as text and is null until it is set or loaded.
     */
    public String getFidschueler() {
        return Fidschueler;
    }
    public void setFidschueler(String fidschueler) {
        notifyPropertyChanged("Fidschueler", fidschueler, this.Fidschueler);
        this.Fidschueler = fidschueler;
    }
    @ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
    protected String Fidschueler;

}
