/*
 * Fills a Preisliste from the cursor's current row by column name, turning the individuell integer
 * into a boolean and parsing last_change only when it is non-blank. A failed date parse is logged
 * and skipped, so individuell and fidschueler, read after it, are still set.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Preisliste;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class PreislisteFactory extends DataObjectFactory<Preisliste> {

    @Override
    public Preisliste getItem(Cursor dataCursor) throws Exception {
        Preisliste dataObject = new Preisliste();

        dataObject.setId(dataCursor.getInt(dataCursor.getColumnIndex("_id")));
        dataObject.setGuid(dataCursor.getString(dataCursor.getColumnIndex("guid")));
        dataObject.setBezeichnung(dataCursor.getString(dataCursor.getColumnIndex("bezeichnung")));
        dataObject.setKennung(dataCursor.getString(dataCursor.getColumnIndex("kennung")));
        dataObject.setFirma(dataCursor.getString(dataCursor.getColumnIndex("firma")));
        try {
            if (!Global.isNullOrBlank(dataCursor.getString(dataCursor.getColumnIndex("last_change")))) {
                dataObject.setLast_change(Global.StandardDbDateTimeFormat().parse(dataCursor.getString(dataCursor.getColumnIndex("last_change"))));
            }
        }
        catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        // Only a stored 1 gives true; 0 or any other integer gives false.
        dataObject.setIndividuell(dataCursor.getInt(dataCursor.getColumnIndex("individuell")) == 1);
        dataObject.setFidschueler(dataCursor.getString(dataCursor.getColumnIndex("fidschueler")));

        return dataObject;
    }
}
