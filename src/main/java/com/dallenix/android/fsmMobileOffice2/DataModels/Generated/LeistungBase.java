/*
 * Maps one row of the "leistungen" table, keyed by "_id", onto a DataObject with 25 annotated
 * fields. These are text, DB_DateTime dates, int counters, double amounts stored as DB_Float, and
 * two DB_Bool flags. Id, Guid and Last_change override DataObject accessors; the rest are declared
 * only here. Each setter calls notifyPropertyChanged with the field's name, the incoming value and
 * the current value, and then assigns, so listeners see the change before the field holds it. No
 * setter validates or relates one field to another.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(primaryKeyColumn = "_id", tableName = "leistungen")
public class LeistungBase extends DataObject {

	/**
	 * Leaves Id, Minuten, Rechnungsnummer and Fsmid at 0, Betrag and Zahlung at 0.0, Berechnet and
	 * Vorausberechnet at false, and every String and Date field at null.
	 */
	public LeistungBase() {
	}

	@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
	protected int Id;
	@Override
	public int getId(){
		return Id;
	}
	@Override
	public void setId(int value){
		// The notification must precede the assignment; reversing the two lines would pass the new
		// value in the old-value slot.
		notifyPropertyChanged("Id", value, Id);
		Id = value;
	}

	@ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
	protected String Guid;
	@Override
	public String getGuid(){
		return Guid;
	}
	@Override
	public void setGuid(String value){
		notifyPropertyChanged("Guid", value, Guid);
		Guid = value;
	}

	@ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
	protected Date Datum;
	public Date getDatum(){
		return Datum;
	}
	public void setDatum(Date value){
		notifyPropertyChanged("Datum", value, Datum);
		Datum = value;
	}

	@ORColumn(columnName = "minuten", dataBaseType = DatabaseType.DB_Integer)
	protected int Minuten;
	public int getMinuten(){
		return Minuten;
	}
	/**
	 * Accepts any int, negative values included; nothing is checked before the notification or the
	 * assignment.
	 */
	public void setMinuten(int value){
		notifyPropertyChanged("Minuten", value, Minuten);
		Minuten = value;
	}

	@ORColumn(columnName = "fidfiliale", dataBaseType = DatabaseType.DB_Text)
	protected String Fidfiliale;
	public String getFidfiliale(){
		return Fidfiliale;
	}
	public void setFidfiliale(String value){
		notifyPropertyChanged("Fidfiliale", value, Fidfiliale);
		Fidfiliale = value;
	}

	@ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
	protected String Fidschueler;
	public String getFidschueler(){
		return Fidschueler;
	}
	public void setFidschueler(String value){
		notifyPropertyChanged("Fidschueler", value, Fidschueler);
		Fidschueler = value;
	}

	/**
	 * A double field under DB_Float; because it is primitive, 0.0 cannot be told apart from a
	 * value that was never set.
	 */
	@ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
	protected double Betrag;
	public double getBetrag(){
		return Betrag;
	}
	public void setBetrag(double value){
		notifyPropertyChanged("Betrag", value, Betrag);
		Betrag = value;
	}

	@ORColumn(columnName = "fidkostentraeger", dataBaseType = DatabaseType.DB_Text)
	protected String Fidkostentraeger;
	public String getFidkostentraeger(){
		return Fidkostentraeger;
	}
	public void setFidkostentraeger(String value){
		notifyPropertyChanged("Fidkostentraeger", value, Fidkostentraeger);
		Fidkostentraeger = value;
	}

	@ORColumn(columnName = "fidsteuer", dataBaseType = DatabaseType.DB_Text)
	protected String Fidsteuer;
	public String getFidsteuer(){
		return Fidsteuer;
	}
	public void setFidsteuer(String value){
		notifyPropertyChanged("Fidsteuer", value, Fidsteuer);
		Fidsteuer = value;
	}

	@ORColumn(columnName = "beschreibung", dataBaseType = DatabaseType.DB_Text)
	protected String Beschreibung;
	public String getBeschreibung(){
		return Beschreibung;
	}
	public void setBeschreibung(String value){
		notifyPropertyChanged("Beschreibung", value, Beschreibung);
		Beschreibung = value;
	}

	@ORColumn(columnName = "leistungstypkennzeichen", dataBaseType = DatabaseType.DB_Text)
	protected String Leistungstypkennzeichen;
	public String getLeistungstypkennzeichen(){
		return Leistungstypkennzeichen;
	}
	public void setLeistungstypkennzeichen(String value){
		notifyPropertyChanged("Leistungstypkennzeichen", value, Leistungstypkennzeichen);
		Leistungstypkennzeichen = value;
	}

	@ORColumn(columnName = "fidausbildungsklasse", dataBaseType = DatabaseType.DB_Text)
	protected String Fidausbildungsklasse;
	public String getFidausbildungsklasse(){
		return Fidausbildungsklasse;
	}
	public void setFidausbildungsklasse(String value){
		notifyPropertyChanged("Fidausbildungsklasse", value, Fidausbildungsklasse);
		Fidausbildungsklasse = value;
	}

	@ORColumn(columnName = "erfassungsartkennzeichen", dataBaseType = DatabaseType.DB_Text)
	protected String Erfassungsartkennzeichen;
	public String getErfassungsartkennzeichen(){
		return Erfassungsartkennzeichen;
	}
	public void setErfassungsartkennzeichen(String value){
		notifyPropertyChanged("Erfassungsartkennzeichen", value, Erfassungsartkennzeichen);
		Erfassungsartkennzeichen = value;
	}

	@ORColumn(columnName = "vk", dataBaseType = DatabaseType.DB_Text)
	protected String Vk;
	public String getVk(){
		return Vk;
	}
	public void setVk(String value){
		notifyPropertyChanged("Vk", value, Vk);
		Vk = value;
	}

	@ORColumn(columnName = "rstatus", dataBaseType = DatabaseType.DB_Text)
	protected String Rstatus;
	public String getRstatus(){
		return Rstatus;
	}
	public void setRstatus(String value){
		notifyPropertyChanged("Rstatus", value, Rstatus);
		Rstatus = value;
	}

	@ORColumn(columnName = "zid", dataBaseType = DatabaseType.DB_Text)
	protected String Zid;
	public String getZid(){
		return Zid;
	}
	public void setZid(String value){
		notifyPropertyChanged("Zid", value, Zid);
		Zid = value;
	}

	/**
	 * Stored the same way as Betrag; nothing in this class checks one amount against the other.
	 */
	@ORColumn(columnName = "zahlung", dataBaseType = DatabaseType.DB_Float)
	protected double Zahlung;
	public double getZahlung(){
		return Zahlung;
	}
	public void setZahlung(double value){
		notifyPropertyChanged("Zahlung", value, Zahlung);
		Zahlung = value;
	}

	/**
	 * Primitive int, so a missing number reads as 0, never null.
	 */
	@ORColumn(columnName = "rechnungsnummer", dataBaseType = DatabaseType.DB_Integer)
	protected int Rechnungsnummer;
	public int getRechnungsnummer(){
		return Rechnungsnummer;
	}
	public void setRechnungsnummer(int value){
		notifyPropertyChanged("Rechnungsnummer", value, Rechnungsnummer);
		Rechnungsnummer = value;
	}

	/**
	 * The accessor is named getBerechnet rather than isBerechnet, so code that looks for the get
	 * prefix finds it.
	 */
	@ORColumn(columnName = "berechnet", dataBaseType = DatabaseType.DB_Bool)
	protected boolean Berechnet;
	public boolean getBerechnet(){
		return Berechnet;
	}
	public void setBerechnet(boolean value){
		notifyPropertyChanged("Berechnet", value, Berechnet);
		Berechnet = value;
	}

	@ORColumn(columnName = "rechnungsdatum", dataBaseType = DatabaseType.DB_DateTime)
	protected Date Rechnungsdatum;
	public Date getRechnungsdatum(){
		return Rechnungsdatum;
	}
	public void setRechnungsdatum(Date value){
		notifyPropertyChanged("Rechnungsdatum", value, Rechnungsdatum);
		Rechnungsdatum = value;
	}

	/**
	 * Overrides DataObject's accessors just as Id and Guid do, although it is declared among the
	 * table-specific columns; the order of declaration has no effect on the override.
	 */
	@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
	protected Date Last_change;
	@Override
	public Date getLast_change(){
		return Last_change;
	}
	@Override
	public void setLast_change(Date value){
		notifyPropertyChanged("Last_change", value, Last_change);
		Last_change = value;
	}

	@ORColumn(columnName = "fsmid", dataBaseType = DatabaseType.DB_Integer)
	protected int Fsmid;
	public int getFsmid(){
		return Fsmid;
	}
	public void setFsmid(int value){
		notifyPropertyChanged("Fsmid", value, Fsmid);
		Fsmid = value;
	}

	/**
	 * Nothing in this class ties this flag to Berechnet; each setter changes only its own field.
	 */
	@ORColumn(columnName = "vorausberechnet", dataBaseType = DatabaseType.DB_Bool)
	protected boolean Vorausberechnet;
	public boolean getVorausberechnet(){
		return Vorausberechnet;
	}
	public void setVorausberechnet(boolean value){
		notifyPropertyChanged("Vorausberechnet", value, Vorausberechnet);
		Vorausberechnet = value;
	}

	/**
	 * The notified name is "DPStatus", spelled with capitals, while the column is "dpstatus"; code
	 * matching on the notified name must use the field's spelling.
	 */
	@ORColumn(columnName = "dpstatus", dataBaseType = DatabaseType.DB_Text)
	protected String DPStatus;
	public String getDPStatus(){
		return DPStatus;
	}
	public void setDPStatus(String value){
		notifyPropertyChanged("DPStatus", value, DPStatus);
		DPStatus = value;
	}

	/**
	 * The underscore appears in the field, the notified name and the column alike.
	 */
	@ORColumn(columnName = "fidleistung_rechnung", dataBaseType = DatabaseType.DB_Text)
	protected String Fidleistung_rechnung;
	public String getFidleistung_rechnung(){
		return Fidleistung_rechnung;
	}
	public void setFidleistung_rechnung(String value){
		notifyPropertyChanged("Fidleistung_rechnung", value, Fidleistung_rechnung);
		Fidleistung_rechnung = value;
	}


}
