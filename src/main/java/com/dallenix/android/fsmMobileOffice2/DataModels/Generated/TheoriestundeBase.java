/*
 * Maps rows of theoriestunden onto a DataObject subclass with only four columns: the int _id key,
 * a Guid, one text column and a Last_change Date. Each setter notifies through
 * notifyPropertyChanged with the name, the new value and the held value before it assigns.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(primaryKeyColumn = "_id", tableName = "theoriestunden")
public class TheoriestundeBase extends DataObject {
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
     * A text column; the setter accepts any String, including null, and still notifies.
     */
    @ORColumn(columnName = "fidfahrlehrerleistung", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrlehrerleistung;

    public String getFidfahrlehrerleistung() {
        return this.Fidfahrlehrerleistung;
    }

    public void setFidfahrlehrerleistung(String value) {
        this.notifyPropertyChanged("Fidfahrlehrerleistung", value, this.Fidfahrlehrerleistung);
        this.Fidfahrlehrerleistung = value;
    }

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    @Override
    public Date getLast_change() {
        return this.Last_change;
    }

    /**
     * The notification reads this.Last_change before it is replaced, so reordering these lines
     * would lose the old value.
     */
    @Override
    public void setLast_change(Date value) {
        this.notifyPropertyChanged("Last_change", value, this.Last_change);
        this.Last_change = value;
    }
}
