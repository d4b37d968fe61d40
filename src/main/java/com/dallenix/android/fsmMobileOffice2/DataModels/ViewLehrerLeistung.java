/*
 * Maps each row of the svi_lehrerleistungen table or view onto one object through the ORObject and
 * ORColumn annotations, with one annotated field per column and _id as the primary key. Every
 * setter reports the change through the inherited notifyPropertyChanged before it overwrites the
 * field, so the field still holds the old value at that moment. Beyond plain access, the class
 * derives two values: a TimeSpan parsed from the Von and Bis text columns, and a flag that checks
 * Originalart for the code "SI".
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.Time;
import com.dallenix.android.fsmMobileOffice2.TimeSpan;
import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The annotation binds the class to the table name and names _id as the key column; these strings
 * and the columnName strings below are the only link between fields and columns in this class, so
 * they must match the schema exactly.
 */
@ORObject(tableName = "svi_lehrerleistungen",primaryKeyColumn = "_id")
public class ViewLehrerLeistung extends DataObject {
    /**
     * Each column annotation pairs a field with a column name and a DatabaseType, and the Java
     * field types follow them: DB_Integer on int, DB_Text on String, DB_DateTime on Date, DB_Float
     * on double and DB_Bool on boolean.
     */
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
    /**
     * Betrag is a primitive double, so it holds 0.0 rather than null when no value has been set.
     */
    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    private double Betrag;
    @ORColumn(columnName = "fidsteuer", dataBaseType = DatabaseType.DB_Text)
    private String Fidsteuer;
    @ORColumn(columnName = "fidfahrlehrer", dataBaseType = DatabaseType.DB_Text)
    private String Fidfahrlehrer;
    @ORColumn(columnName = "beschreibung", dataBaseType = DatabaseType.DB_Text)
    private String Beschreibung;
    @ORColumn(columnName = "leistungstypkennzeichen", dataBaseType = DatabaseType.DB_Text)
    private String Leistungstypkennzeichen;
    @ORColumn(columnName = "fidausbildungsklasse", dataBaseType = DatabaseType.DB_Text)
    private String Fidausbildungsklasse;
    /**
     * Von and Bis stay as raw text in the entity and are only interpreted as times when
     * getTimeSpan parses them.
     */
    @ORColumn(columnName = "von", dataBaseType = DatabaseType.DB_Text)
    private String Von;
    @ORColumn(columnName = "bis", dataBaseType = DatabaseType.DB_Text)
    private String Bis;
    @ORColumn(columnName = "geplant", dataBaseType = DatabaseType.DB_Bool)
    private boolean Geplant;
    @ORColumn(columnName = "gruppenunterrichtmoeglich", dataBaseType = DatabaseType.DB_Bool)
    private boolean Gruppenunterrichtmoeglich;
    @ORColumn(columnName = "druckauftagesnachweis", dataBaseType = DatabaseType.DB_Text)
    private String Druckauftagesnachweis;
    @ORColumn(columnName = "folgeeintrag", dataBaseType = DatabaseType.DB_Bool)
    private boolean Folgeeintrag;
    @ORColumn(columnName = "originalart", dataBaseType = DatabaseType.DB_Text)
    private String Originalart;
    @ORColumn(columnName = "praktischetaetigkeit", dataBaseType = DatabaseType.DB_Bool)
    private boolean Praktischetaetigkeit;
    @ORColumn(columnName = "fidfahrstundenart", dataBaseType = DatabaseType.DB_Text)
    private String Fidfahrstundenart;

    public int getId() {
        return Id;
    }

    /**
     * The new value is passed first and the current field value second, then the field is
     * assigned; swapping the two lines would hand the notification a field that already holds the
     * new value. Every setter below keeps this order and passes the Java field name, such as "Id",
     * rather than the column name "_id".
     */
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

    /**
     * Returns the stored Date instance itself, so changing it in place alters this entity without
     * going through setDatum and its notification.
     */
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

    public String getFidsteuer() {
        return Fidsteuer;
    }

    public void setFidsteuer(String fidsteuer) {
        notifyPropertyChanged("Fidsteuer", fidsteuer, this.Fidsteuer);
        this.Fidsteuer = fidsteuer;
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

    public String getFidausbildungsklasse() {
        return Fidausbildungsklasse;
    }

    public void setFidausbildungsklasse(String fidausbildungsklasse) {
        notifyPropertyChanged("Fidausbildungsklasse", fidausbildungsklasse, this.Fidausbildungsklasse);
        this.Fidausbildungsklasse = fidausbildungsklasse;
    }

    public String getVon() {
        return Von;
    }

    public void setVon(String von) {
        notifyPropertyChanged("Von", von, this.Von);
        this.Von = von;
    }

    public String getBis() {
        return Bis;
    }

    public void setBis(String bis) {
        notifyPropertyChanged("Bis", bis, this.Bis);
        this.Bis = bis;
    }

    public boolean getGeplant() {
        return Geplant;
    }

    public void setGeplant(boolean geplant) {
        notifyPropertyChanged("Geplant", geplant, this.Geplant);
        this.Geplant = geplant;
    }

    public boolean getGruppenunterrichtmoeglich() {
        return Gruppenunterrichtmoeglich;
    }

    public void setGruppenunterrichtmoeglich(boolean gruppenunterrichtmoeglich) {
        notifyPropertyChanged("Gruppenunterrichtmoeglich", gruppenunterrichtmoeglich, this.Gruppenunterrichtmoeglich);
        this.Gruppenunterrichtmoeglich = gruppenunterrichtmoeglich;
    }

    public String getDruckauftagesnachweis() {
        return Druckauftagesnachweis;
    }

    public void setDruckauftagesnachweis(String druckauftagesnachweis) {
        notifyPropertyChanged("Druckauftagesnachweis", druckauftagesnachweis, this.Druckauftagesnachweis);
        this.Druckauftagesnachweis = druckauftagesnachweis;
    }

    public boolean getFolgeeintrag() {
        return Folgeeintrag;
    }

    public void setFolgeeintrag(boolean folgeeintrag) {
        notifyPropertyChanged("Folgeeintrag", folgeeintrag, this.Folgeeintrag);
        this.Folgeeintrag = folgeeintrag;
    }

    public String getOriginalart() {
        return Originalart;
    }

    public void setOriginalart(String originalart) {
        notifyPropertyChanged("Originalart", originalart, this.Originalart);
        this.Originalart = originalart;
    }

    public boolean getPraktischetaetigkeit() {
        return Praktischetaetigkeit;
    }

    public void setPraktischetaetigkeit(boolean praktischetaetigkeit) {
        notifyPropertyChanged("Praktischetaetigkeit", praktischetaetigkeit, this.Praktischetaetigkeit);
        this.Praktischetaetigkeit = praktischetaetigkeit;
    }

    public String getFidfahrstundenart() {
        return Fidfahrstundenart;
    }

    public void setFidfahrstundenart(String fidfahrstundenart) {
        notifyPropertyChanged("Fidfahrstundenart", fidfahrstundenart, this.Fidfahrstundenart);
        this.Fidfahrstundenart = fidfahrstundenart;
    }

    /**
     * Builds a TimeSpan from the start and end strings, returning null instead of throwing when
     * parsing or construction fails, so callers must check for null before using the result.
     */
    public TimeSpan getTimeSpan()
    {
        try
        {
            // Both Time objects are built inside the try, so an exception from either constructor
            // or from the TimeSpan constructor lands in the same catch.
            Time von = new Time(getVon());
            Time bis = new Time(getBis());
            return new TimeSpan(von,bis);
        }
        catch (Exception ex2)
        {
            // Ungültige Zeitangaben ergeben keine Zeitspanne
        }
        // Reached only after an exception, since the try block returns whenever it completes.
        return null;
    }

    /**
     * The constant is the receiver of equals, so a null Originalart yields false instead of a
     * NullPointerException; the match is exact and case-sensitive, so "si" or " SI" also yields
     * false.
     */
    public boolean isFehlstunde(){
        return "SI".equals(Originalart);
    }
}
