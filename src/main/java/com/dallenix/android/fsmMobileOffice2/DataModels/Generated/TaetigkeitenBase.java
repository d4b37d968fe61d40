/*
 * Maps one row of the taetigkeiten table onto a DataObject, with a text name next to the Id, Guid
 * and Last_change that override DataObject accessors. Each setter reports the field name, new
 * value and old value through notifyPropertyChanged and only then assigns.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "taetigkeiten", primaryKeyColumn = "_id")
public class TaetigkeitenBase extends DataObject {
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
@ORColumn(columnName = "name", dataBaseType = DatabaseType.DB_Text)
protected String Name;
public String getName() { return Name; }
public void setName(String name) {
 // No comparison is made first, so calling setName with the current name still produces a
 // notification whose new and old values are equal.
 this.notifyPropertyChanged("Name",name,this.Name);
 this.Name = name; }
@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
protected Date Last_change;
@Override
public Date getLast_change() { return Last_change; }
@Override public void setLast_change(Date last_change) {
 this.notifyPropertyChanged("Last_change",last_change,this.Last_change);
 this.Last_change = last_change; }
}
