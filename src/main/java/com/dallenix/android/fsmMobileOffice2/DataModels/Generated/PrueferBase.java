/*
 * Holds one row of the "pruefer" table as a mapped object with an id, a guid, a last-change date
 * and a name. Each setter reports the property name, new value and old value through
 * notifyPropertyChanged before it assigns.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "pruefer", primaryKeyColumn = "_id")
public class PrueferBase extends DataObject {
    @Override
    public int getId() {
        return Id;
    }
    @Override
    public void setId(int id) {
        // The call happens before the assignment, so this.Id is still the old value when it is
        // passed.
        notifyPropertyChanged("Id", id, this.Id);
        this.Id = id;
    }
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @Override
    public String getGuid() {
        return Guid;
    }
    @Override
    public void setGuid(String guid) {
        notifyPropertyChanged("Guid", guid, this.Guid);
        this.Guid = guid;
    }
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @Override
    public Date getLast_change() {
        return Last_change;
    }
    @Override
    public void setLast_change(Date last_change) {
        notifyPropertyChanged("Last_change", last_change, this.Last_change);
        this.Last_change = last_change;
    }
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    /**
     * Name is the only field here that is not one of the overridden DataObject accessors.
     */
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        notifyPropertyChanged("Name", name, this.Name);
        this.Name = name;
    }
    @ORColumn(columnName = "name", dataBaseType = DatabaseType.DB_Text)
    protected String Name;

}
