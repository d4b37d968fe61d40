/*
 * Maps rows of the fahrstunden table onto an object whose columns mix text, integer, boolean,
 * float and DateTime storage types. By Java defaults the fields read 0, false or null until
 * assigned. Each setter first hands notifyPropertyChanged the property name, the incoming value
 * and the value it replaces, then stores the new one. setGuid alone goes further: after storing
 * the guid it copies the same value onto the object returned by getChild(), when that is not null,
 * so the two carry the same guid.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

@ORObject(primaryKeyColumn = "_id", tableName = "fahrstunden")
public class FahrstundeBase extends DataObject {

    /**
     * Primary key column named in the ORObject annotation; an int, so an object that has not been
     * assigned an id reads 0 here.
     */
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

    @ORColumn(columnName = "fidfahrstundenart", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrstundenart;

    @ORColumn(columnName = "fidfahrzeug", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrzeug;

    @ORColumn(columnName = "fidbegleitfahrzeug", dataBaseType = DatabaseType.DB_Text)
    protected String Fidbegleitfahrzeug;

    @ORColumn(columnName = "bemerkung", dataBaseType = DatabaseType.DB_Text)
    protected String Bemerkung;

    /**
     * Plain int with no range check in its setter, so negative or very large values are stored as
     * given.
     */
    @ORColumn(columnName = "kilometer", dataBaseType = DatabaseType.DB_Integer)
    protected int Kilometer;

    @ORColumn(columnName = "geplant", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Geplant;

    @ORColumn(columnName = "bezahlt", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Bezahlt;

    @ORColumn(columnName = "unterschrieben", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Unterschrieben;

    @ORColumn(columnName = "schecknr", dataBaseType = DatabaseType.DB_Text)
    protected String Schecknr;

    @ORColumn(columnName = "inhalte", dataBaseType = DatabaseType.DB_Text)
    protected String Inhalte;

    @ORColumn(columnName = "fidfahrlehrerleistung", dataBaseType = DatabaseType.DB_Text)
    protected String Fidfahrlehrerleistung;

    @ORColumn(columnName = "folgeeintrag", dataBaseType = DatabaseType.DB_Bool)
    protected boolean Folgeeintrag;

    /**
     * Stored as DB_Float but held as a Java double; setZahlbetrag accepts any double, including
     * negatives or NaN, without checking.
     */
    @ORColumn(columnName = "zahlbetrag", dataBaseType = DatabaseType.DB_Float)
    protected double Zahlbetrag;

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected java.util.Date Last_change;

    @Override
    public int getId() {
        return Id;
    }
    @Override
    public void setId(int value) {
        // Notify before assigning: at this point Id still holds the previous value, which is
        // passed as the third argument.
        notifyPropertyChanged("Id", value, Id);
        Id = value;
    }
    @Override
    public String getGuid() {
        return Guid;
    }
    @Override
    public void setGuid(String value) {
        // The guid is reported and stored on this object before it is forwarded, so the child
        // receives a value this object already holds.
        notifyPropertyChanged("Guid", value, Guid);
        Guid = value;
        // Forwarded only when getChild() returns an object; with no child the guid change stays on
        // this object alone.
        if (getChild() != null) {
            getChild().setGuid(value);
        }
    }
    public String getFidfahrstundenart() {
        return Fidfahrstundenart;
    }
    public void setFidfahrstundenart(String value) {
        notifyPropertyChanged("Fidfahrstundenart", value, Fidfahrstundenart);
        Fidfahrstundenart = value;
    }
    public String getFidfahrzeug() {
        return Fidfahrzeug;
    }
    public void setFidfahrzeug(String value) {
        notifyPropertyChanged("Fidfahrzeug", value, Fidfahrzeug);
        Fidfahrzeug = value;
    }
    public String getFidbegleitfahrzeug() {
        return Fidbegleitfahrzeug;
    }
    public void setFidbegleitfahrzeug(String value) {
        notifyPropertyChanged("Fidbegleitfahrzeug", value, Fidbegleitfahrzeug);
        Fidbegleitfahrzeug = value;
    }
    public String getBemerkung() {
        return Bemerkung;
    }
    public void setBemerkung(String value) {
        notifyPropertyChanged("Bemerkung", value, Bemerkung);
        Bemerkung = value;
    }
    public int getKilometer() {
        return Kilometer;
    }
    public void setKilometer(int value) {
        // notifyPropertyChanged is called unconditionally, even when value equals the current
        // Kilometer; any filtering of unchanged values would have to happen inside that method, as
        // for every setter here.
        notifyPropertyChanged("Kilometer", value, Kilometer);
        Kilometer = value;
    }
    public boolean getGeplant() {
        return Geplant;
    }
    public void setGeplant(boolean value) {
        notifyPropertyChanged("Geplant", value, Geplant);
        Geplant = value;
    }
    public boolean getBezahlt() {
        return Bezahlt;
    }
    public void setBezahlt(boolean value) {
        notifyPropertyChanged("Bezahlt", value, Bezahlt);
        Bezahlt = value;
    }
    public boolean getUnterschrieben() {
        return Unterschrieben;
    }
    public void setUnterschrieben(boolean value) {
        notifyPropertyChanged("Unterschrieben", value, Unterschrieben);
        Unterschrieben = value;
    }
    public String getSchecknr() {
        return Schecknr;
    }
    public void setSchecknr(String value) {
        notifyPropertyChanged("Schecknr", value, Schecknr);
        Schecknr = value;
    }
    public String getInhalte() {
        return Inhalte;
    }
    public void setInhalte(String value) {
        notifyPropertyChanged("Inhalte", value, Inhalte);
        Inhalte = value;
    }
    public String getFidfahrlehrerleistung() {
        return Fidfahrlehrerleistung;
    }
    public void setFidfahrlehrerleistung(String value) {
        notifyPropertyChanged("Fidfahrlehrerleistung", value, Fidfahrlehrerleistung);
        Fidfahrlehrerleistung = value;
    }
    public boolean getFolgeeintrag() {
        return Folgeeintrag;
    }
    public void setFolgeeintrag(boolean value) {
        // Same order as the other setters: the current Folgeeintrag goes out as the old value
        // before it is overwritten.
        notifyPropertyChanged("Folgeeintrag", value, Folgeeintrag);
        Folgeeintrag = value;
    }
    public double getZahlbetrag() {
        return Zahlbetrag;
    }
    public void setZahlbetrag(double value) {
        notifyPropertyChanged("Zahlbetrag", value, Zahlbetrag);
        Zahlbetrag = value;
    }
    @Override
    public java.util.Date getLast_change() {
        return Last_change;
    }
    @Override
    public void setLast_change(java.util.Date value) {
        // Last_change is set like any other field; no other setter in this class updates it, so a
        // change to another column leaves this timestamp as it was.
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

}
