/*
 * Maps one row of the staaten table onto a DataObject subclass, with each @ORColumn field bound to
 * the named column and DatabaseType, and _id declared as the primary key. Every setter follows one
 * pattern: it first calls notifyPropertyChanged with the field name, the new value and the
 * still-unchanged old value, and only then assigns the field, so the notification sees the old
 * state. Id, Guid and Last_change override accessors declared in DataObject, while the other
 * columns exist only here. The fields are protected, so a subclass can write them directly, and
 * such writes skip the notification.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

/**
 * Alle Staaten der Welt
 */
@ORObject(tableName = "staaten", primaryKeyColumn = "_id")
public class StaatBase extends DataObject {
/**
 * The primary key is a plain int, so an object whose id was never set or loaded reports 0.
 */
@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
protected int Id;
@Override
public int getId() { return Id; }
@Override public void setId(int id) {
 // The name string matches the Java field, not the column, so renaming the field means changing
 // this literal too; no equality check is made, so setting the same id again still notifies.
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
 * Maps a DB_DateTime column onto java.util.Date, which stays null until it is set or loaded.
 */
@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
protected Date Last_change;
@Override
public Date getLast_change() { return Last_change; }
@Override public void setLast_change(Date last_change) {
 this.notifyPropertyChanged("Last_change",last_change,this.Last_change);
 this.Last_change = last_change; }
@ORColumn(columnName = "name", dataBaseType = DatabaseType.DB_Text)
protected String Name;
public String getName() { return Name; }
public void setName(String name) {
 this.notifyPropertyChanged("Name",name,this.Name);
 this.Name = name; }
/**
 * Both boolean columns are primitives, so an object never assigned reads false and there is no
 * separate null state.
 */
@ORColumn(columnName = "eu", dataBaseType = DatabaseType.DB_Bool)
protected boolean Eu;
public boolean getEu() { return Eu; }
public void setEu(boolean eu) {
 // For example, setEu(true) on a fresh object notifies with "Eu", true, false and then stores
 // true.
 this.notifyPropertyChanged("Eu",eu,this.Eu);
 this.Eu = eu; }
@ORColumn(columnName = "liste11", dataBaseType = DatabaseType.DB_Bool)
protected boolean Liste11;
public boolean getListe11() { return Liste11; }
public void setListe11(boolean liste11) {
 this.notifyPropertyChanged("Liste11",liste11,this.Liste11);
 this.Liste11 = liste11; }
@ORColumn(columnName = "azr", dataBaseType = DatabaseType.DB_Text)
protected String Azr;
public String getAzr() { return Azr; }
public void setAzr(String azr) {
 this.notifyPropertyChanged("Azr",azr,this.Azr);
 this.Azr = azr; }
@ORColumn(columnName = "kfz", dataBaseType = DatabaseType.DB_Text)
protected String Kfz;
public String getKfz() { return Kfz; }
public void setKfz(String kfz) {
 this.notifyPropertyChanged("Kfz",kfz,this.Kfz);
 this.Kfz = kfz; }
@ORColumn(columnName = "iso2", dataBaseType = DatabaseType.DB_Text)
protected String Iso2;
public String getIso2() { return Iso2; }
public void setIso2(String iso2) {
 this.notifyPropertyChanged("Iso2",iso2,this.Iso2);
 this.Iso2 = iso2; }
@ORColumn(columnName = "iso3", dataBaseType = DatabaseType.DB_Text)
protected String Iso3;
public String getIso3() { return Iso3; }
public void setIso3(String iso3) {
 this.notifyPropertyChanged("Iso3",iso3,this.Iso3);
 this.Iso3 = iso3; }
@ORColumn(columnName = "ison", dataBaseType = DatabaseType.DB_Text)
protected String Ison;
public String getIson() { return Ison; }
public void setIson(String ison) {
 this.notifyPropertyChanged("Ison",ison,this.Ison);
 this.Ison = ison; }
@ORColumn(columnName = "icao", dataBaseType = DatabaseType.DB_Text)
protected String Icao;
public String getIcao() { return Icao; }
public void setIcao(String icao) {
 this.notifyPropertyChanged("Icao",icao,this.Icao);
 this.Icao = icao; }
@ORColumn(columnName = "vorwahl", dataBaseType = DatabaseType.DB_Text)
protected String Vorwahl;
public String getVorwahl() { return Vorwahl; }
public void setVorwahl(String vorwahl) {
 this.notifyPropertyChanged("Vorwahl",vorwahl,this.Vorwahl);
 this.Vorwahl = vorwahl; }
@ORColumn(columnName = "kennung", dataBaseType = DatabaseType.DB_Text)
protected String Kennung;
public String getKennung() { return Kennung; }
public void setKennung(String kennung) {
 this.notifyPropertyChanged("Kennung",kennung,this.Kennung);
 this.Kennung = kennung; }
@ORColumn(columnName = "akdb", dataBaseType = DatabaseType.DB_Text)
protected String Akdb;
public String getAkdb() { return Akdb; }
public void setAkdb(String akdb) {
 this.notifyPropertyChanged("Akdb",akdb,this.Akdb);
 this.Akdb = akdb; }
@ORColumn(columnName = "tele", dataBaseType = DatabaseType.DB_Text)
protected String Tele;
public String getTele() { return Tele; }
public void setTele(String tele) {
 this.notifyPropertyChanged("Tele",tele,this.Tele);
 this.Tele = tele; }
@ORColumn(columnName = "code", dataBaseType = DatabaseType.DB_Text)
protected String Code;
public String getCode() { return Code; }
public void setCode(String code) {
 this.notifyPropertyChanged("Code",code,this.Code);
 this.Code = code; }
}
