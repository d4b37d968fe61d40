/*
 * Holds one row of the pruefungssprache table, keyed by _id, in protected fields whose ORColumn
 * annotations give each column's name and DatabaseType. The Id, Guid and Last_change accessors
 * override supertype methods, while Kennung, Bezeichnung and two double amounts are declared only
 * here. Each setter hands the property name, the new value and the current value to
 * notifyPropertyChanged before it assigns.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * Table 'pruefungssprache'
 */
@ORObject(primaryKeyColumn = "_id", tableName = "pruefungssprache")
public class PruefungsspracheBase extends DataObject {

    /**
     * int key that reads 0 until it is set or loaded.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int value)	{
        // Runs before the assignment, so the field still holds the previous key while
        // notifyPropertyChanged runs.
        notifyPropertyChanged("Id", value, Id);
        Id = value;
    }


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
     * DB_DateTime column that is null until set.
     */
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    @Override
    public Date getLast_change() {
        return Last_change;
    }

    @Override
    public void setLast_change(Date value)	{
        notifyPropertyChanged("Last_change", value, Last_change);
        // The passed Date reference is stored as is, so a caller that later changes that Date also
        // changes Last_change.
        Last_change = value;
    }


    @ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
    protected String Kennung;

    /**
     * Kennung
     */
    public String getKennung() {
        return Kennung;
    }

    /**
     * Kennung
     */
    public void setKennung(String value)	{
        notifyPropertyChanged("Kennung", value, Kennung);
        Kennung = value;
    }


    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;

    /**
     * Bezeichnung
     */
    public String getBezeichnung() {
        return Bezeichnung;
    }

    /**
     * Bezeichnung
     */
    public void setBezeichnung(String value)	{
        notifyPropertyChanged("Bezeichnung", value, Bezeichnung);
        Bezeichnung = value;
    }


    /**
     * Two independent double amounts, each 0.0 by default; nothing in this class sums or compares
     * Aufpreis_tuev_gebuehr and Ersatz_tuev_gebuehr.
     */
    @ORColumn(columnName = "aufpreis_tuev_gebuehr", dataBaseType = DatabaseType.DB_Float)
    protected double Aufpreis_tuev_gebuehr;

    /**
     * Aufpreis_tuev_gebuehr
     */
    public double getAufpreis_tuev_gebuehr() {
        return Aufpreis_tuev_gebuehr;
    }

    /**
     * Aufpreis_tuev_gebuehr
     */
    public void setAufpreis_tuev_gebuehr(double value)	{
        // Negative and NaN values pass through unchecked.
        notifyPropertyChanged("Aufpreis_tuev_gebuehr", value, Aufpreis_tuev_gebuehr);
        Aufpreis_tuev_gebuehr = value;
    }


    @ORColumn(columnName = "ersatz_tuev_gebuehr", dataBaseType = DatabaseType.DB_Float)
    protected double Ersatz_tuev_gebuehr;

    /**
     * Ersatz_tuev_gebuehr
     */
    public double getErsatz_tuev_gebuehr() {
        return Ersatz_tuev_gebuehr;
    }

    /**
     * Ersatz_tuev_gebuehr
     */
    public void setErsatz_tuev_gebuehr(double value)	{
        notifyPropertyChanged("Ersatz_tuev_gebuehr", value, Ersatz_tuev_gebuehr);
        Ersatz_tuev_gebuehr = value;
    }

}
