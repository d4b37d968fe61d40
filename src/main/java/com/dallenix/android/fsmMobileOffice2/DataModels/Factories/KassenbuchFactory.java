/*
 * Builds one Kassenbuch from the current cursor row. Most columns are copied directly. fidfiliale
 * and tse share one guarded block and last_change is parsed from text in another, and a failure in
 * either block is logged and skipped.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuch;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class KassenbuchFactory extends DataObjectFactory<Kassenbuch> {
    @Override
    public Kassenbuch getItem(Cursor cursor) throws Exception {
        Kassenbuch kassenbuch = new Kassenbuch();

        kassenbuch.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        kassenbuch.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        kassenbuch.setBezeichnung(cursor.getString(cursor.getColumnIndex("bezeichnung")));
        kassenbuch.setKennung(cursor.getString(cursor.getColumnIndex("kennung")));
        kassenbuch.setFirma(cursor.getString(cursor.getColumnIndex("firma")));
        kassenbuch.setFahrlehrer(cursor.getString(cursor.getColumnIndex("fahrlehrer")));
        kassenbuch.setNummer(cursor.getInt(cursor.getColumnIndex("nummer")));
        try
        {
            // Both reads sit in one try block. If reading fidfiliale throws, tse is not read
            // either and both keep their defaults, while the rest of the row still loads.
            kassenbuch.setFidfiliale(cursor.getString(cursor.getColumnIndex("fidfiliale")));
            kassenbuch.setTSE(cursor.getInt(cursor.getColumnIndex("tse"))==1);
        }
        catch (Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        try
        {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change"))))
                kassenbuch.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch (Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }

        // The object is returned even when a guarded block failed, so a caller can receive a
        // Kassenbuch with an unset filiale, TSE flag or last_change.
        return kassenbuch;
    }
}
