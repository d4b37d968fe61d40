/*
 * Maps one row of the settings table, keyed by _id, to an object holding Gruppe, Untergruppe,
 * Type, Wert and Settingid as text, along with Last_change and Guid. The value in Wert is kept as
 * a String whatever Type contains, and this class does no parsing or conversion. Setters pass the
 * name, the new value and the old value to the inherited notifyPropertyChanged, then assign.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "settings", primaryKeyColumn = "_id")
public class SettingBase extends DataObject {

    @ORColumn(columnName = "gruppe", dataBaseType = DatabaseType.DB_Text)
    protected String Gruppe;
    @ORColumn(columnName = "untergruppe", dataBaseType = DatabaseType.DB_Text)
    protected String Untergruppe;
    @ORColumn(columnName = "type", dataBaseType = DatabaseType.DB_Text)
    protected String Type;
    /**
     * Wert is always a String regardless of Type, so callers must convert it themselves, for
     * example turning "5" into 5.
     */
    @ORColumn(columnName = "wert", dataBaseType = DatabaseType.DB_Text)
    protected String Wert;
    /**
     * Settingid is a text column separate from both the integer _id key and Guid, and nothing here
     * keeps it unique.
     */
    @ORColumn(columnName = "settingid", dataBaseType = DatabaseType.DB_Text)
    protected String Settingid;
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;


    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        notifyPropertyChanged("Id", Id, this.Id);
        this.Id = Id;
    }


    public String getGuid() {
        return Guid;
    }

    public void setGuid(String Guid) {
        notifyPropertyChanged("Guid", Guid, this.Guid);
        this.Guid = Guid;
    }


    public Date getLast_change() {
        return Last_change;
    }

    public void setLast_change(Date Last_change) {
        notifyPropertyChanged("Last_change", Last_change, this.Last_change);
        this.Last_change = Last_change;
    }


    public String getGruppe() {
        return Gruppe;
    }

    public void setGruppe(String Gruppe) {
        notifyPropertyChanged("Gruppe", Gruppe, this.Gruppe);
        this.Gruppe = Gruppe;
    }


    public String getUntergruppe() {
        return Untergruppe;
    }

    public void setUntergruppe(String Untergruppe) {
        notifyPropertyChanged("Untergruppe", Untergruppe, this.Untergruppe);
        this.Untergruppe = Untergruppe;
    }


    public String getType() {
        return Type;
    }

    /**
     * The property name passed is "Type", matching the field; as in the other setters, the old
     * value is read before the assignment overwrites it.
     */
    public void setType(String Type) {
        notifyPropertyChanged("Type", Type, this.Type);
        this.Type = Type;
    }


    public String getWert() {
        return Wert;
    }

    public void setWert(String Wert) {
        notifyPropertyChanged("Wert", Wert, this.Wert);
        this.Wert = Wert;
    }


    public String getSettingid() {
        return Settingid;
    }

    public void setSettingid(String Settingid) {
        notifyPropertyChanged("Settingid", Settingid, this.Settingid);
        this.Settingid = Settingid;
    }


}
