/*
 * Reads one Filiale from the current cursor row, keeping the price list reference as a guid string
 * and parsing last_change only when it is present.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class FilialeFactory extends DataObjectFactory<Filiale> {
	/**
	 * Unlike the other factories here, this override declares no throws clause, so any checked
	 * exception from code added to it has to be caught inside the method.
	 */
	@Override
	public Filiale getItem(Cursor c) {
        Filiale f = new Filiale();
        f.setId(c.getInt(c.getColumnIndex("_id")));
		f.setGuid(c.getString(c.getColumnIndex("guid")));
		f.setBezeichnung(c.getString(c.getColumnIndex("bezeichnung")));
		f.setKennung(c.getString(c.getColumnIndex("kennung")));
		f.setFidpreisliste(c.getString(c.getColumnIndex("fidpreisliste")));
		f.setFirma(c.getString(c.getColumnIndex("firma")));
		f.setDatapart_filiale(c.getString(c.getColumnIndex("datapart_filiale")));
        try {
            if(!Global.isNullOrBlank(c.getString(c.getColumnIndex("last_change")))){
                f.setLast_change(Global.StandardDbDateTimeFormat().parse(c.getString(c.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
		return f;
	}
}
