/*
 * Maps one row of the svi_leistungen_zahlungen table onto a DataObject subclass through the
 * ORObject and ORColumn annotations. It holds six DB_Float part-amount columns next to betrag,
 * plus a text konto_zahlung column and an integer idzahlung separate from the _id key. Getters
 * return fields directly, except getTeilbetragSonstiges, which derives a sum and is not mapped to
 * a column. Each setter calls notifyPropertyChanged with the name, the new value and the value
 * still in the field, then assigns it, so the call must come first.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The primaryKeyColumn value must match the columnName of Id, the field behind the overridden
 * getId and setId.
 */
@ORObject(tableName = "svi_leistungen_zahlungen", primaryKeyColumn = "_id")
public class ViewLeistungZahlung extends DataObject {


    /**
     * Primary key as a primitive int; a new instance reads 0.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    private int Id;

    /**
     * Exposed through overrides of DataObject accessors, so code holding the base type can use it.
     */
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    private String Guid;

    /**
     * Stored as a Date reference; getDatum hands out that same object, so mutating it skips
     * setDatum's notification.
     */
    @ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
    private Date Datum ;
    @ORColumn(columnName = "minuten" ,dataBaseType = DatabaseType.DB_Integer)
    private int Minuten ;
    @ORColumn(columnName = "fidfiliale",dataBaseType = DatabaseType.DB_Text)
    private String Fidfiliale ;
    /**
     * betrag and the six teilbetrag columns are independent DB_Float values held as double;
     * nothing here checks that the parts add up to betrag.
     */
    @ORColumn(columnName = "betrag",dataBaseType = DatabaseType.DB_Float)
    private double Betrag;
    @ORColumn(columnName = "fidfahrlehrer" ,dataBaseType = DatabaseType.DB_Text)
    private String Fidfahrlehrer ;
    @ORColumn(columnName = "fidsteuer",dataBaseType = DatabaseType.DB_Text)
    private String Fidsteuer ;
    @ORColumn(columnName = "beschreibung" ,dataBaseType = DatabaseType.DB_Text)
    private String Beschreibung ;
    @ORColumn(columnName = "leistungstypkennzeichen" ,dataBaseType = DatabaseType.DB_Text)
    private String Leistungstypkennzeichen ;
    /**
     * Teilbetrag1, 4 and 6 also feed getTeilbetragSonstiges, so changing what these columns hold
     * changes that sum.
     */
    @ORColumn(columnName = "teilbetrag1",dataBaseType = DatabaseType.DB_Float)
    private double Teilbetrag1;
    @ORColumn(columnName = "teilbetrag2",dataBaseType = DatabaseType.DB_Float)
    private double Teilbetrag2;
    @ORColumn(columnName = "teilbetrag3",dataBaseType = DatabaseType.DB_Float)
    private double Teilbetrag3;
    @ORColumn(columnName = "teilbetrag4",dataBaseType = DatabaseType.DB_Float)
    private double Teilbetrag4;
    @ORColumn(columnName = "teilbetrag5",dataBaseType = DatabaseType.DB_Float)
    private double Teilbetrag5;
    @ORColumn(columnName = "teilbetrag6",dataBaseType = DatabaseType.DB_Float)
    private double Teilbetrag6;
    @ORColumn(columnName = "bemerkung",dataBaseType = DatabaseType.DB_Text)
    private String Bemerkung ;
    /**
     * Text column whose field and accessors keep the underscore in Konto_zahlung; the property
     * name passed to notifyPropertyChanged is spelled the same way.
     */
    @ORColumn(columnName = "konto_zahlung",dataBaseType = DatabaseType.DB_Text)
    private String Konto_zahlung ;
    /**
     * Integer column separate from the _id key in Id; setIdzahlung leaves getId unchanged.
     */
    @ORColumn(columnName = "idzahlung",dataBaseType = DatabaseType.DB_Integer)
    private int Idzahlung;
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
        // this.Id is read before the assignment; reversing the two lines would report the new id
        // as both the new and the old value.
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

    public Date getDatum() {
        return Datum;
    }

    /**
     * Null is accepted and reported as the new value, as in every reference setter in this class.
     */
    public void setDatum(Date datum) {
        notifyPropertyChanged("Datum",datum, this.Datum);
        this.Datum = datum;
    }

    public int getMinuten() {
        return Minuten;
    }

    public void setMinuten(int minuten) {
        notifyPropertyChanged("Minuten",minuten, this.Minuten);
        this.Minuten = minuten;
    }

    public String getFidfiliale() {
        return Fidfiliale;
    }

    public void setFidfiliale(String fidfiliale) {
        notifyPropertyChanged("Fidfiliale",fidfiliale, this.Fidfiliale);
        this.Fidfiliale = fidfiliale;
    }

    public double getBetrag() {
        return Betrag;
    }

    public void setBetrag(double betrag) {
        notifyPropertyChanged("Betrag",betrag, this.Betrag);
        this.Betrag = betrag;
    }

    public String getFidfahrlehrer() {
        return Fidfahrlehrer;
    }

    public void setFidfahrlehrer(String fidfahrlehrer) {
        notifyPropertyChanged("Fidfahrlehrer",fidfahrlehrer, this.Fidfahrlehrer);
        this.Fidfahrlehrer = fidfahrlehrer;
    }

    public String getFidsteuer() {
        return Fidsteuer;
    }

    public void setFidsteuer(String fidsteuer) {
        notifyPropertyChanged("Fidsteuer",fidsteuer, this.Fidsteuer);
        this.Fidsteuer = fidsteuer;
    }

    public String getBeschreibung() {
        return Beschreibung;
    }

    public void setBeschreibung(String beschreibung) {

        notifyPropertyChanged("Beschreibung",beschreibung, this.Beschreibung);
        this.Beschreibung = beschreibung;
    }

    public String getLeistungstypkennzeichen() {
        return Leistungstypkennzeichen;
    }

    public void setLeistungstypkennzeichen(String leistungstypkennzeichen) {
        notifyPropertyChanged("Leistungstypkennzeichen",leistungstypkennzeichen, this.Leistungstypkennzeichen);
        this.Leistungstypkennzeichen = leistungstypkennzeichen;
    }

    public double getTeilbetrag1() {
        return Teilbetrag1;
    }

    /**
     * Each teilbetrag setter reports only its own property; getTeilbetragSonstiges gets no
     * notification of its own when one of its inputs changes.
     */
    public void setTeilbetrag1(double teilbetrag1) {
        notifyPropertyChanged("Teilbetrag1",teilbetrag1, this.Teilbetrag1);
        this.Teilbetrag1 = teilbetrag1;
    }

    public double getTeilbetrag2() {
        return Teilbetrag2;
    }

    public void setTeilbetrag2(double teilbetrag2) {
        notifyPropertyChanged("Teilbetrag2",teilbetrag2, this.Teilbetrag2);
        this.Teilbetrag2 = teilbetrag2;
    }

    public double getTeilbetrag3() {
        return Teilbetrag3;
    }

    public void setTeilbetrag3(double teilbetrag3) {
        notifyPropertyChanged("Teilbetrag3",teilbetrag3, this.Teilbetrag3);
        this.Teilbetrag3 = teilbetrag3;
    }

    public double getTeilbetrag4() {
        return Teilbetrag4;
    }

    public void setTeilbetrag4(double teilbetrag4) {
        notifyPropertyChanged("Teilbetrag4",teilbetrag4, this.Teilbetrag4);
        this.Teilbetrag4 = teilbetrag4;
    }

    public double getTeilbetrag5() {
        return Teilbetrag5;
    }

    public void setTeilbetrag5(double teilbetrag5) {
        notifyPropertyChanged("Teilbetrag5",teilbetrag5, this.Teilbetrag5);
        this.Teilbetrag5 = teilbetrag5;
    }

    public double getTeilbetrag6() {
        return Teilbetrag6;
    }

    public void setTeilbetrag6(double teilbetrag6) {
        notifyPropertyChanged("Teilbetrag6",teilbetrag6, this.Teilbetrag6);
        this.Teilbetrag6 = teilbetrag6;
    }

    public String getBemerkung() {
        return Bemerkung;
    }

    public void setBemerkung(String bemerkung) {
        notifyPropertyChanged("Bemerkung",bemerkung, this.Bemerkung);
        this.Bemerkung = bemerkung;
    }

    public String getKonto_zahlung() {
        return Konto_zahlung;
    }

    public void setKonto_zahlung(String konto_zahlung) {
        notifyPropertyChanged("Konto_zahlung",konto_zahlung, this.Konto_zahlung);
        this.Konto_zahlung = konto_zahlung;
    }

    public int getIdzahlung() {
        return Idzahlung;
    }

    public void setIdzahlung(int idzahlung) {
        notifyPropertyChanged("Idzahlung",idzahlung, this.Idzahlung);
        this.Idzahlung = idzahlung;
    }

    /**
     * Sums only Teilbetrag1, 4 and 6, leaving out 2, 3 and 5; for example 10.0 + 2.5 + 0.5 gives
     * 13.0, whatever parts 2, 3 and 5 hold. The result is computed on each call in double
     * arithmetic, has no ORColumn, and is therefore neither stored nor reported through
     * notifyPropertyChanged.
     */
    public double getTeilbetragSonstiges() { return this.Teilbetrag4+this.Teilbetrag1+this.Teilbetrag6;}

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        notifyPropertyChanged("Name",name, this.Name);
        this.Name = name;
    }

    public String getVornamen() {
        return Vornamen;
    }

    /**
     * Like every setter here, it accepts null or empty strings and stores them unchanged.
     */
    public void setVornamen(String vornamen) {
        notifyPropertyChanged("Vornamen",vornamen, this.Vornamen);
        this.Vornamen = vornamen;
    }
}
