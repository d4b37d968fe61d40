/*
 * Maps one row of the bewertungsstufen table through ormapper annotations, with Id as the _id key.
 * Its four other columns are Guid, Kennung, Bezeichnung and Last_change. Each setter reports the
 * change through notifyPropertyChanged with the previous value before it assigns the new one.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "bewertungsstufen", primaryKeyColumn = "_id")
public class BewertungsstufeBase extends DataObject {

/* Primarykey */
@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
protected int Id;
/* Guid */
@ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
protected String Guid;
/* Kennung */
@ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
protected String Kennung;
/* Bezeichnung */
@ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
protected String Bezeichnung;
/* Last_change */
@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
protected Date Last_change;






public int getId()
{
	return Id;
}
public void setId(int id)
{
	notifyPropertyChanged("Id", id, this.Id);
	this.Id =id;
}
public String getGuid()
{
	return Guid;
}
public void setGuid(String guid)
{
	notifyPropertyChanged("Guid", guid, this.Guid);
	this.Guid =guid;
}
public String getKennung()
{
	return Kennung;
}
public void setKennung(String kennung)
{
	// Kennung is stored as given. This class does no uniqueness or format check, so it does not
	// reject duplicates across rows.
	notifyPropertyChanged("Kennung", kennung, this.Kennung);
	this.Kennung =kennung;
}
public String getBezeichnung()
{
	return Bezeichnung;
}
public void setBezeichnung(String bezeichnung)
{
	notifyPropertyChanged("Bezeichnung", bezeichnung, this.Bezeichnung);
	this.Bezeichnung =bezeichnung;
}
public Date getLast_change()
{
	return Last_change;
}
public void setLast_change(Date last_change)
{
	// The notification is sent before the field changes. If it throws, the stored Last_change
	// stays as it was.
	notifyPropertyChanged("Last_change", last_change, this.Last_change);
	this.Last_change =last_change;
}

}
