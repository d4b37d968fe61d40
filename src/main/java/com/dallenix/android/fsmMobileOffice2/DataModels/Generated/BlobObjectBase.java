/*
 * Maps one row of the blobobjects table through ormapper annotations, binding Id to the _id key.
 * Raw bytes are held in Daten on a DB_Binary column, next to text fields and a Send_count integer.
 * Getters return the fields as stored, and each setter calls the inherited notifyPropertyChanged
 * with the name, the new value and the previous value before assigning. No method here derives one
 * field from another.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * Daten is the only DB_Binary column. Filepath, Reference and Previousname are plain text columns
 * whose content this class never checks.
 */
@ORObject(tableName = "blobobjects", primaryKeyColumn = "_id")
public class BlobObjectBase extends DataObject {

/* Primarykey */
@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
protected int Id;
/* Guid */
@ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
protected String Guid;
/* Last_change */
@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
protected Date Last_change;
/* Name */
@ORColumn(columnName = "name", dataBaseType = DatabaseType.DB_Text)
protected String Name;
/* Daten */
@ORColumn(columnName = "daten", dataBaseType = DatabaseType.DB_Binary)
protected byte[] Daten;
/* Send_count */
@ORColumn(columnName = "send_count", dataBaseType = DatabaseType.DB_Integer)
protected int Send_count;
/* State */
@ORColumn(columnName = "state", dataBaseType = DatabaseType.DB_Text)
protected String State;
/* Filepath */
@ORColumn(columnName = "filepath", dataBaseType = DatabaseType.DB_Text)
protected String Filepath;
/* Reference */
@ORColumn(columnName = "reference", dataBaseType = DatabaseType.DB_Text)
protected String Reference;
/* Blobtype */
@ORColumn(columnName = "blobtype", dataBaseType = DatabaseType.DB_Text)
protected String Blobtype;
/* Operation */
@ORColumn(columnName = "operation", dataBaseType = DatabaseType.DB_Text)
protected String Operation;
/* Previousname */
@ORColumn(columnName = "previousname", dataBaseType = DatabaseType.DB_Text)
protected String Previousname;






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
public String getName()
{
	return Name;
}
public void setName(String name)
{
	notifyPropertyChanged("Name", name, this.Name);
	this.Name =name;
}
public byte[] getDaten()
{
	// Returns the stored array itself. Writing into it changes this record's bytes without
	// notifyPropertyChanged being called.
	return Daten;
}
public void setDaten(byte[] daten)
{
	// For arrays, the old and new arguments are references. If the same array is passed back after
	// being edited in place, both arguments point to the same, already changed bytes.
	notifyPropertyChanged("Daten", daten, this.Daten);
	// The array is kept by reference, not copied, and null is accepted.
	this.Daten =daten;
}
public int getSend_count()
{
	return Send_count;
}
public void setSend_count(int send_count)
{
	// The setter stores the given count as is and nothing here increments it. A caller that counts
	// sends must read the value, add one and set it.
	notifyPropertyChanged("Send_count", send_count, this.Send_count);
	this.Send_count =send_count;
}
public String getState()
{
	return State;
}
public void setState(String state)
{
	// State is free text. The setter accepts any String, including null, without checking it
	// against known values.
	notifyPropertyChanged("State", state, this.State);
	this.State =state;
}
public String getFilepath()
{
	return Filepath;
}
public void setFilepath(String filepath)
{
	notifyPropertyChanged("Filepath", filepath, this.Filepath);
	this.Filepath =filepath;
}
public String getReference()
{
	return Reference;
}
public void setReference(String reference)
{
	notifyPropertyChanged("Reference", reference, this.Reference);
	this.Reference =reference;
}
public String getBlobtype()
{
	return Blobtype;
}
public void setBlobtype(String blobtype)
{
	notifyPropertyChanged("Blobtype", blobtype, this.Blobtype);
	this.Blobtype =blobtype;
}
public String getOperation()
{
	return Operation;
}
public void setOperation(String operation)
{
	// Operation is likewise stored without validation. As with every setter here, the notification
	// comes first and the assignment second.
	notifyPropertyChanged("Operation", operation, this.Operation);
	this.Operation =operation;
}
public String getPreviousname()
{
	return Previousname;
}
public void setPreviousname(String previousname)
{
	notifyPropertyChanged("Previousname", previousname, this.Previousname);
	this.Previousname =previousname;
}

}
