/*
 * Maps rows of treffpunkte onto a DataObject subclass: an int _id key, a Guid, a Last_change Date
 * and a Name text column. Each setter calls notifyPropertyChanged with the name, the new value and
 * the current value, then assigns.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(primaryKeyColumn = "_id", tableName = "treffpunkte")
public class TreffpunktBase extends DataObject {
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
     * The only property not overridden from a supertype; it maps to the "name" column.
     */
    @ORColumn(columnName = "name", dataBaseType = DatabaseType.DB_Text)
    protected String Name;

    public String getName() {
        return this.Name;
    }

    /**
     * With Name at null, setName("A") notifies ("Name", "A", null) and then stores "A".
     */
    public void setName(String value) {
        this.notifyPropertyChanged("Name", value, this.Name);
        this.Name = value;
    }
}
