/*
 * Maps one row of the bewertungen table onto an object through ormapper annotations, with Id as
 * the key on column _id. Two Date columns, last_change and zeitpunkt, sit beside the text fields.
 * Each setter reports the change through the inherited notifyPropertyChanged, passing the name,
 * the new value and the still-current old value, and only then assigns the new value.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * Column names are the lower-case forms of the field names. The property names passed to
 * notifyPropertyChanged are the capitalised field names, not the column names.
 */
@ORObject(tableName = "bewertungen", primaryKeyColumn = "_id")
public class BewertungBase extends DataObject {

/* Primarykey */
@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
protected int Id;
/* Guid */
@ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
protected String Guid;
/* Last_change */
@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
protected Date Last_change;
/* Fidschueler */
@ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
protected String Fidschueler;
/* Zeitpunkt */
@ORColumn(columnName = "zeitpunkt", dataBaseType = DatabaseType.DB_DateTime)
protected Date Zeitpunkt;
/* Fidbewertungsstufe */
@ORColumn(columnName = "fidbewertungsstufe", dataBaseType = DatabaseType.DB_Text)
protected String Fidbewertungsstufe;
/* Fidausbildungsinhalt */
@ORColumn(columnName = "fidausbildungsinhalt", dataBaseType = DatabaseType.DB_Text)
protected String Fidausbildungsinhalt;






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
public Date getLast_change()
{
	return Last_change;
}
public void setLast_change(Date last_change)
{
	notifyPropertyChanged("Last_change", last_change, this.Last_change);
	this.Last_change =last_change;
}
public String getFidschueler()
{
	return Fidschueler;
}
public void setFidschueler(String fidschueler)
{
	notifyPropertyChanged("Fidschueler", fidschueler, this.Fidschueler);
	this.Fidschueler =fidschueler;
}
public Date getZeitpunkt()
{
	// Zeitpunkt is returned by reference, so mutating the returned Date changes the record without
	// a notification.
	return Zeitpunkt;
}
public void setZeitpunkt(Date zeitpunkt)
{
	// If the caller passes the same Date object that is already stored, the new and old arguments
	// are the identical reference.
	notifyPropertyChanged("Zeitpunkt", zeitpunkt, this.Zeitpunkt);
	this.Zeitpunkt =zeitpunkt;
}
public String getFidbewertungsstufe()
{
	return Fidbewertungsstufe;
}
public void setFidbewertungsstufe(String fidbewertungsstufe)
{
	// Fidbewertungsstufe is kept as text, and the setter does not check that it matches any
	// existing record.
	notifyPropertyChanged("Fidbewertungsstufe", fidbewertungsstufe, this.Fidbewertungsstufe);
	this.Fidbewertungsstufe =fidbewertungsstufe;
}
public String getFidausbildungsinhalt()
{
	return Fidausbildungsinhalt;
}
public void setFidausbildungsinhalt(String fidausbildungsinhalt)
{
	notifyPropertyChanged("Fidausbildungsinhalt", fidausbildungsinhalt, this.Fidausbildungsinhalt);
	this.Fidausbildungsinhalt =fidausbildungsinhalt;
}

}
