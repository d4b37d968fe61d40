/*
 * Turns the current row of a Cursor into one TerminTheoriestunde. getItem copies the id, guid,
 * class name, branch and appointment guids and the theoriekapitel value. It parses last_change,
 * then resolves fidfiliale and fidtermin into their Filiale and Termin objects through
 * getItemByGuid.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminTheoriestunde;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class TerminTheoriestundeFactory extends DataObjectFactory<TerminTheoriestunde> {
    @Override
    public TerminTheoriestunde getItem(Cursor cursor) throws Exception {
        TerminTheoriestunde objRet = new TerminTheoriestunde();

        objRet.setId(cursor.getInt(cursor.getColumnIndex("_id")));

        objRet.setGuid(cursor.getString(cursor.getColumnIndex("guid")));

        objRet.setAusbildungsklasseName(cursor.getString(cursor.getColumnIndex("ausbildungsklasse")));

        objRet.setFidfiliale(cursor.getString(cursor.getColumnIndex("fidfiliale")));

        objRet.setFidtermin(cursor.getString(cursor.getColumnIndex("fidtermin")));

        // theoriekapitel is kept as the raw string from the column, and no Theoriekapitel object
        // is looked up for it here.
        objRet.setTheoriekapitel(cursor.getString(cursor.getColumnIndex("theoriekapitel")));

        // A blank or unparsable last_change only gets logged, and the object keeps its constructed
        // value instead of failing the whole row.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("last_change"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        } catch(Exception ex) { Log.e("Factory", Global.getExceptionString(ex));}

        // These must follow the column reads because getFidfiliale and getFidtermin return the
        // guids set above, and both results are assigned even when null.
        objRet.setFiliale(Filiale.getItemByGuid(Filiale.class, objRet.getFidfiliale()));
        objRet.setTermin(Termin.getItemByGuid(Termin.class, objRet.getFidtermin()));

        return objRet;
    }

}
