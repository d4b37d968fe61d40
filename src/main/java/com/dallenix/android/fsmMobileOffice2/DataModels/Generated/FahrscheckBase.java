/*
 * Maps rows of the fahrschecks table onto an object: the ORObject annotation names the table and
 * its _id key column, and each ORColumn field binds one column with its storage type. Every setter
 * hands notifyPropertyChanged the property name, the new value and the value it replaces, and only
 * then overwrites the field.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

/**
 * The primaryKeyColumn must equal the columnName on the Id field below; both are _id.
 */
@ORObject(primaryKeyColumn = "_id", tableName = "fahrschecks")
public class FahrscheckBase extends DataObject {

    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @ORColumn(columnName = "schecknr", dataBaseType = DatabaseType.DB_Text)
    protected String Schecknr;

    @ORColumn(columnName = "fidleistung", dataBaseType = DatabaseType.DB_Text)
    protected String Fidleistung;

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected java.util.Date Last_change;

    @Override
    public int getId() {
        return Id;
    }
    @Override
    public void setId(int value) {
        // Called before the assignment so that Id still holds the previous value passed as the
        // third argument; swapping the two lines would report the new value as the old one too.
        notifyPropertyChanged("Id", value, Id);
        Id = value;
    }
    @Override
    public String getGuid() {
        return Guid;
    }
    @Override
    public void setGuid(String value) {
        notifyPropertyChanged("Guid", value, Guid);
        Guid = value;
    }
    public String getSchecknr() {
        return Schecknr;
    }
    public void setSchecknr(String value) {
        notifyPropertyChanged("Schecknr", value, Schecknr);
        Schecknr = value;
    }
    public String getFidleistung() {
        return Fidleistung;
    }
    public void setFidleistung(String value) {
        notifyPropertyChanged("Fidleistung", value, Fidleistung);
        Fidleistung = value;
    }
    @Override
    public java.util.Date getLast_change() {
        return Last_change;
    }
    @Override
    public void setLast_change(java.util.Date value) {
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

}
