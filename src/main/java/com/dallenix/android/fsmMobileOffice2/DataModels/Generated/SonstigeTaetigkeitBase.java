/*
 * Maps one row of the sonstigetaetigkeit table, keyed by _id, to an object with two text
 * references (Fidfahrlehrerleistung, Fidfahrzeug), two boolean flags, an int Kilometer and the
 * Last_change and Guid columns. The protected fields carry ORColumn annotations naming their
 * column and storage type. Getters return the fields as they are, and each setter calls the
 * inherited notifyPropertyChanged with the name, the new value and the old value before assigning.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "sonstigetaetigkeit", primaryKeyColumn = "_id")
public class SonstigeTaetigkeitBase extends DataObject {

    @ORColumn(columnName = "fidfahrlehrerleistung", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrlehrerleistung;
    /**
     * Bezahlt and Praktischetaetigkeit are primitive booleans, so an unset flag reads as false and
     * cannot be told apart from an explicit false.
     */
    @ORColumn(columnName = "bezahlt", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Bezahlt;
    @ORColumn(columnName = "praktischetaetigkeit", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Praktischetaetigkeit;
    /**
     * Fidfahrzeug is kept as text and may be null; nothing here ties it to Praktischetaetigkeit.
     */
    @ORColumn(columnName = "fidfahrzeug", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrzeug;
    /**
     * Kilometer has no range check: setKilometer stores negative numbers as given, and values
     * beyond Integer.MAX_VALUE cannot be held.
     */
    @ORColumn(columnName = "kilometer", dataBaseType = DatabaseType.DB_Integer)
    protected int Kilometer;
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


    public String getFidfahrlehrerleistung() {
        return Fidfahrlehrerleistung;
    }

    public void setFidfahrlehrerleistung(String Fidfahrlehrerleistung) {
        notifyPropertyChanged("Fidfahrlehrerleistung", Fidfahrlehrerleistung, this.Fidfahrlehrerleistung);
        this.Fidfahrlehrerleistung = Fidfahrlehrerleistung;
    }


    public boolean getBezahlt() {
        return Bezahlt;
    }

    public void setBezahlt(boolean Bezahlt) {
        notifyPropertyChanged("Bezahlt", Bezahlt, this.Bezahlt);
        this.Bezahlt = Bezahlt;
    }


    public boolean getPraktischetaetigkeit() {
        return Praktischetaetigkeit;
    }

    public void setPraktischetaetigkeit(boolean Praktischetaetigkeit) {
        notifyPropertyChanged("Praktischetaetigkeit", Praktischetaetigkeit, this.Praktischetaetigkeit);
        this.Praktischetaetigkeit = Praktischetaetigkeit;
    }


    public String getFidfahrzeug() {
        return Fidfahrzeug;
    }

    public void setFidfahrzeug(String Fidfahrzeug) {
        notifyPropertyChanged("Fidfahrzeug", Fidfahrzeug, this.Fidfahrzeug);
        this.Fidfahrzeug = Fidfahrzeug;
    }


    public int getKilometer() {
        return Kilometer;
    }

    /**
     * Example: with Kilometer at 120, setKilometer(150) passes ("Kilometer", 150, 120) and then
     * stores 150; the call is made even when the value is unchanged.
     */
    public void setKilometer(int Kilometer) {
        notifyPropertyChanged("Kilometer", Kilometer, this.Kilometer);
        this.Kilometer = Kilometer;
    }


    public Date getLast_change() {
        return Last_change;
    }

    public void setLast_change(Date Last_change) {
        notifyPropertyChanged("Last_change", Last_change, this.Last_change);
        this.Last_change = Last_change;
    }


}
