/*
 * Holds one row of svi_leistungen_pruefungen as a DataObject subclass. Each private field carries
 * an ORColumn annotation that names its column and its declared database type, and the ORObject
 * annotation names _id as the primary key column. The public surface is one getter and one setter
 * per field, and no method reads or combines two fields. Every setter first passes
 * notifyPropertyChanged the property name, the new value and the still-unchanged current value,
 * and only then assigns the field. The name strings match the field names letter for letter, so a
 * renamed field needs its string renamed in the same step.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * View für die Darstellung von Prüfungsleistungen.
 */
@ORObject(tableName = "svi_leistungen_pruefungen", primaryKeyColumn = "_id")
public class ViewLeistungPruefung extends DataObject {

    /**
     * Backs the _id primary key column named in the ORObject annotation. As an int it reads 0
     * until a value is set, and it has no null state that could mark a missing key.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    private int Id;

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    private String Guid;

    /**
     * Object-typed fields such as this Date start as null, while the int, double and boolean
     * fields start at 0, 0.0 and false, so a primitive getter cannot tell an unset column from a
     * stored zero or false.
     */
    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
    private Date Datum;

    @ORColumn(columnName = "minuten", dataBaseType = DatabaseType.DB_Integer)
    private int Minuten;

    @ORColumn(columnName = "fidfiliale", dataBaseType = DatabaseType.DB_Text)
    private String Fidfiliale;

    /**
     * DB_Float in the annotation is paired with a Java double here, as with every DB_Float column
     * in these views.
     */
    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    private double Betrag;

    @ORColumn(columnName = "fidfahrlehrer", dataBaseType = DatabaseType.DB_Text)
    private String Fidfahrlehrer;

    @ORColumn(columnName = "fidsteuer", dataBaseType = DatabaseType.DB_Text)
    private String Fidsteuer;

    @ORColumn(columnName = "beschreibung", dataBaseType = DatabaseType.DB_Text)
    private String Beschreibung;

    @ORColumn(columnName = "leistungstypkennzeichen", dataBaseType = DatabaseType.DB_Text)
    private String Leistungstypkennzeichen;

    @ORColumn(columnName = "fidausbildungsklasse", dataBaseType = DatabaseType.DB_Text)
    private String Fidausbildungsklasse;

    /**
     * Kept as DB_Text in a String rather than a Date like Datum, so this class does no date
     * parsing or formatting for it.
     */
    @ORColumn(columnName = "beginn", dataBaseType = DatabaseType.DB_Text)
    private String Beginn;

    @ORColumn(columnName = "ergebnis_theorie", dataBaseType = DatabaseType.DB_Text)
    private String Ergebnis_theorie;

    @ORColumn(columnName = "ergebnis_praxis", dataBaseType = DatabaseType.DB_Text)
    private String Ergebnis_praxis;

    @ORColumn(columnName = "ergebnis_abfahrtkontrolle", dataBaseType = DatabaseType.DB_Text)
    private String Ergebnis_abfahrtkontrolle;

    @ORColumn(columnName = "klasse", dataBaseType = DatabaseType.DB_Text)
    private String Klasse;

    @ORColumn(columnName = "pruefer", dataBaseType = DatabaseType.DB_Text)
    private String Pruefer;

    /**
     * Separate from Id: Id backs the _id primary key, while this int backs the idpruefung column
     * and is set through its own setter.
     */
    @ORColumn(columnName = "idpruefung", dataBaseType = DatabaseType.DB_Integer)
    private int Idpruefung;

    /**
     * The boolean flags map to DB_Bool columns, and each is read through a get-prefixed getter
     * such as getPraxis, not an is-prefixed one.
     */
    @ORColumn(columnName = "praxis", dataBaseType = DatabaseType.DB_Bool)
    private boolean Praxis;

    @ORColumn(columnName = "theorie", dataBaseType = DatabaseType.DB_Bool)
    private boolean Theorie;

    @ORColumn(columnName = "abfahrtkontrolle", dataBaseType = DatabaseType.DB_Bool)
    private boolean Abfahrtkontrolle;

    @ORColumn(columnName = "erste_pruefung", dataBaseType = DatabaseType.DB_Bool)
    private boolean Erste_pruefung;

    @ORColumn(columnName = "name", dataBaseType = DatabaseType.DB_Text)
    private String Name;

    @ORColumn(columnName = "vornamen", dataBaseType = DatabaseType.DB_Text)
    private String Vornamen;


    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int id) {
        // The notification goes out before the assignment, so this.Id still holds the old value
        // and the call receives both old and new; swapping the two lines would pass the new value
        // twice. The call is made even when id equals the current value.
        notifyPropertyChanged("Id", id, this.Id);
        this.Id = id;
    }

    @Override
    public String getGuid() {
        return Guid;
    }

    @Override
    public void setGuid(String guid) {
        notifyPropertyChanged("Guid", guid, this.Guid);
        this.Guid = guid;
    }

    public Date getDatum() {
        return Datum;
    }

    /**
     * Keeps the given Date object itself, with no copy made here, so changing that object
     * afterwards changes this field without any notifyPropertyChanged call.
     */
    public void setDatum(Date datum) {
        notifyPropertyChanged("Datum", datum, this.Datum);
        this.Datum = datum;
    }

    public int getMinuten() {
        return Minuten;
    }

    public void setMinuten(int minuten) {
        notifyPropertyChanged("Minuten", minuten, this.Minuten);
        this.Minuten = minuten;
    }

    public String getFidfiliale() {
        return Fidfiliale;
    }

    public void setFidfiliale(String fidfiliale) {
        notifyPropertyChanged("Fidfiliale", fidfiliale, this.Fidfiliale);
        this.Fidfiliale = fidfiliale;
    }

    public double getBetrag() {
        return Betrag;
    }

    /**
     * No range check is made: negative amounts, NaN and infinities are stored as given.
     */
    public void setBetrag(double betrag) {
        notifyPropertyChanged("Betrag", betrag, this.Betrag);
        this.Betrag = betrag;
    }

    public String getFidfahrlehrer() {
        return Fidfahrlehrer;
    }

    public void setFidfahrlehrer(String fidfahrlehrer) {
        notifyPropertyChanged("Fidfahrlehrer", fidfahrlehrer, this.Fidfahrlehrer);
        this.Fidfahrlehrer = fidfahrlehrer;
    }

    public String getFidsteuer() {
        return Fidsteuer;
    }

    public void setFidsteuer(String fidsteuer) {
        notifyPropertyChanged("Fidsteuer", fidsteuer, this.Fidsteuer);
        this.Fidsteuer = fidsteuer;
    }

    public String getBeschreibung() {
        return Beschreibung;
    }

    public void setBeschreibung(String beschreibung) {
        notifyPropertyChanged("Beschreibung", beschreibung, this.Beschreibung);
        this.Beschreibung = beschreibung;
    }

    public String getLeistungstypkennzeichen() {
        return Leistungstypkennzeichen;
    }

    public void setLeistungstypkennzeichen(String leistungstypkennzeichen) {
        notifyPropertyChanged("Leistungstypkennzeichen", leistungstypkennzeichen, this.Leistungstypkennzeichen);
        this.Leistungstypkennzeichen = leistungstypkennzeichen;
    }

    public String getFidausbildungsklasse() {
        return Fidausbildungsklasse;
    }

    public void setFidausbildungsklasse(String fidausbildungsklasse) {
        notifyPropertyChanged("Fidausbildungsklasse", fidausbildungsklasse, this.Fidausbildungsklasse);
        this.Fidausbildungsklasse = fidausbildungsklasse;
    }

    public String getBeginn() {
        return Beginn;
    }

    public void setBeginn(String beginn) {
        notifyPropertyChanged("Beginn", beginn, this.Beginn);
        this.Beginn = beginn;
    }

    public String getErgebnis_theorie() {
        return Ergebnis_theorie;
    }

    /**
     * Null is accepted and stored as is; none of the String setters check for null or empty text.
     */
    public void setErgebnis_theorie(String ergebnis_theorie) {
        notifyPropertyChanged("Ergebnis_theorie", ergebnis_theorie, this.Ergebnis_theorie);
        this.Ergebnis_theorie = ergebnis_theorie;
    }

    public String getErgebnis_praxis() {
        return Ergebnis_praxis;
    }

    public void setErgebnis_praxis(String ergebnis_praxis) {
        notifyPropertyChanged("Ergebnis_praxis", ergebnis_praxis, this.Ergebnis_praxis);
        this.Ergebnis_praxis = ergebnis_praxis;
    }

    /**
     * Reads the field that setErgebnis_abfahrtkontrolle writes.
     */
    public String getErgebnis_abfahrkontrolle() {
        return Ergebnis_abfahrtkontrolle;
    }

    public void setErgebnis_abfahrtkontrolle(String ergebnis_abfahrtkontrolle) {
        notifyPropertyChanged("Ergebnis_abfahrtkontrolle", ergebnis_abfahrtkontrolle, this.Ergebnis_abfahrtkontrolle);
        this.Ergebnis_abfahrtkontrolle = ergebnis_abfahrtkontrolle;
    }

    public String getKlasse() {
        return Klasse;
    }

    public void setKlasse(String klasse) {
        notifyPropertyChanged("Klasse", klasse, this.Klasse);
        this.Klasse = klasse;
    }

    public String getPruefer() {
        return Pruefer;
    }

    public void setPruefer(String pruefer) {
        notifyPropertyChanged("Pruefer", pruefer, this.Pruefer);
        this.Pruefer = pruefer;
    }

    public int getIdpruefung() {
        return Idpruefung;
    }

    /**
     * As in every setter here, the property name string is the capitalised field name, here
     * Idpruefung, not the column name idpruefung.
     */
    public void setIdpruefung(int idpruefung) {
        notifyPropertyChanged("Idpruefung", idpruefung, this.Idpruefung);
        this.Idpruefung = idpruefung;
    }

    public boolean getPraxis() {
        return Praxis;
    }

    public void setPraxis(boolean praxis) {
        notifyPropertyChanged("Praxis", praxis, this.Praxis);
        this.Praxis = praxis;
    }

    public boolean getTheorie() {
        return Theorie;
    }

    public void setTheorie(boolean theorie) {
        notifyPropertyChanged("Theorie", theorie, this.Theorie);
        this.Theorie = theorie;
    }

    public boolean getAbfahrtkontrolle() {
        return Abfahrtkontrolle;
    }

    public void setAbfahrtkontrolle(boolean abfahrtkontrolle) {
        notifyPropertyChanged("Abfahrtkontrolle", abfahrtkontrolle, this.Abfahrtkontrolle);
        this.Abfahrtkontrolle = abfahrtkontrolle;
    }

    public boolean getErste_pruefung() {
        return Erste_pruefung;
    }

    /**
     * Sets only this flag; nothing here keeps it consistent with Praxis, Theorie or
     * Abfahrtkontrolle.
     */
    public void setErste_pruefung(boolean erste_pruefung) {
        notifyPropertyChanged("Erste_pruefung", erste_pruefung, this.Erste_pruefung);
        this.Erste_pruefung = erste_pruefung;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        notifyPropertyChanged("Name", name, this.Name);
        this.Name = name;
    }

    public String getVornamen() {
        return Vornamen;
    }

    /**
     * Last field setter. Name and Vornamen are stored separately, and nothing here joins them into
     * one string.
     */
    public void setVornamen(String vornamen) {
        notifyPropertyChanged("Vornamen", vornamen, this.Vornamen);
        this.Vornamen = vornamen;
    }
}
