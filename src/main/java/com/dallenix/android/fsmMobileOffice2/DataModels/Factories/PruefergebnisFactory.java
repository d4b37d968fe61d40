/*
 * Maps the cursor's current row to a Pruefergebnis: kennung and bezeichnung are copied as strings,
 * and last_change is parsed as a date when it is present. The date step comes last and is guarded,
 * so a bad value is logged and the object is still returned with its other fields set.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefergebnis;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class PruefergebnisFactory extends DataObjectFactory<Pruefergebnis> {

    @Override
    public Pruefergebnis getItem(Cursor dataCursor) throws Exception {
        Pruefergebnis dataObject = new Pruefergebnis();

        dataObject.setId(dataCursor.getInt(dataCursor.getColumnIndex("_id")));
        dataObject.setGuid(dataCursor.getString(dataCursor.getColumnIndex("guid")));
        dataObject.setKennung(dataCursor.getString(dataCursor.getColumnIndex("kennung")));
        dataObject.setBezeichnung(dataCursor.getString(dataCursor.getColumnIndex("bezeichnung")));
        try {
            // A null or blank last_change skips the setter entirely.
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("last_change")))) {
                dataObject.setLast_change(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("last_change"))));
            }
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }

        return dataObject;
    }
}
