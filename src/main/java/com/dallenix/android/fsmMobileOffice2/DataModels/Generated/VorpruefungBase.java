/*
 * Maps each row of the vorpruefungen table to an object, with one annotated field per column plus
 * a getter and a setter. Each setter first calls notifyPropertyChanged with the property name, the
 * new value and the current field value, then assigns. No setter validates or converts its input,
 * so any value a caller passes, including null for the Date and String fields, is stored as given.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "vorpruefungen", primaryKeyColumn = "_id")
public class VorpruefungBase extends DataObject
{

    //region Properties
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
    /**
     * Id is a primitive int, so an object whose setId was never called reports 0 here rather than
     * an absent value.
     */
    public int getId()
    {
        return Id;
    }

    public void setId(int value)
    {
        notifyPropertyChanged("Id", value, this.Id);
        this.Id = value;
    }

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    public String getGuid()
    {
        return Guid;
    }

    public void setGuid(String value)
    {
        notifyPropertyChanged("Guid", value, this.Guid);
        this.Guid = value;
    }

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    public Date getLast_change()
    {
        return Last_change;
    }

    public void setLast_change(Date value)
    {
        // The unqualified Last_change here is the same field as this.Last_change; the old value is
        // still read before the assignment on the next line.
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

    @ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
    protected String Fidschueler;
    public String getFidschueler()
    {
        return Fidschueler;
    }

    public void setFidschueler(String value)
    {
        notifyPropertyChanged("Fidschueler", value, this.Fidschueler);
        this.Fidschueler = value;
    }

    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Datum;
    public Date getDatum()
    {
        return Datum;
    }

    public void setDatum(Date value)
    {
        notifyPropertyChanged("Datum", value, this.Datum);
        this.Datum = value;
    }

    /**
     * Zeit is a separate text column next to the DB_DateTime column datum; this class does not
     * combine the two or check them against each other.
     */
    @ORColumn(columnName = "zeit", dataBaseType = DatabaseType.DB_Text)
    protected String Zeit;
    public String getZeit()
    {
        return Zeit;
    }

    public void setZeit(String value)
    {
        notifyPropertyChanged("Zeit", value, this.Zeit);
        this.Zeit = value;
    }

    /**
     * A primitive boolean starts as false, so an unset Bestanden cannot be told apart from an
     * explicit false.
     */
    @ORColumn(columnName = "bestanden", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Bestanden;
    public boolean getBestanden()
    {
        return Bestanden;
    }

    public void setBestanden(boolean value)
    {
        notifyPropertyChanged("Bestanden", value, this.Bestanden);
        this.Bestanden = value;
    }

    /**
     * Fehler is a plain int with no range check; negative numbers are accepted unchanged.
     */
    @ORColumn(columnName = "fehler", dataBaseType = DatabaseType.DB_Integer)
    protected int Fehler;
    public int getFehler()
    {
        return Fehler;
    }

    public void setFehler(int value)
    {
        notifyPropertyChanged("Fehler", value, this.Fehler);
        this.Fehler = value;
    }

    //endregion

}
