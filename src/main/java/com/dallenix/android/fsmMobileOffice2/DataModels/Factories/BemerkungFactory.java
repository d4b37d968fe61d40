/*
 * Builds a Bemerkung from the current cursor row, then attaches the Leistung object that its
 * fidleistung column refers to. The plain columns and last_change are read first. The reference is
 * resolved last, because the lookup needs the fidleistung value already stored on the result.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Bemerkung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class BemerkungFactory extends DataObjectFactory<Bemerkung> {

    public BemerkungFactory()
    {
    }

    public Bemerkung getItem(Cursor cursor) throws Exception{
        Bemerkung result=new Bemerkung();

        result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        result.setFidsystemdokumentationsart(cursor.getString(cursor.getColumnIndex("fidsystemdokumentationsart")));
        result.setFidleistung(cursor.getString(cursor.getColumnIndex("fidleistung")));

        try
        {
            // A null, blank or unparsable last_change leaves that field unset, and a parse error
            // is only logged.
            String dt = cursor.getString(cursor.getColumnIndex("last_change"));
            if (!Global.isNullOrBlank(dt))
                result.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch(Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }

        result.setFidfahrlehrer(cursor.getString(cursor.getColumnIndex("fidfahrlehrer")));
        result.setRtftext(cursor.getString(cursor.getColumnIndex("rtftext")));

        // Runs one getItemByGuid call per row built, using the guid just read, so building many
        // rows means as many lookups. Whatever it returns, including a missing match, is stored as
        // is.
        Leistung l = Leistung.getItemByGuid(Leistung.class, result.getFidleistung());
        result.setLeistung(l);

        return result;
    }
}
