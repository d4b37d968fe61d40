/*
 * Creates a Pruefungssprache from the cursor's current row: last_change is parsed first in a
 * guarded block, then kennung, bezeichnung and two fee amounts are copied. Because the date
 * failure is caught, a bad date is logged and the later reads still run.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefungssprache;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class PruefungsspracheFactory extends DataObjectFactory<Pruefungssprache> {

    @Override
    public Pruefungssprache getItem(Cursor dataCursor) throws Exception {
        Pruefungssprache dataObject = new Pruefungssprache();

        dataObject.setId(dataCursor.getInt(dataCursor.getColumnIndex("_id")));
        dataObject.setGuid(dataCursor.getString(dataCursor.getColumnIndex("guid")));
        try {
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("last_change")))) {
                dataObject.setLast_change(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("last_change"))));
            }
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        dataObject.setKennung(dataCursor.getString(dataCursor.getColumnIndex("kennung")));
        dataObject.setBezeichnung(dataCursor.getString(dataCursor.getColumnIndex("bezeichnung")));
        // Both fee columns are read as doubles with no rounding, so a stored 12.5 arrives as 12.5.
        dataObject.setAufpreis_tuev_gebuehr(dataCursor.getDouble(dataCursor.getColumnIndex("aufpreis_tuev_gebuehr")));
        dataObject.setErsatz_tuev_gebuehr(dataCursor.getDouble(dataCursor.getColumnIndex("ersatz_tuev_gebuehr")));

        return dataObject;
    }

}
