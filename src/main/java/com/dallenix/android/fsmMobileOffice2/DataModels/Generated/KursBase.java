/*
 * Maps one row of the "kurse" table, keyed by the "_id" column, onto a DataObject. Each protected
 * field carries an @ORColumn annotation naming its column and storage type. Each setter reports
 * the change through notifyPropertyChanged before it overwrites the field, so the old value it
 * hands over is still the one being replaced. Id, Guid and Last_change override accessors that
 * DataObject declares; the other properties are declared only here.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(primaryKeyColumn = "_id", tableName = "kurse")
public class KursBase extends DataObject {

	/**
	 * Leaves every field at its Java default: Id and Maximalteilnehmer start at 0, and the String
	 * and Date fields start at null until a setter or the mapper fills them.
	 */
	public KursBase() {
	}

	@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
	protected int Id;
	@Override
	public int getId(){
		return Id;
	}
	@Override
	public void setId(int value){
		// Must stay ahead of the assignment; swapping the two lines would pass the new value as
		// both the new and the old value.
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

	@ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
	protected String Bezeichnung;
	public String getBezeichnung(){
		return Bezeichnung;
	}
	public void setBezeichnung(String value){
		notifyPropertyChanged("Bezeichnung", value, Bezeichnung);
		Bezeichnung = value;
	}

	@ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
	protected String Kennung;
	public String getKennung(){
		return Kennung;
	}
	public void setKennung(String value){
		notifyPropertyChanged("Kennung", value, Kennung);
		Kennung = value;
	}

	@ORColumn(columnName = "beginn", dataBaseType = DatabaseType.DB_DateTime)
	protected Date Beginn;
	public Date getBeginn(){
		return Beginn;
	}
	public void setBeginn(Date value){
		notifyPropertyChanged("Beginn", value, Beginn);
		Beginn = value;
	}

	@ORColumn(columnName = "ende", dataBaseType = DatabaseType.DB_DateTime)
	protected Date Ende;
	public Date getEnde(){
		return Ende;
	}
	public void setEnde(Date value){
		notifyPropertyChanged("Ende", value, Ende);
		Ende = value;
	}

	/**
	 * Held in a primitive int, so this field can never be null; an unset value is simply 0.
	 */
	@ORColumn(columnName = "maximalteilnehmer", dataBaseType = DatabaseType.DB_Integer)
	protected int Maximalteilnehmer;
	public int getMaximalteilnehmer(){
		return Maximalteilnehmer;
	}
	public void setMaximalteilnehmer(int value){
		notifyPropertyChanged("Maximalteilnehmer", value, Maximalteilnehmer);
		Maximalteilnehmer = value;
	}


}
