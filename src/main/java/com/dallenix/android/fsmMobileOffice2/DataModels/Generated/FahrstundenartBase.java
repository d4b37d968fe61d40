/*
 * Maps rows of the fahrstundenarten table onto an object of text, integer and boolean columns plus
 * the _id key, a guid and a last-change timestamp. Each field carries an ORColumn annotation
 * naming its column and storage type, and each setter calls notifyPropertyChanged with the
 * property name, new value and old value before it writes the field. Only the id, guid and
 * last-change accessors are marked @Override, so those three are reachable through a supertype in
 * the DataObject hierarchy.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

/**
 * Table name and key column used for this type; _id must stay equal to the columnName on the Id
 * field.
 */
@ORObject(primaryKeyColumn = "_id", tableName = "fahrstundenarten")
public class FahrstundenartBase extends DataObject {

    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;

    @ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
    protected String Kennung;

    /**
     * Integer column held as a Java int, so it reads 0 rather than null when unset, and no setter
     * here limits its range.
     */
    @ORColumn(columnName = "abrechnungseinheit", dataBaseType = DatabaseType.DB_Integer)
    protected int Abrechnungseinheit;

    /**
     * Stored as DB_Bool, while the Druckauftagesnachweis column below is DB_Text held as a String;
     * callers read one as a boolean and the other as text.
     */
    @ORColumn(columnName = "druckaufausbildungsnachweis", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Druckaufausbildungsnachweis;

    @ORColumn(columnName = "druckauftagesnachweis", dataBaseType = DatabaseType.DB_Text)
    protected String Druckauftagesnachweis;

    @ORColumn(columnName = "gruppenunterrichtmoeglich", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Gruppenunterrichtmoeglich;

    @ORColumn(columnName = "summenbildung", dataBaseType = DatabaseType.DB_Text)
    protected String Summenbildung;

    @ORColumn(columnName = "lohnsatzart", dataBaseType = DatabaseType.DB_Text)
    protected String Lohnsatzart;

    @ORColumn(columnName = "originalart", dataBaseType = DatabaseType.DB_Text)
    protected String Originalart;

    /**
     * The field keeps the underscore of its column name, and the property string passed to
     * notifyPropertyChanged matches the field name exactly, underscore included.
     */
    @ORColumn(columnName = "bezeichnung_mehrzahl", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung_mehrzahl;

    /**
     * DB_DateTime column held as java.util.Date; the getter returns this reference itself, so
     * changing that Date in place bypasses setLast_change and its notification.
     */
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected java.util.Date Last_change;

    @Override
    public int getId() {
        return Id;
    }
    @Override
    public void setId(int value) {
        // Notification precedes assignment so the field still holds the previous value when it is
        // passed as the old one.
        notifyPropertyChanged("Id", value, Id);
        Id = value;
    }
    @Override
    public String getGuid() {
        return Guid;
    }
    @Override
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
    public int getAbrechnungseinheit() {
        return Abrechnungseinheit;
    }
    public void setAbrechnungseinheit(int value) {
        // The int arguments go to notifyPropertyChanged as new value first and old value second,
        // the order every setter in this class uses.
        notifyPropertyChanged("Abrechnungseinheit", value, Abrechnungseinheit);
        Abrechnungseinheit = value;
    }
    public boolean getDruckaufausbildungsnachweis() {
        return Druckaufausbildungsnachweis;
    }
    public void setDruckaufausbildungsnachweis(boolean value) {
        notifyPropertyChanged("Druckaufausbildungsnachweis", value, Druckaufausbildungsnachweis);
        Druckaufausbildungsnachweis = value;
    }
    public String getDruckauftagesnachweis() {
        return Druckauftagesnachweis;
    }
    public void setDruckauftagesnachweis(String value) {
        // No conversion happens between the String field and the text column; whatever string is
        // set is what gets reported and stored.
        notifyPropertyChanged("Druckauftagesnachweis", value, Druckauftagesnachweis);
        Druckauftagesnachweis = value;
    }
    public boolean getGruppenunterrichtmoeglich() {
        return Gruppenunterrichtmoeglich;
    }
    public void setGruppenunterrichtmoeglich(boolean value) {
        // The setter reports and assigns even when the new boolean equals the current one, since
        // it does no comparison of its own.
        notifyPropertyChanged("Gruppenunterrichtmoeglich", value, Gruppenunterrichtmoeglich);
        Gruppenunterrichtmoeglich = value;
    }
    public String getSummenbildung() {
        return Summenbildung;
    }
    public void setSummenbildung(String value) {
        notifyPropertyChanged("Summenbildung", value, Summenbildung);
        Summenbildung = value;
    }
    public String getLohnsatzart() {
        return Lohnsatzart;
    }
    public void setLohnsatzart(String value) {
        notifyPropertyChanged("Lohnsatzart", value, Lohnsatzart);
        Lohnsatzart = value;
    }
    public String getOriginalart() {
        return Originalart;
    }
    public void setOriginalart(String value) {
        notifyPropertyChanged("Originalart", value, Originalart);
        Originalart = value;
    }
    public String getBezeichnung_mehrzahl() {
        return Bezeichnung_mehrzahl;
    }
    public void setBezeichnung_mehrzahl(String value) {
        notifyPropertyChanged("Bezeichnung_mehrzahl", value, Bezeichnung_mehrzahl);
        Bezeichnung_mehrzahl = value;
    }
    @Override
    public java.util.Date getLast_change() {
        return Last_change;
    }
    @Override
    public void setLast_change(java.util.Date value) {
        // No other setter here touches Last_change, so editing other columns leaves the timestamp
        // unchanged unless this setter is called.
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

}
