/*
 * Maps one row of the termine table onto a DataObject subclass. The @ORObject annotation names the
 * table and its _id key, and each @ORColumn field gives the column name and storage type for that
 * property. Every setter first calls notifyPropertyChanged with the property name, the new value
 * and the value still held, and only then overwrites the field, so the call must stay ahead of the
 * assignment. Id, Guid and Last_change override accessors declared on a supertype. The fields are
 * protected, so a subclass that assigns them directly skips the notification.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * primaryKeyColumn "_id" is the same column the Id field is mapped to below; renaming one without
 * the other leaves the key and the field apart.
 */
@ORObject(primaryKeyColumn = "_id", tableName = "termine")
public class TerminBase extends DataObject {
    /**
     * A primitive int, so a new object holds 0 here until setId runs or the field is written
     * directly.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @Override
    public int getId() {
        return this.Id;
    }

    @Override
    public void setId(int value) {
        // this.Id is read as the old value before the assignment on the next line; swapping the
        // two lines would report the new value as both old and new. Example: with Id at 0,
        // setId(12) notifies ("Id", 12, 0) and then stores 12.
        this.notifyPropertyChanged("Id", value, this.Id);
        this.Id = value;
    }

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @Override
    public String getGuid() {
        return this.Guid;
    }

    @Override
    public void setGuid(String value) {
        // There is no equality check, so calling setGuid with the value already held still
        // notifies, with equal new and old values.
        this.notifyPropertyChanged("Guid", value, this.Guid);
        this.Guid = value;
    }

    /**
     * Property names passed to notifyPropertyChanged are the Java field names with their capitals,
     * such as "Kennzeichen", not the lower-case column names.
     */
    @ORColumn(columnName = "kennzeichen", dataBaseType = DatabaseType.DB_Text)
    protected String Kennzeichen;

    public String getKennzeichen() {
        return this.Kennzeichen;
    }

    public void setKennzeichen(String value) {
        this.notifyPropertyChanged("Kennzeichen", value, this.Kennzeichen);
        this.Kennzeichen = value;
    }

    /**
     * Datum is stored as DB_DateTime, while Von and Bis below are DB_Text, so those two get no
     * date handling and keep whatever string is set.
     */
    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Datum;

    public Date getDatum() {
        return this.Datum;
    }

    public void setDatum(Date value) {
        this.notifyPropertyChanged("Datum", value, this.Datum);
        this.Datum = value;
    }

    /**
     * Fidfahrlehrer and Fidfahrzeug are text columns, and the setters accept null as-is.
     */
    @ORColumn(columnName = "fidfahrlehrer", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrlehrer;

    public String getFidfahrlehrer() {
        return this.Fidfahrlehrer;
    }

    public void setFidfahrlehrer(String value) {
        this.notifyPropertyChanged("Fidfahrlehrer", value, this.Fidfahrlehrer);
        this.Fidfahrlehrer = value;
    }

    @ORColumn(columnName = "fidfahrzeug", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrzeug;

    public String getFidfahrzeug() {
        return this.Fidfahrzeug;
    }

    public void setFidfahrzeug(String value) {
        this.notifyPropertyChanged("Fidfahrzeug", value, this.Fidfahrzeug);
        this.Fidfahrzeug = value;
    }

    @ORColumn(columnName = "texte", dataBaseType = DatabaseType.DB_Text)
    protected String Texte;

    public String getTexte() {
        return this.Texte;
    }

    public void setTexte(String value) {
        this.notifyPropertyChanged("Texte", value, this.Texte);
        this.Texte = value;
    }

    @ORColumn(columnName = "von", dataBaseType = DatabaseType.DB_Text)
    protected String Von;

    public String getVon() {
        return this.Von;
    }

    public void setVon(String value) {
        this.notifyPropertyChanged("Von", value, this.Von);
        this.Von = value;
    }

    /**
     * Nothing here checks Bis against Von; both strings are stored independently.
     */
    @ORColumn(columnName = "bis", dataBaseType = DatabaseType.DB_Text)
    protected String Bis;

    public String getBis() {
        return this.Bis;
    }

    public void setBis(String value) {
        this.notifyPropertyChanged("Bis", value, this.Bis);
        this.Bis = value;
    }

    @ORColumn(columnName = "bemerkung", dataBaseType = DatabaseType.DB_Text)
    protected String Bemerkung;

    public String getBemerkung() {
        return this.Bemerkung;
    }

    public void setBemerkung(String value) {
        this.notifyPropertyChanged("Bemerkung", value, this.Bemerkung);
        this.Bemerkung = value;
    }

    /**
     * A plain int column. With Min at 0, setMin(45) notifies ("Min", 45, 0) and then stores 45.
     */
    @ORColumn(columnName = "min", dataBaseType = DatabaseType.DB_Integer)
    protected int Min;

    public int getMin() {
        return this.Min;
    }

    public void setMin(int value) {
        this.notifyPropertyChanged("Min", value, this.Min);
        this.Min = value;
    }

    /**
     * Booleans start as false on a new object, so an unset Gebucht reads the same as one set to
     * false.
     */
    @ORColumn(columnName = "gebucht", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Gebucht;

    public boolean getGebucht() {
        return this.Gebucht;
    }

    public void setGebucht(boolean value) {
        this.notifyPropertyChanged("Gebucht", value, this.Gebucht);
        this.Gebucht = value;
    }

    /**
     * Last_change, like Id and Guid, overrides a supertype accessor, so code written against that
     * supertype reads and writes this field.
     */
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    @Override
    public Date getLast_change() {
        return this.Last_change;
    }

    @Override
    public void setLast_change(Date value) {
        this.notifyPropertyChanged("Last_change", value, this.Last_change);
        this.Last_change = value;
    }

    /**
     * Fsmid and Eventid are ints like the _id key, and all three read 0 until they are set.
     */
    @ORColumn(columnName = "fsmid", dataBaseType = DatabaseType.DB_Integer)
    protected int Fsmid;

    public int getFsmid() {
        return this.Fsmid;
    }

    public void setFsmid(int value) {
        this.notifyPropertyChanged("Fsmid", value, this.Fsmid);
        this.Fsmid = value;
    }

    @ORColumn(columnName = "eventid", dataBaseType = DatabaseType.DB_Integer)
    protected int Eventid;

    public int getEventid() {
        return this.Eventid;
    }

    public void setEventid(int value) {
        this.notifyPropertyChanged("Eventid", value, this.Eventid);
        this.Eventid = value;
    }

    @ORColumn(columnName = "serienausnahme", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Serienausnahme;

    public boolean getSerienausnahme() {
        return this.Serienausnahme;
    }

    public void setSerienausnahme(boolean value) {
        this.notifyPropertyChanged("Serienausnahme", value, this.Serienausnahme);
        this.Serienausnahme = value;
    }

    @ORColumn(columnName = "terminanfrage", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Terminanfrage;

    public boolean getTerminanfrage() {
        return this.Terminanfrage;
    }

    public void setTerminanfrage(boolean value) {
        this.notifyPropertyChanged("Terminanfrage", value, this.Terminanfrage);
        this.Terminanfrage = value;
    }

    /**
     * The setter has no range check, so any int is stored and notified.
     */
    @ORColumn(columnName = "anfragestatus", dataBaseType = DatabaseType.DB_Integer)
    protected int Anfragestatus;

    public int getAnfragestatus() {
        return this.Anfragestatus;
    }

    public void setAnfragestatus(int value) {
        this.notifyPropertyChanged("Anfragestatus", value, this.Anfragestatus);
        this.Anfragestatus = value;
    }

    /**
     * Geloescht and the three Geloescht_ fields below are independent columns. Setting Geloescht
     * leaves Geloescht_datum, Geloescht_zeit and Geloescht_user unchanged, so each must be set on
     * its own.
     */
    @ORColumn(columnName = "geloescht", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Geloescht;

    public boolean getGeloescht() {
        return this.Geloescht;
    }

    public void setGeloescht(boolean value) {
        this.notifyPropertyChanged("Geloescht", value, this.Geloescht);
        this.Geloescht = value;
    }

    @ORColumn(columnName = "geloescht_datum", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Geloescht_datum;

    public Date getGeloescht_datum() {
        return this.Geloescht_datum;
    }

    public void setGeloescht_datum(Date value) {
        this.notifyPropertyChanged("Geloescht_datum", value, this.Geloescht_datum);
        this.Geloescht_datum = value;
    }

    /**
     * Geloescht_datum above is DB_DateTime but Geloescht_zeit is DB_Text, so the pair is split
     * across a Date and a String.
     */
    @ORColumn(columnName = "geloescht_zeit", dataBaseType = DatabaseType.DB_Text)
    protected String Geloescht_zeit;

    public String getGeloescht_zeit() {
        return this.Geloescht_zeit;
    }

    public void setGeloescht_zeit(String value) {
        this.notifyPropertyChanged("Geloescht_zeit", value, this.Geloescht_zeit);
        this.Geloescht_zeit = value;
    }

    @ORColumn(columnName = "geloescht_user", dataBaseType = DatabaseType.DB_Text)
    protected String Geloescht_user;

    public String getGeloescht_user() {
        return this.Geloescht_user;
    }

    public void setGeloescht_user(String value) {
        this.notifyPropertyChanged("Geloescht_user", value, this.Geloescht_user);
        this.Geloescht_user = value;
    }
}
