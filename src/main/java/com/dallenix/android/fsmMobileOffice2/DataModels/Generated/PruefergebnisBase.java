/*
 * Holds one row of the "pruefergebnisse" table: an id, a guid, a Kennung, a Bezeichnung and a
 * last-change date, each mapped to a column by ORColumn. Each setter passes the property name, new
 * value and old value to notifyPropertyChanged, then stores the new value.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The annotation maps the class to table "pruefergebnisse", with "_id" as the primary key column.
 */
@ORObject(tableName = "pruefergebnisse", primaryKeyColumn = "_id")
public class PruefergebnisBase extends DataObject {
    @Override
    public int getId() {
        return Id;
    }
    @Override
    public void setId(int id) {
        // The new value is passed first and the old value second; the order matters because the
        // field is overwritten only afterwards.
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

    /**
     * Kennung is a plain text column with no checks on null, empty or duplicate values in this
     * class.
     */
    public String getKennung() {
        return Kennung;
    }
    public void setKennung(String kennung) {
        notifyPropertyChanged("Kennung", kennung, this.Kennung);
        this.Kennung = kennung;
    }
    @ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
    protected String Kennung;

    public String getBezeichnung() {
        return Bezeichnung;
    }
    public void setBezeichnung(String bezeichnung) {
        notifyPropertyChanged("Bezeichnung", bezeichnung, this.Bezeichnung);
        this.Bezeichnung = bezeichnung;
    }
    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;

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

}
