/*
 * Maps rows of the fahrschulleiter table onto an object with an integer key, a guid, a last-change
 * timestamp, two text columns and a pair of DateTime columns. Getters return the fields as held.
 * Setters pass the property name plus new and old value to notifyPropertyChanged, then assign.
 * Only the id, guid and last-change accessors carry @Override, so a supertype in the DataObject
 * hierarchy declares those three.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

/**
 * Table name and key column used for this type; _id must stay equal to the columnName on Id.
 */
@ORObject(primaryKeyColumn = "_id", tableName = "fahrschulleiter")
public class FahrschulleiterBase extends DataObject {

    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected java.util.Date Last_change;

    @ORColumn(columnName = "fidfahrlehrer", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrlehrer;

    @ORColumn(columnName = "fidfirma", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfirma;

    /**
     * Datum_von and Datum_bis are separate Date columns that start out null; nothing in this class
     * checks how the two relate, so any ordering rule between them is left to callers.
     */
    @ORColumn(columnName = "datum_von", dataBaseType = DatabaseType.DB_DateTime)
    protected java.util.Date Datum_von;

    @ORColumn(columnName = "datum_bis", dataBaseType = DatabaseType.DB_DateTime)
    protected java.util.Date Datum_bis;

    @Override
    public int getId() {
        return Id;
    }
    @Override
    public void setId(int value) {
        // The string "Id" matches the field name, not the column _id; if the field is renamed,
        // this string has to follow it.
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
    @Override
    public java.util.Date getLast_change() {
        return Last_change;
    }
    @Override
    public void setLast_change(java.util.Date value) {
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }
    public String getFidfahrlehrer() {
        return Fidfahrlehrer;
    }
    public void setFidfahrlehrer(String value) {
        notifyPropertyChanged("Fidfahrlehrer", value, Fidfahrlehrer);
        Fidfahrlehrer = value;
    }
    public String getFidfirma() {
        return Fidfirma;
    }
    public void setFidfirma(String value) {
        notifyPropertyChanged("Fidfirma", value, Fidfirma);
        Fidfirma = value;
    }
    public java.util.Date getDatum_von() {
        return Datum_von;
    }
    public void setDatum_von(java.util.Date value) {
        // The old value is read from the field before the assignment below, so the notification
        // carries both the incoming and the replaced date.
        notifyPropertyChanged("Datum_von", value, Datum_von);
        Datum_von = value;
    }
    public java.util.Date getDatum_bis() {
        return Datum_bis;
    }
    public void setDatum_bis(java.util.Date value) {
        notifyPropertyChanged("Datum_bis", value, Datum_bis);
        Datum_bis = value;
    }

}
