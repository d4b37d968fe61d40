/*
 * Reads one Fahrlehrerleistung from the current cursor row and then resolves its two references,
 * the Leistung and the Fahrlehrer, by the guids just read.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrerleistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class FahrlehrerleistungFactory extends DataObjectFactory<Fahrlehrerleistung> {
    @Override
    public Fahrlehrerleistung getItem(Cursor c) throws Exception {
        Fahrlehrerleistung f = new Fahrlehrerleistung();
        f.setId(c.getInt(c.getColumnIndex("_id")));
        f.setGuid(c.getString(c.getColumnIndex("guid")));
        // von and bis are kept as raw strings, not parsed into dates like last_change.
        f.setVon(c.getString(c.getColumnIndex("von")));
        f.setBis(c.getString(c.getColumnIndex("bis")));
        f.setFidleistung(c.getString(c.getColumnIndex("fidleistung")));
        try {
            if(!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change")))){
                f.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        f.setFidfahrlehrer(c.getString(c.getColumnIndex("fidfahrlehrer")));

        // Both lookups read the foreign keys back through getters, so they must stay after the
        // setters above; any exception they raise leaves getItem because it declares throws
        // Exception.
        f.setLeistung(Leistung.getItemByGuid(Leistung.class, f.getFidleistung()));
        f.setFahrlehrer(Fahrlehrer.getItemByGuid(Fahrlehrer.class, f.getFidfahrlehrer()));

        return f;
    }
}
