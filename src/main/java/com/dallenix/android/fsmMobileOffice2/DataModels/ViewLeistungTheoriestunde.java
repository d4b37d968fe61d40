/*
 * Maps one row of the svi_leistungen_theoriestunden table onto a DataObject subclass through the
 * ORObject and ORColumn annotations. The row carries both text columns paired with readable
 * columns, such as fidfiliale and filiale or fidfahrlehrer and fahrlehrer, and its own integer
 * idtheoriestunde next to the _id key. Getters return fields directly, and no method derives one
 * field from another. Each setter calls notifyPropertyChanged with the name, the new value and the
 * current value before overwriting the field, so the two lines must keep that order.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The primaryKeyColumn value must match the columnName on the Id field, the field the overridden
 * getId and setId expose.
 */
@ORObject(tableName = "svi_leistungen_theoriestunden", primaryKeyColumn = "_id")
public class ViewLeistungTheoriestunde extends DataObject {

    /**
     * Primary key; a primitive int, so it is 0 rather than null on a new instance.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    private int Id;

    /**
     * Returned and set through overrides of DataObject methods, so code holding only the base type
     * can reach it.
     */
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    private String Guid;
    /**
     * Integer column; 0 on a new instance, with no range check on what setMinuten stores.
     */
    @ORColumn(columnName = "minuten",dataBaseType = DatabaseType.DB_Integer)
    private int Minuten ;
    /**
     * Only datum uses DB_DateTime; the getter returns the stored Date object itself, so changing
     * it in place skips setDatum's notification.
     */
    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
    private Date Datum ;
    @ORColumn(columnName = "fidfiliale" ,dataBaseType = DatabaseType.DB_Text)
    private String Fidfiliale;
    @ORColumn(columnName = "fidschueler",dataBaseType = DatabaseType.DB_Text)
    private String Fidschueler ;
    /**
     * DB_Float column held as a double, 0.0 on a new instance.
     */
    @ORColumn(columnName = "betrag",dataBaseType = DatabaseType.DB_Float)
    private double Betrag ;
    @ORColumn(columnName = "fidsteuer",dataBaseType = DatabaseType.DB_Text)
    private String Fidsteuer ;
    /**
     * Both fidfahrlehrer and fahrlehrer are mapped as separate text columns; setting one never
     * updates the other, and the same holds for fidfiliale and filiale.
     */
    @ORColumn(columnName = "fidfahrlehrer",dataBaseType = DatabaseType.DB_Text)
    private String Fidfahrlehrer ;
    @ORColumn(columnName = "beschreibung",dataBaseType = DatabaseType.DB_Text)
    private String Beschreibung ;
    @ORColumn(columnName = "leistungstypkennzeichen",dataBaseType = DatabaseType.DB_Text)
    private String Leistungstypkennzeichen ;
    /**
     * von and bis are mapped as DB_Text, not DB_DateTime, so these strings are stored and returned
     * unparsed, and nothing compares them or checks their order.
     */
    @ORColumn(columnName = "von",dataBaseType = DatabaseType.DB_Text)
    private String Von ;
    @ORColumn(columnName = "bis",dataBaseType = DatabaseType.DB_Text)
    private String Bis ;
    @ORColumn(columnName = "filiale",dataBaseType = DatabaseType.DB_Text)
    private String Filiale ;
    @ORColumn(columnName = "fahrlehrer",dataBaseType = DatabaseType.DB_Text)
    private String Fahrlehrer ;
    @ORColumn(columnName = "klasse",dataBaseType = DatabaseType.DB_Text)
    private String Klasse ;
    @ORColumn(columnName = "theoriekapitel",dataBaseType = DatabaseType.DB_Text)
    private String Theoriekapitel ;
    /**
     * An integer column separate from the _id primary key in Id; setIdtheoriestunde changes only
     * this column and leaves getId unaffected.
     */
    @ORColumn(columnName = "idtheoriestunde",dataBaseType = DatabaseType.DB_Integer)
    private int Idtheoriestunde  ;
    /**
     * name and vornamen are separate text columns; nothing joins or checks them.
     */
    @ORColumn(columnName = "name",dataBaseType = DatabaseType.DB_Text)
    private String Name ;
    @ORColumn(columnName = "vornamen",dataBaseType = DatabaseType.DB_Text)
    private String Vornamen;

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int id) {
        // this.Id still holds the previous value here; if the assignment ran first, both value
        // arguments would be the new id.
        notifyPropertyChanged("Id",id, this.Id);
        Id = id;
    }

    @Override
    public String getGuid() {
        return Guid;
    }

    @Override
    public void setGuid(String guid) {
        notifyPropertyChanged("Guid",guid, this.Guid);
        Guid = guid;
    }

    public int getMinuten() {
        return Minuten;
    }

    public void setMinuten(int minuten) {
        notifyPropertyChanged("Minuten",minuten, this.Minuten);
        Minuten = minuten;
    }

    public Date getDatum() {
        return Datum;
    }

    /**
     * Null is accepted and passed along as the new value, as in every reference setter here.
     */
    public void setDatum(Date datum) {
        notifyPropertyChanged("Datum",datum, this.Datum);
        Datum = datum;
    }

    public String getFidfiliale() {
        return Fidfiliale;
    }

    public void setFidfiliale(String fidfiliale) {
        notifyPropertyChanged("Fidfiliale",fidfiliale, this.Fidfiliale);
        Fidfiliale = fidfiliale;
    }

    public String getFidschueler() {
        return Fidschueler;
    }

    public void setFidschueler(String fidschueler) {
        notifyPropertyChanged("Fidschueler",fidschueler, this.Fidschueler);
        Fidschueler = fidschueler;
    }

    public double getBetrag() {
        return Betrag;
    }

    public void setBetrag(double betrag) {
        notifyPropertyChanged("Betrag",betrag, this.Betrag);
        Betrag = betrag;
    }

    public String getFidsteuer() {
        return Fidsteuer;
    }

    public void setFidsteuer(String fidsteuer) {
        notifyPropertyChanged("Fidsteuer",fidsteuer, this.Fidsteuer);
        Fidsteuer = fidsteuer;
    }

    public String getFidfahrlehrer() {
        return Fidfahrlehrer;
    }

    public void setFidfahrlehrer(String fidfahrlehrer) {
        notifyPropertyChanged("Fidfahrlehrer",fidfahrlehrer, this.Fidfahrlehrer);
        Fidfahrlehrer = fidfahrlehrer;
    }

    public String getBeschreibung() {
        return Beschreibung;
    }

    public void setBeschreibung(String beschreibung) {
        notifyPropertyChanged("Beschreibung",beschreibung, this.Beschreibung);
        Beschreibung = beschreibung;
    }

    public String getLeistungstypkennzeichen() {
        return Leistungstypkennzeichen;
    }

    public void setLeistungstypkennzeichen(String leistungstypkennzeichen) {
        notifyPropertyChanged("Leistungstypkennzeichen",leistungstypkennzeichen, this.Leistungstypkennzeichen);
        Leistungstypkennzeichen = leistungstypkennzeichen;
    }

    public String getVon() {
        return Von;
    }

    public void setVon(String von) {
        notifyPropertyChanged("Von",von, this.Von);
        Von = von;
    }

    public String getBis() {
        return Bis;
    }

    public void setBis(String bis) {
        notifyPropertyChanged("Bis",bis, this.Bis);
        Bis = bis;
    }

    public String getFiliale() {
        return Filiale;
    }

    public void setFiliale(String filiale) {
        notifyPropertyChanged("Filiale",filiale, this.Filiale);
        Filiale = filiale;
    }

    public String getFahrlehrer() {
        return Fahrlehrer;
    }

    public void setFahrlehrer(String fahrlehrer) {
        notifyPropertyChanged("Fahrlehrer",fahrlehrer, this.Fahrlehrer);
        Fahrlehrer = fahrlehrer;
    }

    public String getKlasse() {
        return Klasse;
    }

    public void setKlasse(String klasse) {
        notifyPropertyChanged("Klasse",klasse, this.Klasse);
        Klasse = klasse;
    }

    public String getTheoriekapitel() {
        return Theoriekapitel;
    }

    public void setTheoriekapitel(String theoriekapitel) {
        notifyPropertyChanged("Theoriekapitel",theoriekapitel, this.Theoriekapitel);
        Theoriekapitel = theoriekapitel;
    }

    public int getIdtheoriestunde() {
        return Idtheoriestunde;
    }

    /**
     * Reports under the property name Idtheoriestunde, distinct from the Id property that setId
     * reports.
     */
    public void setIdtheoriestunde(int idtheoriestunde) {
        notifyPropertyChanged("Idtheoriestunde",idtheoriestunde, this.Idtheoriestunde);
        Idtheoriestunde = idtheoriestunde;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        notifyPropertyChanged("Name",name, this.Name);
        Name = name;
    }

    public String getVornamen() {
        return Vornamen;
    }

    /**
     * Like all setters in this class, it accepts null or empty strings without validation.
     */
    public void setVornamen(String vornamen) {
        notifyPropertyChanged("Vornamen",vornamen, this.Vornamen);
        Vornamen = vornamen;
    }
}
