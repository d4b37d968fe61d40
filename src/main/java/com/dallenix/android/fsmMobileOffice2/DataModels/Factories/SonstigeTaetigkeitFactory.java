/*
 * Maps one cursor row to a SonstigeTaetigkeit by copying id, guid, the two fid guids, two
 * integer-coded flags, kilometer and last_change. It then fetches the referenced
 * Fahrlehrerleistung and Fahrzeug by guid, so each row costs two further lookups on top of reading
 * the cursor.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrerleistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.SonstigeTaetigkeit;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class SonstigeTaetigkeitFactory extends DataObjectFactory<SonstigeTaetigkeit> {
    @Override
    public SonstigeTaetigkeit getItem(Cursor cursor) throws Exception {
        SonstigeTaetigkeit tmp = new SonstigeTaetigkeit();
        tmp.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        tmp.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        tmp.setFidfahrlehrerleistung(cursor.getString(cursor.getColumnIndex("fidfahrlehrerleistung")));
        // Boolean
        tmp.setBezahlt(cursor.getInt(cursor.getColumnIndex("bezahlt")) == 1);
        // As with bezahlt above, only a stored 1 counts as true, so 0, 2 or any other integer
        // reads as false.
        tmp.setPraktischetaetigkeit(cursor.getInt(cursor.getColumnIndex("praktischetaetigkeit")) == 1);
        tmp.setFidfahrzeug(cursor.getString(cursor.getColumnIndex("fidfahrzeug")));
        tmp.setKilometer(cursor.getInt(cursor.getColumnIndex("kilometer")));
        // Only this block is guarded: a bad last_change is logged and left unset, and the lookups
        // below still run.
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change")))) {
                tmp.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        // These lookups come after the fid columns are copied because they read the guids back
        // through the getters. Whatever getItemByGuid returns for an unknown guid is stored as is.
        tmp.setFahrlehrerleistung(Fahrlehrerleistung.getItemByGuid(Fahrlehrerleistung.class, tmp.getFidfahrlehrerleistung()));
        tmp.setFahrzeug(Fahrzeug.getItemByGuid(Fahrzeug.class, tmp.getFidfahrzeug()));
        return tmp;
    }
}
