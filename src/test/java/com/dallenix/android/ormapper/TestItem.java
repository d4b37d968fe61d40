/*
 * A small entity mapped onto the testitems table, with guid as its key column. Each ORColumn field
 * binds a field to a column and its database type. Each setter passes the new and the old value to
 * notifyPropertyChanged before assigning, which is how a later store can write only the changed
 * properties, as RepositoryTest checks.
 */
package com.dallenix.android.ormapper;

import java.util.Date;

/**
 * A small mapped entity for the mapper's tests, written like the generated data models.
 */
@ORObject(tableName = "testitems", primaryKeyColumn = "guid")
public class TestItem extends DataObject {
    /**
     * Besides the annotated columns the table has last_change, read through the inherited
     * Last_change field; _id AUTOINCREMENT supplies the id that store returns.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS testitems (_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, last_change TEXT, name TEXT, ort TEXT, aktiv INTEGER, betrag REAL)";

    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    @ORColumn(columnName = "name", dataBaseType = DatabaseType.DB_Text)
    protected String Name;
    @ORColumn(columnName = "ort", dataBaseType = DatabaseType.DB_Text)
    protected String Ort;
    @ORColumn(columnName = "aktiv", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Aktiv;
    @ORColumn(columnName = "betrag", dataBaseType = DatabaseType.DB_Float)
    protected double Betrag;

    public int getId() { return Id; }
    /**
     * notifyPropertyChanged runs before the assignment, so the old value is still in the field
     * when it is passed; swapping the two steps would report the new value as the old one.
     */
    public void setId(int value) { notifyPropertyChanged("Id", value, Id); Id = value; }
    public String getGuid() { return Guid; }
    public void setGuid(String value) { notifyPropertyChanged("Guid", value, Guid); Guid = value; }
    /**
     * Last_change is not declared here but inherited from DataObject, and it has no ORColumn in
     * this class.
     */
    public Date getLast_change() { return Last_change; }
    public void setLast_change(Date value) { notifyPropertyChanged("Last_change", value, Last_change); Last_change = value; }
    public String getName() { return Name; }
    public void setName(String value) { notifyPropertyChanged("Name", value, Name); Name = value; }
    public String getOrt() { return Ort; }
    public void setOrt(String value) { notifyPropertyChanged("Ort", value, Ort); Ort = value; }
    public boolean getAktiv() { return Aktiv; }
    public void setAktiv(boolean value) { notifyPropertyChanged("Aktiv", value, Aktiv); Aktiv = value; }
    public double getBetrag() { return Betrag; }
    public void setBetrag(double value) { notifyPropertyChanged("Betrag", value, Betrag); Betrag = value; }
}
