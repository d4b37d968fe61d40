/*
 * Maps one row of the svi_preise table to a DataObject. Each annotated field is bound to a column,
 * and each setter reports its change through notifyPropertyChanged before it stores the value.
 * Most accessors are plain. getBetrag(Date), getFidsteuersatz(Date) and
 * getFidsplitsteuersatz(Date) instead make their result depend on whether a date lies strictly
 * between Global.MwSt2020Start() and Global.MwSt2020End(). Inside that window the stored tax-rate
 * id is swapped for a paired id, and getBetrag(Date) uses the swapped id, together with a
 * SettingsGeneral flag, to decide whether to scale the amount. The no-argument getters return the
 * stored values untouched.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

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
 * The mapper reads the table name and primary-key column from this annotation, and the _id column
 * also backs getId and setId.
 */
@ORObject(tableName = "svi_preise", primaryKeyColumn = "_id")
public class ViewPreis extends DataObject {

    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer) protected int Id;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text) protected String Guid;
    @ORColumn(columnName = "fidpreisliste", dataBaseType = DatabaseType.DB_Text) protected String Fidpreisliste;
    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int id) {
        // The old value is read from the field before the assignment below, so
        // notifyPropertyChanged receives the new and the old value; assigning first would report
        // the new value twice. Every setter in this class keeps this order.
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
    public String getFidpreisliste() {
        return Fidpreisliste;
    }

    public void setFidpreisliste(String fidpreisliste) {
        this.notifyPropertyChanged("Fidpreisliste", fidpreisliste, this.Fidpreisliste);
        this.Fidpreisliste = fidpreisliste;
    }

    @ORColumn(columnName = "fidausbildungsklasse", dataBaseType = DatabaseType.DB_Text)
    protected String Fidausbildungsklasse;

    public String getFidausbildungsklasse() {
        return Fidausbildungsklasse;
    }

    public void setFidausbildungsklasse(String fidausbildungsklasse) {
        this.notifyPropertyChanged("Fidausbildungsklasse", fidausbildungsklasse, this.Fidausbildungsklasse);
        this.Fidausbildungsklasse = fidausbildungsklasse;
    }

    @ORColumn( columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;

    public String getBezeichnung() {
        return Bezeichnung;
    }

    public void setBezeichnung(String bezeichnung) {
        this.notifyPropertyChanged("Bezeichnung", bezeichnung, this.Bezeichnung);
        this.Bezeichnung = bezeichnung;
    }

    @ORColumn(columnName = "fidfahrzeug", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrzeug;

    public String getFidfahrzeug() {
        return Fidfahrzeug;
    }

    public void setFidfahrzeug(String fidfahrzeug) {
        this.notifyPropertyChanged("Fidfahrzeug", fidfahrzeug, this.Fidfahrzeug);
        this.Fidfahrzeug = fidfahrzeug;
    }

    @ORColumn(columnName = "fidfahrstundenart", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrstundenart;

    public String getFidfahrstundenart() {
        return Fidfahrstundenart;
    }

    public void setFidfahrstundenart(String fidfahrstundenart) {
        this.notifyPropertyChanged("Fidfahrstundenart", fidfahrstundenart, this.Fidfahrstundenart);
        this.Fidfahrstundenart = fidfahrstundenart;
    }

    /**
     * DB_Bool columns are held in primitive booleans, so no null state exists and each flag is
     * false until it is set.
     */
    @ORColumn(columnName = "verbuchen_bei_anmeldung", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Verbuchen_bei_anmeldung;

    public boolean getVerbuchen_bei_anmeldung() {
        return Verbuchen_bei_anmeldung;
    }

    public void setVerbuchen_bei_anmeldung(boolean verbuchen_bei_anmeldung) {
        this.notifyPropertyChanged("Verbuchen_bei_anmeldung", verbuchen_bei_anmeldung, this.Verbuchen_bei_anmeldung);
        this.Verbuchen_bei_anmeldung = verbuchen_bei_anmeldung;
    }

    @ORColumn(columnName = "halbe_grundgebuehr", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Halbe_grundgebuehr;

    public boolean getHalbe_grundgebuehr() {
        return Halbe_grundgebuehr;
    }

    public void setHalbe_grundgebuehr(boolean halbe_grundgebuehr) {
        this.notifyPropertyChanged("Halbe_grundgebuehr", halbe_grundgebuehr, this.Halbe_grundgebuehr);
        this.Halbe_grundgebuehr = halbe_grundgebuehr;
    }

    @ORColumn(columnName = "theorie", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Theorie;

    public boolean getTheorie() {
        return Theorie;
    }

    public void setTheorie(boolean theorie) {
        this.notifyPropertyChanged("Theorie", theorie, this.Theorie);
        this.Theorie = theorie;
    }

    @ORColumn(columnName = "praxis", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Praxis;

    public boolean getPraxis() {
        return Praxis;
    }

    public void setPraxis(boolean praxis) {
        this.notifyPropertyChanged("Praxis", praxis, this.Praxis);
        this.Praxis = praxis;
    }

    @ORColumn(columnName = "abfahrtkontrolle", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Abfahrtkontrolle;

    public boolean getAbfahrtkontrolle() {
        return Abfahrtkontrolle;
    }

    public void setAbfahrtkontrolle(boolean abfahrtkontrolle) {
        this.notifyPropertyChanged("Abfahrtkontrolle", abfahrtkontrolle, this.Abfahrtkontrolle);
        this.Abfahrtkontrolle = abfahrtkontrolle;
    }

    @ORColumn(columnName = "grundgebuehr_bei_erweiterung", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Grundgebuehr_bei_erweiterung;

    public boolean getGrundgebuehr_bei_erweiterung() {
        return Grundgebuehr_bei_erweiterung;
    }

    public void setGrundgebuehr_bei_erweiterung(boolean grundgebuehr_bei_erweiterung) {
        this.notifyPropertyChanged("Grundgebuehr_bei_erweiterung", grundgebuehr_bei_erweiterung, this.Grundgebuehr_bei_erweiterung);
        this.Grundgebuehr_bei_erweiterung = grundgebuehr_bei_erweiterung;
    }

    @ORColumn(columnName = "druck_auf_vertrag", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Druck_auf_vertrag;

    public boolean getDruck_auf_vertrag() {
        return Druck_auf_vertrag;
    }

    public void setDruck_auf_vertrag(boolean druck_auf_vertrag) {
        this.notifyPropertyChanged("Druck_auf_vertrag", druck_auf_vertrag, this.Druck_auf_vertrag);
        this.Druck_auf_vertrag = druck_auf_vertrag;
    }

    /**
     * Betrag is a double, so the BigDecimal arithmetic in getBetrag(Date) starts from its binary
     * approximation, not from a decimal literal.
     */
    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    protected double Betrag;

    /**
     * Raw stored amount with no date-dependent scaling; getBetrag(Date) gives the corrected price.
     */
    public double getBetrag() { return Betrag; }

    /**
     * Returns a scaled Betrag only when three things hold: the date lies strictly inside the
     * window, mwst2020PreisKorrigieren is on, and the date-mapped tax id is "1" or "6". In every
     * other case it returns the stored amount. Because getFidsteuersatz(date) maps stored "5" to
     * "1" and "2" to "6" inside the window, stored ids 1 and 5 both reach the first branch, and 2
     * and 6 both reach the second.
     */
    public double getBetrag(Date date) {
        // A null date means the current moment from the default calendar.
        if (date == null)
            date = Calendar.getInstance().getTime();

        // after and before are exclusive, so a date exactly equal to either bound counts as
        // outside and is not scaled.
        if (date.after(Global.MwSt2020Start()) && date.before(Global.MwSt2020End())) {
            if (SettingsGeneral.getInstance().mwst2020PreisKorrigieren()) {
                // getFidsteuersatz(date) is evaluated again in the else branch; it has no side
                // effects, so the repeat only costs time.
                if ("1".equals(this.getFidsteuersatz(date))) {
                    // Multiplies by 116, divides by 119 and rounds half-up to two places. For
                    // example, 119.00 gives 116.00, and 10.00 gives 9.7478… which becomes 9.75.
                    return new BigDecimal(Betrag).multiply(new BigDecimal(116)).divide(new BigDecimal(119), 2, RoundingMode.HALF_UP).doubleValue();
                } else if ("6".equals(this.getFidsteuersatz(date))) {
                    // Same scheme with 105/107: 50.00 gives 49.0654… which becomes 49.07.
                    return new BigDecimal(Betrag).multiply(new BigDecimal(105)).divide(new BigDecimal(107), 2, RoundingMode.HALF_UP).doubleValue();
                }
            }
        }
        // Reached for a date outside the window, a disabled setting, or a null or unrecognised tax
        // id.
        return Betrag;
    }

    public void setBetrag(double betrag) {
        this.notifyPropertyChanged("Betrag", betrag, this.Betrag);
        this.Betrag = betrag;
    }

    @ORColumn(columnName = "aufpreis", dataBaseType = DatabaseType.DB_Float)
    protected double Aufpreis;

    /**
     * Aufpreis, Splitbetrag and Splitaufpreis have no date-dependent getter, so this class never
     * scales them.
     */
    public double getAufpreis() { return Aufpreis; }

    public void setAufpreis(double aufpreis) {
        this.notifyPropertyChanged("Aufpreis", aufpreis, this.Aufpreis);
        this.Aufpreis = aufpreis;
    }

    @ORColumn(columnName = "fidsteuersatz", dataBaseType = DatabaseType.DB_Text)
    protected String Fidsteuersatz;

    /**
     * Stored id exactly as read from the column; getFidsteuersatz(Date) gives the id that applies
     * on a given date.
     */
    public String getFidsteuersatz() { return Fidsteuersatz; }

    /**
     * Maps the stored id by date. Inside the window "5" becomes "1" and "2" becomes "6"; outside
     * it the mapping runs the other way, "1" to "5" and "6" to "2". Any other id, and null, comes
     * back unchanged, because the string literal's equals is called and never the field's. Since
     * the pairs map both ways, an id stored in either form gives the same answer for a given date.
     */
    public String getFidsteuersatz(Date date) {
        if (date == null) {
            date = Calendar.getInstance().getTime();
        }

        // Uses the same exclusive-bound test as getBetrag(Date); a null date has already been
        // replaced by the current time above.
        boolean in2020 = (date.after(Global.MwSt2020Start()) && date.before(Global.MwSt2020End()));

        if (in2020) {
            if ("5".equals(Fidsteuersatz))
                return "1";
            else if ("2".equals(Fidsteuersatz))
                return "6";
        } else {
            if ("1".equals(Fidsteuersatz))
                return "5";
            else if ("6".equals(Fidsteuersatz))
                return "2";
        }
        return Fidsteuersatz;
    }

    public void setFidsteuersatz(String fidsteuersatz) {
        this.notifyPropertyChanged("Fidsteuersatz", fidsteuersatz, this.Fidsteuersatz);
        this.Fidsteuersatz = fidsteuersatz;
    }

    @ORColumn(columnName = "splitbetrag", dataBaseType = DatabaseType.DB_Float)
    protected double Splitbetrag;

    public double getSplitbetrag() { return Splitbetrag; }

    public void setSplitbetrag(double splitbetrag) {
        this.notifyPropertyChanged("Splitbetrag", splitbetrag, this.Splitbetrag);
        this.Splitbetrag = splitbetrag;
    }

    @ORColumn(columnName = "splitaufpreis", dataBaseType = DatabaseType.DB_Float)
    protected double Splitaufpreis;

    public double getSplitaufpreis() { return Splitaufpreis; }

    public void setSplitaufpreis(double splitaufpreis) {
        this.notifyPropertyChanged("Splitaufpreis", splitaufpreis, this.Splitaufpreis);
        this.Splitaufpreis = splitaufpreis;
    }

    @ORColumn(columnName = "fidsplitsteuersatz", dataBaseType = DatabaseType.DB_Text)
    protected String Fidsplitsteuersatz;

    public String getFidsplitsteuersatz() { return Fidsplitsteuersatz; }

    /**
     * Applies the same date mapping as getFidsteuersatz(Date) to the split tax id; getBetrag(Date)
     * does not read this id.
     */
    public String getFidsplitsteuersatz(Date date) {
        if (date == null) {
            date = Calendar.getInstance().getTime();
        }

        boolean in2020 = (date.after(Global.MwSt2020Start()) && date.before(Global.MwSt2020End()));

        if (in2020) {
            if ("5".equals(Fidsplitsteuersatz))
                return "1";
            else if ("2".equals(Fidsplitsteuersatz))
                return "6";
        } else {
            if ("1".equals(Fidsplitsteuersatz))
                return "5";
            else if ("6".equals(Fidsplitsteuersatz))
                return "2";
        }
        return Fidsplitsteuersatz;
    }

    public void setFidsplitsteuersatz(String fidsplitsteuersatz) {
        this.notifyPropertyChanged("Fidsplitsteuersatz", fidsplitsteuersatz, this.Fidsplitsteuersatz);
        this.Fidsplitsteuersatz = fidsplitsteuersatz;
    }

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    /**
     * Overrides the DataObject accessors for the last_change DB_DateTime column.
     */
    @Override
    public Date getLast_change() {
        return Last_change;
    }

    @Override
    public void setLast_change(Date last_change) {
        this.notifyPropertyChanged("Last_change", last_change, this.Last_change);
        this.Last_change = last_change;
    }

    @ORColumn(columnName = "leistungsartkennzeichen", dataBaseType = DatabaseType.DB_Text)
    protected String Leistungsartkennzeichen;

    public String getLeistungsartkennzeichen() {
        return Leistungsartkennzeichen;
    }

    public void setLeistungsartkennzeichen(String leistungsartkennzeichen) {
        this.notifyPropertyChanged("Leistungsartkennzeichen", leistungsartkennzeichen, this.Leistungsartkennzeichen);
        this.Leistungsartkennzeichen = leistungsartkennzeichen;
    }

    @ORColumn(columnName = "fidausbildungsklasse2", dataBaseType = DatabaseType.DB_Text)
    protected String Fidausbildungsklasse2;

    public String getFidausbildungsklasse2() {
        return Fidausbildungsklasse2;
    }

    /**
     * Reports the change under the property name Fidausbildungsklasse2, separate from
     * Fidausbildungsklasse, even though the parameter carries the shorter name.
     */
    public void setFidausbildungsklasse2(String fidausbildungsklasse) {
        this.notifyPropertyChanged("Fidausbildungsklasse2", fidausbildungsklasse, this.Fidausbildungsklasse2);
        this.Fidausbildungsklasse2 = fidausbildungsklasse;
    }

    @ORColumn(columnName = "automatik", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Automatik;

    public boolean getAutomatik() {
        return Automatik;
    }

    public void setAutomatik(boolean automatik) {
        this.notifyPropertyChanged("Automatik", automatik, this.Automatik);
        this.Automatik = automatik;
    }
}
