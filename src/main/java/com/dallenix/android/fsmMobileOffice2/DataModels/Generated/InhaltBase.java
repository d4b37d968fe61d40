/*
 * Maps a row of the table inhalte onto a DataObject with four annotated fields: a description, a
 * synchronization GUID, the integer primary key _id and a last-change date. Every setter calls
 * notifyPropertyChanged with the new and the still-unchanged old value, and only then assigns the
 * field. The getters return the fields as stored, without conversion.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

import static com.dallenix.android.ormapper.DatabaseType.*;

@ORObject(primaryKeyColumn = "_id", tableName = "inhalte")
public class InhaltBase extends DataObject {

	@ORColumn(columnName = "bezeichnung", dataBaseType = DB_Text)
	protected String Bezeichnung;
	@ORColumn(columnName = "guid", dataBaseType = DB_Text)
	protected String Guid;
	/**
	 * Id is an int, so it reads as 0 until setId is called.
	 */
	@ORColumn(columnName = "_id", dataBaseType = DB_Integer)
	protected int Id;
	@ORColumn(columnName = "last_change", dataBaseType = DB_DateTime)
	protected Date Last_change;
	public String getBezeichnung() {
		return Bezeichnung;
	}
	public void setBezeichnung(String value) {
		notifyPropertyChanged("Bezeichnung", value, this.Bezeichnung);
		this.Bezeichnung = value;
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
