/*
 * Maps one row of the steuersaetze table onto a DataObject, with _id as primary key and Id, Guid
 * and Last_change overriding accessors declared in DataObject. Each setter reports the field name,
 * new value and old value through notifyPropertyChanged before it overwrites the field.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "steuersaetze", primaryKeyColumn = "_id")
public class SteuersatzBase extends DataObject {
@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
protected int Id;
@Override
public int getId() { return Id; }
@Override public void setId(int id) {
 this.notifyPropertyChanged("Id",id,this.Id);
 this.Id = id; }
@ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
protected String Guid;
@Override
public String getGuid() { return Guid; }
@Override public void setGuid(String guid) {
 this.notifyPropertyChanged("Guid",guid,this.Guid);
 this.Guid = guid; }
@ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
protected String Bezeichnung;
public String getBezeichnung() { return Bezeichnung; }
public void setBezeichnung(String bezeichnung) {
 this.notifyPropertyChanged("Bezeichnung",bezeichnung,this.Bezeichnung);
 this.Bezeichnung = bezeichnung; }
@ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
protected String Kennung;
public String getKennung() { return Kennung; }
public void setKennung(String kennung) {
 this.notifyPropertyChanged("Kennung",kennung,this.Kennung);
 this.Kennung = kennung; }
/**
 * A DB_Float column held as a Java double; no range check is applied, so any double, negative ones
 * included, is stored as given.
 */
@ORColumn(columnName = "prozent", dataBaseType = DatabaseType.DB_Float)
protected double Prozent;
public double getProzent() { return Prozent; }
public void setProzent(double prozent) {
 // For example, with Prozent at 5.0, setProzent(10.0) notifies with "Prozent", 10.0, 5.0 and then
 // stores 10.0.
 this.notifyPropertyChanged("Prozent",prozent,this.Prozent);
 this.Prozent = prozent; }
@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
protected Date Last_change;
@Override
public Date getLast_change() { return Last_change; }
@Override public void setLast_change(Date last_change) {
 // Any code run inside notifyPropertyChanged that calls getLast_change still gets the previous
 // date, because the field is assigned only afterwards.
 this.notifyPropertyChanged("Last_change",last_change,this.Last_change);
 this.Last_change = last_change; }
}
