/*
 * Maps one row of the datapart table onto a DataObject subclass, as a set of protected, annotated
 * fields with matching accessors. The row holds three double columns, one int column and one text
 * column, plus the _id, guid and last_change columns. Each setter reports the property name, the
 * new value and the still-unchanged old value through notifyPropertyChanged before it assigns. A
 * subclass that writes a protected field directly skips that report.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "datapart", primaryKeyColumn = "_id")
public class DatapartBase extends DataObject {
    public int getId() {
        return Id;
    }
    public void setId(int id) {
        // The call reads this.Id before the assignment, which lets the notification carry the
        // previous value; the same order holds in every setter below.
        notifyPropertyChanged("Id", id,this.Id);
        this.Id = id;
    }
    public String getGuid() {
        return Guid;
    }
    public void setGuid(String guid) {
        notifyPropertyChanged("Guid", guid,this.Guid);
        this.Guid = guid;
    }
    public Date getLast_change() {
        return Last_change;
    }
    public void setLast_change(Date last_change) {
        notifyPropertyChanged("Last_change", last_change,this.Last_change);
        this.Last_change = last_change;
    }
    /**
     * No setter validates its value, so negative or NaN values pass through notification and into
     * the field unchanged.
     */
    public double getAbrechnungen() {
        return Abrechnungen;
    }
    public void setAbrechnungen(double abrechnungen) {
        notifyPropertyChanged("Abrechnungen", abrechnungen,this.Abrechnungen);
        this.Abrechnungen = abrechnungen;
    }
    public double getLeistungen() {
        return Leistungen;
    }
    public void setLeistungen(double leistungen) {
        notifyPropertyChanged("Leistungen", leistungen,this.Leistungen);
        this.Leistungen = leistungen;
    }
    public int getMahnstufe() {
        return Mahnstufe;
    }
    public void setMahnstufe(int mahnstufe) {
        notifyPropertyChanged("Mahnstufe", mahnstufe,this.Mahnstufe);
        this.Mahnstufe = mahnstufe;
    }
    public double getOp_betrag() {
        return Op_betrag;
    }
    public void setOp_betrag(double op_betrag) {
        notifyPropertyChanged("Op_betrag", op_betrag,this.Op_betrag);
        this.Op_betrag = op_betrag;
    }
    public String getFidschueler() {
        return Fidschueler;
    }
    public void setFidschueler(String fidschueler) {
        notifyPropertyChanged("Fidschueler", fidschueler,this.Fidschueler);
        this.Fidschueler = fidschueler;
    }

    /**
     * Id defaults to 0, and the three Date/String identity fields default to null until they are
     * set or loaded.
     */
    @ORColumn(columnName = "_id",dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
    @ORColumn(columnName = "guid",dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    @ORColumn(columnName = "last_change",dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    /**
     * Abrechnungen, Leistungen and Op_betrag are Java doubles, each declared with DB_Float
     * storage; each defaults to 0.0.
     */
    @ORColumn(columnName = "abrechnungen",dataBaseType = DatabaseType.DB_Float)
    protected double Abrechnungen;
    @ORColumn(columnName = "leistungen",dataBaseType = DatabaseType.DB_Float)
    protected double Leistungen;
    /**
     * Mahnstufe is a plain int; this class puts no range on it, and a fresh object holds 0.
     */
    @ORColumn(columnName = "mahnstufe",dataBaseType = DatabaseType.DB_Integer)
    protected int Mahnstufe;
    @ORColumn(columnName = "op_betrag",dataBaseType = DatabaseType.DB_Float)
    protected double Op_betrag;
    /**
     * Fidschueler is stored as text, not as an int column like Mahnstufe; its setter accepts null.
     */
    @ORColumn(columnName = "fidschueler",dataBaseType = DatabaseType.DB_Text)
    protected String Fidschueler;

}
