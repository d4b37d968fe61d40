/*
 * Builds one Zahlung object from the current row of a database cursor by copying each column into
 * its setter. Integer flag columns become booleans by comparing them with 1. The last_change text
 * is parsed into a Date only when it is present. The linked Leistung is then looked up by the
 * fidleistung guid.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class ZahlungFactory extends DataObjectFactory <Zahlung> {

    @Override
    public Zahlung getItem(Cursor c) throws Exception {
        Zahlung obj = new Zahlung();

        obj.setId(c.getInt(c.getColumnIndex("_id")));
        obj.setGuid(c.getString(c.getColumnIndex("guid")));
        obj.setKonto(c.getString(c.getColumnIndex("konto")));
        obj.setBemerkung(c.getString(c.getColumnIndex("bemerkung")));
        obj.setTeilbetrag1(c.getDouble(c.getColumnIndex("teilbetrag1")));
        obj.setTeilbetrag2(c.getDouble(c.getColumnIndex("teilbetrag2")));
        obj.setTeilbetrag3(c.getDouble(c.getColumnIndex("teilbetrag3")));
        obj.setTeilbetrag4(c.getDouble(c.getColumnIndex("teilbetrag4")));
        obj.setTeilbetrag5(c.getDouble(c.getColumnIndex("teilbetrag5")));
        obj.setTeilbetrag6(c.getDouble(c.getColumnIndex("teilbetrag6")));
        obj.setFidleistung(c.getString(c.getColumnIndex("fidleistung")));
        // Only the stored value 1 gives true, so 0, 2 or any other integer all give false.
        obj.setZahlung_zu_stunde(c.getInt(c.getColumnIndex("zahlung_zu_stunde")) == 1);
        obj.setSteuerfrei_verbuchen(c.getInt(c.getColumnIndex("steuerfrei_verbuchen")) == 1);

        // A blank timestamp is skipped. A parse error is only logged under the tag "Factory",
        // which leaves Last_change unset while the remaining columns are still read.
        try {
            if (!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change"))))
                obj.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
        }catch(Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }

        obj.setFidkassenbuch(c.getString(c.getColumnIndex("fidkassenbuch")));
        obj.setFidfahrlehrer(c.getString(c.getColumnIndex("fidfahrlehrer")));
        obj.setDatapartzahlung(c.getInt(c.getColumnIndex("datapartzahlung")) == 1);

        // This must come after setFidleistung, because the lookup reads the guid back from the
        // object rather than from the cursor.
        obj.setLeistung(Leistung.getItemByGuid(Leistung.class, obj.getFidleistung()));

        return obj;
    }
}
