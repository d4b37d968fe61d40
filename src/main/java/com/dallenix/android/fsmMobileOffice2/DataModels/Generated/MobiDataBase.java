/*
 * Maps one row of the "mobidata" table, keyed by "_id", onto a DataObject with a text Data column,
 * an integer Recordid and a text Type. Id and Guid override accessors from DataObject. Each setter
 * calls notifyPropertyChanged with the property name, the new value and the prior value, and then
 * assigns.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "mobidata")
public class MobiDataBase extends DataObject {

	public MobiDataBase() {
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
	 * Primitive int, so it reads as 0 until it is set.
	 */
	@ORColumn(columnName = "recordid", dataBaseType = DatabaseType.DB_Integer)
	protected int Recordid;
	public int getRecordid(){
		return Recordid;
	}
	public void setRecordid(int value){
		notifyPropertyChanged("Recordid", value, Recordid);
		Recordid = value;
	}

	/**
	 * Here Type is a String stored as DB_Text, whereas NotificationBase declares Type as an int
	 * under DB_Integer, so values of the two are not interchangeable.
	 */
	@ORColumn(columnName = "type", dataBaseType = DatabaseType.DB_Text)
	protected String Type;
	public String getType(){
		return Type;
	}
	public void setType(String value){
		notifyPropertyChanged("Type", value, Type);
		Type = value;
	}


}
