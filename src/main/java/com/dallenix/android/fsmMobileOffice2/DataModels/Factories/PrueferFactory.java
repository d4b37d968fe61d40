/*
 * Creates a Pruefer from the cursor's current row with three plain reads and one guarded date
 * parse. A malformed or blank last_change leaves that field unset, and name is still read.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefer;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

/**
 * Data factory for {@link com.dallenix.android.fsmMobileOffice2.DataModels.Pruefer} objects
 */
public class PrueferFactory extends DataObjectFactory<Pruefer> {

    @Override
    public Pruefer getItem(Cursor dataCursor) throws Exception {
        Pruefer dataObject = new Pruefer();

        dataObject.setId(dataCursor.getInt(dataCursor.getColumnIndex("_id")));
        dataObject.setGuid(dataCursor.getString(dataCursor.getColumnIndex("guid")));
        try {
            // The text is fetched twice, once to test for blank and once to parse with
            // Global.StandardDbDateTimeFormat; parse errors are caught and logged below.
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("last_change")))) {
                dataObject.setLast_change(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("last_change"))));
            }
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        dataObject.setName(dataCursor.getString(dataCursor.getColumnIndex("name")));

        return dataObject;
    }
}
