/*
 * Builds one Lehrertheorie from the current cursor row and then attaches the Fahrlehrerleistung it
 * refers to, fetched by the guid in fidfahrlehrerleistung.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrerleistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Lehrertheorie;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class LehrertheorieFactory extends DataObjectFactory<Lehrertheorie> {

    @Override
    public Lehrertheorie getItem(Cursor cursor) throws Exception {
        Lehrertheorie lehrertheorie = new Lehrertheorie();

        lehrertheorie.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        lehrertheorie.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        lehrertheorie.setFidfahrlehrerleistung(cursor.getString(cursor.getColumnIndex("fidfahrlehrerleistung")));
        try
        {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change"))))
                lehrertheorie.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch (Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        // theoriegruppe is kept as raw text and not resolved into an object.
        lehrertheorie.setTheoriegruppe(cursor.getString(cursor.getColumnIndex("theoriegruppe")));

        // This depends on setFidfahrlehrerleistung having run above, because the key is read back
        // from the object. The lookup is outside any try block, so its exceptions leave getItem
        // through the throws clause.
        lehrertheorie.setFahrlehrerleistung(Fahrlehrerleistung.getItemByGuid(Fahrlehrerleistung.class,lehrertheorie.getFidfahrlehrerleistung()));

        return lehrertheorie;
    }
}
