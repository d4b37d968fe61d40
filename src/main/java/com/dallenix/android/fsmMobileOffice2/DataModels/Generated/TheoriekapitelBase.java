/*
 * Maps rows of theoriekapitel onto a DataObject subclass: an int _id key, a Guid, three text
 * columns and a Last_change Date. Each setter passes the name, the new value and the current value
 * to notifyPropertyChanged before it assigns, so the old value is still in the field when the
 * notification is made.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(primaryKeyColumn = "_id", tableName = "theoriekapitel")
public class TheoriekapitelBase extends DataObject {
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

    /**
     * Klasse is a plain text column, and nothing here restricts its values.
     */
    @ORColumn(columnName = "klasse", dataBaseType = DatabaseType.DB_Text)
    protected String Klasse;

    public String getKlasse() {
        return this.Klasse;
    }

    public void setKlasse(String value) {
        this.notifyPropertyChanged("Klasse", value, this.Klasse);
        this.Klasse = value;
    }

    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;

    public String getBezeichnung() {
        return this.Bezeichnung;
    }

    public void setBezeichnung(String value) {
        this.notifyPropertyChanged("Bezeichnung", value, this.Bezeichnung);
        this.Bezeichnung = value;
    }

    /**
     * Kapitelnummer is held as a String, so Java string comparison puts "10" before "2". Parse it
     * before doing any numeric ordering.
     */
    @ORColumn(columnName = "kapitelnummer", dataBaseType = DatabaseType.DB_Text)
    protected String Kapitelnummer;

    public String getKapitelnummer() {
        return this.Kapitelnummer;
    }

    public void setKapitelnummer(String value) {
        this.notifyPropertyChanged("Kapitelnummer", value, this.Kapitelnummer);
        this.Kapitelnummer = value;
    }

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    @Override
    public Date getLast_change() {
        return this.Last_change;
    }

    /**
     * Overrides a supertype setter. With Last_change null, setting a Date d notifies
     * ("Last_change", d, null).
     */
    @Override
    public void setLast_change(Date value) {
        this.notifyPropertyChanged("Last_change", value, this.Last_change);
        this.Last_change = value;
    }
}
