/*
 * Mirrors one row of the ausbildungsinhalte table in annotated fields for id, guid, bezeichnung,
 * last_change, a text reference fidausbildungsklasse, two integers, a boolean flag and a text
 * column. The ORObject annotation names the table and uses _id as the primary key. Every setter
 * calls notifyPropertyChanged with the property name, the new value and the old value, and assigns
 * the field only after that call.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "ausbildungsinhalte", primaryKeyColumn = "_id")
public class AusbildungsinhaltBase extends DataObject {
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    /**
     * This is a text column typed DB_Text like guid, so it holds a string reference value and not
     * an integer key.
     */
    @ORColumn(columnName = "fidausbildungsklasse", dataBaseType = DatabaseType.DB_Text)
    protected String Fidausbildungsklasse;
    /**
     * This is an integer column held in a primitive int, so it reads 0 until a value is assigned.
     */
    @ORColumn(columnName = "ausbildungsstufe", dataBaseType = DatabaseType.DB_Integer)
    protected int Ausbildungsstufe;
    /**
     * The column is named ausbildungsinhalt, which differs from the plural table name
     * ausbildungsinhalte.
     */
    @ORColumn(columnName = "ausbildungsinhalt", dataBaseType = DatabaseType.DB_Integer)
    protected int Ausbildungsinhalt;
    /**
     * A DB_Bool column is held in a primitive boolean, which is false until it is set.
     */
    @ORColumn(columnName = "ueberschrift", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Ueberschrift;
    @ORColumn(columnName = "nachweistext", dataBaseType = DatabaseType.DB_Text)
    protected String Nachweistext;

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

    public String getBezeichnung() {
        return Bezeichnung;
    }
    public void setBezeichnung(String value) {
        notifyPropertyChanged("Bezeichnung", value, Bezeichnung);
        Bezeichnung = value;
    }

    public Date getLast_change() {
        return Last_change;
    }

    public void setLast_change(Date value) {
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

    public String getFidausbildungsklasse() {
        return Fidausbildungsklasse;
    }

    public void setFidausbildungsklasse(String value) {
        notifyPropertyChanged("Fidausbildungsklasse", value, Fidausbildungsklasse);
        Fidausbildungsklasse = value;
    }

    public int getAusbildungsstufe() {
        return Ausbildungsstufe;
    }

    public void setAusbildungsstufe(int value) {
        // The old value is still in the field at the time of the call. For example, moving from 1
        // to 2 passes ("Ausbildungsstufe", 2, 1).
        notifyPropertyChanged("Ausbildungsstufe", value, Ausbildungsstufe);
        Ausbildungsstufe = value;
    }

    public int getAusbildungsinhalt() {
        return Ausbildungsinhalt;
    }

    public void setAusbildungsinhalt(int value) {
        notifyPropertyChanged("Ausbildungsinhalt", value, Ausbildungsinhalt);
        Ausbildungsinhalt = value;
    }

    public boolean getUeberschrift() {
        return Ueberschrift;
    }

    public void setUeberschrift(boolean value) {
        // Switching a false flag on calls notifyPropertyChanged("Ueberschrift", true, false)
        // before the field becomes true.
        notifyPropertyChanged("Ueberschrift", value, Ueberschrift);
        Ueberschrift = value;
    }

    public String getNachweistext() {
        return Nachweistext;
    }

    public void setNachweistext(String value) {
        // A null text is passed on and stored in the same way as any other string.
        notifyPropertyChanged("Nachweistext", value, Nachweistext);
        Nachweistext = value;
    }

}
