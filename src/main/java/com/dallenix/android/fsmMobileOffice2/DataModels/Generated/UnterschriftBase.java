/*
 * Maps each row of the unterschriften table to an object through the ORColumn annotations, giving
 * each mapped field a getter and a setter. Every setter passes the property name, the new value
 * and the still unchanged old value to notifyPropertyChanged from DataObject, and only then writes
 * the field, so change tracking receives both sides of each assignment.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "unterschriften", primaryKeyColumn = "_id")
public class UnterschriftBase extends DataObject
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
        // The third argument is read before the assignment below, so it is the old value; if the
        // two lines were swapped, the new value would be passed as both new and old.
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

    @ORColumn(columnName = "fidleistung", dataBaseType = DatabaseType.DB_Text)
    protected String Fidleistung;
    public String getFidleistung()
    {
        return Fidleistung;
    }

    public void setFidleistung(String value)
    {
        notifyPropertyChanged("Fidleistung", value, this.Fidleistung);
        this.Fidleistung = value;
    }

    /**
     * The setter stores the caller's array reference and the getter returns that same reference,
     * so editing its bytes in place changes Daten without any notifyPropertyChanged call.
     */
    @ORColumn(columnName = "daten", dataBaseType = DatabaseType.DB_Binary)
    protected byte[] Daten;
    public byte[] getDaten()
    {
        return Daten;
    }

    public void setDaten(byte[] value)
    {
        notifyPropertyChanged("Daten", value, this.Daten);
        this.Daten = value;
    }

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    public Date getLast_change()
    {
        return Last_change;
    }

    public void setLast_change(Date value)
    {
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

    //endregion

}
