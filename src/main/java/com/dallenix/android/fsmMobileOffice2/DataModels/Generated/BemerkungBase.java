/*
 * Maps one row of the bemerkungen table to an object through ormapper annotations, with _id as the
 * key column bound to Id. The getters return the fields unchanged. Each setter first calls the
 * inherited notifyPropertyChanged with the property name, the new value and the current value,
 * then stores the new value, so the notification sees the value being replaced.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * Every column except _id (DB_Integer) and last_change (DB_DateTime) is DB_Text, so the Fid fields
 * and Rtftext are held as plain Strings.
 */
@ORObject(tableName = "bemerkungen", primaryKeyColumn = "_id")
public class BemerkungBase extends DataObject {

/* Primarykey */
@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
protected int Id;
/* Guid */
@ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
protected String Guid;
/* Fidsystemdokumentationsart */
@ORColumn(columnName = "fidsystemdokumentationsart", dataBaseType = DatabaseType.DB_Text)
protected String Fidsystemdokumentationsart;
/* Fidleistung */
@ORColumn(columnName = "fidleistung", dataBaseType = DatabaseType.DB_Text)
protected String Fidleistung;
/* Last_change */
@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
protected Date Last_change;
/* Fidfahrlehrer */
@ORColumn(columnName = "fidfahrlehrer", dataBaseType = DatabaseType.DB_Text)
protected String Fidfahrlehrer;
/* Rtftext */
@ORColumn(columnName = "rtftext", dataBaseType = DatabaseType.DB_Text)
protected String Rtftext;






public int getId()
{
	return Id;
}
public void setId(int id)
{
	// Because the notification runs before the assignment, this.Id can serve as the old value.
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
public String getFidsystemdokumentationsart()
{
	return Fidsystemdokumentationsart;
}
public void setFidsystemdokumentationsart(String fidsystemdokumentationsart)
{
	notifyPropertyChanged("Fidsystemdokumentationsart", fidsystemdokumentationsart, this.Fidsystemdokumentationsart);
	this.Fidsystemdokumentationsart =fidsystemdokumentationsart;
}
public String getFidleistung()
{
	return Fidleistung;
}
public void setFidleistung(String fidleistung)
{
	notifyPropertyChanged("Fidleistung", fidleistung, this.Fidleistung);
	this.Fidleistung =fidleistung;
}
public Date getLast_change()
{
	// Returns the stored Date reference, so mutating it alters this object without a setter call.
	return Last_change;
}
public void setLast_change(Date last_change)
{
	notifyPropertyChanged("Last_change", last_change, this.Last_change);
	this.Last_change =last_change;
}
public String getFidfahrlehrer()
{
	return Fidfahrlehrer;
}
public void setFidfahrlehrer(String fidfahrlehrer)
{
	notifyPropertyChanged("Fidfahrlehrer", fidfahrlehrer, this.Fidfahrlehrer);
	this.Fidfahrlehrer =fidfahrlehrer;
}
public String getRtftext()
{
	return Rtftext;
}
public void setRtftext(String rtftext)
{
	// Rtftext is stored as an opaque String. This class neither parses nor checks its content, and
	// it accepts null.
	notifyPropertyChanged("Rtftext", rtftext, this.Rtftext);
	this.Rtftext =rtftext;
}

}
