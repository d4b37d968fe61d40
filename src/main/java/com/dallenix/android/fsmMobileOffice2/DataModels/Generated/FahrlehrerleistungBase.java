/*
 * Maps one row of the fahrlehrerleistung table onto a DataObject subclass, with annotated
 * protected fields and change-notifying setters. It differs from the other mapped classes in
 * setGuid: after reporting and storing the new guid, it pushes the same value to the object
 * returned by the inherited getChild(), if there is one. Von and Bis are text columns, not Dates,
 * so no date parsing or ordering takes place here.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "fahrlehrerleistung", primaryKeyColumn = "_id")
public class FahrlehrerleistungBase extends DataObject {
    public int getId() {
        return Id;
    }
    public void setId(int id) {
        notifyPropertyChanged("Id", id,this.Id);
        this.Id = id;
    }
    public String getGuid() {
        return Guid;
    }
    public void setGuid(String guid) {
        // As in every setter, the notification runs before the field is overwritten, so it still
        // sees the old guid.
        notifyPropertyChanged("Guid", guid,this.Guid);
        this.Guid = guid;
        // The guid is forwarded only when getChild() returns non-null; with no child, only this
        // object changes. The child's own setGuid runs after this object's field is already
        // updated.
        if(this.getChild() != null){
            this.getChild().setGuid(guid);
        }
    }
    public String getVon() {
        return Von;
    }
    public void setVon(String von) {
        notifyPropertyChanged("Von", von,this.Von);
        this.Von = von;
    }
    public String getBis() {
        return Bis;
    }
    /**
     * Von and Bis accept any string, null included, with no check on format or on their relation
     * to each other.
     */
    public void setBis(String bis) {
        notifyPropertyChanged("Bis", bis,this.Bis);
        this.Bis = bis;
    }
    public String getFidleistung() {
        return Fidleistung;
    }
    public void setFidleistung(String fidleistung) {
        notifyPropertyChanged("Fidleistung", fidleistung,this.Fidleistung);
        this.Fidleistung = fidleistung;
    }
    public Date getLast_change() {
        return Last_change;
    }
    public void setLast_change(Date last_change) {
        notifyPropertyChanged("Last_change", last_change,this.Last_change);
        this.Last_change = last_change;
    }
    public String getFidfahrlehrer() {
        return Fidfahrlehrer;
    }
    public void setFidfahrlehrer(String fidfahrlehrer) {
        notifyPropertyChanged("Fidfahrlehrer", fidfahrlehrer,this.Fidfahrlehrer);
        this.Fidfahrlehrer = fidfahrlehrer;
    }

    /**
     * Id defaults to 0, and the String and Date fields default to null until they are set or
     * loaded.
     */
    @ORColumn(columnName = "_id",dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
    @ORColumn(columnName = "guid",dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    @ORColumn(columnName = "von",dataBaseType = DatabaseType.DB_Text)
    protected String Von;
    @ORColumn(columnName = "bis",dataBaseType = DatabaseType.DB_Text)
    protected String Bis;
    @ORColumn(columnName = "fidleistung",dataBaseType = DatabaseType.DB_Text)
    protected String Fidleistung;
    @ORColumn(columnName = "last_change",dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    @ORColumn(columnName = "fidfahrlehrer",dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrlehrer;
}
