/*
 * Maps rows of terminausnahmen onto a DataObject subclass: an int _id key, a Guid, a Last_change
 * Date and three further columns. Each setter calls notifyPropertyChanged with the property name,
 * the new value and the value still held before it overwrites the field. Id, Guid and Last_change
 * override supertype accessors.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(primaryKeyColumn = "_id", tableName = "terminausnahmen")
public class TerminausnahmeBase extends DataObject {
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @Override
    public int getId() {
        return this.Id;
    }

    @Override
    public void setId(int value) {
        this.notifyPropertyChanged("Id", value, this.Id);
        this.Id = value;
    }

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @Override
    public String getGuid() {
        return this.Guid;
    }

    @Override
    public void setGuid(String value) {
        this.notifyPropertyChanged("Guid", value, this.Guid);
        this.Guid = value;
    }

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    @Override
    public Date getLast_change() {
        return this.Last_change;
    }

    @Override
    public void setLast_change(Date value) {
        this.notifyPropertyChanged("Last_change", value, this.Last_change);
        this.Last_change = value;
    }

    /**
     * A text column; the setter stores the String as given, null included.
     */
    @ORColumn(columnName = "fidserientermin", dataBaseType = DatabaseType.DB_Text)
    protected String Fidserientermin;

    public String getFidserientermin() {
        return this.Fidserientermin;
    }

    public void setFidserientermin(String value) {
        this.notifyPropertyChanged("Fidserientermin", value, this.Fidserientermin);
        this.Fidserientermin = value;
    }

    /**
     * Datum is DB_DateTime, so it is a Date property, unlike the text Fid columns around it.
     */
    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Datum;

    public Date getDatum() {
        return this.Datum;
    }

    public void setDatum(Date value) {
        this.notifyPropertyChanged("Datum", value, this.Datum);
        this.Datum = value;
    }

    /**
     * Fidtermin and Fidserientermin are separate columns, and setting one leaves the other
     * unchanged.
     */
    @ORColumn(columnName = "fidtermin", dataBaseType = DatabaseType.DB_Text)
    protected String Fidtermin;

    public String getFidtermin() {
        return this.Fidtermin;
    }

    public void setFidtermin(String value) {
        this.notifyPropertyChanged("Fidtermin", value, this.Fidtermin);
        this.Fidtermin = value;
    }
}
