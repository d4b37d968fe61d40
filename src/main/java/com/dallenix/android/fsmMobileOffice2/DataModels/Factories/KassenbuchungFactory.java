/*
 * Builds one Kassenbuchung from the current cursor row and then attaches its Leistung, looked up
 * through the guid stored in fidleistung. Plain columns are copied by name and last_change is
 * parsed from text. The TSS transaction key and the booking number are read in a guarded block, so
 * a row where they cannot be read still yields an object.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuchung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

/**
 * Die Factory erzeugt vollständige Daten-Objects mit allen Subobjects
 */

public class KassenbuchungFactory extends DataObjectFactory<Kassenbuchung> {
    @Override
    public Kassenbuchung getItem(Cursor cursor) throws Exception {

        Kassenbuchung kassenbuchung = new Kassenbuchung();

        kassenbuchung.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        kassenbuchung.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        try
        {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change"))))
                kassenbuchung.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
        }
        catch (Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }
        kassenbuchung.setFidleistung(cursor.getString(cursor.getColumnIndex("fidleistung")));
        kassenbuchung.setEinnahme_ausgabe(cursor.getString(cursor.getColumnIndex("einnahme_ausgabe")));
        kassenbuchung.setFidkassensonderfall(cursor.getString(cursor.getColumnIndex("fidkassensonderfall")));
        kassenbuchung.setFidzahlung(cursor.getString(cursor.getColumnIndex("fidzahlung")));
        kassenbuchung.setBeleg(cursor.getString(cursor.getColumnIndex("beleg")));
        // storniert is true only for a stored 1; 0 or any other value gives false.
        kassenbuchung.setStorniert(cursor.getInt(cursor.getColumnIndex("storniert"))==1);
        kassenbuchung.setSaldo(cursor.getDouble(cursor.getColumnIndex("saldo")));
        kassenbuchung.setFidFirma(cursor.getString(cursor.getColumnIndex("fidFirma")));
        kassenbuchung.setDebitorenkreis(cursor.getInt(cursor.getColumnIndex("debitorenkreis")));
        kassenbuchung.setFidkassenbuch(cursor.getString(cursor.getColumnIndex("fidkassenbuch")));
        kassenbuchung.setGegenkonto(cursor.getInt(cursor.getColumnIndex("gegenkonto")));
        try
        {
            // Both reads share this try block, so if reading fidtsstransaction throws, nummer is
            // skipped too. The exception is logged under the tag "Factory" and the booking keeps
            // its default number.
            kassenbuchung.setFidTSSTransaction(cursor.getString(cursor.getColumnIndex("fidtsstransaction")));
            kassenbuchung.setNummer(cursor.getInt(cursor.getColumnIndex("nummer")));
        }
        catch (Exception ex)
        {
            Log.e("Factory",Global.getExceptionString(ex));
        }

        // This must run after setFidleistung, because the key is read back from the object. The
        // lookup is unguarded, so any exception it throws propagates out of getItem and no booking
        // is returned.
        kassenbuchung.setLeistung(Leistung.getItemByGuid(Leistung.class,kassenbuchung.getFidleistung()));

        return kassenbuchung;
    }
}
