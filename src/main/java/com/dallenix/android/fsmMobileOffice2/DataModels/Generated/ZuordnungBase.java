/*
 * Maps one row of the zuordnung table through the ORM annotations: an integer primary key, a guid,
 * two further guid columns and a last-change timestamp. Every setter reports the new and the old
 * value to notifyPropertyChanged before assigning, so the DataObject base sees each change with
 * both values while the field still holds the old one.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

import java.util.Date;

@ORObject(primaryKeyColumn = "_id", tableName = "zuordnung")
public class ZuordnungBase extends DataObject {
	@ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    protected int Id;

	@ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    protected String Guid;

	@ORColumn(columnName = "guid1", dataBaseType = DatabaseType.DB_Text)
    protected String Guid1;

	@ORColumn(columnName = "guid2", dataBaseType = DatabaseType.DB_Text)
    protected String Guid2;

	@ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime)
    protected Date Last_change;

	@Override
	public int getId() {
		return Id;
	}

	@Override
	public void setId(int id) {
        // Notification comes before the assignment so that this.Id still carries the old value
        // passed as the third argument; swapping the two lines would report the new value twice.
        notifyPropertyChanged("Id", id, this.Id);
        this.Id = id;
	}

	@Override
	public String getGuid() {
		return Guid;
	}

	@Override
	public void setGuid(String guid) {
        notifyPropertyChanged("Guid", guid, this.Guid);
        this.Guid = guid;
	}

	public String getGuid1() {
		return Guid1;
	}

	public void setGuid1(String guid1) {
        notifyPropertyChanged("Guid1", guid1, this.Guid1);
        this.Guid1 = guid1;
	}

	public String getGuid2() {
		return Guid2;
	}

	public void setGuid2(String guid2) {
        notifyPropertyChanged("Guid2", guid2, this.Guid2);
        this.Guid2 = guid2;
	}

	@Override
	public Date getLast_change() {
		return Last_change;
	}

	@Override
	public void setLast_change(Date _last_change) {
        notifyPropertyChanged("Last_change", _last_change, this.Last_change);
        this.Last_change = _last_change;
	}

}
