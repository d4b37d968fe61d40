/*
 * Maps one row of the syncbatches table onto a DataObject, holding a few text and integer status
 * columns next to the Id and Guid that override DataObject accessors. Each setter notifies with
 * the field name, new value and old value before assigning.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "syncbatches", primaryKeyColumn = "_id")
public class SyncBatchBase extends DataObject {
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
 * State is free text: nothing here limits which strings are stored, and null is accepted.
 */
@ORColumn(columnName = "state", dataBaseType = DatabaseType.DB_Text)
protected String State;
public String getState() { return State; }
public void setState(String state) {
 this.notifyPropertyChanged("State",state,this.State);
 this.State = state; }
@ORColumn(columnName = "filename", dataBaseType = DatabaseType.DB_Text)
protected String Filename;
public String getFilename() { return Filename; }
public void setFilename(String filename) {
 this.notifyPropertyChanged("Filename",filename,this.Filename);
 this.Filename = filename; }
@ORColumn(columnName = "send_count", dataBaseType = DatabaseType.DB_Integer)
protected int Send_count;
public int getSend_count() { return Send_count; }
/**
 * Nothing in this class increments Send_count; callers set the new value. For example, with
 * Send_count 2, setSend_count(3) notifies with "Send_count", 3, 2 and then stores 3.
 */
public void setSend_count(int send_count) {
 this.notifyPropertyChanged("Send_count",send_count,this.Send_count);
 this.Send_count = send_count; }
@ORColumn(columnName = "errortext", dataBaseType = DatabaseType.DB_Text)
protected String Errortext;
public String getErrortext() { return Errortext; }
/**
 * Errortext accepts null and any length; no trimming or validation happens before the
 * notification.
 */
public void setErrortext(String errortext) {
 this.notifyPropertyChanged("Errortext",errortext,this.Errortext);
 this.Errortext = errortext; }
}
