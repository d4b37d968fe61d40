/*
 * Maps the single jahre column of svi_prueftermine_jahre. The DataObject identity members are
 * stubs: getId returns 0, getGuid returns null, and both setters discard their argument.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "svi_prueftermine_jahre", primaryKeyColumn = "_id")

public class ViewPrueftermineJahre extends DataObject {
    @Override
    public String getGuid() {
        return null;
    }

    @Override
    public void setGuid(String guid) {

    }

    @ORColumn(columnName = "jahre", dataBaseType = DatabaseType.DB_Text)
    private String Jahre;


    public String getJahre() {
        return Jahre;
    }

    public void setJahre(String jahre) {
        // The old value is passed before the field is overwritten.
        this.notifyPropertyChanged("Jahre", jahre, this.Jahre);
        this.Jahre = jahre;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public void setId(int id) {

    }
}
