/*
 * Represents one row of the ausbildungsklassen table. Annotated fields hold id, guid, names,
 * kennung, abkuerzung, entspricht, five floating-point amounts and last_change. ORColumn maps each
 * field to its column and type, and _id is declared as the primary key. Each setter passes the
 * property name, the new value and the current value to notifyPropertyChanged, and only afterwards
 * overwrites the field, so listeners always see both the old and the new state.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "ausbildungsklassen", primaryKeyColumn = "_id")
public class AusbildungsklasseBase extends DataObject {
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;
    @ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
    protected String Kennung;
    @ORColumn(columnName = "abkuerzung", dataBaseType = DatabaseType.DB_Text)
    protected String Abkuerzung;
    /**
     * This text column is read and written like the other strings, and it is null until it is
     * assigned.
     */
    @ORColumn(columnName = "entspricht", dataBaseType = DatabaseType.DB_Text)
    protected String Entspricht;
    /**
     * This is the first of five DB_Float columns held in double fields, and each of them starts at
     * 0.0 until it is assigned.
     */
    @ORColumn(columnName = "tuev_theorie", dataBaseType = DatabaseType.DB_Float)
    protected double Tuev_theorie;
    @ORColumn(columnName = "tuev_fremdsprache_grundbogen", dataBaseType = DatabaseType.DB_Float)
    protected double Tuev_fremdsprache_grundbogen;
    /**
     * The column, the field, the getter and the setter all spell this prefix tue_ and not tuev_,
     * so callers must use exactly that name.
     */
    @ORColumn(columnName = "tue_fremdsprache_zusatzbogen", dataBaseType = DatabaseType.DB_Float)
    protected double Tue_fremdsprache_zusatzbogen;
    @ORColumn(columnName = "tuev_pruefungsfahrt", dataBaseType = DatabaseType.DB_Float)
    protected double Tuev_pruefungsfahrt;
    @ORColumn(columnName = "tuev_abfahrtkontroll", dataBaseType = DatabaseType.DB_Float)
    protected double Tuev_abfahrtkontroll;
    /**
     * In this class last_change is declared after the float columns, and it stays null until a
     * Date is set.
     */
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    public int getId() { 
        return Id;
    }
    public void setId(int value) {
        // The third argument is the Id held before this call, because the assignment follows the
        // notification.
        notifyPropertyChanged("Id", value, Id);
        Id = value;
    }

    public String getGuid() {
        return Guid;
    }
    public void setGuid(String value) {
        notifyPropertyChanged("Guid", value, Guid);
        Guid = value;
    }

    public String getBezeichnung() {
        return Bezeichnung;
    }
    public void setBezeichnung(String value) {
        notifyPropertyChanged("Bezeichnung", value, Bezeichnung);
        Bezeichnung = value;
    }

    public String getKennung() {
        return Kennung;
    }
    public void setKennung(String value) {
        notifyPropertyChanged("Kennung", value, Kennung);
        Kennung = value;
    }

    public String getAbkuerzung() {
        return Abkuerzung;
    }
    public void setAbkuerzung(String value) {
        notifyPropertyChanged("Abkuerzung", value, Abkuerzung);
        Abkuerzung = value;
    }

    public String getEntspricht() {
        return Entspricht;
    }
    public void setEntspricht(String value) {
        notifyPropertyChanged("Entspricht", value, Entspricht);
        Entspricht = value;
    }

    public double getTuev_theorie() {
        return Tuev_theorie;
    }
    public void setTuev_theorie(double value) {
        // For example, changing from 0.0 to 12.5 calls notifyPropertyChanged("Tuev_theorie", 12.5,
        // 0.0) before the field holds 12.5.
        notifyPropertyChanged("Tuev_theorie", value, Tuev_theorie);
        Tuev_theorie = value;
    }

    public double getTuev_fremdsprache_grundbogen() {
        return Tuev_fremdsprache_grundbogen;
    }
    public void setTuev_fremdsprache_grundbogen(double value) {
        notifyPropertyChanged("Tuev_fremdsprache_grundbogen", value, Tuev_fremdsprache_grundbogen);
        Tuev_fremdsprache_grundbogen = value;
    }

    public double getTue_fremdsprache_zusatzbogen() {
        return Tue_fremdsprache_zusatzbogen;
    }
    public void setTue_fremdsprache_zusatzbogen(double value) {
        // The property name string keeps the same tue_ spelling as the field, so notifications use
        // "Tue_fremdsprache_zusatzbogen".
        notifyPropertyChanged("Tue_fremdsprache_zusatzbogen", value, Tue_fremdsprache_zusatzbogen);
        Tue_fremdsprache_zusatzbogen = value;
    }

    public double getTuev_pruefungsfahrt() {
        return Tuev_pruefungsfahrt;
    }
    public void setTuev_pruefungsfahrt(double value) {
        notifyPropertyChanged("Tuev_pruefungsfahrt", value, Tuev_pruefungsfahrt);
        Tuev_pruefungsfahrt = value;
    }

    public double getTuev_abfahrtkontroll() {
        return Tuev_abfahrtkontroll;
    }
    public void setTuev_abfahrtkontroll(double value) {
        // As in every setter here, the notification happens even when the new value equals the old
        // one, because nothing compares the two values first.
        notifyPropertyChanged("Tuev_abfahrtkontroll", value, Tuev_abfahrtkontroll);
        Tuev_abfahrtkontroll = value;
    }

    public Date getLast_change() {
        return Last_change;
    }

    public void setLast_change(Date value) {
        // A null Date is passed on and stored, which clears any earlier timestamp.
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }


}
