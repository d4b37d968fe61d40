/*
 * Turns the current row of a Cursor into one TerminFahrstunde, as the DataObjectFactory for that
 * model. getItem copies the id, the guid and the foreign-key guid columns into a new object, then
 * parses last_change. It then uses those stored guid strings to load the linked Fahrzeug pair,
 * Schueler, Fahrstundenart and Termin through each model's static getItemByGuid. The caller
 * positions the cursor, and getItem only reads from it.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class TerminFahrstundeFactory extends DataObjectFactory<TerminFahrstunde> {
    @Override
    public TerminFahrstunde getItem(Cursor cursor) throws Exception {
        TerminFahrstunde objRet = new TerminFahrstunde();

        objRet.setId(cursor.getInt(cursor.getColumnIndex("_id")));

        objRet.setGuid(cursor.getString(cursor.getColumnIndex("guid")));

        objRet.setFidtermin(cursor.getString(cursor.getColumnIndex("fidtermin")));

        objRet.setFidfahrzeug(cursor.getString(cursor.getColumnIndex("fidfahrzeug")));

        objRet.setFidfahrzeug2(cursor.getString(cursor.getColumnIndex("fidfahrzeug2")));

        // The ausbildungsklasse column holds a name, which goes to setAusbildungsklasseName, while
        // fidausbildungsklasse further down is stored separately as a guid string.
        objRet.setAusbildungsklasseName(cursor.getString(cursor.getColumnIndex("ausbildungsklasse")));

        objRet.setFidschueler(cursor.getString(cursor.getColumnIndex("fidschueler")));

        objRet.setFidfahrstundenart(cursor.getString(cursor.getColumnIndex("fidfahrstundenart")));

        // A null or blank last_change is skipped. A value the format from
        // Global.StandardDbDateTimeFormat() cannot parse is only logged under the tag Factory. In
        // both cases the object keeps the last_change it was constructed with, and getItem still
        // returns it.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("last_change"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        } catch(Exception ex) { Log.e("Factory", Global.getExceptionString(ex));}

        objRet.setFidausbildungsklasse(cursor.getString(cursor.getColumnIndex("fidausbildungsklasse")));

        // The lookups have to come after the column reads because they take their keys from the
        // fid getters set above. Fahrzeug is assigned only when the lookup finds something, so a
        // missing vehicle leaves the field as the new object had it.
        Fahrzeug fahrzeug = Fahrzeug.getItemByGuid(Fahrzeug.class, objRet.getFidfahrzeug());
        if (fahrzeug != null) {
            objRet.setFahrzeug(fahrzeug);
        }
        // Unlike the first vehicle, these four results are assigned unconditionally, so a null
        // lookup result ends up in the field.
        objRet.setFahrzeug2(Fahrzeug.getItemByGuid(Fahrzeug.class, objRet.getFidfahrzeug2()));
        objRet.setSchueler(Schueler.getItemByGuid(Schueler.class, objRet.getFidschueler()));
        objRet.setFahrstundenart(Fahrstundenart.getItemByGuid(Fahrstundenart.class, objRet.getFidfahrstundenart()));
        objRet.setTermin(Termin.getItemByGuid(Termin.class, objRet.getFidtermin()));

        return objRet;
    }
}
