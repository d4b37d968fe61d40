/*
 * Maps a row of the table kassenbuchungen onto a DataObject with text, integer, double, boolean
 * and date fields. These include several Fid-prefixed text columns, the double Saldo, the flag
 * Storniert, and the usual GUID, primary key and last-change date. Each getter returns its field
 * unchanged. Each setter calls notifyPropertyChanged with the new value and the previous one, then
 * assigns. Nothing here derives one field from another; for example, setting Storniert leaves
 * Saldo untouched.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

import static com.dallenix.android.ormapper.DatabaseType.*;

@ORObject(primaryKeyColumn = "_id", tableName = "kassenbuchungen")
public class KassenbuchungBase extends DataObject {

	@ORColumn(columnName = "beleg", dataBaseType = DB_Text)
	protected String Beleg;
	/**
	 * Debitorenkreis, Gegenkonto and Nummer are ints, so each reads as 0 until set; nothing in
	 * this class validates their range.
	 */
	@ORColumn(columnName = "debitorenkreis", dataBaseType = DB_Integer)
	protected int Debitorenkreis;
	/**
	 * Einnahme_ausgabe is free text; this class does not restrict which strings it may hold.
	 */
	@ORColumn(columnName = "einnahme_ausgabe", dataBaseType = DB_Text)
	protected String Einnahme_ausgabe;
	/**
	 * The column name fidFirma is written in mixed case, unlike the other lower-case column names;
	 * the field FidFirma is tied to it only through this annotation.
	 */
	@ORColumn(columnName = "fidFirma", dataBaseType = DB_Text)
	protected String FidFirma;
	/**
	 * The field FidTSSTransaction maps to the all lower-case column fidtsstransaction, so the
	 * field name and the column name differ in case.
	 */
	@ORColumn(columnName = "fidtsstransaction", dataBaseType = DB_Text)
	protected String FidTSSTransaction;
	@ORColumn(columnName = "fidkassenbuch", dataBaseType = DB_Text)
	protected String Fidkassenbuch;
	@ORColumn(columnName = "fidkassensonderfall", dataBaseType = DB_Text)
	protected String Fidkassensonderfall;
	@ORColumn(columnName = "fidleistung", dataBaseType = DB_Text)
	protected String Fidleistung;
	@ORColumn(columnName = "fidzahlung", dataBaseType = DB_Text)
	protected String Fidzahlung;
	@ORColumn(columnName = "gegenkonto", dataBaseType = DB_Integer)
	protected int Gegenkonto;
	@ORColumn(columnName = "guid", dataBaseType = DB_Text)
	protected String Guid;
	@ORColumn(columnName = "_id", dataBaseType = DB_Integer)
	protected int Id;
	@ORColumn(columnName = "last_change", dataBaseType = DB_DateTime)
	protected Date Last_change;
	@ORColumn(columnName = "nummer", dataBaseType = DB_Integer)
	protected int Nummer;
	/**
	 * Saldo is a binary double, which cannot hold every decimal amount exactly, so sums or
	 * equality checks on it can show small rounding differences.
	 */
	@ORColumn(columnName = "saldo", dataBaseType = DB_Float)
	protected double Saldo;
	/**
	 * Storniert is an independent flag; it reads false until set, and setting it changes no other
	 * field.
	 */
	@ORColumn(columnName = "storniert", dataBaseType = DB_Bool)
	protected boolean Storniert;

	public String getFidleistung() {
		return Fidleistung;
	}
	public void setFidleistung(String value) {
		notifyPropertyChanged("Fidleistung", value, this.Fidleistung);
		this.Fidleistung = value;
	}
	public String getEinnahme_ausgabe() {
		return Einnahme_ausgabe;
	}
	public void setEinnahme_ausgabe(String value) {
		notifyPropertyChanged("Einnahme_ausgabe", value, this.Einnahme_ausgabe);
		this.Einnahme_ausgabe = value;
	}
	public String getFidkassensonderfall() {
		return Fidkassensonderfall;
	}
	public void setFidkassensonderfall(String value) {
		notifyPropertyChanged("Fidkassensonderfall", value, this.Fidkassensonderfall);
		this.Fidkassensonderfall = value;
	}
	public String getBeleg() {
		return Beleg;
	}
	public void setBeleg(String value) {
		notifyPropertyChanged("Beleg", value, this.Beleg);
		this.Beleg = value;
	}
	public boolean getStorniert() {
		return Storniert;
	}
	public void setStorniert(boolean value) {
		notifyPropertyChanged("Storniert", value, this.Storniert);
		this.Storniert = value;
	}
	public double getSaldo() {
		return Saldo;
	}
	public void setSaldo(double value) {
		notifyPropertyChanged("Saldo", value, this.Saldo);
		this.Saldo = value;
	}
	public String getFidFirma() {
		return FidFirma;
	}
	public void setFidFirma(String value) {
		notifyPropertyChanged("FidFirma", value, this.FidFirma);
		this.FidFirma = value;
	}
	public int getDebitorenkreis() {
		return Debitorenkreis;
	}
	public void setDebitorenkreis(int value) {
		notifyPropertyChanged("Debitorenkreis", value, this.Debitorenkreis);
		this.Debitorenkreis = value;
	}
	public String getFidkassenbuch() {
		return Fidkassenbuch;
	}
	public void setFidkassenbuch(String value) {
		notifyPropertyChanged("Fidkassenbuch", value, this.Fidkassenbuch);
		this.Fidkassenbuch = value;
	}
	public String getFidzahlung() {
		return Fidzahlung;
	}
	public void setFidzahlung(String value) {
		notifyPropertyChanged("Fidzahlung", value, this.Fidzahlung);
		this.Fidzahlung = value;
	}
	public int getGegenkonto() {
		return Gegenkonto;
	}
	public void setGegenkonto(int value) {
		notifyPropertyChanged("Gegenkonto", value, this.Gegenkonto);
		this.Gegenkonto = value;
	}
	/**
	 * Returns the stored text as is; nothing here checks that it refers to an existing record.
	 */
	public String getFidTSSTransaction() {
		return FidTSSTransaction;
	}
	public void setFidTSSTransaction(String value) {
		notifyPropertyChanged("FidTSSTransaction", value, this.FidTSSTransaction);
		this.FidTSSTransaction = value;
	}
	public int getNummer() {
		return Nummer;
	}
	public void setNummer(int value) {
		notifyPropertyChanged("Nummer", value, this.Nummer);
		this.Nummer = value;
	}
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

	@Override
	public int getId() {
		return this.Id;
	}

	@Override
	public void setId(int value) {
		this.notifyPropertyChanged("Id", value, this.Id);
		this.Id = value;
	}


}
