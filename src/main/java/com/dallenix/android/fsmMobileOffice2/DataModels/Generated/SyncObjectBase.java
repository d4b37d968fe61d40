/*
 * Maps one row of the syncobjects table onto a DataObject, with _id as primary key and Id and Guid
 * overriding DataObject accessors. The Fid-prefixed columns are text, the same database type as
 * the Guid column, rather than integers like _id. Each setter notifies with the field name, new
 * value and old value before storing, and no setter checks its input, so operation, state, version
 * and position hold whatever callers assign.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

/**
 * These are the objects associated with syncbatches
 */
@ORObject(tableName = "syncobjects", primaryKeyColumn = "_id")
public class SyncObjectBase extends DataObject {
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
/**
 * A DB_Text column, so its value shares the type of the Guid column rather than the int Id.
 */
@ORColumn(columnName = "fidsyncbatch", dataBaseType = DatabaseType.DB_Text)
protected String Fidsyncbatch;
public String getFidsyncbatch() { return Fidsyncbatch; }
public void setFidsyncbatch(String fidsyncbatch) {
 this.notifyPropertyChanged("Fidsyncbatch",fidsyncbatch,this.Fidsyncbatch);
 this.Fidsyncbatch = fidsyncbatch; }
@ORColumn(columnName = "operation", dataBaseType = DatabaseType.DB_Text)
protected String Operation;
public String getOperation() { return Operation; }
public void setOperation(String operation) {
 this.notifyPropertyChanged("Operation",operation,this.Operation);
 this.Operation = operation; }
/**
 * Version and Position are primitive ints defaulting to 0, so an object never set cannot be told
 * apart from one explicitly set to 0.
 */
@ORColumn(columnName = "version", dataBaseType = DatabaseType.DB_Integer)
protected int Version;
public int getVersion() { return Version; }
/**
 * For example, setVersion(4) on an object at version 3 notifies with "Version", 4, 3 and then
 * stores 4; the setter does not require the new value to be larger.
 */
public void setVersion(int version) {
 this.notifyPropertyChanged("Version",version,this.Version);
 this.Version = version; }
@ORColumn(columnName = "type", dataBaseType = DatabaseType.DB_Text)
protected String Type;
public String getType() { return Type; }
public void setType(String type) {
 this.notifyPropertyChanged("Type",type,this.Type);
 this.Type = type; }
@ORColumn(columnName = "fidobject", dataBaseType = DatabaseType.DB_Text)
protected String Fidobject;
public String getFidobject() { return Fidobject; }
public void setFidobject(String fidobject) {
 this.notifyPropertyChanged("Fidobject",fidobject,this.Fidobject);
 this.Fidobject = fidobject; }
@ORColumn(columnName = "state", dataBaseType = DatabaseType.DB_Text)
protected String State;
public String getState() { return State; }
public void setState(String state) {
 this.notifyPropertyChanged("State",state,this.State);
 this.State = state; }
@ORColumn(columnName = "errortext", dataBaseType = DatabaseType.DB_Text)
protected String Errortext;
public String getErrortext() { return Errortext; }
public void setErrortext(String errortext) {
 this.notifyPropertyChanged("Errortext",errortext,this.Errortext);
 this.Errortext = errortext; }
@ORColumn(columnName = "position", dataBaseType = DatabaseType.DB_Integer)
protected int Position;
public int getPosition() { return Position; }
public void setPosition(int position) {
 this.notifyPropertyChanged("Position",position,this.Position);
 this.Position = position; }
}
