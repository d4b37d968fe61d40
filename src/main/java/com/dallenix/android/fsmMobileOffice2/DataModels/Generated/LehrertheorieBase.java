/*
 * Maps one row of the "lehrertheorie" table, keyed by "_id", onto a DataObject. Id, Guid and
 * Last_change override accessors that DataObject declares, and Fidfahrlehrerleistung and
 * Theoriegruppe are added as text columns. As in the other mapped classes here, every setter
 * passes the property name, the new value and the still-current old value to
 * notifyPropertyChanged, and only then assigns.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(primaryKeyColumn = "_id", tableName = "lehrertheorie")
public class LehrertheorieBase extends DataObject {

	/**
	 * Fields start at Java defaults: Id at 0, and the text and date fields at null.
	 */
	public LehrertheorieBase() {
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

	@ORColumn(columnName = "fidfahrlehrerleistung", dataBaseType = DatabaseType.DB_Text)
	protected String Fidfahrlehrerleistung;
	public String getFidfahrlehrerleistung(){
		return Fidfahrlehrerleistung;
	}
	public void setFidfahrlehrerleistung(String value){
		// The string passed is the field name with its capital letter, not the lowercase column
		// name "fidfahrlehrerleistung".
		notifyPropertyChanged("Fidfahrlehrerleistung", value, Fidfahrlehrerleistung);
		Fidfahrlehrerleistung = value;
	}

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

	@ORColumn(columnName = "theoriegruppe", dataBaseType = DatabaseType.DB_Text)
	protected String Theoriegruppe;
	public String getTheoriegruppe(){
		return Theoriegruppe;
	}
	public void setTheoriegruppe(String value){
		notifyPropertyChanged("Theoriegruppe", value, Theoriegruppe);
		Theoriegruppe = value;
	}


}
