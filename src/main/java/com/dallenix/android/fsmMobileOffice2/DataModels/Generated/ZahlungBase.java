/*
 * Maps each row of the zahlung table to an object whose annotated fields match the table's columns
 * one to one, each with a getter and a setter. Every setter reports the property name, the new
 * value and the old field value to notifyPropertyChanged before overwriting the field, so one
 * setter call produces one notification. The six partial amounts, the three flags and the text
 * references are stored exactly as given; the class computes no total and enforces no relation
 * between any of its fields.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "zahlung", primaryKeyColumn = "_id")
public class ZahlungBase extends DataObject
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

    /**
     * Guid is a text column apart from the integer key _id; the setter does not generate or check
     * a value, so null is stored if passed.
     */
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

    @ORColumn(columnName = "konto", dataBaseType = DatabaseType.DB_Text)
    protected String Konto;
    public String getKonto()
    {
        return Konto;
    }

    public void setKonto(String value)
    {
        notifyPropertyChanged("Konto", value, this.Konto);
        this.Konto = value;
    }

    /**
     * Bemerkung is free text; no length limit or trimming happens here.
     */
    @ORColumn(columnName = "bemerkung", dataBaseType = DatabaseType.DB_Text)
    protected String Bemerkung;
    public String getBemerkung()
    {
        return Bemerkung;
    }

    public void setBemerkung(String value)
    {
        notifyPropertyChanged("Bemerkung", value, this.Bemerkung);
        this.Bemerkung = value;
    }

    /**
     * The six partial amounts are six separate double columns under DB_Float; setting all of them
     * sends six notifications, and any sum has to be formed by the caller from the six getters.
     */
    @ORColumn(columnName = "teilbetrag1", dataBaseType = DatabaseType.DB_Float)
    protected double Teilbetrag1;
    public double getTeilbetrag1()
    {
        return Teilbetrag1;
    }

    public void setTeilbetrag1(double value)
    {
        // Both doubles are passed as they are, so a change from 0.0 to 0.0 still reaches
        // notifyPropertyChanged; this setter makes no equality check of its own.
        notifyPropertyChanged("Teilbetrag1", value, this.Teilbetrag1);
        this.Teilbetrag1 = value;
    }

    @ORColumn(columnName = "teilbetrag2", dataBaseType = DatabaseType.DB_Float)
    protected double Teilbetrag2;
    public double getTeilbetrag2()
    {
        return Teilbetrag2;
    }

    public void setTeilbetrag2(double value)
    {
        notifyPropertyChanged("Teilbetrag2", value, this.Teilbetrag2);
        this.Teilbetrag2 = value;
    }

    @ORColumn(columnName = "teilbetrag3", dataBaseType = DatabaseType.DB_Float)
    protected double Teilbetrag3;
    public double getTeilbetrag3()
    {
        return Teilbetrag3;
    }

    public void setTeilbetrag3(double value)
    {
        notifyPropertyChanged("Teilbetrag3", value, this.Teilbetrag3);
        this.Teilbetrag3 = value;
    }

    @ORColumn(columnName = "teilbetrag4", dataBaseType = DatabaseType.DB_Float)
    protected double Teilbetrag4;
    public double getTeilbetrag4()
    {
        return Teilbetrag4;
    }

    public void setTeilbetrag4(double value)
    {
        notifyPropertyChanged("Teilbetrag4", value, this.Teilbetrag4);
        this.Teilbetrag4 = value;
    }

    @ORColumn(columnName = "teilbetrag5", dataBaseType = DatabaseType.DB_Float)
    protected double Teilbetrag5;
    public double getTeilbetrag5()
    {
        return Teilbetrag5;
    }

    public void setTeilbetrag5(double value)
    {
        notifyPropertyChanged("Teilbetrag5", value, this.Teilbetrag5);
        this.Teilbetrag5 = value;
    }

    @ORColumn(columnName = "teilbetrag6", dataBaseType = DatabaseType.DB_Float)
    protected double Teilbetrag6;
    public double getTeilbetrag6()
    {
        return Teilbetrag6;
    }

    public void setTeilbetrag6(double value)
    {
        notifyPropertyChanged("Teilbetrag6", value, this.Teilbetrag6);
        this.Teilbetrag6 = value;
    }

    @ORColumn(columnName = "fidleistung", dataBaseType = DatabaseType.DB_Text)
    protected String Fidleistung;
    public String getFidleistung()
    {
        return Fidleistung;
    }

    public void setFidleistung(String value)
    {
        notifyPropertyChanged("Fidleistung", value, this.Fidleistung);
        this.Fidleistung = value;
    }

    /**
     * On a new object this flag and the two other boolean fields below start as false, so an unset
     * flag reads the same as an explicit false.
     */
    @ORColumn(columnName = "zahlung_zu_stunde", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Zahlung_zu_stunde;
    public boolean getZahlung_zu_stunde()
    {
        return Zahlung_zu_stunde;
    }

    public void setZahlung_zu_stunde(boolean value)
    {
        notifyPropertyChanged("Zahlung_zu_stunde", value, this.Zahlung_zu_stunde);
        this.Zahlung_zu_stunde = value;
    }

    @ORColumn(columnName = "steuerfrei_verbuchen", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Steuerfrei_verbuchen;
    public boolean getSteuerfrei_verbuchen()
    {
        return Steuerfrei_verbuchen;
    }

    public void setSteuerfrei_verbuchen(boolean value)
    {
        notifyPropertyChanged("Steuerfrei_verbuchen", value, this.Steuerfrei_verbuchen);
        this.Steuerfrei_verbuchen = value;
    }

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    public Date getLast_change()
    {
        return Last_change;
    }

    public void setLast_change(Date value)
    {
        // The unqualified Last_change refers to this object's field; the old value is read before
        // the assignment on the next line.
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

    /**
     * Fidkassenbuch and Fidfahrlehrer below are text columns stored as given, with no lookup or
     * check against other tables in this class.
     */
    @ORColumn(columnName = "fidkassenbuch", dataBaseType = DatabaseType.DB_Text)
    protected String Fidkassenbuch;
    public String getFidkassenbuch()
    {
        return Fidkassenbuch;
    }

    public void setFidkassenbuch(String value)
    {
        notifyPropertyChanged("Fidkassenbuch", value, this.Fidkassenbuch);
        this.Fidkassenbuch = value;
    }

    @ORColumn(columnName = "fidfahrlehrer", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrlehrer;
    public String getFidfahrlehrer()
    {
        return Fidfahrlehrer;
    }

    public void setFidfahrlehrer(String value)
    {
        notifyPropertyChanged("Fidfahrlehrer", value, this.Fidfahrlehrer);
        this.Fidfahrlehrer = value;
    }

    /**
     * Datapartzahlung is a plain boolean column; this class gives it no meaning beyond storing and
     * reporting it.
     */
    @ORColumn(columnName = "datapartzahlung", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Datapartzahlung;
    public boolean getDatapartzahlung()
    {
        return Datapartzahlung;
    }

    public void setDatapartzahlung(boolean value)
    {
        notifyPropertyChanged("Datapartzahlung", value, this.Datapartzahlung);
        this.Datapartzahlung = value;
    }

    //endregion

}
