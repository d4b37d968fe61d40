/*
 * Maps a row of the table kassenbuecher onto a DataObject with the text fields Bezeichnung,
 * Kennung, Firma, Fahrlehrer and Fidfiliale, the integer Nummer and the boolean TSE. It also
 * carries the GUID, the primary key and the last-change date, as the other classes in this package
 * do. All fields are declared first and accessed through getter-setter pairs. Each setter reports
 * the new and the previous value through notifyPropertyChanged before assigning. No method derives
 * or converts a value, and every getter returns its field exactly as stored.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

import static com.dallenix.android.ormapper.DatabaseType.*;

@ORObject(primaryKeyColumn = "_id", tableName = "kassenbuecher")
public class KassenbuchBase extends DataObject {

	@ORColumn(columnName = "bezeichnung", dataBaseType = DB_Text)
	protected String Bezeichnung;
	
	@ORColumn(columnName = "fahrlehrer", dataBaseType = DB_Text)
	protected String Fahrlehrer;
	
	/**
	 * Fidfiliale is stored as text, while Nummer and the primary key Id are integers.
	 */
	@ORColumn(columnName = "fidfiliale", dataBaseType = DB_Text)
	protected String Fidfiliale;
	
	@ORColumn(columnName = "firma", dataBaseType = DB_Text)
	protected String Firma;
	
	@ORColumn(columnName = "guid", dataBaseType = DB_Text)
	protected String Guid;
	
	@ORColumn(columnName = "_id", dataBaseType = DB_Integer)
	protected int Id;
	
	@ORColumn(columnName = "kennung", dataBaseType = DB_Text)
	protected String Kennung;
	
	@ORColumn(columnName = "last_change", dataBaseType = DB_DateTime)
	protected Date Last_change;
	
	/**
	 * Nummer is an int column, so an unset number reads as 0; nothing in this class checks it for
	 * uniqueness or range.
	 */
	@ORColumn(columnName = "nummer", dataBaseType = DB_Integer)
	protected int Nummer;
	
	/**
	 * TSE is stored as DB_Bool and reads false until setTSE(true) is called.
	 */
	@ORColumn(columnName = "tse", dataBaseType = DB_Bool)
	protected boolean TSE;
	


	public String getBezeichnung() {
		return Bezeichnung;
	}
	public void setBezeichnung(String value) {
		notifyPropertyChanged("Bezeichnung", value, this.Bezeichnung);
		this.Bezeichnung = value;
	}
	public String getKennung() {
		return Kennung;
	}
	public void setKennung(String value) {
		notifyPropertyChanged("Kennung", value, this.Kennung);
		this.Kennung = value;
	}
	public String getFirma() {
		return Firma;
	}
	public void setFirma(String value) {
		notifyPropertyChanged("Firma", value, this.Firma);
		this.Firma = value;
	}
	public String getFahrlehrer() {
		return Fahrlehrer;
	}
	public void setFahrlehrer(String value) {
		notifyPropertyChanged("Fahrlehrer", value, this.Fahrlehrer);
		this.Fahrlehrer = value;
	}
	public int getNummer() {
		return Nummer;
	}
	public void setNummer(int value) {
		notifyPropertyChanged("Nummer", value, this.Nummer);
		this.Nummer = value;
	}
	public String getFidfiliale() {
		return Fidfiliale;
	}
	public void setFidfiliale(String value) {
		notifyPropertyChanged("Fidfiliale", value, this.Fidfiliale);
		this.Fidfiliale = value;
	}
	public boolean getTSE() {
		return TSE;
	}
	public void setTSE(boolean value) {
		// As in every setter, notifyPropertyChanged receives the new value first and the old one
		// second, and runs while the field still holds the old value.
		notifyPropertyChanged("TSE", value, this.TSE);
		this.TSE = value;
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
