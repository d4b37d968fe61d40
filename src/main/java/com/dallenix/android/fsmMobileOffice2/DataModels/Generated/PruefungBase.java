/*
 * Holds one row of the pruefungen table as a mutable object. The class annotation names the table
 * and its _id key column, and each field's ORColumn annotation gives the column name and a
 * DatabaseType that matches the field's Java type: int to DB_Integer, String to DB_Text, double to
 * DB_Float, boolean to DB_Bool and Date to DB_DateTime. The fields are protected, so subclasses
 * and classes in the same package can reach them directly, while other code goes through the
 * getter and setter pairs. Each setter first passes the property name, the new value and the
 * still-unchanged old value to the inherited notifyPropertyChanged, and only then overwrites the
 * field. The Id, Guid and Last_change accessors override supertype methods; every other accessor
 * is declared only here.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * Table 'pruefungen'
 */
@ORObject(primaryKeyColumn = "_id", tableName = "pruefungen")
public class PruefungBase extends DataObject {

    /**
     * Primary key field named by primaryKeyColumn on the class annotation; as an int it reads 0
     * until it is set or loaded.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int value)	{
        // The old value is read here before the assignment below. Swapping these two lines would
        // report the new value as both the new value and the old value.
        notifyPropertyChanged("Id", value, Id);
        Id = value;
    }


    /**
     * Text column whose reference stays null until a value is set or loaded, unlike the int key,
     * which starts at 0.
     */
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @Override
    public String getGuid() {
        return Guid;
    }

    @Override
    public void setGuid(String value)	{
        // No equality check guards this call, so setting the same Guid again still calls
        // notifyPropertyChanged.
        notifyPropertyChanged("Guid", value, Guid);
        Guid = value;
    }


    /**
     * Stored as DB_Text, so Beginn is a free String here; this class applies no format or parsing
     * to it.
     */
    @ORColumn(columnName = "beginn", dataBaseType = DatabaseType.DB_Text)
    protected String Beginn;

    /**
     * Beginn
     */
    public String getBeginn() {
        return Beginn;
    }

    /**
     * Beginn
     */
    public void setBeginn(String value)	{
        // The literal "Beginn" matches the field name, not the column name "beginn". The compiler
        // does not check the literal against the field, so renaming the field means editing this
        // string by hand.
        notifyPropertyChanged("Beginn", value, Beginn);
        Beginn = value;
    }


    @ORColumn(columnName = "ergebnis_theorie", dataBaseType = DatabaseType.DB_Text)
    protected String Ergebnis_theorie;

    /**
     * Ergebnis_theorie
     */
    public String getErgebnis_theorie() {
        return Ergebnis_theorie;
    }

    /**
     * Ergebnis_theorie
     */
    public void setErgebnis_theorie(String value)	{
        notifyPropertyChanged("Ergebnis_theorie", value, Ergebnis_theorie);
        Ergebnis_theorie = value;
    }


    @ORColumn(columnName = "ergebnis_praxis", dataBaseType = DatabaseType.DB_Text)
    protected String Ergebnis_praxis;

    /**
     * Ergebnis_praxis
     */
    public String getErgebnis_praxis() {
        return Ergebnis_praxis;
    }

    /**
     * Ergebnis_praxis
     */
    public void setErgebnis_praxis(String value)	{
        notifyPropertyChanged("Ergebnis_praxis", value, Ergebnis_praxis);
        Ergebnis_praxis = value;
    }


    @ORColumn(columnName = "ergebnis_abfahrtkontrolle", dataBaseType = DatabaseType.DB_Text)
    protected String Ergebnis_abfahrtkontrolle;

    /**
     * Ergebnis_abfahrtkontrolle
     */
    public String getErgebnis_abfahrtkontrolle() {
        return Ergebnis_abfahrtkontrolle;
    }

    /**
     * Ergebnis_abfahrtkontrolle
     */
    public void setErgebnis_abfahrtkontrolle(String value)	{
        notifyPropertyChanged("Ergebnis_abfahrtkontrolle", value, Ergebnis_abfahrtkontrolle);
        Ergebnis_abfahrtkontrolle = value;
    }


    /**
     * double mapped to DB_Float; it is 0.0 when never set, and the setter accepts negatives or NaN
     * unchecked.
     */
    @ORColumn(columnName = "tuev_gebuehr", dataBaseType = DatabaseType.DB_Float)
    protected double Tuev_gebuehr;

    /**
     * Tuev_gebuehr
     */
    public double getTuev_gebuehr() {
        return Tuev_gebuehr;
    }

    /**
     * Tuev_gebuehr
     */
    public void setTuev_gebuehr(double value)	{
        // If notifyPropertyChanged throws, the assignment below is skipped and Tuev_gebuehr keeps
        // its old value.
        notifyPropertyChanged("Tuev_gebuehr", value, Tuev_gebuehr);
        Tuev_gebuehr = value;
    }


    @ORColumn(columnName = "pruefer", dataBaseType = DatabaseType.DB_Text)
    protected String Pruefer;

    /**
     * Pruefer
     */
    public String getPruefer() {
        return Pruefer;
    }

    /**
     * Pruefer
     */
    public void setPruefer(String value)	{
        notifyPropertyChanged("Pruefer", value, Pruefer);
        Pruefer = value;
    }


    /**
     * Theorie, Praxis and Abfahrtkontrolle share name stems with the three Ergebnis_ text fields
     * above, but the class does not link them: setting one never changes the other, and each flag
     * starts false.
     */
    @ORColumn(columnName = "theorie", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Theorie;

    /**
     * Theorie
     */
    public boolean getTheorie() {
        return Theorie;
    }

    /**
     * Theorie
     */
    public void setTheorie(boolean value)	{
        notifyPropertyChanged("Theorie", value, Theorie);
        Theorie = value;
    }


    @ORColumn(columnName = "praxis", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Praxis;

    /**
     * Praxis
     */
    public boolean getPraxis() {
        return Praxis;
    }

    /**
     * Praxis
     */
    public void setPraxis(boolean value)	{
        notifyPropertyChanged("Praxis", value, Praxis);
        Praxis = value;
    }


    @ORColumn(columnName = "abfahrtkontrolle", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Abfahrtkontrolle;

    /**
     * Abfahrtkontrolle
     */
    public boolean getAbfahrtkontrolle() {
        return Abfahrtkontrolle;
    }

    /**
     * Abfahrtkontrolle
     */
    public void setAbfahrtkontrolle(boolean value)	{
        notifyPropertyChanged("Abfahrtkontrolle", value, Abfahrtkontrolle);
        Abfahrtkontrolle = value;
    }


    /**
     * The accessors for this field are declared further down, after Last_change. Java resolves
     * members across the whole class, so the split layout behaves the same.
     */
    @ORColumn(columnName = "letzte_pruefung", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Letzte_pruefung;

    /**
     * These accessors come before the field they use and override the supertype's methods, so
     * calls made through a DataObject reference read and write this class's Last_change.
     */
    @Override
    public Date getLast_change() {
        return Last_change;
    }

    @Override
    public void setLast_change(Date value)	{
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }


    /**
     * DB_DateTime column used by the overriding accessors declared just above; it is null until
     * set or loaded.
     */
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    /**
     * Letzte_pruefung
     */
    public Date getLetzte_pruefung() {
        return Letzte_pruefung;
    }

    /**
     * Letzte_pruefung
     */
    public void setLetzte_pruefung(Date value)	{
        // The setter keeps the caller's Date object itself, so later changes to that object also
        // change Letzte_pruefung without any notification.
        notifyPropertyChanged("Letzte_pruefung", value, Letzte_pruefung);
        Letzte_pruefung = value;
    }


    /**
     * Lfdnr_theorie and Lfdnr_praxis are plain ints with no range check; any int, including 0 and
     * negatives, is stored as given.
     */
    @ORColumn(columnName = "lfdnr_theorie", dataBaseType = DatabaseType.DB_Integer)
    protected int Lfdnr_theorie;

    /**
     * Lfdnr_theorie
     */
    public int getLfdnr_theorie() {
        return Lfdnr_theorie;
    }

    /**
     * Lfdnr_theorie
     */
    public void setLfdnr_theorie(int value)	{
        notifyPropertyChanged("Lfdnr_theorie", value, Lfdnr_theorie);
        Lfdnr_theorie = value;
    }


    @ORColumn(columnName = "lfdnr_praxis", dataBaseType = DatabaseType.DB_Integer)
    protected int Lfdnr_praxis;

    /**
     * Lfdnr_praxis
     */
    public int getLfdnr_praxis() {
        return Lfdnr_praxis;
    }

    /**
     * Lfdnr_praxis
     */
    public void setLfdnr_praxis(int value)	{
        notifyPropertyChanged("Lfdnr_praxis", value, Lfdnr_praxis);
        Lfdnr_praxis = value;
    }


    /**
     * Boolean column that starts false; its setter notifies even when the flag is unchanged.
     */
    @ORColumn(columnName = "erste_pruefung", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Erste_pruefung;

    /**
     * Erste_pruefung
     */
    public boolean getErste_pruefung() {
        return Erste_pruefung;
    }

    /**
     * Erste_pruefung
     */
    public void setErste_pruefung(boolean value)	{
        notifyPropertyChanged("Erste_pruefung", value, Erste_pruefung);
        Erste_pruefung = value;
    }


    /**
     * Vortest, Verstaendigt and Pruefzeit are stored as text, so no type, time or format check
     * happens when they are set.
     */
    @ORColumn(columnName = "vortest", dataBaseType = DatabaseType.DB_Text)
    protected String Vortest;

    /**
     * Vortest
     */
    public String getVortest() {
        return Vortest;
    }

    /**
     * Vortest
     */
    public void setVortest(String value)	{
        notifyPropertyChanged("Vortest", value, Vortest);
        Vortest = value;
    }


    @ORColumn(columnName = "verstaendigt", dataBaseType = DatabaseType.DB_Text)
    protected String Verstaendigt;

    /**
     * Verstaendigt
     */
    public String getVerstaendigt() {
        return Verstaendigt;
    }

    /**
     * Verstaendigt
     */
    public void setVerstaendigt(String value)	{
        notifyPropertyChanged("Verstaendigt", value, Verstaendigt);
        Verstaendigt = value;
    }


    @ORColumn(columnName = "pruefzeit", dataBaseType = DatabaseType.DB_Text)
    protected String Pruefzeit;

    /**
     * Pruefzeit
     */
    public String getPruefzeit() {
        return Pruefzeit;
    }

    /**
     * Pruefzeit
     */
    public void setPruefzeit(String value)	{
        notifyPropertyChanged("Pruefzeit", value, Pruefzeit);
        Pruefzeit = value;
    }


    /**
     * Punkte accepts any int; the setter neither clamps nor validates it.
     */
    @ORColumn(columnName = "punkte", dataBaseType = DatabaseType.DB_Integer)
    protected int Punkte;

    /**
     * Punkte
     */
    public int getPunkte() {
        return Punkte;
    }

    /**
     * Punkte
     */
    public void setPunkte(int value)	{
        notifyPropertyChanged("Punkte", value, Punkte);
        Punkte = value;
    }


    /**
     * Kept as a plain String; this class does no lookup or check on it.
     */
    @ORColumn(columnName = "fidleistung", dataBaseType = DatabaseType.DB_Text)
    protected String Fidleistung;

    /**
     * Fidleistung
     */
    public String getFidleistung() {
        return Fidleistung;
    }

    /**
     * Fidleistung
     */
    public void setFidleistung(String value)	{
        notifyPropertyChanged("Fidleistung", value, Fidleistung);
        Fidleistung = value;
    }


    /**
     * Starts false and changes only through setGeplant or when a row is loaded.
     */
    @ORColumn(columnName = "geplant", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Geplant;

    /**
     * Geplant
     */
    public boolean getGeplant() {
        return Geplant;
    }

    /**
     * Geplant
     */
    public void setGeplant(boolean value)	{
        notifyPropertyChanged("Geplant", value, Geplant);
        Geplant = value;
    }


    @ORColumn(columnName = "fidfahrlehrer", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrlehrer;

    /**
     * Fidfahrlehrer
     */
    public String getFidfahrlehrer() {
        return Fidfahrlehrer;
    }

    /**
     * Fidfahrlehrer
     */
    public void setFidfahrlehrer(String value)	{
        // The new value is reported first and the current field value second, in the same order as
        // every other setter in this class.
        notifyPropertyChanged("Fidfahrlehrer", value, Fidfahrlehrer);
        Fidfahrlehrer = value;
    }

}
