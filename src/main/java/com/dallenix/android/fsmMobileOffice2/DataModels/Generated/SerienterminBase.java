/*
 * Maps one row of the serientermine table, keyed by _id, to an object whose protected fields each
 * carry an ORColumn annotation naming their column and storage type. Beginn and Ende are Date
 * references, Serientyp, Serienoffset, Endetyp, Subtyp and Endeoffset are plain ints, and
 * Fidtermin is a text reference. Each setter passes the property name, the new value and the
 * current value to the inherited notifyPropertyChanged before assigning, and each getter simply
 * returns its field.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "serientermine", primaryKeyColumn = "_id")
public class SerienterminBase extends DataObject {

    @ORColumn(columnName = "fidtermin", dataBaseType = DatabaseType.DB_Text)
    protected String Fidtermin;
    @ORColumn(columnName = "beginn", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Beginn;
    /**
     * The int columns from Serientyp to Endeoffset start at 0 in a new object and accept any int;
     * this class gives their values no meaning and checks no range.
     */
    @ORColumn(columnName = "serientyp", dataBaseType = DatabaseType.DB_Integer)
    protected int Serientyp;
    @ORColumn(columnName = "serienoffset", dataBaseType = DatabaseType.DB_Integer)
    protected int Serienoffset;
    @ORColumn(columnName = "endetyp", dataBaseType = DatabaseType.DB_Integer)
    protected int Endetyp;
    @ORColumn(columnName = "subtyp", dataBaseType = DatabaseType.DB_Integer)
    protected int Subtyp;
    /**
     * Ende is stored independently of Beginn; nothing here checks that it falls after Beginn, and
     * both stay null until assigned.
     */
    @ORColumn(columnName = "ende", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Ende;
    @ORColumn(columnName = "endeoffset", dataBaseType = DatabaseType.DB_Integer)
    protected int Endeoffset;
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


    public Date getBeginn() {
        return Beginn;
    }

    /**
     * Stores the caller's Date object itself, so mutating that object afterwards changes Beginn
     * without another notifyPropertyChanged call.
     */
    public void setBeginn(Date Beginn) {
        notifyPropertyChanged("Beginn", Beginn, this.Beginn);
        this.Beginn = Beginn;
    }


    public int getSerientyp() {
        return Serientyp;
    }

    /**
     * Notification comes first, so this.Serientyp still holds the old value. Example: from 0,
     * setSerientyp(2) passes ("Serientyp", 2, 0) and then stores 2.
     */
    public void setSerientyp(int Serientyp) {
        notifyPropertyChanged("Serientyp", Serientyp, this.Serientyp);
        this.Serientyp = Serientyp;
    }


    public int getSerienoffset() {
        return Serienoffset;
    }

    public void setSerienoffset(int Serienoffset) {
        notifyPropertyChanged("Serienoffset", Serienoffset, this.Serienoffset);
        this.Serienoffset = Serienoffset;
    }


    public int getEndetyp() {
        return Endetyp;
    }

    public void setEndetyp(int Endetyp) {
        notifyPropertyChanged("Endetyp", Endetyp, this.Endetyp);
        this.Endetyp = Endetyp;
    }


    public int getSubtyp() {
        return Subtyp;
    }

    public void setSubtyp(int Subtyp) {
        notifyPropertyChanged("Subtyp", Subtyp, this.Subtyp);
        this.Subtyp = Subtyp;
    }


    public Date getEnde() {
        return Ende;
    }

    public void setEnde(Date Ende) {
        notifyPropertyChanged("Ende", Ende, this.Ende);
        this.Ende = Ende;
    }


    public int getEndeoffset() {
        return Endeoffset;
    }

    public void setEndeoffset(int Endeoffset) {
        notifyPropertyChanged("Endeoffset", Endeoffset, this.Endeoffset);
        this.Endeoffset = Endeoffset;
    }


    public String getFidtermin() {
        return Fidtermin;
    }

    /**
     * Fidtermin is stored as given, including null or an empty string; no lookup of the referenced
     * row happens here.
     */
    public void setFidtermin(String Fidtermin) {
        notifyPropertyChanged("Fidtermin", Fidtermin, this.Fidtermin);
        this.Fidtermin = Fidtermin;
    }


}
