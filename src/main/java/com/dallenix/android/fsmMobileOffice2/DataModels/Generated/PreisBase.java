/*
 * Holds one row of the "preise" table as a mapped object, with a getter and setter for each
 * ORColumn field; every setter passes the property name, the new value and the old value to
 * notifyPropertyChanged before it assigns. On top of plain access, Fidsteuersatz and
 * Fidsplitsteuersatz get date-dependent readers that swap between pairs of ids depending on
 * whether a date lies inside the Global.MwSt2020Start() to MwSt2020End() window. getBetrag(Date)
 * builds on getFidsteuersatz(Date): when the window applies and SettingsGeneral enables the
 * correction, it rescales the stored amount by a fixed ratio chosen by the mapped id and rounds it
 * to two decimals. None of these readers changes a stored field.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;

/**
 * The annotation names "preise" as the table and "_id" as its primary key column. Each ORColumn
 * field below gives its own column name and database type.
 */
@ORObject(tableName = "preise", primaryKeyColumn = "_id")
public class PreisBase extends DataObject {
    @Override
    public int getId() {
        return Id;
    }
    @Override
    public void setId(int id) {
        // The new value goes first and the old value second. The call comes before the assignment,
        // so this.Id still holds the old value when it is passed; the other setters in this class
        // follow the same order.
        notifyPropertyChanged("Id", id, this.Id);
        this.Id = id;
    }
    /**
     * Column "_id" is the primary key column named in the class annotation.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @Override
    public String getGuid() {
        return Guid;
    }
    @Override
    public void setGuid(String guid) {
        notifyPropertyChanged("Guid", guid, this.Guid);
        this.Guid = guid;
    }
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    public String getFidpreisliste() {
        return Fidpreisliste;
    }
    public void setFidpreisliste(String fidpreisliste) {
        notifyPropertyChanged("Fidpreisliste", fidpreisliste, this.Fidpreisliste);
        this.Fidpreisliste = fidpreisliste;
    }
    @ORColumn(columnName = "fidpreisliste", dataBaseType = DatabaseType.DB_Text)
    protected String Fidpreisliste;

    public String getFidausbildungsklasse() {
        return Fidausbildungsklasse;
    }
    public void setFidausbildungsklasse(String fidausbildungsklasse) {
        notifyPropertyChanged("Fidausbildungsklasse", fidausbildungsklasse, this.Fidausbildungsklasse);
        this.Fidausbildungsklasse = fidausbildungsklasse;
    }
    @ORColumn(columnName = "fidausbildungsklasse", dataBaseType = DatabaseType.DB_Text)
    protected String Fidausbildungsklasse;

    public String getBezeichnung() {
        return Bezeichnung;
    }
    public void setBezeichnung(String bezeichnung) {
        notifyPropertyChanged("Bezeichnung", bezeichnung, this.Bezeichnung);
        this.Bezeichnung = bezeichnung;
    }
    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;

    public String getFidfahrzeug() {
        return Fidfahrzeug;
    }
    public void setFidfahrzeug(String fidfahrzeug) {
        notifyPropertyChanged("Fidfahrzeug", fidfahrzeug, this.Fidfahrzeug);
        this.Fidfahrzeug = fidfahrzeug;
    }
    @ORColumn(columnName = "fidfahrzeug", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrzeug;

    public String getFidfahrstundenart() {
        return Fidfahrstundenart;
    }
    public void setFidfahrstundenart(String fidfahrstundenart) {
        notifyPropertyChanged("Fidfahrstundenart", fidfahrstundenart, this.Fidfahrstundenart);
        this.Fidfahrstundenart = fidfahrstundenart;
    }
    @ORColumn(columnName = "fidfahrstundenart", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrstundenart;

    public boolean getVerbuchen_bei_anmeldung() {
        return Verbuchen_bei_anmeldung;
    }
    public void setVerbuchen_bei_anmeldung(boolean verbuchen_bei_anmeldung) {
        notifyPropertyChanged("Verbuchen_bei_anmeldung", verbuchen_bei_anmeldung, this.Verbuchen_bei_anmeldung);
        this.Verbuchen_bei_anmeldung = verbuchen_bei_anmeldung;
    }
    /**
     * As a primitive boolean, this field is false on a new object until a value is set or loaded,
     * and it cannot hold null; the same holds for the other DB_Bool fields here.
     */
    @ORColumn(columnName = "verbuchen_bei_anmeldung", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Verbuchen_bei_anmeldung;

    public boolean getHalbe_grundgebuehr() {
        return Halbe_grundgebuehr;
    }
    public void setHalbe_grundgebuehr(boolean halbe_grundgebuehr) {
        notifyPropertyChanged("Halbe_grundgebuehr", halbe_grundgebuehr, this.Halbe_grundgebuehr);
        this.Halbe_grundgebuehr = halbe_grundgebuehr;
    }
    @ORColumn(columnName = "halbe_grundgebuehr", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Halbe_grundgebuehr;

    public boolean getTheorie() {
        return Theorie;
    }
    public void setTheorie(boolean theorie) {
        notifyPropertyChanged("Theorie", theorie, this.Theorie);
        this.Theorie = theorie;
    }
    @ORColumn(columnName = "theorie", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Theorie;

    public boolean getPraxis() {
        return Praxis;
    }
    public void setPraxis(boolean praxis) {
        notifyPropertyChanged("Praxis", praxis, this.Praxis);
        this.Praxis = praxis;
    }
    @ORColumn(columnName = "praxis", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Praxis;

    public boolean getAbfahrtkontrolle() {
        return Abfahrtkontrolle;
    }
    public void setAbfahrtkontrolle(boolean abfahrtkontrolle) {
        notifyPropertyChanged("Abfahrtkontrolle", abfahrtkontrolle, this.Abfahrtkontrolle);
        this.Abfahrtkontrolle = abfahrtkontrolle;
    }
    @ORColumn(columnName = "abfahrtkontrolle", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Abfahrtkontrolle;

    public boolean getGrundgebuehr_bei_erweiterung() {
        return Grundgebuehr_bei_erweiterung;
    }
    public void setGrundgebuehr_bei_erweiterung(boolean grundgebuehr_bei_erweiterung) {
        notifyPropertyChanged("Grundgebuehr_bei_erweiterung", grundgebuehr_bei_erweiterung, this.Grundgebuehr_bei_erweiterung);
        this.Grundgebuehr_bei_erweiterung = grundgebuehr_bei_erweiterung;
    }
    @ORColumn(columnName = "grundgebuehr_bei_erweiterung", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Grundgebuehr_bei_erweiterung;

    public boolean getDruck_auf_vertrag() {
        return Druck_auf_vertrag;
    }
    public void setDruck_auf_vertrag(boolean druck_auf_vertrag) {
        notifyPropertyChanged("Druck_auf_vertrag", druck_auf_vertrag, this.Druck_auf_vertrag);
        this.Druck_auf_vertrag = druck_auf_vertrag;
    }
    @ORColumn(columnName = "druck_auf_vertrag", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Druck_auf_vertrag;

    /**
     * Returns the stored amount as it is. Callers that need the window conversion must use
     * getBetrag(Date) instead.
     */
    public double getBetrag() {
        return Betrag;
    }

    /**
     * Resolves the id through getFidsteuersatz(date), so a stored "5" or "1" inside the window
     * both come out as "1". That case scales by 116/119 with BigDecimal: for example, Betrag 50.00
     * becomes 5800 / 119 = 48.7394…, which rounds HALF_UP to 48.74. new BigDecimal(double) starts
     * from the exact binary value of the double, and the rounded result is converted back to
     * double.
     */
    public double getBetrag(Date date) {
        // A null date means the current time. It is taken once, so both id lookups below see the
        // same instant.
        if(date == null)
            date = Calendar.getInstance().getTime();
        // Date.after and Date.before make both bounds exclusive, so a date equal to
        // MwSt2020Start() or MwSt2020End() gets the stored amount. The SettingsGeneral flag is
        // checked only here; getFidsteuersatz(Date) remaps ids without it.
        if(date.after(Global.MwSt2020Start()) &&
                date.before(Global.MwSt2020End()) &&
                SettingsGeneral.getInstance().mwst2020PreisKorrigieren()) {
            // die Preise werden hier bei der Ausgabe auf den abgesenkten Steuersatz umgerechnet
            if("1".equals(getFidsteuersatz(date)))
                return new BigDecimal(Betrag)
                        .multiply(new BigDecimal(116))
                        .divide(new BigDecimal(119), 2, RoundingMode.HALF_UP)
                        .doubleValue();
            // Reached when the mapped id is "6", which covers a stored "2" or "6" inside the
            // window. For example, Betrag 50.00 gives 5250 / 107 = 49.0654…, which rounds HALF_UP
            // to 49.07.
            if("6".equals(getFidsteuersatz(date)))
                return new BigDecimal(Betrag)
                        .multiply(new BigDecimal(105))
                        .divide(new BigDecimal(107), 2, RoundingMode.HALF_UP)
                        .doubleValue();
        }
        // This covers a date outside the window, the setting being off, and any other mapped id
        // including null. In all of these cases the stored amount is returned unrounded.
        return Betrag;
    }

    public void setBetrag(double betrag) {
        notifyPropertyChanged("Betrag", betrag, this.Betrag);
        this.Betrag = betrag;
    }
    /**
     * As a primitive double, this field is 0.0 until set and has no null state.
     */
    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    protected double Betrag;

    /**
     * Unlike Betrag, the surcharge has no date-dependent reader and is returned exactly as stored.
     */
    public double getAufpreis() {
        return Aufpreis;
    }
    public void setAufpreis(double aufpreis) {
        notifyPropertyChanged("Aufpreis", aufpreis, this.Aufpreis);
        this.Aufpreis = aufpreis;
    }
    @ORColumn(columnName = "aufpreis", dataBaseType = DatabaseType.DB_Float)
    protected double Aufpreis;

    /**
     * Returns the raw stored id, without the remapping that getFidsteuersatz(Date) applies.
     */
    public String getFidsteuersatz() {
        return Fidsteuersatz;
    }
    /**
     * Maps the stored id to its counterpart for the given date and leaves the field untouched. A
     * null date is treated as the current time, as in getBetrag(Date).
     */
    public String getFidsteuersatz(Date date) {
        if(date == null)
            date = Calendar.getInstance().getTime();
        // Uses the same exclusive window bounds as getBetrag(Date) but does not consult
        // SettingsGeneral, so the id is remapped even when the price correction is switched off.
        if(date.after(Global.MwSt2020Start()) &&
                date.before(Global.MwSt2020End())) {
            // Inside the window, "5" reads as "1" and "2" reads as "6". A stored "1" or "6" falls
            // through and is returned as it is.
            if("5".equals(Fidsteuersatz))
                return "1";
            else if("2".equals(Fidsteuersatz))
                return "6";
        } else {
            // Outside the window, the mapping runs the other way: "1" reads as "5" and "6" reads
            // as "2". The id a caller sees therefore depends only on the date, whichever member of
            // the pair is stored.
            if("1".equals(Fidsteuersatz))
                return "5";
            else if("6".equals(Fidsteuersatz))
                return "2";
        }
        // Any other id, and null, is returned unchanged. Putting the literal first in the equals
        // calls keeps a null field from throwing.
        return Fidsteuersatz;
    }
    public void setFidsteuersatz(String fidsteuersatz) {
        notifyPropertyChanged("Fidsteuersatz", fidsteuersatz, this.Fidsteuersatz);
        this.Fidsteuersatz = fidsteuersatz;
    }
    @ORColumn(columnName = "fidsteuersatz", dataBaseType = DatabaseType.DB_Text)
    protected String Fidsteuersatz;

    /**
     * Split amounts are returned as stored. Only getBetrag(Date) applies the window conversion,
     * even though the split part has its own id with a date-dependent reader.
     */
    public double getSplitbetrag() {
        return Splitbetrag;
    }
    public void setSplitbetrag(double splitbetrag) {
        notifyPropertyChanged("Splitbetrag", splitbetrag, this.Splitbetrag);
        this.Splitbetrag = splitbetrag;
    }
    @ORColumn(columnName = "splitbetrag", dataBaseType = DatabaseType.DB_Float)
    protected double Splitbetrag;

    public double getSplitaufpreis() {
        return Splitaufpreis;
    }
    public void setSplitaufpreis(double splitaufpreis) {
        notifyPropertyChanged("Splitaufpreis", splitaufpreis, this.Splitaufpreis);
        this.Splitaufpreis = splitaufpreis;
    }
    @ORColumn(columnName = "splitaufpreis", dataBaseType = DatabaseType.DB_Float)
    protected double Splitaufpreis;

    public String getFidsplitsteuersatz() {
        return Fidsplitsteuersatz;
    }
    /**
     * Applies the same date-dependent mapping as getFidsteuersatz(Date) to Fidsplitsteuersatz,
     * with the same exclusive bounds and null handling.
     */
    public String getFidsplitsteuersatz(Date date) {
        if(date == null)
            date = Calendar.getInstance().getTime();
        if(date.after(Global.MwSt2020Start()) &&
                date.before(Global.MwSt2020End())) {
            if("5".equals(Fidsplitsteuersatz))
                return "1";
            else if("2".equals(Fidsplitsteuersatz))
                return "6";
        } else {
            if("1".equals(Fidsplitsteuersatz))
                return "5";
            else if("6".equals(Fidsplitsteuersatz))
                return "2";
        }
        return Fidsplitsteuersatz;
    }
    public void setFidsplitsteuersatz(String fidsplitsteuersatz) {
        notifyPropertyChanged("Fidsplitsteuersatz", fidsplitsteuersatz, this.Fidsplitsteuersatz);
        this.Fidsplitsteuersatz = fidsplitsteuersatz;
    }
    @ORColumn(columnName = "fidsplitsteuersatz", dataBaseType = DatabaseType.DB_Text)
    protected String Fidsplitsteuersatz;

    /**
     * Overrides the DataObject accessor and returns the stored Date reference directly.
     */
    @Override
    public Date getLast_change() {
        return Last_change;
    }
    @Override
    public void setLast_change(Date last_change) {
        notifyPropertyChanged("Last_change", last_change, this.Last_change);
        this.Last_change = last_change;
    }
    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    public String getLeistungsartkennzeichen() {
        return Leistungsartkennzeichen;
    }
    public void setLeistungsartkennzeichen(String leistungsartkennzeichen) {
        notifyPropertyChanged("Leistungsartkennzeichen", leistungsartkennzeichen, this.Leistungsartkennzeichen);
        this.Leistungsartkennzeichen = leistungsartkennzeichen;
    }
    @ORColumn(columnName = "leistungsartkennzeichen", dataBaseType = DatabaseType.DB_Text)
    protected String Leistungsartkennzeichen;

    public String getFidausbildungsklasse2() {
        return Fidausbildungsklasse2;
    }
    public void setFidausbildungsklasse2(String fidausbildungsklasse2) {
        notifyPropertyChanged("Fidausbildungsklasse2", fidausbildungsklasse2, this.Fidausbildungsklasse2);
        this.Fidausbildungsklasse2 = fidausbildungsklasse2;
    }
    /**
     * This is a separate text column, independent of Fidausbildungsklasse; no accessor here links
     * the two.
     */
    @ORColumn(columnName = "fidausbildungsklasse2", dataBaseType = DatabaseType.DB_Text)
    protected String Fidausbildungsklasse2;

}
