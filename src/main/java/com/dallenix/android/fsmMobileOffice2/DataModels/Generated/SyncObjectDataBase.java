/*
 * Maps one row of the syncobjectdata table onto a DataObject, holding an attribute name with an
 * old and a new value, all as text, plus a text Fidsyncobject column. Id and Guid override
 * DataObject accessors, and every setter notifies with the field name, new value and old value
 * before it assigns.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "syncobjectdata", primaryKeyColumn = "_id")
public class SyncObjectDataBase extends DataObject {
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
@ORColumn(columnName = "fidsyncobject", dataBaseType = DatabaseType.DB_Text)
protected String Fidsyncobject;
public String getFidsyncobject() { return Fidsyncobject; }
public void setFidsyncobject(String fidsyncobject) {
 this.notifyPropertyChanged("Fidsyncobject",fidsyncobject,this.Fidsyncobject);
 this.Fidsyncobject = fidsyncobject; }
@ORColumn(columnName = "attribute", dataBaseType = DatabaseType.DB_Text)
protected String Attribute;
public String getAttribute() { return Attribute; }
public void setAttribute(String attribute) {
 this.notifyPropertyChanged("Attribute",attribute,this.Attribute);
 this.Attribute = attribute; }
/**
 * Both values are DB_Text strings, so callers must turn any non-text data into a string first;
 * null is stored as given.
 */
@ORColumn(columnName = "value_old", dataBaseType = DatabaseType.DB_Text)
protected String Value_old;
public String getValue_old() { return Value_old; }
public void setValue_old(String value_old) {
 // The literal "Value_old" follows the Java field name, with its capital letter, not the column
 // name value_old.
 this.notifyPropertyChanged("Value_old",value_old,this.Value_old);
 this.Value_old = value_old; }
@ORColumn(columnName = "value_new", dataBaseType = DatabaseType.DB_Text)
protected String Value_new;
public String getValue_new() { return Value_new; }
public void setValue_new(String value_new) {
 this.notifyPropertyChanged("Value_new",value_new,this.Value_new);
 this.Value_new = value_new; }
}
