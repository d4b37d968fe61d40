/*
 * Maps one row of the tagesnachweise table onto a DataObject, with _id as primary key and Id, Guid
 * and Last_change overriding DataObject accessors. Unlike the protected fields in the other
 * classes here, every field is private, so subclass code can change them only through the setters,
 * which call notifyPropertyChanged with the field name, new value and old value before assigning.
 * Most other columns are text, alongside a date and an int count, and the setters store them
 * without checking.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "tagesnachweise", primaryKeyColumn = "_id")
public class TagesnachweisBase extends DataObject {
@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
private int Id;
@Override
public int getId() { return Id; }
@Override public void setId(int id) {
 this.notifyPropertyChanged("Id",id,this.Id);
 this.Id = id; }
@ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
private String Guid;
@Override
public String getGuid() { return Guid; }
@Override public void setGuid(String guid) {
 this.notifyPropertyChanged("Guid",guid,this.Guid);
 this.Guid = guid; }
@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
private Date Last_change;
@Override
public Date getLast_change() { return Last_change; }
@Override public void setLast_change(Date last_change) {
 this.notifyPropertyChanged("Last_change",last_change,this.Last_change);
 this.Last_change = last_change; }
/**
 * Datum and Last_change are both DB_DateTime columns mapped to java.util.Date; they are
 * independent, and neither setter updates the other.
 */
@ORColumn(columnName = "datum", dataBaseType = DatabaseType.DB_DateTime)
private Date Datum;
/**
 * Returns the stored Date instance, so changing it in place alters this object without any
 * notification.
 */
public Date getDatum() { return Datum; }
public void setDatum(Date datum) {
 this.notifyPropertyChanged("Datum",datum,this.Datum);
 this.Datum = datum; }
@ORColumn(columnName = "fidfahrlehrer", dataBaseType = DatabaseType.DB_Text)
private String Fidfahrlehrer;
public String getFidfahrlehrer() { return Fidfahrlehrer; }
public void setFidfahrlehrer(String fidfahrlehrer) {
 this.notifyPropertyChanged("Fidfahrlehrer",fidfahrlehrer,this.Fidfahrlehrer);
 this.Fidfahrlehrer = fidfahrlehrer; }
@ORColumn(columnName = "fidfirma", dataBaseType = DatabaseType.DB_Text)
private String Fidfirma;
public String getFidfirma() { return Fidfirma; }
public void setFidfirma(String fidfirma) {
 this.notifyPropertyChanged("Fidfirma",fidfirma,this.Fidfirma);
 this.Fidfirma = fidfirma; }
/**
 * Hash is only stored here; nothing in this class computes it or compares it with the other
 * columns.
 */
@ORColumn(columnName = "hash", dataBaseType = DatabaseType.DB_Text)
private String Hash;
public String getHash() { return Hash; }
public void setHash(String hash) {
 this.notifyPropertyChanged("Hash",hash,this.Hash);
 this.Hash = hash; }
/**
 * The two Fidunterschrift_ columns are separate text columns; either can be null on its own, and
 * setting one never touches the other.
 */
@ORColumn(columnName = "fidunterschrift_fahrlehrer", dataBaseType = DatabaseType.DB_Text)
private String Fidunterschrift_fahrlehrer;
public String getFidunterschrift_fahrlehrer() { return Fidunterschrift_fahrlehrer; }
public void setFidunterschrift_fahrlehrer(String fidunterschrift_fahrlehrer) {
 this.notifyPropertyChanged("Fidunterschrift_fahrlehrer",fidunterschrift_fahrlehrer,this.Fidunterschrift_fahrlehrer);
 this.Fidunterschrift_fahrlehrer = fidunterschrift_fahrlehrer; }
@ORColumn(columnName = "fidunterschrift_leiter", dataBaseType = DatabaseType.DB_Text)
private String Fidunterschrift_leiter;
public String getFidunterschrift_leiter() { return Fidunterschrift_leiter; }
public void setFidunterschrift_leiter(String fidunterschrift_leiter) {
 this.notifyPropertyChanged("Fidunterschrift_leiter",fidunterschrift_leiter,this.Fidunterschrift_leiter);
 this.Fidunterschrift_leiter = fidunterschrift_leiter; }
@ORColumn(columnName = "seiten", dataBaseType = DatabaseType.DB_Integer)
private int Seiten;
/**
 * Seiten is a primitive int defaulting to 0, with no lower bound checked, so negative counts are
 * stored as given.
 */
public int getSeiten() { return Seiten; }
public void setSeiten(int seiten) {
 // For example, with Seiten at 1, setSeiten(2) notifies with "Seiten", 2, 1 and then stores 2.
 this.notifyPropertyChanged("Seiten",seiten,this.Seiten);
 this.Seiten = seiten; }
@ORColumn(columnName = "fidprintjob", dataBaseType = DatabaseType.DB_Text)
private String Fidprintjob;
public String getFidprintjob() { return Fidprintjob; }
public void setFidprintjob(String fidprintjob) {
 this.notifyPropertyChanged("Fidprintjob",fidprintjob,this.Fidprintjob);
 this.Fidprintjob = fidprintjob; }
}
