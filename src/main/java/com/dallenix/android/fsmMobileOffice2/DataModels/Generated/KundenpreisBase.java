/*
 * Maps a row of the table kundenpreise onto a DataObject. It stores the text values Fidschueler
 * and Fidpreisliste with a Date Gueltig_ab, a boolean Individuell and an integer Lfdnr, alongside
 * the GUID, primary key and last-change date. Getters return fields as stored, and every setter
 * reports the new and the previous value through notifyPropertyChanged before assigning. Nothing
 * in this class selects a record for a given date; Gueltig_ab is only stored and returned.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

import static com.dallenix.android.ormapper.DatabaseType.*;

@ORObject(primaryKeyColumn = "_id", tableName = "kundenpreise")
public class KundenpreisBase extends DataObject {

	@ORColumn(columnName = "fidpreisliste", dataBaseType = DB_Text)
	protected String Fidpreisliste;
	@ORColumn(columnName = "fidschueler", dataBaseType = DB_Text)
	protected String Fidschueler;
	/**
	 * Gueltig_ab is null until set. The setter keeps the passed Date object and the getter hands
	 * back that same object, so mutating it from outside changes this record without going through
	 * notifyPropertyChanged.
	 */
	@ORColumn(columnName = "gueltig_ab", dataBaseType = DB_DateTime)
	protected Date Gueltig_ab;
	@ORColumn(columnName = "guid", dataBaseType = DB_Text)
	protected String Guid;
	@ORColumn(columnName = "_id", dataBaseType = DB_Integer)
	protected int Id;
	/**
	 * Individuell reads false until set and is independent of the other fields.
	 */
	@ORColumn(columnName = "individuell", dataBaseType = DB_Bool)
	protected boolean Individuell;
	@ORColumn(columnName = "last_change", dataBaseType = DB_DateTime)
	protected Date Last_change;

	/**
	 * Lfdnr is an int and reads 0 until set; nothing here checks it for uniqueness.
	 */
	@ORColumn(columnName = "lfdnr", dataBaseType = DB_Integer)
	protected int Lfdnr;
	public String getFidschueler() {
		return Fidschueler;
	}
	public void setFidschueler(String value) {
		notifyPropertyChanged("Fidschueler", value, this.Fidschueler);
		this.Fidschueler = value;
	}
	public String getFidpreisliste() {
		return Fidpreisliste;
	}
	public void setFidpreisliste(String value) {
		notifyPropertyChanged("Fidpreisliste", value, this.Fidpreisliste);
		this.Fidpreisliste = value;
	}
	public boolean getIndividuell() {
		return Individuell;
	}
	public void setIndividuell(boolean value) {
		notifyPropertyChanged("Individuell", value, this.Individuell);
		this.Individuell = value;
	}
	public Date getGueltig_ab() {
		return Gueltig_ab;
	}
	public void setGueltig_ab(Date value) {
		notifyPropertyChanged("Gueltig_ab", value, this.Gueltig_ab);
		this.Gueltig_ab = value;
	}
	public int getLfdnr() {
		return Lfdnr;
	}
	public void setLfdnr(int value) {
		notifyPropertyChanged("Lfdnr", value, this.Lfdnr);
		this.Lfdnr = value;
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
		// As with the other setters, the old Id is reported while the field still holds it, and
		// the new key is assigned afterwards.
		this.notifyPropertyChanged("Id", value, this.Id);
		this.Id = value;
	}


}
