/*
 * Builds one Gebuehr from the current cursor row and, as the class comment says, fills its
 * sub-object. After the plain columns are copied, the linked Leistung is fetched by the guid held
 * in fidleistung.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Gebuehr;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

/**
 * Die Factory erzeugt vollständige Daten-Objects mit allen Subobjects
 */

public class GebuehrFactory extends DataObjectFactory<Gebuehr> {
    @Override
    public Gebuehr getItem(Cursor cursor) throws Exception {

        Gebuehr gebuehr = new Gebuehr();

        gebuehr.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        gebuehr.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        // Only a stored 1 counts as true.
        gebuehr.setWeitere_grundgebuehr(cursor.getInt(cursor.getColumnIndex("weitere_grundgebuehr"))==1?true:false);
        gebuehr.setFidleistung(cursor.getString(cursor.getColumnIndex("fidleistung")));
        try
        {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change"))))
                gebuehr.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch (Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }

        // This must stay after setFidleistung, because the lookup key is read back from the
        // object. Any exception from the lookup leaves getItem, since the call is outside the try
        // block.
        gebuehr.setLeistung(Leistung.getItemByGuid(Leistung.class,gebuehr.getFidleistung()));

        return gebuehr;
    }
}
