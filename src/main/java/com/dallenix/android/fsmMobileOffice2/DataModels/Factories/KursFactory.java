/*
 * Builds one Kurs from the current cursor row. It has three text dates, last_change, beginn and
 * ende, and each is parsed in its own guarded block, so one bad date leaves only that field unset.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Kurs;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class KursFactory extends DataObjectFactory<Kurs> {
    /**
     * Unlike the other factories in this package, getItem here declares no checked exceptions.
     * Every call that can throw one, such as the date parses, has to stay inside a try block.
     */
    @Override
    public Kurs getItem(Cursor cursor) {
        Kurs kurs = new Kurs();

        kurs.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        kurs.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        try
        {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change"))))
                kurs.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch (Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        kurs.setBezeichnung(cursor.getString(cursor.getColumnIndex("bezeichnung")));
        kurs.setKennung(cursor.getString(cursor.getColumnIndex("kennung")));
        try
        {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("beginn"))))
                kurs.setBeginn(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("beginn"))));
        }
        catch (Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }

        try
        {
            // Nothing checks that ende comes after beginn, so a row with beginn on day 10 and ende
            // on day 5 is loaded as stored.
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("ende"))))
                kurs.setEnde(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("ende"))));
        }
        catch (Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        // maximalteilnehmer is copied as read, with no lower bound, so 0 or a negative number
        // passes through.
        kurs.setMaximalteilnehmer(cursor.getInt(cursor.getColumnIndex("maximalteilnehmer")));

        return kurs;
    }
}
