/*
 * Turns the current cursor row into a Zahlungsteilbetrag by setting its id, its guid, an optional
 * last_change date, and the fidzahlung, fidsteuer and betrag values.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlungsteilbetrag;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class ZahlungsteilbetragFactory extends DataObjectFactory <Zahlungsteilbetrag> {

    @Override
    public Zahlungsteilbetrag getItem(Cursor c) throws Exception {
        Zahlungsteilbetrag obj = new Zahlungsteilbetrag();

        obj.setId(c.getInt(c.getColumnIndex("_id")));
        obj.setGuid(c.getString(c.getColumnIndex("guid")));
        // A blank timestamp is skipped and a parse error is only logged, so the object is still
        // returned with Last_change unset.
        try {
            if (!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change"))))
                obj.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
        }catch(Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        obj.setFidzahlung(c.getString(c.getColumnIndex("fidzahlung")));
        // fidsteuer is read as an integer, while fidzahlung is read as text.
        obj.setFidsteuer(c.getInt(c.getColumnIndex("fidsteuer")));
        obj.setBetrag(c.getDouble(c.getColumnIndex("betrag")));

        return obj;
    }
}
