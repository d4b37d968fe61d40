/*
 * Turns the current cursor row into a Staat with id, guid, last_change, name, two integer-coded
 * flags and a series of text code columns (azr, kfz, iso2, iso3, ison, icao, vorwahl, kennung,
 * akdb, tele, code). Referenced data is not fetched. Unlike most factories here, getItem declares
 * no checked exception, so only unchecked failures from the cursor can leave it.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Staat;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class StaatFactory extends DataObjectFactory<Staat> {

    @Override
    public Staat getItem(Cursor cursor) {
        Staat tmp = new Staat();
        tmp.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        tmp.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        // A blank or missing last_change is skipped. A value the format rejects is logged and the
        // remaining columns are still read, because the catch covers only this block.
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change")))) {
                tmp.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        tmp.setName(cursor.getString(cursor.getColumnIndex("name")));
        // eu and liste11 are stored as integers, and only 1 maps to true.
        tmp.setEu(cursor.getInt(cursor.getColumnIndex("eu")) == 1);
        tmp.setListe11(cursor.getInt(cursor.getColumnIndex("liste11")) == 1);
        tmp.setAzr(cursor.getString(cursor.getColumnIndex("azr")));
        tmp.setKfz(cursor.getString(cursor.getColumnIndex("kfz")));
        tmp.setIso2(cursor.getString(cursor.getColumnIndex("iso2")));
        tmp.setIso3(cursor.getString(cursor.getColumnIndex("iso3")));
        // ison is read with getString like the other codes, so the model holds text even if the
        // column stores a number.
        tmp.setIson(cursor.getString(cursor.getColumnIndex("ison")));
        tmp.setIcao(cursor.getString(cursor.getColumnIndex("icao")));
        tmp.setVorwahl(cursor.getString(cursor.getColumnIndex("vorwahl")));
        tmp.setKennung(cursor.getString(cursor.getColumnIndex("kennung")));
        tmp.setAkdb(cursor.getString(cursor.getColumnIndex("akdb")));
        tmp.setTele(cursor.getString(cursor.getColumnIndex("tele")));
        tmp.setCode(cursor.getString(cursor.getColumnIndex("code")));

        return tmp;
    }
}
