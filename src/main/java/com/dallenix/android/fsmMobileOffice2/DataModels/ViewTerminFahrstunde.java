/*
 * Maps one row of svi_termine_fahrstunden to a DataObject. Each private field is bound to a
 * column, and each setter passes the new and old value to notifyPropertyChanged before it stores
 * the value. Two helpers derive values beyond the plain accessors. getTerminart hands the
 * kennzeichen column to Termin.getTerminart. getTimeSpan parses the von and bis text columns into
 * Time objects and combines them into a TimeSpan. Von and Bis are kept as text, so their format is
 * checked only when getTimeSpan parses them.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.Time;
import com.dallenix.android.fsmMobileOffice2.TimeSpan;
import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "svi_termine_fahrstunden", primaryKeyColumn = "_id")
public class ViewTerminFahrstunde extends DataObject {
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer) private int Id;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text) private String Guid;
    @ORColumn(columnName = "kennzeichen", dataBaseType = DatabaseType.DB_Text) private String Kennzeichen;
    /**
     * Datum holds the DB_DateTime column as a Date, while the start and end times sit separately
     * in Von and Bis as text.
     */
    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime) private Date Datum;
    @ORColumn(columnName = "fidfahrlehrer", dataBaseType = DatabaseType.DB_Text) private String Fidfahrlehrer;
    @ORColumn(columnName = "texte", dataBaseType = DatabaseType.DB_Text) private String Texte;
    @ORColumn(columnName = "von", dataBaseType = DatabaseType.DB_Text) private String Von;
    @ORColumn(columnName = "bis", dataBaseType = DatabaseType.DB_Text) private String Bis;
    @ORColumn(columnName = "bemerkung", dataBaseType = DatabaseType.DB_Text) private String Bemerkung;
    /**
     * Min and Gebucht are primitives, so they read as 0 and false until they are set; no null
     * state exists.
     */
    @ORColumn(columnName = "min", dataBaseType = DatabaseType.DB_Integer) private int Min;
    @ORColumn(columnName = "gebucht", dataBaseType = DatabaseType.DB_Bool) private boolean Gebucht;
    @ORColumn(columnName = "fiddetails", dataBaseType = DatabaseType.DB_Text) private String Fiddetails;
    @ORColumn(columnName = "fidfahrzeug", dataBaseType = DatabaseType.DB_Text) private String Fidfahrzeug;
    @ORColumn(columnName = "fidfahrzeug2", dataBaseType = DatabaseType.DB_Text) private String Fidfahrzeug2;
    @ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text) private String Fidschueler;
    @ORColumn(columnName = "fahrstundenart", dataBaseType = DatabaseType.DB_Text) private String Fahrstundenart;
    @ORColumn(columnName = "originalart", dataBaseType = DatabaseType.DB_Text) private String Originalart;

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int id) {
        // The field still holds the old value when notifyPropertyChanged runs; reversing the two
        // lines would report the new value as both new and old. Every setter here keeps this
        // order.
        this.notifyPropertyChanged("Id", id, this.Id);
        this.Id = id;
    }

    @Override
    public String getGuid() {
        return Guid;
    }

    @Override
    public void setGuid(String guid) {
        this.notifyPropertyChanged("Guid", guid, this.Guid);
        this.Guid = guid;
    }

    public String getKennzeichen() {
        return Kennzeichen;
    }

    public void setKennzeichen(String kennzeichen) {
        this.notifyPropertyChanged("Kennzeichen", kennzeichen, this.Kennzeichen);
        this.Kennzeichen = kennzeichen;
    }

    public Date getDatum() {
        return Datum;
    }

    public void setDatum(Date datum) {
        this.notifyPropertyChanged("Datum", datum, this.Datum);
        this.Datum = datum;
    }

    public String getFidfahrlehrer() {
        return Fidfahrlehrer;
    }

    public void setFidfahrlehrer(String fidfahrlehrer) {
        this.notifyPropertyChanged("Fidfahrlehrer", fidfahrlehrer, this.Fidfahrlehrer);
        this.Fidfahrlehrer = fidfahrlehrer;
    }

    public String getTexte() {
        return Texte;
    }

    public void setTexte(String texte) {
        this.notifyPropertyChanged("Texte", texte, this.Texte);
        this.Texte = texte;
    }

    public String getVon() {
        return Von;
    }

    public void setVon(String von) {
        this.notifyPropertyChanged("Von", von, this.Von);
        this.Von = von;
    }

    public String getBis() {
        return Bis;
    }

    public void setBis(String bis) {
        this.notifyPropertyChanged("Bis", bis, this.Bis);
        this.Bis = bis;
    }

    public String getBemerkung() {
        return Bemerkung;
    }

    public void setBemerkung(String bemerkung) {
        this.notifyPropertyChanged("Bemerkung", bemerkung, this.Bemerkung);
        this.Bemerkung = bemerkung;
    }

    public int getMin() {
        return Min;
    }

    public void setMin(int min) {
        this.notifyPropertyChanged("Min", min, this.Min);
        this.Min = min;
    }

    public boolean getGebucht() {
        return Gebucht;
    }

    public void setGebucht(boolean gebucht) {
        this.notifyPropertyChanged("Gebucht", gebucht, this.Gebucht);
        this.Gebucht = gebucht;
    }

    public String getFiddetails() {
        return Fiddetails;
    }

    public void setFiddetails(String fiddetails) {
        this.notifyPropertyChanged("Fiddetails", fiddetails, this.Fiddetails);
        this.Fiddetails = fiddetails;
    }

    public String getFidfahrzeug() {
        return Fidfahrzeug;
    }

    public void setFidfahrzeug(String fidfahrzeug) {
        this.notifyPropertyChanged("Fidfahrzeug", fidfahrzeug, this.Fidfahrzeug);
        this.Fidfahrzeug = fidfahrzeug;
    }

    public String getFidfahrzeug2() {
        return Fidfahrzeug2;
    }

    public void setFidfahrzeug2(String fidfahrzeug2) {
        this.notifyPropertyChanged("Fidfahrzeug2", fidfahrzeug2, this.Fidfahrzeug2);
        this.Fidfahrzeug2 = fidfahrzeug2;
    }

    public String getFidschueler() {
        return Fidschueler;
    }

    public void setFidschueler(String fidschueler) {
        this.notifyPropertyChanged("Fidschueler", fidschueler, this.Fidschueler);
        this.Fidschueler = fidschueler;
    }

    public String getFahrstundenart() {
        return Fahrstundenart;
    }

    public void setFahrstundenart(String fahrstundenart) {
        this.notifyPropertyChanged("Fahrstundenart", fahrstundenart, this.Fahrstundenart);
        this.Fahrstundenart = fahrstundenart;
    }

    public String getOriginalart() {
        return Originalart;
    }

    public void setOriginalart(String originalart) {
        this.notifyPropertyChanged("Originalart", originalart, this.Originalart);
        this.Originalart = originalart;
    }

    /**
     * Passes the raw kennzeichen string, null if it was never set, to Termin.getTerminart, which
     * decides the type.
     */
    public Termin.Terminart getTerminart() {
        return Termin.getTerminart(this.getKennzeichen());
    }

    /**
     * Returns null instead of throwing when building either Time or the TimeSpan raises any
     * exception, so callers must check the result before using it.
     */
    public TimeSpan getTimeSpan() {
        try {

            // Von is parsed first; if that throws, Bis is never parsed.
            Time timeVon = new Time(this.getVon());
            Time timeBis = new Time(this.getBis());

            // Start and end are passed in that order, von first and bis second.
            return new TimeSpan(timeVon, timeBis);
        } catch (Exception exc) {
            // unparsable times yield no time span
        }

        // Reached only after an exception was caught above.
        return null;
    }
}
