/*
 * Builds a Buchungsuebergabe from the current cursor row. It reads a booking record's text fields,
 * integer account and tax references, a double amount and two parsed dates. Each of the two date
 * parses has its own try block. A bad date only leaves that field unset, while other read errors
 * propagate out of getItem.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Buchungsuebergabe;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class BuchungsuebergabeFactory extends DataObjectFactory<Buchungsuebergabe> {

    public BuchungsuebergabeFactory()
    {
    }

    public Buchungsuebergabe getItem(Cursor cursor) throws Exception
    {
        Buchungsuebergabe result = new Buchungsuebergabe();

        result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        try
        {
            // If the text is blank, parsing is skipped. If parsing fails, the error is logged and
            // last_change stays unset.
            String dt = cursor.getString(cursor.getColumnIndex("last_change"));
            if (!Global.isNullOrBlank(dt))
                result.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch(Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }

        result.setFidfirma(cursor.getString(cursor.getColumnIndex("fidfirma")));
        result.setExtern(cursor.getString(cursor.getColumnIndex("extern")));
        // auswahl counts as selected only when the column holds exactly 1; any other value reads
        // as false.
        result.setAuswahl(cursor.getInt(cursor.getColumnIndex("auswahl"))==1);
        result.setBeleg(cursor.getString(cursor.getColumnIndex("beleg")));
        result.setBuchungstext(cursor.getString(cursor.getColumnIndex("buchungstext")));
        // The konto, gegenkonto and steuer references are read as ints, unlike fidfirma, which is
        // a string.
        result.setFidkonto(cursor.getInt(cursor.getColumnIndex("fidkonto")));
        result.setFidgegenkonto(cursor.getInt(cursor.getColumnIndex("fidgegenkonto")));
        // The amount comes in as a double, so it carries binary floating-point rounding rather
        // than exact decimal cents.
        result.setBetrag(cursor.getDouble(cursor.getColumnIndex("betrag")));
        result.setEinnahme_ausgabe(cursor.getString(cursor.getColumnIndex("einnahme_ausgabe")));
        result.setFidsteuer(cursor.getInt(cursor.getColumnIndex("fidsteuer")));

        try
        {
            // Parsed with the same shared date-time format as last_change. A value in any other
            // layout fails, is logged, and leaves datum unset.
            String dt = cursor.getString(cursor.getColumnIndex("datum"));
            if (!Global.isNullOrBlank(dt))
                result.setDatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum"))));
        }
        catch(Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }

        return result;
    }
}
