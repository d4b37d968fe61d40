/*
 * Maps one row of the schueler table to an object: each protected field carries an ORColumn
 * annotation giving its column name and storage type (text, integer, date-time or bool). Reads go
 * through plain getters that return the field as stored. Every setter first calls the inherited
 * notifyPropertyChanged with the property name, the new value and the still-unchanged current
 * value, and only then assigns. No setter validates, converts or compares its argument.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The ORObject annotation names the schueler table and makes _id its primary-key column; the Id
 * field at the end of the class is the one annotated with that column.
 */
@ORObject(tableName = "schueler", primaryKeyColumn = "_id")
public class SchuelerBase extends DataObject {

    /**
     * Fidfiliale and Fidschuelerstammdaten are text columns, so any key held there is a string;
     * nothing in this class checks that it points at an existing row.
     */
    @ORColumn(columnName = "fidfiliale", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfiliale;
    @ORColumn(columnName = "name", dataBaseType = DatabaseType.DB_Text)
    protected String Name;
    @ORColumn(columnName = "vornamen", dataBaseType = DatabaseType.DB_Text)
    protected String Vornamen;
    /**
     * Geburtsdatum, Last_change and Impfstatus_gueltig_bis are Date references on DB_DateTime
     * columns and stay null until assigned, whereas the int and boolean fields start at 0 and
     * false.
     */
    @ORColumn(columnName = "geburtsdatum", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Geburtsdatum;
    /**
     * Karteinr is a primitive int, so it can never be null in the object: an unset Karteinr reads
     * as 0.
     */
    @ORColumn(columnName = "karteinr", dataBaseType = DatabaseType.DB_Integer)
    protected int Karteinr;
    @ORColumn(columnName = "strasse", dataBaseType = DatabaseType.DB_Text)
    protected String Strasse;
    @ORColumn(columnName = "wohnort", dataBaseType = DatabaseType.DB_Text)
    protected String Wohnort;
    /**
     * The four Ausbildungsklasse columns are independent text fields; nothing here keeps them
     * ordered, unique or in step with Vorhandene_klassen.
     */
    @ORColumn(columnName = "ausbildungsklasse1", dataBaseType = DatabaseType.DB_Text)
    protected String Ausbildungsklasse1;
    @ORColumn(columnName = "ausbildungsklasse2", dataBaseType = DatabaseType.DB_Text)
    protected String Ausbildungsklasse2;
    @ORColumn(columnName = "ausbildungsklasse3", dataBaseType = DatabaseType.DB_Text)
    protected String Ausbildungsklasse3;
    @ORColumn(columnName = "ausbildungsklasse4", dataBaseType = DatabaseType.DB_Text)
    protected String Ausbildungsklasse4;
    @ORColumn(columnName = "telefonmobil", dataBaseType = DatabaseType.DB_Text)
    protected String Telefonmobil;
    @ORColumn(columnName = "telefonprivat", dataBaseType = DatabaseType.DB_Text)
    protected String Telefonprivat;
    @ORColumn(columnName = "telefonfirma", dataBaseType = DatabaseType.DB_Text)
    protected String Telefonfirma;
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    /**
     * Bf17, B78, B197 and Elbe are primitive booleans, so each reads false until assigned and an
     * unset flag cannot be told apart from an explicit false.
     */
    @ORColumn(columnName = "bf17", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Bf17;
    @ORColumn(columnName = "b78", dataBaseType = DatabaseType.DB_Bool)
    protected boolean B78;
    @ORColumn(columnName = "b197", dataBaseType = DatabaseType.DB_Bool)
    protected boolean B197;
    @ORColumn(columnName = "elbe", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Elbe;
    @ORColumn(columnName = "fidschuelerstammdaten", dataBaseType = DatabaseType.DB_Text)
    protected String Fidschuelerstammdaten;
    @ORColumn(columnName = "vorhandene_klassen", dataBaseType = DatabaseType.DB_Text)
    protected String Vorhandene_klassen;
    /**
     * Impfstatus has no range check in its setter; any int, including negative values, is stored
     * as given.
     */
    @ORColumn(columnName = "impfstatus", dataBaseType = DatabaseType.DB_Integer)
    protected int Impfstatus;
    @ORColumn(columnName = "impfstatus_gueltig_bis", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Impfstatus_gueltig_bis;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    /**
     * Id is 0 in a fresh instance until setId is called.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;


    public int getId() {
        return Id;
    }

    /**
     * notifyPropertyChanged runs before the assignment so that this.Id still holds the old value
     * when it is passed; swapping the two lines would report the new value twice. Example: with Id
     * 0, setId(42) passes ("Id", 42, 0) and then stores 42.
     */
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


    public String getName() {
        return Name;
    }

    /**
     * The property name passed is the capitalised field name "Name", not the column name "name";
     * code matching on these strings must use the field form.
     */
    public void setName(String Name) {
        notifyPropertyChanged("Name", Name, this.Name);
        this.Name = Name;
    }


    public String getVornamen() {
        return Vornamen;
    }

    public void setVornamen(String Vornamen) {
        notifyPropertyChanged("Vornamen", Vornamen, this.Vornamen);
        this.Vornamen = Vornamen;
    }


    public String getStrasse() {
        return Strasse;
    }

    public void setStrasse(String Strasse) {
        notifyPropertyChanged("Strasse", Strasse, this.Strasse);
        this.Strasse = Strasse;
    }


    public String getWohnort() {
        return Wohnort;
    }

    public void setWohnort(String Wohnort) {
        notifyPropertyChanged("Wohnort", Wohnort, this.Wohnort);
        this.Wohnort = Wohnort;
    }


    public String getAusbildungsklasse1() {
        return Ausbildungsklasse1;
    }

    public void setAusbildungsklasse1(String Ausbildungsklasse1) {
        notifyPropertyChanged("Ausbildungsklasse1", Ausbildungsklasse1, this.Ausbildungsklasse1);
        this.Ausbildungsklasse1 = Ausbildungsklasse1;
    }


    public String getAusbildungsklasse2() {
        return Ausbildungsklasse2;
    }

    public void setAusbildungsklasse2(String Ausbildungsklasse2) {
        notifyPropertyChanged("Ausbildungsklasse2", Ausbildungsklasse2, this.Ausbildungsklasse2);
        this.Ausbildungsklasse2 = Ausbildungsklasse2;
    }


    public String getAusbildungsklasse3() {
        return Ausbildungsklasse3;
    }

    public void setAusbildungsklasse3(String Ausbildungsklasse3) {
        notifyPropertyChanged("Ausbildungsklasse3", Ausbildungsklasse3, this.Ausbildungsklasse3);
        this.Ausbildungsklasse3 = Ausbildungsklasse3;
    }


    public String getAusbildungsklasse4() {
        return Ausbildungsklasse4;
    }

    public void setAusbildungsklasse4(String Ausbildungsklasse4) {
        notifyPropertyChanged("Ausbildungsklasse4", Ausbildungsklasse4, this.Ausbildungsklasse4);
        this.Ausbildungsklasse4 = Ausbildungsklasse4;
    }


    public String getFidfiliale() {
        return Fidfiliale;
    }

    public void setFidfiliale(String Fidfiliale) {
        notifyPropertyChanged("Fidfiliale", Fidfiliale, this.Fidfiliale);
        this.Fidfiliale = Fidfiliale;
    }


    public int getKarteinr() {
        return Karteinr;
    }

    public void setKarteinr(int Karteinr) {
        notifyPropertyChanged("Karteinr", Karteinr, this.Karteinr);
        this.Karteinr = Karteinr;
    }


    public String getTelefonfirma() {
        return Telefonfirma;
    }

    public void setTelefonfirma(String Telefonfirma) {
        notifyPropertyChanged("Telefonfirma", Telefonfirma, this.Telefonfirma);
        this.Telefonfirma = Telefonfirma;
    }


    public String getTelefonmobil() {
        return Telefonmobil;
    }

    public void setTelefonmobil(String Telefonmobil) {
        notifyPropertyChanged("Telefonmobil", Telefonmobil, this.Telefonmobil);
        this.Telefonmobil = Telefonmobil;
    }


    public String getTelefonprivat() {
        return Telefonprivat;
    }

    public void setTelefonprivat(String Telefonprivat) {
        notifyPropertyChanged("Telefonprivat", Telefonprivat, this.Telefonprivat);
        this.Telefonprivat = Telefonprivat;
    }


    public boolean getBf17() {
        return Bf17;
    }

    public void setBf17(boolean Bf17) {
        notifyPropertyChanged("Bf17", Bf17, this.Bf17);
        this.Bf17 = Bf17;
    }


    public boolean getB78() {
        return B78;
    }

    public void setB78(boolean B78) {
        notifyPropertyChanged("B78", B78, this.B78);
        this.B78 = B78;
    }


    public boolean getB197() {
        return B197;
    }

    public void setB197(boolean B197) {
        notifyPropertyChanged("B197", B197, this.B197);
        this.B197 = B197;
    }


    public boolean getElbe() {
        return Elbe;
    }

    public void setElbe(boolean Elbe) {
        notifyPropertyChanged("Elbe", Elbe, this.Elbe);
        this.Elbe = Elbe;
    }


    /**
     * Returns the stored Date reference itself, so changing the returned object alters this field
     * without going through setGeburtsdatum and its notifyPropertyChanged call.
     */
    public Date getGeburtsdatum() {
        return Geburtsdatum;
    }

    /**
     * Keeps the caller's Date object without copying it. Example: setGeburtsdatum(d) followed by
     * d.setTime(0) leaves Geburtsdatum at time 0 with no further notification.
     */
    public void setGeburtsdatum(Date Geburtsdatum) {
        notifyPropertyChanged("Geburtsdatum", Geburtsdatum, this.Geburtsdatum);
        this.Geburtsdatum = Geburtsdatum;
    }


    public Date getLast_change() {
        return Last_change;
    }

    public void setLast_change(Date Last_change) {
        notifyPropertyChanged("Last_change", Last_change, this.Last_change);
        this.Last_change = Last_change;
    }


    public String getFidschuelerstammdaten() {
        return Fidschuelerstammdaten;
    }

    public void setFidschuelerstammdaten(String Fidschuelerstammdaten) {
        notifyPropertyChanged("Fidschuelerstammdaten", Fidschuelerstammdaten, this.Fidschuelerstammdaten);
        this.Fidschuelerstammdaten = Fidschuelerstammdaten;
    }


    public String getVorhandene_klassen() {
        return Vorhandene_klassen;
    }

    public void setVorhandene_klassen(String Vorhandene_klassen) {
        notifyPropertyChanged("Vorhandene_klassen", Vorhandene_klassen, this.Vorhandene_klassen);
        this.Vorhandene_klassen = Vorhandene_klassen;
    }


    public int getImpfstatus() {
        return Impfstatus;
    }

    /**
     * The setter makes no equality check, so setImpfstatus(1) on an object already holding 1 still
     * calls notifyPropertyChanged with ("Impfstatus", 1, 1).
     */
    public void setImpfstatus(int Impfstatus) {
        notifyPropertyChanged("Impfstatus", Impfstatus, this.Impfstatus);
        this.Impfstatus = Impfstatus;
    }


    public Date getImpfstatus_gueltig_bis() {
        return Impfstatus_gueltig_bis;
    }

    /**
     * Nothing ties this date to Impfstatus; either setter may be called first, and each notifies
     * on its own.
     */
    public void setImpfstatus_gueltig_bis(Date Impfstatus_gueltig_bis) {
        notifyPropertyChanged("Impfstatus_gueltig_bis", Impfstatus_gueltig_bis, this.Impfstatus_gueltig_bis);
        this.Impfstatus_gueltig_bis = Impfstatus_gueltig_bis;
    }


}
