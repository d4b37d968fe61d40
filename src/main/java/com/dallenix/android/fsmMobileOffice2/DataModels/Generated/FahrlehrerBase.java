/*
 * Maps one row of the fahrlehrer table onto a DataObject subclass, with one protected,
 * @ORColumn-annotated field per column and one getter/setter pair per field. Each setter calls the
 * inherited notifyPropertyChanged with the property name, the new value and the current value
 * before it overwrites the field, which keeps the old value available to whatever handles that
 * call. Most columns are text. Gruppe and Usernummer are ints, Geburtsdatum and Last_change are
 * Dates, and Pda_abgeschlossen and Listenstopp are booleans. None of the accessors validates or
 * transforms its value.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The annotation ties the class to the fahrlehrer table, with "_id" as its primary-key column,
 * which is mapped to the Id field.
 */
@ORObject(tableName = "fahrlehrer", primaryKeyColumn = "_id")
public class FahrlehrerBase extends DataObject {
    public int getId() {
        return Id;
    }
    public void setId(int id) {
        // The old value this.Id is read before the assignment; if the order were reversed, the
        // notification would report the new value twice.
        notifyPropertyChanged("Id", id,this.Id);
        this.Id = id;
    }
    public String getGuid() {
        return Guid;
    }
    public void setGuid(String guid) {
        notifyPropertyChanged("Guid", guid,this.Guid);
        this.Guid = guid;
    }
    public String getName() {
        return Name;
    }
    /**
     * The text setters, from setName onwards, store null or empty strings as given, with no
     * trimming or format checks.
     */
    public void setName(String name) {
        notifyPropertyChanged("Name", name,this.Name);
        this.Name = name;
    }
    public String getVorname() {
        return Vorname;
    }
    public void setVorname(String vorname) {
        notifyPropertyChanged("Vorname", vorname,this.Vorname);
        this.Vorname = vorname;
    }
    public String getStrasse() {
        return Strasse;
    }
    public void setStrasse(String strasse) {
        notifyPropertyChanged("Strasse", strasse,this.Strasse);
        this.Strasse = strasse;
    }
    public String getOrt() {
        return Ort;
    }
    public void setOrt(String ort) {
        notifyPropertyChanged("Ort", ort,this.Ort);
        this.Ort = ort;
    }
    public String getTelefon() {
        return Telefon;
    }
    public void setTelefon(String telefon) {
        notifyPropertyChanged("Telefon", telefon,this.Telefon);
        this.Telefon = telefon;
    }
    public String getMobil() {
        return Mobil;
    }
    public void setMobil(String mobil) {
        notifyPropertyChanged("Mobil", mobil,this.Mobil);
        this.Mobil = mobil;
    }
    public String getEmail() {
        return Email;
    }
    public void setEmail(String email) {
        notifyPropertyChanged("Email", email,this.Email);
        this.Email = email;
    }
    /**
     * Fidfahrzeug is held as text rather than as an int id.
     */
    public String getFidfahrzeug() {
        return Fidfahrzeug;
    }
    public void setFidfahrzeug(String fidfahrzeug) {
        notifyPropertyChanged("Fidfahrzeug", fidfahrzeug,this.Fidfahrzeug);
        this.Fidfahrzeug = fidfahrzeug;
    }
    public Date getGeburtsdatum() {
        return Geburtsdatum;
    }
    /**
     * The Date reference is stored, not copied, so the caller and this object share the same
     * mutable instance.
     */
    public void setGeburtsdatum(Date geburtsdatum) {
        notifyPropertyChanged("Geburtsdatum", geburtsdatum,this.Geburtsdatum);
        this.Geburtsdatum = geburtsdatum;
    }
    public String getKennung() {
        return Kennung;
    }
    public void setKennung(String kennung) {
        notifyPropertyChanged("Kennung", kennung,this.Kennung);
        this.Kennung = kennung;
    }
    public String getKrankenkasse() {
        return Krankenkasse;
    }
    public void setKrankenkasse(String krankenkasse) {
        notifyPropertyChanged("Krankenkasse", krankenkasse,this.Krankenkasse);
        this.Krankenkasse = krankenkasse;
    }
    /**
     * Gruppe is an unchecked int that defaults to 0 on a fresh object.
     */
    public int getGruppe() {
        return Gruppe;
    }
    public void setGruppe(int gruppe) {
        notifyPropertyChanged("Gruppe", gruppe,this.Gruppe);
        this.Gruppe = gruppe;
    }
    public String getAusbildungsklassen() {
        return Ausbildungsklassen;
    }
    /**
     * Ausbildungsklassen, Klassen and Filialen are each a single text column; any list inside them
     * is neither split nor checked here.
     */
    public void setAusbildungsklassen(String ausbildungsklassen) {
        notifyPropertyChanged("Ausbildungsklassen", ausbildungsklassen,this.Ausbildungsklassen);
        this.Ausbildungsklassen = ausbildungsklassen;
    }
    /**
     * Last_change is declared among the later accessors here, but it maps to the same last_change
     * column name used by the other mapped classes.
     */
    public Date getLast_change() {
        return Last_change;
    }
    public void setLast_change(Date last_change) {
        notifyPropertyChanged("Last_change", last_change,this.Last_change);
        this.Last_change = last_change;
    }
    public int getUsernummer() {
        return Usernummer;
    }
    /**
     * Usernummer is an int column that defaults to 0 until it is set or loaded.
     */
    public void setUsernummer(int usernummer) {
        notifyPropertyChanged("Usernummer", usernummer,this.Usernummer);
        this.Usernummer = usernummer;
    }
    public String getPda_schueler() {
        return Pda_schueler;
    }
    public void setPda_schueler(String pda_schueler) {
        notifyPropertyChanged("Pda_schueler", pda_schueler,this.Pda_schueler);
        this.Pda_schueler = pda_schueler;
    }
    /**
     * Pda_abgeschlossen and Listenstopp are primitive booleans, so they default to false and can
     * never be null.
     */
    public boolean getPda_abgeschlossen() {
        return Pda_abgeschlossen;
    }
    public void setPda_abgeschlossen(boolean pda_abgeschlossen) {
        notifyPropertyChanged("Pda_abgeschlossen", pda_abgeschlossen,this.Pda_abgeschlossen);
        this.Pda_abgeschlossen = pda_abgeschlossen;
    }
    public boolean getListenstopp() {
        return Listenstopp;
    }
    public void setListenstopp(boolean listenstopp) {
        notifyPropertyChanged("Listenstopp", listenstopp,this.Listenstopp);
        this.Listenstopp = listenstopp;
    }
    public String getKlassen() {
        return Klassen;
    }
    public void setKlassen(String klassen) {
        notifyPropertyChanged("Klassen", klassen,this.Klassen);
        this.Klassen = klassen;
    }
    public String getFilialen() {
        return Filialen;
    }
    public void setFilialen(String filialen) {
        notifyPropertyChanged("Filialen", filialen,this.Filialen);
        this.Filialen = filialen;
    }

    /**
     * All fields are protected, so subclasses may read or write them directly; a direct write
     * skips notifyPropertyChanged.
     */
    @ORColumn(columnName = "_id",dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
    @ORColumn(columnName = "guid",dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    @ORColumn(columnName = "name",dataBaseType = DatabaseType.DB_Text)
    protected String Name;
    @ORColumn(columnName = "vorname",dataBaseType = DatabaseType.DB_Text)
    protected String Vorname;
    @ORColumn(columnName = "strasse",dataBaseType = DatabaseType.DB_Text)
    protected String Strasse;
    @ORColumn(columnName = "ort",dataBaseType = DatabaseType.DB_Text)
    protected String Ort;
    @ORColumn(columnName = "telefon",dataBaseType = DatabaseType.DB_Text)
    protected String Telefon;
    @ORColumn(columnName = "mobil",dataBaseType = DatabaseType.DB_Text)
    protected String Mobil;
    @ORColumn(columnName = "email",dataBaseType = DatabaseType.DB_Text)
    protected String Email;
    @ORColumn(columnName = "fidfahrzeug",dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrzeug;
    /**
     * Geburtsdatum and Last_change are the only DB_DateTime columns in this class; both default to
     * null.
     */
    @ORColumn(columnName = "geburtsdatum",dataBaseType = DatabaseType.DB_DateTime)
    protected Date Geburtsdatum;
    @ORColumn(columnName = "kennung",dataBaseType = DatabaseType.DB_Text)
    protected String Kennung;
    @ORColumn(columnName = "krankenkasse",dataBaseType = DatabaseType.DB_Text)
    protected String Krankenkasse;
    @ORColumn(columnName = "gruppe",dataBaseType = DatabaseType.DB_Integer)
    protected int Gruppe;
    @ORColumn(columnName = "ausbildungsklassen",dataBaseType = DatabaseType.DB_Text)
    protected String Ausbildungsklassen;
    @ORColumn(columnName = "last_change",dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    @ORColumn(columnName = "usernummer",dataBaseType = DatabaseType.DB_Integer)
    protected int Usernummer;
    @ORColumn(columnName = "pda_schueler",dataBaseType = DatabaseType.DB_Text)
    protected String Pda_schueler;
    /**
     * Both boolean flags use the DB_Bool storage type.
     */
    @ORColumn(columnName = "pda_abgeschlossen",dataBaseType = DatabaseType.DB_Bool)
    protected boolean Pda_abgeschlossen;
    @ORColumn(columnName = "listenstopp",dataBaseType = DatabaseType.DB_Bool)
    protected boolean Listenstopp;
    @ORColumn(columnName = "klassen",dataBaseType = DatabaseType.DB_Text)
    protected String Klassen;
    @ORColumn(columnName = "filialen",dataBaseType = DatabaseType.DB_Text)
    protected String Filialen;
}
