/*
 * Maps rows of the fahrzeuge table onto an object holding text columns, an integer Gruppe, a
 * boolean Automatik, the _id key, a guid and a last-change timestamp. Setters report the property
 * name with the new and previous value through notifyPropertyChanged and only then assign, so each
 * notification carries the value being replaced.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "fahrzeuge")
public class FahrzeugBase extends DataObject {

    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;

    @ORColumn(columnName = "bemerkung", dataBaseType = DatabaseType.DB_Text)
    protected String Bemerkung;

    @ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
    protected String Kennung;

    @ORColumn(columnName = "kennzeichen", dataBaseType = DatabaseType.DB_Text)
    protected String Kennzeichen;

    /**
     * Plain int column; unset objects read 0, and the setter accepts any int.
     */
    @ORColumn(columnName = "gruppe", dataBaseType = DatabaseType.DB_Integer)
    protected int Gruppe;

    @ORColumn(columnName = "automatik", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Automatik;

    /**
     * Held as a single String; this class applies no parsing or format check to it.
     */
    @ORColumn(columnName = "klassen", dataBaseType = DatabaseType.DB_Text)
    protected String Klassen;

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected java.util.Date Last_change;

    /**
     * Overrides the id accessor declared higher in the DataObject hierarchy, so code typed against
     * that supertype reads this _id value.
     */
    @Override
    public int getId() {
        return Id;
    }
    @Override
    public void setId(int value) {
        // Id is an int, so before any assignment the old value passed here is 0.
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
    public String getBemerkung() {
        return Bemerkung;
    }
    public void setBemerkung(String value) {
        notifyPropertyChanged("Bemerkung", value, Bemerkung);
        Bemerkung = value;
    }
    public String getKennung() {
        return Kennung;
    }
    public void setKennung(String value) {
        notifyPropertyChanged("Kennung", value, Kennung);
        Kennung = value;
    }
    public String getKennzeichen() {
        return Kennzeichen;
    }
    public void setKennzeichen(String value) {
        notifyPropertyChanged("Kennzeichen", value, Kennzeichen);
        Kennzeichen = value;
    }
    public int getGruppe() {
        return Gruppe;
    }
    public void setGruppe(int value) {
        // The notification runs even when value equals Gruppe, because the setter does not compare
        // the two.
        notifyPropertyChanged("Gruppe", value, Gruppe);
        Gruppe = value;
    }
    public boolean getAutomatik() {
        return Automatik;
    }
    public void setAutomatik(boolean value) {
        // The current Automatik is read as the old value before it is overwritten.
        notifyPropertyChanged("Automatik", value, Automatik);
        Automatik = value;
    }
    public String getKlassen() {
        return Klassen;
    }
    public void setKlassen(String value) {
        notifyPropertyChanged("Klassen", value, Klassen);
        Klassen = value;
    }
    @Override
    public java.util.Date getLast_change() {
        // Returns the stored Date object itself, so in-place changes to it skip setLast_change and
        // its notification.
        return Last_change;
    }
    @Override
    public void setLast_change(java.util.Date value) {
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

}
