/*
 * Maps one row of the gebuehren table onto a DataObject. It holds a boolean Weitere_grundgebuehr
 * flag, a Text Fidleistung column, and the Id, Guid and Last_change members that override
 * DataObject. Each setter calls notifyPropertyChanged with the property name, the new value and
 * the current value before assigning, so the call sees the old value.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "gebuehren", primaryKeyColumn = "_id")
public class GebuehrBase extends DataObject {


	/**
	 * Primitive boolean, so a fresh instance reports false.
	 */
	@ORColumn(columnName = "weitere_grundgebuehr", dataBaseType = DatabaseType.DB_Bool)
	protected boolean Weitere_grundgebuehr;

	public boolean getWeitere_grundgebuehr() {
		return this.Weitere_grundgebuehr;
	}

	public void setWeitere_grundgebuehr(boolean value) {
		notifyPropertyChanged("Weitere_grundgebuehr", value, this.Weitere_grundgebuehr);
		this.Weitere_grundgebuehr = value;
	}

	/**
	 * A Text column, so it may be null, and the setter does not check it.
	 */
	@ORColumn(columnName = "fidleistung", dataBaseType = DatabaseType.DB_Text)
	protected String Fidleistung;

	public String getFidleistung() {
		return this.Fidleistung;
	}

	public void setFidleistung(String value) {
		notifyPropertyChanged("Fidleistung", value, this.Fidleistung);
		this.Fidleistung = value;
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
