/*
 * Turns the current row of a Cursor into one Theoriestunde. It copies the id, guid and
 * fidfahrlehrerleistung columns and parses last_change. Then it loads the referenced
 * Fahrlehrerleistung by that guid and attaches it to the result.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrerleistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theoriestunde;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class TheoriestundeFactory extends DataObjectFactory<Theoriestunde> {
    @Override
    public Theoriestunde getItem(Cursor cursor) throws Exception {
        Theoriestunde objRet = new Theoriestunde();

        objRet.setId(cursor.getInt(cursor.getColumnIndex("_id")));

        objRet.setGuid(cursor.getString(cursor.getColumnIndex("guid")));

        objRet.setFidfahrlehrerleistung(cursor.getString(cursor.getColumnIndex("fidfahrlehrerleistung")));

        // A blank or unparsable last_change does not abort getItem. The failure is logged and the
        // field keeps its constructed value.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("last_change"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        } catch(Exception ex) { Log.e("Factory", Global.getExceptionString(ex));}

        // This runs last because it needs the guid read into fidfahrlehrerleistung above. Whatever
        // getItemByGuid returns, including null, is stored.
        objRet.setFahrlehrerleistung(Fahrlehrerleistung.getItemByGuid(Fahrlehrerleistung.class, objRet.getFidfahrlehrerleistung()));

        return objRet;
    }
}
