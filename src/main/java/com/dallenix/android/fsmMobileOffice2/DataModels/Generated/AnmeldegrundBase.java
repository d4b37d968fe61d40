/*
 * Maps one row of the anmeldegrund table onto fields for id, guid, last_change, bezeichnung and
 * kennung. ORColumn annotations give the column names and types, and _id is declared as the
 * primary key. Each setter first reports the property name with the new and the old value through
 * notifyPropertyChanged, then overwrites the field.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "anmeldegrund", primaryKeyColumn = "_id")
public class AnmeldegrundBase extends DataObject {
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;
    /**
     * This text column is declared in the same way as bezeichnung, with its own getter and setter
     * below.
     */
    @ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
    protected String Kennung;

    public int getId() { 
        return Id;
    }
    public void setId(int value) {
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

    /**
     * A null Date is accepted here and passed on as the new value.
     */
    public void setLast_change(Date value) {
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }
    public String getBezeichnung() {
        return Bezeichnung;
    }
    public void setBezeichnung(String value) {
        notifyPropertyChanged("Bezeichnung", value, Bezeichnung);
        Bezeichnung = value;
    }

    public String getKennung() { return Kennung; }
    public void setKennung(String value) {
        // The string "Kennung" matches the field name and not the column name kennung, as it does
        // in every setter of this class.
        notifyPropertyChanged("Kennung", value, Kennung);
        Kennung = value;
    }
}
