/*
 * Maps rows of termine_fahrstunden onto a DataObject subclass in the same way as the other
 * generated bases. @ORObject gives the table and its _id key, and each @ORColumn field gives a
 * column and its type. Each setter calls notifyPropertyChanged with the name, the new value and
 * the current value before it assigns.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The key column "_id" matches the columnName on Id below and must be kept in step with it.
 */
@ORObject(primaryKeyColumn = "_id", tableName = "termine_fahrstunden")
public class TerminFahrstundeBase extends DataObject {
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @Override
    public int getId() {
        return this.Id;
    }

    @Override
    public void setId(int value) {
        // The old value comes from this.Id before the assignment. For example, setId(7) on a new
        // object notifies ("Id", 7, 0).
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
     * A text column holding a String; the setter applies no format or null check.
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

    @ORColumn(columnName = "fidfahrzeug", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrzeug;

    public String getFidfahrzeug() {
        return this.Fidfahrzeug;
    }

    public void setFidfahrzeug(String value) {
        this.notifyPropertyChanged("Fidfahrzeug", value, this.Fidfahrzeug);
        this.Fidfahrzeug = value;
    }

    /**
     * Fidfahrzeug2 is a separate column from fidfahrzeug above, and setting one never changes the
     * other.
     */
    @ORColumn(columnName = "fidfahrzeug2", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrzeug2;

    public String getFidfahrzeug2() {
        return this.Fidfahrzeug2;
    }

    public void setFidfahrzeug2(String value) {
        this.notifyPropertyChanged("Fidfahrzeug2", value, this.Fidfahrzeug2);
        this.Fidfahrzeug2 = value;
    }

    /**
     * The field name differs from its column: the mapper column is "ausbildungsklasse", but the
     * name notified is "AusbildungsklasseName". A listener keyed on column names won't match it.
     */
    @ORColumn(columnName = "ausbildungsklasse", dataBaseType = DatabaseType.DB_Text)
    protected String AusbildungsklasseName;

    public String getAusbildungsklasseName() {
        return this.AusbildungsklasseName;
    }

    public void setAusbildungsklasseName(String value) {
        this.notifyPropertyChanged("AusbildungsklasseName", value, this.AusbildungsklasseName);
        this.AusbildungsklasseName = value;
    }

    @ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
    protected String Fidschueler;

    public String getFidschueler() {
        return this.Fidschueler;
    }

    public void setFidschueler(String value) {
        this.notifyPropertyChanged("Fidschueler", value, this.Fidschueler);
        this.Fidschueler = value;
    }

    @ORColumn(columnName = "fidfahrstundenart", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrstundenart;

    public String getFidfahrstundenart() {
        return this.Fidfahrstundenart;
    }

    public void setFidfahrstundenart(String value) {
        this.notifyPropertyChanged("Fidfahrstundenart", value, this.Fidfahrstundenart);
        this.Fidfahrstundenart = value;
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
     * Fidausbildungsklasse maps to "fidausbildungsklasse", distinct from the "ausbildungsklasse"
     * column behind AusbildungsklasseName. The two are stored and notified independently.
     */
    @ORColumn(columnName = "fidausbildungsklasse", dataBaseType = DatabaseType.DB_Text)
    protected String Fidausbildungsklasse;

    public String getFidausbildungsklasse() {
        return this.Fidausbildungsklasse;
    }

    public void setFidausbildungsklasse(String value) {
        this.notifyPropertyChanged("Fidausbildungsklasse", value, this.Fidausbildungsklasse);
        this.Fidausbildungsklasse = value;
    }
}
