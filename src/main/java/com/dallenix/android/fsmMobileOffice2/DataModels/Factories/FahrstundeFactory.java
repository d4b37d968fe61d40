/*
 * Maps the current cursor row to a Fahrstunde, then resolves four references from the guids it
 * just read: the Fahrlehrerleistung, the Fahrstundenart, and two Fahrzeug objects for the vehicle
 * and the accompanying vehicle. Flag columns become booleans by comparing with 1, and last_change
 * is parsed only when present.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrerleistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class FahrstundeFactory extends DataObjectFactory<Fahrstunde> {
    @Override
    public Fahrstunde getItem(Cursor c) throws Exception {
        Fahrstunde f = new Fahrstunde();
        f.setId(c.getInt(c.getColumnIndex("_id")));
        f.setGuid(c.getString(c.getColumnIndex("guid")));
        f.setFidfahrstundenart(c.getString(c.getColumnIndex("fidfahrstundenart")));
        f.setFidfahrzeug(c.getString(c.getColumnIndex("fidfahrzeug")));
        f.setFidbegleitfahrzeug(c.getString(c.getColumnIndex("fidbegleitfahrzeug")));
        f.setBemerkung(c.getString(c.getColumnIndex("bemerkung")));
        f.setKilometer(c.getInt(c.getColumnIndex("kilometer")));
        // geplant, bezahlt, unterschrieben and folgeeintrag are true only for the stored value 1;
        // a value of 0 or 2, for example, reads as false.
        f.setGeplant(c.getInt(c.getColumnIndex("geplant")) == 1);
        f.setBezahlt(c.getInt(c.getColumnIndex("bezahlt")) == 1);
        f.setUnterschrieben(c.getInt(c.getColumnIndex("unterschrieben")) == 1);
        f.setSchecknr(c.getString(c.getColumnIndex("schecknr")));
        f.setInhalte(c.getString(c.getColumnIndex("inhalte")));
        f.setFidfahrlehrerleistung(c.getString(c.getColumnIndex("fidfahrlehrerleistung")));
        f.setFolgeeintrag(c.getInt(c.getColumnIndex("folgeeintrag")) == 1);
        f.setZahlbetrag(c.getDouble(c.getColumnIndex("zahlbetrag")));
        try {
            if(!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change")))){
                f.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }

        // These lookups must come after the setters above because each key is read back through
        // its getter; a failure in any of them ends getItem with an exception, while date errors
        // above are only logged.
        f.setFahrlehrerleistung(Fahrlehrerleistung.getItemByGuid(Fahrlehrerleistung.class, f.getFidfahrlehrerleistung()));
        f.setFahrstundenart(Fahrstundenart.getItemByGuid(Fahrstundenart.class, f.getFidfahrstundenart()));
        f.setFahrzeug(Fahrzeug.getItemByGuid(Fahrzeug.class, f.getFidfahrzeug()));
        // The same Fahrzeug lookup serves the accompanying vehicle, keyed by fidbegleitfahrzeug
        // instead of fidfahrzeug.
        f.setBegleitfahrzeug(Fahrzeug.getItemByGuid(Fahrzeug.class, f.getFidbegleitfahrzeug()));

        return f;
    }
}
