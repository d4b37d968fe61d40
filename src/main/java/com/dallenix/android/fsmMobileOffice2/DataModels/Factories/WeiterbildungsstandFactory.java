/*
 * Turns the current row of a Cursor into one Weiterbildungsstand. It copies the id, guid,
 * fidschueler and klasse, a float count of absolvierte_einheiten and two integer-coded flags. It
 * then parses seven optional dates: the adr and bkf stichtag, the last theory lesson and five
 * module dates. Each date is parsed in its own try block, so a missing or malformed date leaves
 * just that field as constructed and the row is still returned.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Weiterbildungsstand;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class WeiterbildungsstandFactory extends DataObjectFactory<Weiterbildungsstand> {
    @Override
    public Weiterbildungsstand getItem(Cursor cursor) throws Exception {
        Weiterbildungsstand objRet = new Weiterbildungsstand();

        objRet.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        objRet.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        objRet.setFidschueler(cursor.getString(cursor.getColumnIndex("fidschueler")));
        objRet.setKlasse(cursor.getString(cursor.getColumnIndex("klasse")));
        // getFloat keeps fractional units, for example 2.5 completed units stay 2.5.
        objRet.setAbsolvierte_einheiten(cursor.getFloat(cursor.getColumnIndex("absolvierte_einheiten")));
        // Both flags are true only when the column holds 1. Any other value, such as 0 or 2,
        // yields false.
        objRet.setAdr_vorhanden(cursor.getInt(cursor.getColumnIndex("adr_vorhanden")) == 1);
        objRet.setFahrerkarte_vorhanden(cursor.getInt(cursor.getColumnIndex("fahrerkarte_vorhanden")) == 1);

        // A null or blank adr_stichtag skips the setter. A parse error is logged under Factory and
        // swallowed.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("adr_stichtag"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setAdr_stichtag(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("adr_stichtag"))));
        } catch(Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("bkf_stichtag"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setBkf_stichtag(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("bkf_stichtag"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        // The date of the last theory lesson follows the same rule, so an empty column leaves the
        // field unset rather than failing.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("datum_letzte_theoriestunde"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setDatum_letzte_theoriestunde(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum_letzte_theoriestunde"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        // The five module dates are handled one block each, so a bad datum_modul1 does not stop
        // datum_modul2 through datum_modul5 from being parsed.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("datum_modul1"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setDatum_modul1(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum_modul1"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("datum_modul2"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setDatum_modul2(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum_modul2"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("datum_modul3"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setDatum_modul3(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum_modul3"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("datum_modul4"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setDatum_modul4(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum_modul4"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        // datum_modul5 is the last value read, and the object is returned with whichever dates
        // parsed successfully.
        try {
            String strDbDate = cursor.getString(cursor.getColumnIndex("datum_modul5"));
            if(!Global.isNullOrBlank(strDbDate))
                objRet.setDatum_modul5(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum_modul5"))));
        } catch (Exception ex) { Log.e("Factory", Global.getExceptionString(ex)); }

        return objRet;
    }
}
