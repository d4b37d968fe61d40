/*
 * Maps one row of the firma table onto a DataObject. Each field carries an ORColumn annotation
 * that names its column and storage type. Each setter reports the change before it stores the new
 * value. Id, Guid and Last_change override DataObject accessors, and Id backs the _id primary key
 * named in ORObject.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "firma", primaryKeyColumn = "_id")
public class FirmaBase extends DataObject {


	@ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
	protected String Kennung;

	public String getKennung() {
		return this.Kennung;
	}

	public void setKennung(String value) {
		// notifyPropertyChanged receives the property name, the new value and the field's current
		// value as the old value. Swapping these two lines would pass the new value in both slots.
		notifyPropertyChanged("Kennung", value, this.Kennung);
		this.Kennung = value;
	}

	@ORColumn(columnName = "name", dataBaseType = DatabaseType.DB_Text)
	protected String Name;

	public String getName() {
		return this.Name;
	}

	public void setName(String value) {
		notifyPropertyChanged("Name", value, this.Name);
		this.Name = value;
	}


	/**
	 * Primitive int backing the _id primary key, so a fresh instance holds 0 until setId is
	 * called.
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

	@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
	protected Date Last_change;

	@Override
	public Date getLast_change() {
		return this.Last_change;
	}

	@Override
	public void setLast_change(Date value) {
		notifyPropertyChanged("Last_change", value, this.Last_change);
		this.Last_change = value;
	}
}
