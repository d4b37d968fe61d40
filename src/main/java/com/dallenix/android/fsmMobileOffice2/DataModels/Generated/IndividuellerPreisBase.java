/*
 * Holds one individual price record for the table individuelle_preise, with annotated fields for
 * amounts, tax-rate codes and references. Each field has a getter, and a setter that reports the
 * change through notifyPropertyChanged before it stores the new value. Three date-aware getters
 * reinterpret stored values for a timestamp. getFidsteuersatz(Date) and
 * getFidsplitsteuersatz(Date) swap certain code strings depending on whether the timestamp lies
 * inside the window from Global.MwSt2020Start() to Global.MwSt2020End(). getBetrag(Date) uses the
 * first of them to decide whether to scale the stored amount. None of these date-aware getters
 * writes back to a field.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;

import static com.dallenix.android.ormapper.DatabaseType.*;

@ORObject(primaryKeyColumn = "_id", tableName = "individuelle_preise")
public class IndividuellerPreisBase extends DataObject {

	/**
	 * Betrag holds the amount as stored; getBetrag() returns it raw, while getBetrag(Date) may
	 * return a scaled copy.
	 */
	@ORColumn(columnName = "betrag", dataBaseType = DB_Float)
	protected double Betrag;
	public double getBetrag() {
		return Betrag;
	}
	/**
	 * Returns the stored amount unless the setting mwst2020PreisKorrigieren is on and ts lies
	 * strictly inside the window; in that case the code returned by getFidsteuersatz(ts) picks a
	 * scale factor. Both window bounds are exclusive, so a timestamp equal to either bound gets
	 * the unchanged amount.
	 */
	public double getBetrag(Date ts) {
		// A null timestamp stands for the current moment, taken from Calendar.
		if (ts == null) {
			ts = Calendar.getInstance().getTime();
		}

		if (SettingsGeneral.getInstance().mwst2020PreisKorrigieren() && ts.after(Global.MwSt2020Start()) && ts.before(Global.MwSt2020End())) {
			if ("1".equals(this.getFidsteuersatz(ts))) {
				// Code "1" scales by 116/119 to two decimals, rounded half up; for example a
				// stored 59.50 gives 59.5*116 = 6902, and 6902/119 = 58.00. A stored code "5" also
				// reaches this branch inside the window, because getFidsteuersatz maps it to "1".
				// The multiplication is exact in BigDecimal, so the only rounding is in the
				// divide.
				return new BigDecimal(Betrag).multiply(new BigDecimal(116)).divide(new BigDecimal(119), 2, RoundingMode.HALF_UP).doubleValue();
			} else if ("6".equals(this.getFidsteuersatz(ts))) {
				// Code "6", or a stored "2" mapped to "6", scales by 105/107; for example 53.50
				// gives 53.5*105 = 5617.5, and 5617.5/107 = 52.50. Any other code, including null,
				// falls through to the unscaled amount.
				return new BigDecimal(Betrag).multiply(new BigDecimal(105)).divide(new BigDecimal(107), 2, RoundingMode.HALF_UP).doubleValue();
			}
		}

		return Betrag;
	}
	public void setBetrag(double value) {
		// Each setter reports before assigning, so the old value it passes is still the field's
		// previous content.
		notifyPropertyChanged("Betrag", value, this.Betrag);
		this.Betrag = value;
	}
	@ORColumn(columnName = "bezeichnung", dataBaseType = DB_Text)
	protected String Bezeichnung;
	public String getBezeichnung() {
		return Bezeichnung;
	}
	public void setBezeichnung(String value) {
		notifyPropertyChanged("Bezeichnung", value, this.Bezeichnung);
		this.Bezeichnung = value;
	}
	@ORColumn(columnName = "fidausbildungsklasse", dataBaseType = DB_Text)
	protected String Fidausbildungsklasse;
	public String getFidausbildungsklasse() {
		return Fidausbildungsklasse;
	}
	public void setFidausbildungsklasse(String value) {
		notifyPropertyChanged("Fidausbildungsklasse", value, this.Fidausbildungsklasse);
		this.Fidausbildungsklasse = value;
	}
	@ORColumn(columnName = "fidfahrstundenart", dataBaseType = DB_Text)
	protected String Fidfahrstundenart;
	public String getFidfahrstundenart() {
		return this.Fidfahrstundenart;
	}
	public void setFidfahrstundenart(String value) {
		notifyPropertyChanged("Fidfahrstundenart", value, this.Fidfahrstundenart);
		this.Fidfahrstundenart = value;
	}
	@ORColumn(columnName = "fidfahrzeug", dataBaseType = DB_Text)
	protected String Fidfahrzeug;
	public String getFidfahrzeug() {
		return this.Fidfahrzeug;
	}
	public void setFidfahrzeug(String value) {
		notifyPropertyChanged("Fidfahrzeug", value, this.Fidfahrzeug);
		this.Fidfahrzeug = value;
	}
	@ORColumn(columnName = "fidschueler", dataBaseType = DB_Text)
	protected String Fidschueler;
	public String getFidschueler() {
		return Fidschueler;
	}
	public void setFidschueler(String value) {
		notifyPropertyChanged("Fidschueler", value, this.Fidschueler);
		this.Fidschueler = value;
	}
	@ORColumn(columnName = "guid", dataBaseType = DB_Text)
	protected String Guid;
	@ORColumn(columnName = "_id", dataBaseType = DB_Integer)
	protected int Id;
	@Override
	public int getId() {
		return Id;
	}
	@Override
	public void setId(int value) {
		notifyPropertyChanged("Id", value, this.Id);
		this.Id = value;
	}
	@ORColumn(columnName = "kennung", dataBaseType = DB_Text)
	protected String Kennung;
	public String getKennung() {
		return Kennung;
	}
	public void setKennung(String value) {
		notifyPropertyChanged("Kennung", value, this.Kennung);
		this.Kennung = value;
	}
	@ORColumn(columnName = "last_change", dataBaseType = DB_DateTime)
	protected Date Last_change;

	@ORColumn(columnName = "leistungsartkennzeichen", dataBaseType = DB_Text)
	protected String Leistungsartkennzeichen;
	/**
	 * Praxis and Theorie are separate booleans; nothing in this class keeps them mutually
	 * exclusive.
	 */
	@ORColumn(columnName = "praxis", dataBaseType = DB_Bool)
	protected boolean Praxis;
	public boolean getPraxis() {
		return Praxis;
	}
	public void setPraxis(boolean value) {
		notifyPropertyChanged("Praxis", value, this.Praxis);
		this.Praxis = value;
	}
	/**
	 * Splitbetrag and Splitzahlung have no date-aware getter, so unlike Betrag they are always
	 * returned exactly as stored.
	 */
	@ORColumn(columnName = "splitbetrag", dataBaseType = DB_Float)
	protected double Splitbetrag;
	public double getSplitbetrag() {
		return Splitbetrag;
	}
	public void setSplitbetrag(double value) {
		notifyPropertyChanged("Splitbetrag", value, this.Splitbetrag);
		this.Splitbetrag = value;
	}
	@ORColumn(columnName = "splitzahlung", dataBaseType = DB_Float)
	protected double Splitzahlung;
	public double getSplitzahlung() {
		return Splitzahlung;
	}
	public void setSplitzahlung(double value) {
		notifyPropertyChanged("Splitzahlung", value, this.Splitzahlung);
		this.Splitzahlung = value;
	}
	@ORColumn(columnName = "theorie", dataBaseType = DB_Bool)
	protected boolean Theorie;
	public boolean getTheorie() {
		return Theorie;
	}
	public void setTheorie(boolean value) {
		notifyPropertyChanged("Theorie", value, this.Theorie);
		this.Theorie = value;
	}
	@ORColumn(columnName = "zahlung", dataBaseType = DB_Float)
	protected double Zahlung;
	public double getZahlung() {
		return Zahlung;
	}
	public void setZahlung(double value) {
		notifyPropertyChanged("Zahlung", value, this.Zahlung);
		this.Zahlung = value;
	}
	@ORColumn(columnName = "fidsteuersatz", dataBaseType = DB_Text)
	protected String Fidsteuersatz;
	public String getFidsteuersatz() {
		return Fidsteuersatz;
	}

	/**
	 * Translates the stored code for a timestamp. Inside the window a stored "5" reads as "1" and
	 * "2" reads as "6"; outside it "1" reads as "5" and "6" reads as "2". Any other value,
	 * including null, is returned unchanged. Whichever code of a pair is stored, the result
	 * depends only on the timestamp.
	 */
	public String getFidsteuersatz(Date ts) {
		if (ts == null) {
			ts = Calendar.getInstance().getTime();
		}

		// Uses the same exclusive bounds as getBetrag(Date): a timestamp equal to a bound takes
		// the else branch and gets the outside-window mapping.
		if (ts.after(Global.MwSt2020Start()) && ts.before(Global.MwSt2020End())) {
			if ("5".equals(this.Fidsteuersatz)) {
				return "1";
			} else if ("2".equals(this.Fidsteuersatz)) {
				return "6";
			}
		} else {
			if ("1".equals(this.Fidsteuersatz)) {
				return "5";
			} else if ("6".equals(this.Fidsteuersatz)) {
				return "2";
			}
		}

		return Fidsteuersatz;
	}

	public void setFidsteuersatz(String value) {
		notifyPropertyChanged("Fidsteuersatz", value, this.Fidsteuersatz);
		this.Fidsteuersatz = value;
	}
	@ORColumn(columnName = "fidsplitsteuersatz", dataBaseType = DB_Text)
	protected String Fidsplitsteuersatz;
	public String getFidsplitsteuersatz() {
		return Fidsplitsteuersatz;
	}

	/**
	 * Applies the same code swap to the split tax-rate code; it is a separate copy of the logic,
	 * so a change to the mapping has to be made in both methods.
	 */
	public String getFidsplitsteuersatz(Date ts) {
		if (ts == null) {
			ts = Calendar.getInstance().getTime();
		}

		if (ts.after(Global.MwSt2020Start()) && ts.before(Global.MwSt2020End())) {
			if ("5".equals(this.Fidsplitsteuersatz)) {
				return "1";
			} else if ("2".equals(this.Fidsplitsteuersatz)) {
				return "6";
			}
		} else {
			if ("1".equals(this.Fidsplitsteuersatz)) {
				return "5";
			} else if ("6".equals(this.Fidsplitsteuersatz)) {
				return "2";
			}
		}

		return Fidsplitsteuersatz;
	}

	public void setFidsplitsteuersatz(String value) {
		notifyPropertyChanged("Fidsplitsteuersatz", value, this.Fidsplitsteuersatz);
		this.Fidsplitsteuersatz = value;
	}
	@ORColumn(columnName = "abfahrtkontrolle", dataBaseType = DB_Bool)
	protected boolean Abfahrtkontrolle;
	public boolean getAbfahrtkontrolle() {
		return Abfahrtkontrolle;
	}
	public void setAbfahrtkontrolle(boolean value) {
		notifyPropertyChanged("Abfahrtkontrolle", value, this.Abfahrtkontrolle);
		this.Abfahrtkontrolle = value;
	}
	public String getLeistungsartkennzeichen() {
		return this.Leistungsartkennzeichen;
	}
	public void setLeistungsartkennzeichen(String value) { this.notifyPropertyChanged("Leistungsartkennzeichen", value, this.Leistungsartkennzeichen); this.Leistungsartkennzeichen = value;}
	/**
		@return the ID used in the DB for the synchronization
	 */
	@Override
	public String getGuid() {
		return this.Guid;
	}

	/**
		Sets the value of the synchronization ID
	 */
	@Override
	public void setGuid(String value) {
		this.notifyPropertyChanged("Guid", value, this.Guid);
		this.Guid = value;
	}

	/**
		last modification date
	 */
	@Override
	public Date getLast_change() {
		return this.Last_change;
	}

	/**
		Sets value of the modification date
	 */
	@Override
	public void setLast_change(Date value) {
		this.notifyPropertyChanged("Last_change", value, this.Last_change);
		this.Last_change = value;
	}


}
