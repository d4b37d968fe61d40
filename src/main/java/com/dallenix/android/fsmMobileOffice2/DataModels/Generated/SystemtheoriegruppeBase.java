/*
 * Maps one row of the systemtheoriegruppen table onto a DataObject, with Id, Guid and Last_change
 * overriding DataObject accessors and two further text columns kept alongside. Every setter passes
 * the field name, new value and old value to notifyPropertyChanged before it overwrites the field,
 * so the notification still sees the old state.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "systemtheoriegruppen", primaryKeyColumn = "_id")
public class SystemtheoriegruppeBase extends DataObject {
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
@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
protected Date Last_change;
@Override
public Date getLast_change() { return Last_change; }
@Override public void setLast_change(Date last_change) {
 this.notifyPropertyChanged("Last_change",last_change,this.Last_change);
 this.Last_change = last_change; }
/**
 * No format check is made here; null and empty strings are stored as given.
 */
@ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
protected String Kennung;
public String getKennung() { return Kennung; }
public void setKennung(String kennung) {
 this.notifyPropertyChanged("Kennung",kennung,this.Kennung);
 this.Kennung = kennung; }
@ORColumn(columnName = "bezeichnung", dataBaseType = DatabaseType.DB_Text)
protected String Bezeichnung;
public String getBezeichnung() { return Bezeichnung; }
public void setBezeichnung(String bezeichnung) {
 // Order matters: moving the assignment above the notify call would make the reported old value
 // equal the new one.
 this.notifyPropertyChanged("Bezeichnung",bezeichnung,this.Bezeichnung);
 this.Bezeichnung = bezeichnung; }
}
