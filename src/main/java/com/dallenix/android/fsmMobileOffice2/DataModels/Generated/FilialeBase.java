/*
 * Maps rows of the filialen table onto an object of text columns plus the _id integer key, a guid
 * and a last-change timestamp. Fields are bound to columns through ORColumn, and each setter hands
 * notifyPropertyChanged the property name, new value and old value before it assigns, the same
 * pattern as the other mapped types in this package.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

/**
 * _id serves as the primary key column and must match the columnName on the Id field.
 */
@ORObject(primaryKeyColumn = "_id", tableName = "filialen")
public class FilialeBase extends DataObject {

    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;

    @ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
    protected String Kennung;

    /**
     * Fidpreisliste, like Firma and Datapart_filiale, is a plain String column; the code applies
     * no lookup or format check to it.
     */
    @ORColumn(columnName = "fidpreisliste", dataBaseType = DatabaseType.DB_Text)
    protected String Fidpreisliste;

    @ORColumn(columnName = "firma", dataBaseType = DatabaseType.DB_Text)
    protected String Firma;

    /**
     * The field and its property string keep the underscore of the column name, so the accessor
     * names carry it too.
     */
    @ORColumn(columnName = "datapart_filiale", dataBaseType = DatabaseType.DB_Text)
    protected String Datapart_filiale;

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected java.util.Date Last_change;

    @Override
    public int getId() {
        return Id;
    }
    @Override
    public void setId(int value) {
        notifyPropertyChanged("Id", value, Id);
        Id = value;
    }
    @Override
    public String getGuid() {
        return Guid;
    }
    @Override
    public void setGuid(String value) {
        // The property string "Guid" matches the field name; the notification goes out while the
        // field still holds the old guid.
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
    public String getFidpreisliste() {
        return Fidpreisliste;
    }
    public void setFidpreisliste(String value) {
        notifyPropertyChanged("Fidpreisliste", value, Fidpreisliste);
        Fidpreisliste = value;
    }
    public String getFirma() {
        return Firma;
    }
    public void setFirma(String value) {
        notifyPropertyChanged("Firma", value, Firma);
        Firma = value;
    }
    public String getDatapart_filiale() {
        return Datapart_filiale;
    }
    public void setDatapart_filiale(String value) {
        notifyPropertyChanged("Datapart_filiale", value, Datapart_filiale);
        Datapart_filiale = value;
    }
    @Override
    public java.util.Date getLast_change() {
        return Last_change;
    }
    @Override
    public void setLast_change(java.util.Date value) {
        // Last_change changes only through this setter or direct field access; no other setter
        // here touches it.
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

}
