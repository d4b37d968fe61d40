/*
 * Maps one row of the "notification" table, keyed by "_id", onto a DataObject. It holds Data,
 * Title and Link as text, a boolean Shown, a Datum timestamp and an integer Type. Id and Guid
 * override DataObject accessors, but unlike KursBase, LehrertheorieBase and LeistungBase no
 * Last_change column is declared. Setters pass the name, the new value and the old value to
 * notifyPropertyChanged before assigning.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(primaryKeyColumn = "_id", tableName = "notification")
public class NotificationBase extends DataObject {

	public NotificationBase() {
	}

	@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
	protected int Id;
	@Override
	public int getId(){
		return Id;
	}
	@Override
	public void setId(int value){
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

	@ORColumn(columnName = "data", dataBaseType = DatabaseType.DB_Text)
	protected String Data;
	public String getData(){
		return Data;
	}
	public void setData(String value){
		notifyPropertyChanged("Data", value, Data);
		Data = value;
	}

	/**
	 * A DB_Bool column held in a primitive boolean, so it starts false; the accessor is getShown,
	 * not isShown.
	 */
	@ORColumn(columnName = "shown", dataBaseType = DatabaseType.DB_Bool)
	protected boolean Shown;
	public boolean getShown(){
		return Shown;
	}
	public void setShown(boolean value){
		notifyPropertyChanged("Shown", value, Shown);
		Shown = value;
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

	@ORColumn(columnName = "title", dataBaseType = DatabaseType.DB_Text)
	protected String Title;
	public String getTitle(){
		return Title;
	}
	public void setTitle(String value){
		notifyPropertyChanged("Title", value, Title);
		Title = value;
	}

	/**
	 * An int stored as DB_Integer that defaults to 0; MobiDataBase's Type with the same name is a
	 * String.
	 */
	@ORColumn(columnName = "type", dataBaseType = DatabaseType.DB_Integer)
	protected int Type;
	public int getType(){
		return Type;
	}
	public void setType(int value){
		notifyPropertyChanged("Type", value, Type);
		Type = value;
	}

	/**
	 * Kept as plain text; the setter does not check its format.
	 */
	@ORColumn(columnName = "link", dataBaseType = DatabaseType.DB_Text)
	protected String Link;
	public String getLink(){
		return Link;
	}
	public void setLink(String value){
		notifyPropertyChanged("Link", value, Link);
		Link = value;
	}


}
