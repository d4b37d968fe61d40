/*
 * Turns one cursor row into a Tagesnachweis. Two dates, last_change and datum, are parsed from
 * text. The guid columns fidfahrlehrer, fidfirma, fidunterschrift_fahrlehrer,
 * fidunterschrift_leiter and fidprintjob are kept as strings, along with hash and an integer
 * seiten. Referenced objects are not fetched.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Tagesnachweis;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class TagesnachweisFactory extends DataObjectFactory<Tagesnachweis>{
    @Override
    public Tagesnachweis getItem(Cursor cursor) throws Exception {
        Tagesnachweis tmp = new Tagesnachweis();
        tmp.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        tmp.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change")))) {
                tmp.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) { Log.e("Factory",Global.getExceptionString(ex));}

        // datum is parsed with the same date-time format as last_change and in its own try block.
        // A bad last_change therefore does not stop datum from being read, and a datum the format
        // rejects is logged and left unset instead of failing the row.
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("datum")))) {
                tmp.setDatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum"))));
            }
        } catch (Exception ex) { Log.e("Factory",Global.getExceptionString(ex));}
        tmp.setFidfahrlehrer(cursor.getString(cursor.getColumnIndex("fidfahrlehrer")));
        tmp.setFidfirma(cursor.getString(cursor.getColumnIndex("fidfirma")));
        tmp.setHash(cursor.getString(cursor.getColumnIndex("hash")));
        tmp.setFidunterschrift_fahrlehrer(cursor.getString(cursor.getColumnIndex("fidunterschrift_fahrlehrer")));
        tmp.setFidunterschrift_leiter(cursor.getString(cursor.getColumnIndex("fidunterschrift_leiter")));
        // seiten is an integer copied as stored, with no range check.
        tmp.setSeiten(cursor.getInt(cursor.getColumnIndex("seiten")));
        tmp.setFidprintjob(cursor.getString(cursor.getColumnIndex("fidprintjob")));
        return tmp;
    }
}
