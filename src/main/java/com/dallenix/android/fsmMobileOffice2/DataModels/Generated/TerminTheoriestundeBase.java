/*
 * Maps rows of termine_theoriestunden onto a DataObject subclass, with one String or Date field
 * per @ORColumn plus the int _id key. Each setter reports the change through
 * notifyPropertyChanged, giving the new value before the held one, and only then assigns, so the
 * old value seen is the one being replaced.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(primaryKeyColumn = "_id", tableName = "termine_theoriestunden")
public class TerminTheoriestundeBase extends DataObject {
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
     * Here too the notified name "AusbildungsklasseName" differs from the column
     * "ausbildungsklasse"; renaming the field changes the notified name but not the stored column.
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

    @ORColumn(columnName = "fidfiliale", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfiliale;

    public String getFidfiliale() {
        return this.Fidfiliale;
    }

    public void setFidfiliale(String value) {
        this.notifyPropertyChanged("Fidfiliale", value, this.Fidfiliale);
        this.Fidfiliale = value;
    }

    /**
     * Fidtermin is a text column here, as in termine_fahrstunden and terminausnahmen. The setter
     * stores any String, including null.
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

    /**
     * Theoriekapitel is held as one text value, and the setter does no splitting or checking.
     */
    @ORColumn(columnName = "theoriekapitel", dataBaseType = DatabaseType.DB_Text)
    protected String Theoriekapitel;

    public String getTheoriekapitel() {
        return this.Theoriekapitel;
    }

    public void setTheoriekapitel(String value) {
        this.notifyPropertyChanged("Theoriekapitel", value, this.Theoriekapitel);
        this.Theoriekapitel = value;
    }

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    @Override
    public Date getLast_change() {
        return this.Last_change;
    }

    /**
     * There is no equality check, so re-setting the same Date still notifies with equal new and
     * old values.
     */
    @Override
    public void setLast_change(Date value) {
        this.notifyPropertyChanged("Last_change", value, this.Last_change);
        this.Last_change = value;
    }
}
