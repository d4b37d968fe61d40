/*
 * Maps each row of svi_individuelle_preise to an object whose ORColumn fields hold keys, amounts,
 * split amounts and flags. Every setter reports the change through notifyPropertyChanged before
 * storing the value. Two date-aware getters remap the Fidsteuersatz and Fidsplitsteuersatz keys,
 * depending on whether a date lies strictly between Global.MwSt2020Start and Global.MwSt2020End.
 * getBetrag(Date) uses the remapped key to scale the stored amount when the
 * mwst2020PreisKorrigieren setting is on.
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

@ORObject(tableName = "svi_individuelle_preise", primaryKeyColumn = "_id")
public class ViewIndividuellerPreis extends DataObject
{
    /**
     * Id, Guid and Last_change back accessors that DataObject declares; the other columns belong
     * to this class alone.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @Override
    public int getId()
    {
        return Id;
    }

    @Override
    public void setId(int value)
    {
        // The old value is passed before the assignment, and every setter here follows this order.
        // Swapping the two lines would report the new value as both old and new.
        notifyPropertyChanged("Id", value, Id);
        this.Id = value;
    }

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @Override
    public String getGuid()
    {
        return Guid;
    }

    @Override
    public void setGuid(String value)
    {
        notifyPropertyChanged("Guid", value, Guid);
        this.Guid = value;
    }

    @ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
    protected String Kennung;

    public String getKennung()
    {
        return Kennung;
    }

    public void setKennung(String value)
    {
        notifyPropertyChanged("Kennung", value, Kennung);
        this.Kennung = value;
    }

    @ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
    protected String Fidschueler;

    public String getFidschueler()
    {
        return Fidschueler;
    }

    public void setFidschueler(String value)
    {
        notifyPropertyChanged("Fidschueler", value, Fidschueler);
        this.Fidschueler = value;
    }

    @ORColumn(columnName = "theorie", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Theorie;

    public boolean getTheorie()
    {
        return Theorie;
    }

    public void setTheorie(boolean value)
    {
        notifyPropertyChanged("Theorie", value, Theorie);
        this.Theorie = value;
    }

    @ORColumn(columnName = "praxis", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Praxis;

    public boolean getPraxis()
    {
        return Praxis;
    }

    public void setPraxis(boolean value)
    {
        notifyPropertyChanged("Praxis", value, Praxis);
        this.Praxis = value;
    }

    @ORColumn(columnName = "fidfahrzeug", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrzeug;

    public String getFidfahrzeug()
    {
        return Fidfahrzeug;
    }

    public void setFidfahrzeug(String value)
    {
        notifyPropertyChanged("Fidfahrzeug", value, Fidfahrzeug);
        this.Fidfahrzeug = value;
    }

    @ORColumn(columnName = "fidfahrstundenart", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrstundenart;

    public String getFidfahrstundenart()
    {
        return Fidfahrstundenart;
    }

    public void setFidfahrstundenart(String value)
    {
        notifyPropertyChanged("Fidfahrstundenart", value, Fidfahrstundenart);
        this.Fidfahrstundenart = value;
    }

    @ORColumn(columnName = "fidausbildungsklasse", dataBaseType = DatabaseType.DB_Text)
    protected String Fidausbildungsklasse;

    public String getFidausbildungsklasse()
    {
        return Fidausbildungsklasse;
    }

    public void setFidausbildungsklasse(String value)
    {
        notifyPropertyChanged("Fidausbildungsklasse", value, Fidausbildungsklasse);
        this.Fidausbildungsklasse = value;
    }

    @ORColumn(columnName = "fidsteuersatz", dataBaseType = DatabaseType.DB_Text)
    protected String Fidsteuersatz;

    /**
     * The plain getter returns the key as stored, without the date remapping.
     */
    public String getFidsteuersatz()
    {
        return Fidsteuersatz;
    }

    /**
     * A null date means now. Inside the window, key 5 reads as 1 and 2 as 6; outside it, 1 reads
     * as 5 and 6 as 2. Any other key, null included, is returned unchanged. Example: stored 5
     * gives 1 for a date in the window and 5 outside it.
     */
    public String getFidsteuersatz(Date date)
    {
        if (date == null) date = Calendar.getInstance().getTime();
        // Both bounds are exclusive, so a date equal to MwSt2020Start or MwSt2020End is treated as
        // outside.
        if (date.after(Global.MwSt2020Start()) && date.before(Global.MwSt2020End()))
        {
            if ("5".equals(Fidsteuersatz)) return "1";
            if ("2".equals(Fidsteuersatz)) return "6";
        }
        else
        {
            if ("1".equals(Fidsteuersatz)) return "5";
            if ("6".equals(Fidsteuersatz)) return "2";
        }

        return Fidsteuersatz;
    }

    public void setFidsteuersatz(String value)
    {
        notifyPropertyChanged("Fidsteuersatz", value, Fidsteuersatz);
        this.Fidsteuersatz = value;
    }

    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    protected double Betrag;

    /**
     * The plain getter returns the stored amount without any scaling; getBetrag(Date) applies it.
     */
    public double getBetrag()
    {
        return Betrag;
    }

    /**
     * A null date means now. Scaling happens only when the setting is on and the date is strictly
     * inside the window. The key comes through getFidsteuersatz(date), so there stored 5 and 1
     * both count as 1, and 2 and 6 both count as 6.
     */
    public double getBetrag(Date date)
    {
        if (date == null) date = Calendar.getInstance().getTime();
        // The defaulted date is passed on to getFidsteuersatz, so the window check and the key
        // remapping judge the same moment.
        if (SettingsGeneral.getInstance().mwst2020PreisKorrigieren() && date.after(Global.MwSt2020Start()) && date.before(Global.MwSt2020End()))
        {
            if ("1".equals(getFidsteuersatz(date)))
            {
                // BigDecimal(double) keeps the double's exact binary value, and rounding happens
                // only at the division, half up to two places. Example: Betrag 119.0 times 116
                // over 119 gives 116.00.
                return new BigDecimal(Betrag).multiply(new BigDecimal(116)).divide(new BigDecimal(119), 2, RoundingMode.HALF_UP).doubleValue();
            }
            else if ("6".equals(getFidsteuersatz(date)))
            {
                // Example: Betrag 10.0 times 105 over 107 is 9.8130..., rounded to 9.81.
                return new BigDecimal(Betrag).multiply(new BigDecimal(105)).divide(new BigDecimal(107), 2, RoundingMode.HALF_UP).doubleValue();
            }
        }
        // Any other key, a date outside the window or the setting switched off returns the stored
        // amount untouched.
        return Betrag;
    }

    public void setBetrag(double value)
    {
        notifyPropertyChanged("Betrag", value, Betrag);
        this.Betrag = value;
    }

    @ORColumn(columnName = "zahlung", dataBaseType = DatabaseType.DB_Float)
    protected double Zahlung;

    public double getZahlung()
    {
        return Zahlung;
    }

    public void setZahlung(double value)
    {
        notifyPropertyChanged("Zahlung", value, Zahlung);
        this.Zahlung = value;
    }

    @ORColumn(columnName = "fidsplitsteuersatz", dataBaseType = DatabaseType.DB_Text)
    protected String Fidsplitsteuersatz;

    public String getFidsplitsteuersatz()
    {
        return Fidsplitsteuersatz;
    }

    /**
     * Applies the same remapping as getFidsteuersatz(Date) to the split key. A null date means
     * now. Inside the window, 5 becomes 1 and 2 becomes 6; outside it, 1 becomes 5 and 6 becomes
     * 2.
     */
    public String getFidsplitsteuersatz(Date date)
    {
        if (date == null) date = Calendar.getInstance().getTime();
        if (date.after(Global.MwSt2020Start()) && date.before(Global.MwSt2020End()))
        {
            if ("5".equals(Fidsplitsteuersatz)) return "1";
            if ("2".equals(Fidsplitsteuersatz)) return "6";
        }
        else
        {
            if ("1".equals(Fidsplitsteuersatz)) return "5";
            if ("6".equals(Fidsplitsteuersatz)) return "2";
        }
        return Fidsplitsteuersatz;
    }

    public void setFidsplitsteuersatz(String value)
    {
        notifyPropertyChanged("Fidsplitsteuersatz", value, Fidsplitsteuersatz);
        this.Fidsplitsteuersatz = value;
    }

    @ORColumn(columnName = "splitbetrag", dataBaseType = DatabaseType.DB_Float)
    protected double Splitbetrag;

    public double getSplitbetrag()
    {
        return Splitbetrag;
    }

    public void setSplitbetrag(double value)
    {
        notifyPropertyChanged("Splitbetrag", value, Splitbetrag);
        this.Splitbetrag = value;
    }

    @ORColumn(columnName = "splitzahlung", dataBaseType = DatabaseType.DB_Float)
    protected double Splitzahlung;

    public double getSplitzahlung()
    {
        return Splitzahlung;
    }

    public void setSplitzahlung(double value)
    {
        notifyPropertyChanged("Splitzahlung", value, Splitzahlung);
        this.Splitzahlung = value;
    }

    @ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
    protected String Bezeichnung;

    public String getBezeichnung()
    {
        return Bezeichnung;
    }

    public void setBezeichnung(String value)
    {
        notifyPropertyChanged("Bezeichnung", value, Bezeichnung);
        this.Bezeichnung = value;
    }

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

    @Override
    public Date getLast_change()
    {
        return Last_change;
    }

    @Override
    public void setLast_change(Date value)
    {
        notifyPropertyChanged("Last_change", value, Last_change);
        this.Last_change = value;
    }

    @ORColumn(columnName = "abfahrtkontrolle", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Abfahrtkontrolle;

    public boolean getAbfahrtkontrolle()
    {
        return Abfahrtkontrolle;
    }

    public void setAbfahrtkontrolle(boolean value)
    {
        notifyPropertyChanged("Abfahrtkontrolle", value, Abfahrtkontrolle);
        this.Abfahrtkontrolle = value;
    }

    @ORColumn(columnName = "leistungsartkennzeichen", dataBaseType = DatabaseType.DB_Text)
    protected String Leistungsartkennzeichen;

    public String getLeistungsartkennzeichen()
    {
        return Leistungsartkennzeichen;
    }

    public void setLeistungsartkennzeichen(String value)
    {
        notifyPropertyChanged("Leistungsartkennzeichen", value, Leistungsartkennzeichen);
        this.Leistungsartkennzeichen = value;
    }

    @ORColumn(columnName = "automatik", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Automatik;

    public boolean getAutomatik()
    {
        return Automatik;
    }

    public void setAutomatik(boolean value)
    {
        notifyPropertyChanged("Automatik", value, Automatik);
        this.Automatik = value;
    }

}
