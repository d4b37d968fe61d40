/*
 * Builds one Kundenpreis from the current cursor row. It copies its keys, flag and counter by name
 * and parses two date columns, last_change and gueltig_ab, from text through the shared format in
 * Global.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Kundenpreis;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class KundenpreisFactory extends DataObjectFactory<Kundenpreis> {

    @Override
    public Kundenpreis getItem(Cursor cursor) throws Exception {
        Kundenpreis kundenpreis = new Kundenpreis();

        kundenpreis.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        kundenpreis.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        try
        {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change"))))
                kundenpreis.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch (Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        kundenpreis.setFidschueler(cursor.getString(cursor.getColumnIndex("fidschueler")));
        kundenpreis.setFidpreisliste(cursor.getString(cursor.getColumnIndex("fidpreisliste")));
        // individuell is true only for a stored 1.
        kundenpreis.setIndividuell(cursor.getInt(cursor.getColumnIndex("individuell"))==1);
        try
        {
            // gueltig_ab has its own try block, so an unparsable value is logged and left unset
            // without touching last_change above. When the value is blank, no parse is attempted.
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("gueltig_ab"))))
                kundenpreis.setGueltig_ab(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("gueltig_ab"))));
        }
        catch (Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        // lfdnr is copied as an int with no check for gaps or duplicates.
        kundenpreis.setLfdnr(cursor.getInt(cursor.getColumnIndex("lfdnr")));

        return kundenpreis;
    }
}
