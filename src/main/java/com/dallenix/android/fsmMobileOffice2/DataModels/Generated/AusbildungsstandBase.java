/*
 * Maps one row of the ausbildungsstaende table to a Java object through the ormapper annotations.
 * Each annotated field is bound to a named column and a database type, and the class annotation
 * names the table and the _id key column. Code elsewhere reads values through the getters and
 * changes them through the setters. Every setter passes the property name, the new value and the
 * old value to the inherited notifyPropertyChanged, and only then stores the new value. The class
 * holds no other logic: values are stored exactly as given, with no range checks or defaults.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * The primaryKeyColumn "_id" is the column of the Id field, so Id is the row key. The mapping
 * pairs int fields with DB_Integer, double fields with DB_Float, String fields with DB_Text and
 * Date fields with DB_DateTime.
 */
@ORObject(tableName = "ausbildungsstaende", primaryKeyColumn = "_id")
public class AusbildungsstandBase extends DataObject {

/* Primarykey */
@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
protected int Id;
/* Guid */
@ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
protected String Guid;
/* Fidschueler */
@ORColumn(columnName = "fidschueler", dataBaseType = DatabaseType.DB_Text)
protected String Fidschueler;
/* Klasse */
@ORColumn(columnName = "klasse", dataBaseType = DatabaseType.DB_Text)
protected String Klasse;
/* Klassennr */
@ORColumn(columnName = "klassennr", dataBaseType = DatabaseType.DB_Integer)
protected int Klassennr;
/* Uebungsfahrten */
@ORColumn(columnName = "uebungsfahrten", dataBaseType = DatabaseType.DB_Float)
protected double Uebungsfahrten;
/* Ueberlandfahrten */
@ORColumn(columnName = "ueberlandfahrten", dataBaseType = DatabaseType.DB_Float)
protected double Ueberlandfahrten;
/* Autobahnfahrten */
@ORColumn(columnName = "autobahnfahrten", dataBaseType = DatabaseType.DB_Float)
protected double Autobahnfahrten;
/* Nachtfahrten */
@ORColumn(columnName = "nachtfahrten", dataBaseType = DatabaseType.DB_Float)
protected double Nachtfahrten;
/* Unterweisungen */
@ORColumn(columnName = "unterweisungen", dataBaseType = DatabaseType.DB_Float)
protected double Unterweisungen;
/* Fehlstunden */
@ORColumn(columnName = "fehlstunden", dataBaseType = DatabaseType.DB_Float)
protected double Fehlstunden;
/* Sonstige_stunden */
@ORColumn(columnName = "sonstige_stunden", dataBaseType = DatabaseType.DB_Float)
protected double Sonstige_stunden;
/* Theoriestunden */
@ORColumn(columnName = "theoriestunden", dataBaseType = DatabaseType.DB_Float)
protected double Theoriestunden;
/* Theoriepruefungen */
@ORColumn(columnName = "theoriepruefungen", dataBaseType = DatabaseType.DB_Integer)
protected int Theoriepruefungen;
/* Praxispruefungen */
@ORColumn(columnName = "praxispruefungen", dataBaseType = DatabaseType.DB_Integer)
protected int Praxispruefungen;
/* Ergebnis_theoriepruefung */
@ORColumn(columnName = "ergebnis_theoriepruefung", dataBaseType = DatabaseType.DB_Text)
protected String Ergebnis_theoriepruefung;
/* Ergebnis_praxispruefung */
@ORColumn(columnName = "ergebnis_praxispruefung", dataBaseType = DatabaseType.DB_Text)
protected String Ergebnis_praxispruefung;
/* Datum_theoriepruefung */
@ORColumn(columnName = "datum_theoriepruefung", dataBaseType = DatabaseType.DB_DateTime)
protected Date Datum_theoriepruefung;
/* Datum_praxispruefung */
@ORColumn(columnName = "datum_praxispruefung", dataBaseType = DatabaseType.DB_DateTime)
protected Date Datum_praxispruefung;
/* Pflicht_theoriestunden */
@ORColumn(columnName = "pflicht_theoriestunden", dataBaseType = DatabaseType.DB_Float)
protected double Pflicht_theoriestunden;
/* Last_change */
@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
protected Date Last_change;
/* Hintergrund */
@ORColumn(columnName = "hintergrund", dataBaseType = DatabaseType.DB_Text)
protected String Hintergrund;






public int getId()
{
	// Id reads as 0 until it is set or loaded, because Java gives int fields a default of 0.
	return Id;
}
public void setId(int id)
{
	// The notification comes before the assignment so that this.Id still holds the previous value
	// when it is passed as the third argument. If the two lines were reversed, the new value would
	// be reported as both the new and the old value.
	notifyPropertyChanged("Id", id, this.Id);
	// If notifyPropertyChanged throws, this line is never reached and the field keeps its old
	// value.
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
public String getFidschueler()
{
	return Fidschueler;
}
public void setFidschueler(String fidschueler)
{
	notifyPropertyChanged("Fidschueler", fidschueler, this.Fidschueler);
	this.Fidschueler =fidschueler;
}
public String getKlasse()
{
	return Klasse;
}
public void setKlasse(String klasse)
{
	notifyPropertyChanged("Klasse", klasse, this.Klasse);
	this.Klasse =klasse;
}
public int getKlassennr()
{
	return Klassennr;
}
public void setKlassennr(int klassennr)
{
	// Klassennr is an int column, while Klasse beside it is text. The setter stores whatever int
	// it receives, including negative numbers.
	notifyPropertyChanged("Klassennr", klassennr, this.Klassennr);
	this.Klassennr =klassennr;
}
public double getUebungsfahrten()
{
	return Uebungsfahrten;
}
public void setUebungsfahrten(double uebungsfahrten)
{
	// The fields from Uebungsfahrten through Theoriestunden are doubles on DB_Float columns, so
	// fractional values such as 1.5 are kept. Any of these fields that was never set reads as 0.0.
	notifyPropertyChanged("Uebungsfahrten", uebungsfahrten, this.Uebungsfahrten);
	this.Uebungsfahrten =uebungsfahrten;
}
public double getUeberlandfahrten()
{
	return Ueberlandfahrten;
}
public void setUeberlandfahrten(double ueberlandfahrten)
{
	notifyPropertyChanged("Ueberlandfahrten", ueberlandfahrten, this.Ueberlandfahrten);
	this.Ueberlandfahrten =ueberlandfahrten;
}
public double getAutobahnfahrten()
{
	return Autobahnfahrten;
}
public void setAutobahnfahrten(double autobahnfahrten)
{
	notifyPropertyChanged("Autobahnfahrten", autobahnfahrten, this.Autobahnfahrten);
	this.Autobahnfahrten =autobahnfahrten;
}
public double getNachtfahrten()
{
	return Nachtfahrten;
}
public void setNachtfahrten(double nachtfahrten)
{
	notifyPropertyChanged("Nachtfahrten", nachtfahrten, this.Nachtfahrten);
	this.Nachtfahrten =nachtfahrten;
}
public double getUnterweisungen()
{
	return Unterweisungen;
}
public void setUnterweisungen(double unterweisungen)
{
	notifyPropertyChanged("Unterweisungen", unterweisungen, this.Unterweisungen);
	this.Unterweisungen =unterweisungen;
}
public double getFehlstunden()
{
	return Fehlstunden;
}
public void setFehlstunden(double fehlstunden)
{
	notifyPropertyChanged("Fehlstunden", fehlstunden, this.Fehlstunden);
	this.Fehlstunden =fehlstunden;
}
public double getSonstige_stunden()
{
	return Sonstige_stunden;
}
public void setSonstige_stunden(double sonstige_stunden)
{
	notifyPropertyChanged("Sonstige_stunden", sonstige_stunden, this.Sonstige_stunden);
	this.Sonstige_stunden =sonstige_stunden;
}
public double getTheoriestunden()
{
	return Theoriestunden;
}
public void setTheoriestunden(double theoriestunden)
{
	notifyPropertyChanged("Theoriestunden", theoriestunden, this.Theoriestunden);
	this.Theoriestunden =theoriestunden;
}
public int getTheoriepruefungen()
{
	return Theoriepruefungen;
}
public void setTheoriepruefungen(int theoriepruefungen)
{
	// Theoriepruefungen and Praxispruefungen are whole numbers on DB_Integer columns, unlike the
	// fractional fields above them.
	notifyPropertyChanged("Theoriepruefungen", theoriepruefungen, this.Theoriepruefungen);
	this.Theoriepruefungen =theoriepruefungen;
}
public int getPraxispruefungen()
{
	return Praxispruefungen;
}
public void setPraxispruefungen(int praxispruefungen)
{
	notifyPropertyChanged("Praxispruefungen", praxispruefungen, this.Praxispruefungen);
	this.Praxispruefungen =praxispruefungen;
}
public String getErgebnis_theoriepruefung()
{
	return Ergebnis_theoriepruefung;
}
public void setErgebnis_theoriepruefung(String ergebnis_theoriepruefung)
{
	// The two Ergebnis strings are stored as given, null included. The setter neither trims them
	// nor checks them against any list of allowed values.
	notifyPropertyChanged("Ergebnis_theoriepruefung", ergebnis_theoriepruefung, this.Ergebnis_theoriepruefung);
	this.Ergebnis_theoriepruefung =ergebnis_theoriepruefung;
}
public String getErgebnis_praxispruefung()
{
	return Ergebnis_praxispruefung;
}
public void setErgebnis_praxispruefung(String ergebnis_praxispruefung)
{
	notifyPropertyChanged("Ergebnis_praxispruefung", ergebnis_praxispruefung, this.Ergebnis_praxispruefung);
	this.Ergebnis_praxispruefung =ergebnis_praxispruefung;
}
public Date getDatum_theoriepruefung()
{
	// Returns the stored Date object itself, not a copy. A caller that mutates it changes this
	// record without any notification.
	return Datum_theoriepruefung;
}
public void setDatum_theoriepruefung(Date datum_theoriepruefung)
{
	notifyPropertyChanged("Datum_theoriepruefung", datum_theoriepruefung, this.Datum_theoriepruefung);
	// Only the reference is kept, so later changes to the caller's Date object show up in this
	// field too, again without notification.
	this.Datum_theoriepruefung =datum_theoriepruefung;
}
public Date getDatum_praxispruefung()
{
	return Datum_praxispruefung;
}
public void setDatum_praxispruefung(Date datum_praxispruefung)
{
	notifyPropertyChanged("Datum_praxispruefung", datum_praxispruefung, this.Datum_praxispruefung);
	this.Datum_praxispruefung =datum_praxispruefung;
}
public double getPflicht_theoriestunden()
{
	return Pflicht_theoriestunden;
}
public void setPflicht_theoriestunden(float pflicht_theoriestunden)
{
	// As with the other setters, the notification is sent even when the new value equals the
	// current one, because this method does no comparison of its own.
	notifyPropertyChanged("Pflicht_theoriestunden", pflicht_theoriestunden, this.Pflicht_theoriestunden);
	this.Pflicht_theoriestunden =pflicht_theoriestunden;
}
public Date getLast_change()
{
	return Last_change;
}
public String getHintergrund()
{
	return Hintergrund;
}
public void setHintergrund(String hintergrund)
{
	notifyPropertyChanged("Hintergrund", hintergrund, this.Hintergrund);
	this.Hintergrund =hintergrund;
}
public void setLast_change(Date last_change)
{
	// No other setter in this class updates Last_change. It changes only through this method or by
	// writing the field directly.
	notifyPropertyChanged("Last_change", last_change, this.Last_change);
	this.Last_change =last_change;
}

}
