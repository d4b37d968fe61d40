/*
 * Turns the current row of a Cursor into one Theoriekapitel. It copies id, guid, klasse,
 * bezeichnung and kapitelnummer and parses last_change. It resolves no related objects, so it
 * needs no lookups after the column reads.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Theoriekapitel;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class TheoriekapitelFactory extends DataObjectFactory<Theoriekapitel> {
    @Override
    public Theoriekapitel getItem(Cursor cursor) throws Exception {
        Theoriekapitel objRet = new Theoriekapitel();

        objRet.setId(cursor.getInt(cursor.getColumnIndex("_id")));

        objRet.setGuid(cursor.getString(cursor.getColumnIndex("guid")));

        objRet.setKlasse(cursor.getString(cursor.getColumnIndex("klasse")));

        objRet.setBezeichnung(cursor.getString(cursor.getColumnIndex("bezeichnung")));

        // kapitelnummer is read with getString, so a number like 3 comes back as the text "3".
        objRet.setKapitelnummer(cursor.getString(cursor.getColumnIndex("kapitelnummer")));

        // A null or blank date is skipped, and a parse failure is logged under Factory and
        // ignored, leaving last_change as constructed.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("last_change"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        } catch(Exception ex) { Log.e("Factory", Global.getExceptionString(ex));}

        return objRet;
    }
}
