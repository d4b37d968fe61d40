/*
 * Holds one row of the flmaxdata table as a DataObject, with one annotated field and one
 * getter/setter pair per column. Counts are primitive ints and flags are primitive booleans, so a
 * fresh instance holds 0 or false rather than null. Text and DateTime columns use String and Date,
 * and those fields may be null. Every setter first passes the property name, the new value and the
 * current value to notifyPropertyChanged, and only then assigns, so the call sees the old value.
 * Id, Guid and Last_change override DataObject, and Id holds the _id primary key named in
 * ORObject.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "flmaxdata", primaryKeyColumn = "_id")
public class FlMaxDataBase extends DataObject {


	/**
	 * Stored as a Text column, and the setter accepts null or any string without checking it.
	 */
	@ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
	protected String Fidschueler;

	public String getFidschueler() {
		return this.Fidschueler;
	}

	public void setFidschueler(String value) {
		// The literal repeats the field name and the compiler does not check it, so renaming the
		// field leaves this string unchanged unless it is edited by hand.
		notifyPropertyChanged("Fidschueler", value, this.Fidschueler);
		this.Fidschueler = value;
	}

	/**
	 * An ordinary Integer column, separate from the _id primary key further down.
	 */
	@ORColumn(columnName = "flmaxid", dataBaseType = DatabaseType.DB_Integer)
	protected int Flmaxid;

	public int getFlmaxid() {
		return this.Flmaxid;
	}

	public void setFlmaxid(int value) {
		// No equality check comes before the call, so setting the same value again still calls
		// notifyPropertyChanged. For example, setFlmaxid(5) on a row that already holds 5 still
		// triggers it.
		notifyPropertyChanged("Flmaxid", value, this.Flmaxid);
		this.Flmaxid = value;
	}

	/**
	 * DB_Bool column mapped to a primitive boolean, so it cannot hold an unknown state, and a
	 * fresh object reports false.
	 */
	@ORColumn(columnName = "gefuehrter_lernweg", dataBaseType = DatabaseType.DB_Bool)
	protected boolean Gefuehrter_lernweg;

	public boolean getGefuehrter_lernweg() {
		return this.Gefuehrter_lernweg;
	}

	public void setGefuehrter_lernweg(boolean value) {
		notifyPropertyChanged("Gefuehrter_lernweg", value, this.Gefuehrter_lernweg);
		this.Gefuehrter_lernweg = value;
	}

	/**
	 * The three Gefuehrter_lernweg_* integers are independent columns. Nothing here ties them to
	 * the Gefuehrter_lernweg flag, so they keep their values when the flag is set to false.
	 */
	@ORColumn(columnName = "gefuehrter_lernweg_bogen", dataBaseType = DatabaseType.DB_Integer)
	protected int Gefuehrter_lernweg_bogen;

	public int getGefuehrter_lernweg_bogen() {
		return this.Gefuehrter_lernweg_bogen;
	}

	public void setGefuehrter_lernweg_bogen(int value) {
		notifyPropertyChanged("Gefuehrter_lernweg_bogen", value, this.Gefuehrter_lernweg_bogen);
		this.Gefuehrter_lernweg_bogen = value;
	}

	@ORColumn(columnName = "gefuehrter_lernweg_niveau", dataBaseType = DatabaseType.DB_Integer)
	protected int Gefuehrter_lernweg_niveau;

	public int getGefuehrter_lernweg_niveau() {
		return this.Gefuehrter_lernweg_niveau;
	}

	public void setGefuehrter_lernweg_niveau(int value) {
		notifyPropertyChanged("Gefuehrter_lernweg_niveau", value, this.Gefuehrter_lernweg_niveau);
		this.Gefuehrter_lernweg_niveau = value;
	}

	@ORColumn(columnName = "gefuehrter_lernweg_schritt", dataBaseType = DatabaseType.DB_Integer)
	protected int Gefuehrter_lernweg_schritt;

	public int getGefuehrter_lernweg_schritt() {
		return this.Gefuehrter_lernweg_schritt;
	}

	public void setGefuehrter_lernweg_schritt(int value) {
		notifyPropertyChanged("Gefuehrter_lernweg_schritt", value, this.Gefuehrter_lernweg_schritt);
		this.Gefuehrter_lernweg_schritt = value;
	}

	@ORColumn(columnName = "top_thema", dataBaseType = DatabaseType.DB_Text)
	protected String Top_thema;

	public String getTop_thema() {
		return this.Top_thema;
	}

	public void setTop_thema(String value) {
		notifyPropertyChanged("Top_thema", value, this.Top_thema);
		this.Top_thema = value;
	}

	@ORColumn(columnName = "themenboegen_gesamt", dataBaseType = DatabaseType.DB_Integer)
	protected int Themenboegen_gesamt;

	public int getThemenboegen_gesamt() {
		return this.Themenboegen_gesamt;
	}

	public void setThemenboegen_gesamt(int value) {
		notifyPropertyChanged("Themenboegen_gesamt", value, this.Themenboegen_gesamt);
		this.Themenboegen_gesamt = value;
	}

	@ORColumn(columnName = "themenboegen_bearbeitet", dataBaseType = DatabaseType.DB_Integer)
	protected int Themenboegen_bearbeitet;

	public int getThemenboegen_bearbeitet() {
		return this.Themenboegen_bearbeitet;
	}

	public void setThemenboegen_bearbeitet(int value) {
		notifyPropertyChanged("Themenboegen_bearbeitet", value, this.Themenboegen_bearbeitet);
		this.Themenboegen_bearbeitet = value;
	}

	/**
	 * The question counts for Themenboegen are kept apart from the sheet counts above, and no
	 * setter derives either from the other.
	 */
	@ORColumn(columnName = "themenboegen_fragen_gesamt", dataBaseType = DatabaseType.DB_Integer)
	protected int Themenboegen_fragen_gesamt;

	public int getThemenboegen_fragen_gesamt() {
		return this.Themenboegen_fragen_gesamt;
	}

	public void setThemenboegen_fragen_gesamt(int value) {
		notifyPropertyChanged("Themenboegen_fragen_gesamt", value, this.Themenboegen_fragen_gesamt);
		this.Themenboegen_fragen_gesamt = value;
	}

	@ORColumn(columnName = "themenboegen_fragen_bearbeitet", dataBaseType = DatabaseType.DB_Integer)
	protected int Themenboegen_fragen_bearbeitet;

	public int getThemenboegen_fragen_bearbeitet() {
		return this.Themenboegen_fragen_bearbeitet;
	}

	public void setThemenboegen_fragen_bearbeitet(int value) {
		notifyPropertyChanged("Themenboegen_fragen_bearbeitet", value, this.Themenboegen_fragen_bearbeitet);
		this.Themenboegen_fragen_bearbeitet = value;
	}

	@ORColumn(columnName = "uebungsboegen_gesamt", dataBaseType = DatabaseType.DB_Integer)
	protected int Uebungsboegen_gesamt;

	public int getUebungsboegen_gesamt() {
		return this.Uebungsboegen_gesamt;
	}

	public void setUebungsboegen_gesamt(int value) {
		notifyPropertyChanged("Uebungsboegen_gesamt", value, this.Uebungsboegen_gesamt);
		this.Uebungsboegen_gesamt = value;
	}

	@ORColumn(columnName = "uebungsboegen_bearbeitet", dataBaseType = DatabaseType.DB_Integer)
	protected int Uebungsboegen_bearbeitet;

	public int getUebungsboegen_bearbeitet() {
		return this.Uebungsboegen_bearbeitet;
	}

	public void setUebungsboegen_bearbeitet(int value) {
		notifyPropertyChanged("Uebungsboegen_bearbeitet", value, this.Uebungsboegen_bearbeitet);
		this.Uebungsboegen_bearbeitet = value;
	}

	@ORColumn(columnName = "uebungsboegen_fragen_gesamt", dataBaseType = DatabaseType.DB_Integer)
	protected int Uebungsboegen_fragen_gesamt;

	public int getUebungsboegen_fragen_gesamt() {
		return this.Uebungsboegen_fragen_gesamt;
	}

	public void setUebungsboegen_fragen_gesamt(int value) {
		notifyPropertyChanged("Uebungsboegen_fragen_gesamt", value, this.Uebungsboegen_fragen_gesamt);
		this.Uebungsboegen_fragen_gesamt = value;
	}

	@ORColumn(columnName = "uebungsboegen_fragen_bearbeitet", dataBaseType = DatabaseType.DB_Integer)
	protected int Uebungsboegen_fragen_bearbeitet;

	public int getUebungsboegen_fragen_bearbeitet() {
		return this.Uebungsboegen_fragen_bearbeitet;
	}

	public void setUebungsboegen_fragen_bearbeitet(int value) {
		notifyPropertyChanged("Uebungsboegen_fragen_bearbeitet", value, this.Uebungsboegen_fragen_bearbeitet);
		this.Uebungsboegen_fragen_bearbeitet = value;
	}

	/**
	 * Pruefboegen has no *_gesamt column here, only the bearbeitet and bestanden counts, and
	 * neither setter checks that bestanden stays at or below bearbeitet.
	 */
	@ORColumn(columnName = "pruefboegen_bearbeitet", dataBaseType = DatabaseType.DB_Integer)
	protected int Pruefboegen_bearbeitet;

	public int getPruefboegen_bearbeitet() {
		return this.Pruefboegen_bearbeitet;
	}

	public void setPruefboegen_bearbeitet(int value) {
		notifyPropertyChanged("Pruefboegen_bearbeitet", value, this.Pruefboegen_bearbeitet);
		this.Pruefboegen_bearbeitet = value;
	}

	@ORColumn(columnName = "pruefboegen_bestanden", dataBaseType = DatabaseType.DB_Integer)
	protected int Pruefboegen_bestanden;

	public int getPruefboegen_bestanden() {
		return this.Pruefboegen_bestanden;
	}

	public void setPruefboegen_bestanden(int value) {
		notifyPropertyChanged("Pruefboegen_bestanden", value, this.Pruefboegen_bestanden);
		this.Pruefboegen_bestanden = value;
	}

	/**
	 * The ORColumn string, not the field name, decides which column is read and written. Here it
	 * is vorperuefungen_bearbeitet, spelled unlike vorpruefungen_bestanden below, and changing
	 * either string points the field at a different column.
	 */
	@ORColumn(columnName = "vorperuefungen_bearbeitet", dataBaseType = DatabaseType.DB_Integer)
	protected int Vorperuefungen_bearbeitet;

	public int getVorperuefungen_bearbeitet() {
		return this.Vorperuefungen_bearbeitet;
	}

	public void setVorperuefungen_bearbeitet(int value) {
		notifyPropertyChanged("Vorperuefungen_bearbeitet", value, this.Vorperuefungen_bearbeitet);
		this.Vorperuefungen_bearbeitet = value;
	}

	@ORColumn(columnName = "vorpruefungen_bestanden", dataBaseType = DatabaseType.DB_Integer)
	protected int Vorpruefungen_bestanden;

	public int getVorpruefungen_bestanden() {
		return this.Vorpruefungen_bestanden;
	}

	public void setVorpruefungen_bestanden(int value) {
		notifyPropertyChanged("Vorpruefungen_bestanden", value, this.Vorpruefungen_bestanden);
		this.Vorpruefungen_bestanden = value;
	}

	/**
	 * Both Uebungsfortschritt values are plain ints with no unit conversion, so whatever number
	 * the caller passes is stored unchanged.
	 */
	@ORColumn(columnName = "uebungsfortschritt_fragen", dataBaseType = DatabaseType.DB_Integer)
	protected int Uebungsfortschritt_fragen;

	public int getUebungsfortschritt_fragen() {
		return this.Uebungsfortschritt_fragen;
	}

	public void setUebungsfortschritt_fragen(int value) {
		notifyPropertyChanged("Uebungsfortschritt_fragen", value, this.Uebungsfortschritt_fragen);
		this.Uebungsfortschritt_fragen = value;
	}

	@ORColumn(columnName = "uebungsfortschritt_stunden", dataBaseType = DatabaseType.DB_Integer)
	protected int Uebungsfortschritt_stunden;

	public int getUebungsfortschritt_stunden() {
		return this.Uebungsfortschritt_stunden;
	}

	public void setUebungsfortschritt_stunden(int value) {
		notifyPropertyChanged("Uebungsfortschritt_stunden", value, this.Uebungsfortschritt_stunden);
		this.Uebungsfortschritt_stunden = value;
	}

	/**
	 * Datum is a DB_DateTime column, while Zeit below is a separate DB_Text column. The two
	 * setters are independent and neither one updates the other.
	 */
	@ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
	protected Date Datum;

	public Date getDatum() {
		return this.Datum;
	}

	public void setDatum(Date value) {
		// The Date reference is stored as given, not copied. A caller that later mutates the same
		// Date object changes this field without any notifyPropertyChanged call.
		notifyPropertyChanged("Datum", value, this.Datum);
		this.Datum = value;
	}

	@ORColumn(columnName = "zeit", dataBaseType = DatabaseType.DB_Text)
	protected String Zeit;

	public String getZeit() {
		return this.Zeit;
	}

	public void setZeit(String value) {
		notifyPropertyChanged("Zeit", value, this.Zeit);
		this.Zeit = value;
	}

	/**
	 * The three Fragen_* counts are separate columns. No setter keeps their sum equal to any
	 * total, and negative values are accepted.
	 */
	@ORColumn(columnName = "fragen_falsch", dataBaseType = DatabaseType.DB_Integer)
	protected int Fragen_falsch;

	public int getFragen_falsch() {
		return this.Fragen_falsch;
	}

	public void setFragen_falsch(int value) {
		notifyPropertyChanged("Fragen_falsch", value, this.Fragen_falsch);
		this.Fragen_falsch = value;
	}

	@ORColumn(columnName = "fragen_nicht_beantwortet", dataBaseType = DatabaseType.DB_Integer)
	protected int Fragen_nicht_beantwortet;

	public int getFragen_nicht_beantwortet() {
		return this.Fragen_nicht_beantwortet;
	}

	public void setFragen_nicht_beantwortet(int value) {
		notifyPropertyChanged("Fragen_nicht_beantwortet", value, this.Fragen_nicht_beantwortet);
		this.Fragen_nicht_beantwortet = value;
	}

	@ORColumn(columnName = "fragen_richtig", dataBaseType = DatabaseType.DB_Integer)
	protected int Fragen_richtig;

	public int getFragen_richtig() {
		return this.Fragen_richtig;
	}

	public void setFragen_richtig(int value) {
		notifyPropertyChanged("Fragen_richtig", value, this.Fragen_richtig);
		this.Fragen_richtig = value;
	}


	/**
	 * Declared here rather than inherited. Its annotation names the same _id column given as
	 * primaryKeyColumn in ORObject, and a fresh instance holds 0.
	 */
	@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
	protected int Id;

	@Override
	public int getId() {
		return this.Id;
	}

	@Override
	public void setId(int value) {
		notifyPropertyChanged("Id", value, this.Id);
		this.Id = value;
	}

	/**
	 * Guid is a Text column kept alongside the integer Id. Neither setter fills in or checks the
	 * other.
	 */
	@ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
	protected String Guid;

	@Override
	public String getGuid() {
		return this.Guid;
	}

	@Override
	public void setGuid(String value) {
		notifyPropertyChanged("Guid", value, this.Guid);
		this.Guid = value;
	}

	/**
	 * No other setter touches Last_change, so changing a column leaves this date as it was unless
	 * setLast_change is called too.
	 */
	@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
	protected Date Last_change;

	@Override
	public Date getLast_change() {
		return this.Last_change;
	}

	@Override
	public void setLast_change(Date value) {
		// As with Datum, the Date object is kept by reference, so later mutation by the caller
		// bypasses this notification.
		notifyPropertyChanged("Last_change", value, this.Last_change);
		this.Last_change = value;
	}
}
