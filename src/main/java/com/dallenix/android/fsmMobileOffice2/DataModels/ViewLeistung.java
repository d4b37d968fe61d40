/*
 * Maps each row of svi_leistungen onto one object, with the same annotation-driven column binding
 * and notify-then-assign setters as the other view entities in this package. On top of the raw
 * columns it classifies the row through Leistung.getLeistungstyp, converting the
 * Leistungstypkennzeichen text again on every call, and splits the single Betrag column into cost,
 * payment and invoice getters. For any row at most one of getKosten, getZahlung and getRechnung
 * returns a value, and getSteuersatz depends on both Betrag and the type.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "svi_leistungen",primaryKeyColumn = "_id")
public class ViewLeistung  extends DataObject {
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    private int Id;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    private String Guid;
    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
    private Date Datum;
    @ORColumn(columnName = "minuten", dataBaseType = DatabaseType.DB_Integer)
    private int Minuten;
    @ORColumn(columnName = "fidfiliale", dataBaseType = DatabaseType.DB_Text)
    private String Fidfiliale;
    @ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
    private String Fidschueler;
    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    private double Betrag;
    /**
     * Steuersatz is a boxed Double, so unlike the primitive Betrag this field can hold null.
     */
    @ORColumn(columnName = "steuersatz", dataBaseType = DatabaseType.DB_Float)
    private Double Steuersatz;
    @ORColumn(columnName = "fidfahrlehrer", dataBaseType = DatabaseType.DB_Text)
    private String Fidfahrlehrer;
    @ORColumn(columnName = "beschreibung", dataBaseType = DatabaseType.DB_Text)
    private String Beschreibung;
    @ORColumn(columnName = "leistungstypkennzeichen", dataBaseType = DatabaseType.DB_Text)
    private String Leistungstypkennzeichen;
    @ORColumn(columnName = "fahrlehrer", dataBaseType = DatabaseType.DB_Text)
    private String Fahrlehrer;
    @ORColumn(columnName = "klasse", dataBaseType = DatabaseType.DB_Text)
    private String Klasse;
    @ORColumn(columnName = "fsmid", dataBaseType = DatabaseType.DB_Integer)
    private int Fsmid;
    @ORColumn(columnName = "name", dataBaseType = DatabaseType.DB_Text)
    private String Name;
    @ORColumn(columnName = "vornamen", dataBaseType = DatabaseType.DB_Text)
    private String Vornamen;
    @ORColumn(columnName = "fahrstundenart", dataBaseType = DatabaseType.DB_Text)
    private String Fahrstundenart;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        notifyPropertyChanged("Id", id, this.Id);
        this.Id = id;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        notifyPropertyChanged("Guid", guid, this.Guid);
        this.Guid = guid;
    }

    public Date getDatum() {
        return Datum;
    }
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

    public String getFidschueler() {
        return Fidschueler;
    }

    public void setFidschueler(String fidschueler) {
        notifyPropertyChanged("Fidschueler", fidschueler, this.Fidschueler);
        this.Fidschueler = fidschueler;
    }

    public double getBetrag() {
        return Betrag;
    }

    public void setBetrag(double betrag) {
        notifyPropertyChanged("Betrag", betrag, this.Betrag);
        this.Betrag = betrag;
    }

    /**
     * Filters the stored rate per row: Betrag 50 with a type other than Rechnung or Testbogen
     * returns the stored Steuersatz, which may itself be null, while Betrag 0 or -20, or any
     * Rechnung or Testbogen row, returns null. getLeistungstyp is evaluated up to twice here, each
     * time converting the code again.
     */
    public Double getSteuersatz() {
        //Steuersatz nur bei positivem Betrag, nicht bei Rechnungen und Testbögen
        if (Betrag > 0 && getLeistungstyp() != Leistungstyp.Rechnung && getLeistungstyp() != Leistungstyp.Testbogen)
            return Steuersatz;
        return null;
    }

    /**
     * Takes a primitive double, so this setter cannot store null; the value is autoboxed for both
     * the notification and the field.
     */
    public void setSteuersatz(double steuersatz) {
        notifyPropertyChanged("Steuersatz", steuersatz, this.Steuersatz);
        this.Steuersatz = steuersatz;
    }

    public String getFidfahrlehrer() {
        return Fidfahrlehrer;
    }

    public void setFidfahrlehrer(String fidfahrlehrer) {
        notifyPropertyChanged("Fidfahrlehrer", fidfahrlehrer, this.Fidfahrlehrer);
        this.Fidfahrlehrer = fidfahrlehrer;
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

    public String getFahrlehrer() {
        return Fahrlehrer;
    }

    public void setFahrlehrer(String fahrlehrer) {
        notifyPropertyChanged("Fahrlehrer", fahrlehrer, this.Fahrlehrer);
        this.Fahrlehrer = fahrlehrer;
    }

    public String getKlasse() {
        return Klasse;
    }

    public void setKlasse(String klasse) {
        notifyPropertyChanged("Klasse", klasse, this.Klasse);
        this.Klasse = klasse;
    }

    public int getFsmid() {
        return Fsmid;
    }

    public void setFsmid(int fsmid) {
        notifyPropertyChanged("Fsmid", fsmid, this.Fsmid);
        this.Fsmid = fsmid;
    }

    /**
     * Derives the type on each call from the code text rather than storing it, so changing
     * Leistungstypkennzeichen through its setter immediately changes what the switch getters below
     * return.
     */
    public Leistungstyp getLeistungstyp(){
        return Leistung.getLeistungstyp(getLeistungstypkennzeichen());
    }

    /**
     * Returns Betrag for every type except the five listed, which yield null; for example a
     * Zahlung row returns null here while getZahlung returns its Betrag. The switch needs a
     * non-null Leistungstyp, because switching on a null enum throws NullPointerException, and the
     * same holds for getZahlung and getRechnung.
     */
    public Double getKosten(){
        switch (getLeistungstyp())
        {
            case Zahlung:
            case Rechnung:
            case Bemerkung:
            case Theoriestunde:
            case Testbogen:
                return null;
            default:
                return getBetrag();
        }
    }

    /**
     * Non-null only for Zahlung rows; the boxed result lets callers tell "not a payment" (null)
     * apart from a payment of 0.0.
     */
    public Double getZahlung(){
        switch (getLeistungstyp())
        {
            case Zahlung:
                return getBetrag();
            default:
                return null;
        }
    }

    /**
     * Same pattern for Rechnung rows; Bemerkung, Theoriestunde and Testbogen rows return null from
     * all three of these getters.
     */
    public Double getRechnung(){
        switch (getLeistungstyp())
        {
            case Rechnung:
                return getBetrag();
            default:
                return null;
        }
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

    public void setVornamen(String vornamen) {
        notifyPropertyChanged("Vornamen", vornamen, this.Vornamen);
        this.Vornamen = vornamen;
    }

    public String getFahrstundenart() {
        return Fahrstundenart;
    }

    public void setFahrstundenart(String fahrstundenart) {
        notifyPropertyChanged("Fahrstundenart", fahrstundenart, this.Fahrstundenart);
        this.Fahrstundenart = fahrstundenart;
    }
}
