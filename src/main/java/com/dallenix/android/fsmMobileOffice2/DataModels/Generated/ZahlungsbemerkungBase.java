/*
 * Maps each row of the zahlungsbemerkungen table to an object with four annotated columns, the
 * integer key, a guid, a text remark and a change timestamp. Each setter calls
 * notifyPropertyChanged with the property name, the new value and the old value before assigning,
 * and no setter validates its input.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(tableName = "zahlungsbemerkungen", primaryKeyColumn = "_id")
public class ZahlungsbemerkungBase extends DataObject
{

    //region Properties
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;
    public int getId()
    {
        return Id;
    }

    public void setId(int value)
    {
        notifyPropertyChanged("Id", value, this.Id);
        this.Id = value;
    }

    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;
    public String getGuid()
    {
        return Guid;
    }

    public void setGuid(String value)
    {
        notifyPropertyChanged("Guid", value, this.Guid);
        this.Guid = value;
    }

    @ORColumn(columnName = "bemerkung", dataBaseType = DatabaseType.DB_Text)
    protected String Bemerkung;
    public String getBemerkung()
    {
        return Bemerkung;
    }

    public void setBemerkung(String value)
    {
        notifyPropertyChanged("Bemerkung", value, this.Bemerkung);
        this.Bemerkung = value;
    }

    @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;
    public Date getLast_change()
    {
        return Last_change;
    }

    public void setLast_change(Date value)
    {
        // The third argument is the field's current value; it must be read before the next line,
        // or the new value would be reported as the old one.
        notifyPropertyChanged("Last_change", value, Last_change);
        Last_change = value;
    }

    //endregion

}
