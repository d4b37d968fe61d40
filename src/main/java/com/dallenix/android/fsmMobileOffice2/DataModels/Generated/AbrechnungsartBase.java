/*
 * Holds the fields of one row of the abrechnungsart table. An ORColumn annotation ties each field
 * to its column and database type, and _id is named as the primary key. Every setter hands the
 * property name, the new value and the still unchanged old value to notifyPropertyChanged, and
 * only then stores the new value.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "abrechnungsart", primaryKeyColumn = "_id")
public class AbrechnungsartBase extends DataObject {
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    /**
     * This is a DB_DateTime column held as a java.util.Date, and the field stays null until a Date
     * is assigned.
     */
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;

    public int getId() { 
        return Id;
    }
    public void setId(int value) {
        // The notification comes before the assignment, so the third argument is the previous Id
        // and not the new one.
        notifyPropertyChanged("Id", value, Id);
        Id = value;
    }

    public String getGuid() {
        return Guid;
    }
    public void setGuid(String value) {
        notifyPropertyChanged("Guid", value, Guid);
        Guid = value;
    }

    public Date getLast_change() {
        return Last_change;
    }

    public void setLast_change(Date value) {
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }
    public String getBezeichnung() {
        return Bezeichnung;
    }
    public void setBezeichnung(String value) {
        // The property name passed is the field name "Bezeichnung", not the column name
        // bezeichnung.
        notifyPropertyChanged("Bezeichnung", value, Bezeichnung);
        Bezeichnung = value;
    }

}
