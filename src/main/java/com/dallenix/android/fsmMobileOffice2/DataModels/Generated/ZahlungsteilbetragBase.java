/*
 * Maps each row of the zahlungsteilbetraege table to an object: a key, a guid, a change timestamp,
 * a text column fidzahlung, an integer column fidsteuer and a double amount. Each setter passes
 * the property name, the new value and the old field value to notifyPropertyChanged, then stores
 * the new value. The class does not check the amount or either reference against any other data.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "zahlungsteilbetraege", primaryKeyColumn = "_id")
public class ZahlungsteilbetragBase extends DataObject
{

    //region Properties
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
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
        // The old value is taken from the field before the assignment on the next line overwrites
        // it.
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

    @ORColumn(columnName = "fidzahlung", dataBaseType = DatabaseType.DB_Text)
    protected String Fidzahlung;
    public String getFidzahlung()
    {
        return Fidzahlung;
    }

    public void setFidzahlung(String value)
    {
        notifyPropertyChanged("Fidzahlung", value, this.Fidzahlung);
        this.Fidzahlung = value;
    }

    /**
     * Unlike the text columns fidzahlung and the others here, fidsteuer is an int, so an unset
     * value reads as 0 rather than null.
     */
    @ORColumn(columnName = "fidsteuer", dataBaseType = DatabaseType.DB_Integer)
    protected int Fidsteuer;
    public int getFidsteuer()
    {
        return Fidsteuer;
    }

    public void setFidsteuer(int value)
    {
        notifyPropertyChanged("Fidsteuer", value, this.Fidsteuer);
        this.Fidsteuer = value;
    }

    /**
     * Betrag is a double under DB_Float; the setter stores any value, including negative ones or
     * zero, without rounding.
     */
    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    protected double Betrag;
    public double getBetrag()
    {
        return Betrag;
    }

    public void setBetrag(double value)
    {
        notifyPropertyChanged("Betrag", value, this.Betrag);
        this.Betrag = value;
    }

    //endregion

}
