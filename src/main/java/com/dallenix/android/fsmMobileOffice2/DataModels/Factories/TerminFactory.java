/*
 * Builds a Termin from the current cursor row. Plain columns are copied, integer flags are decoded
 * to booleans, and three date columns are parsed from text, each with its own error handling.
 * Finally the linked Fahrzeug and Fahrlehrer are looked up by guid. von, bis and geloescht_zeit
 * stay raw strings; only datum, last_change and geloescht_datum become dates. The lookups come
 * last because they read fid fields filled earlier.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Factories;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObjectFactory;

public class TerminFactory extends DataObjectFactory<Termin> {
    @Override
    public Termin getItem(Cursor cursor) throws Exception{
        Termin item = new Termin();
        item.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        item.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
        item.setKennzeichen(cursor.getString(cursor.getColumnIndex("kennzeichen")));
        // Each date column has its own try block. An unparsable datum is logged and skipped while
        // last_change and geloescht_datum are still attempted.
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("datum")))) {
                item.setDatum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("datum"))));
            }
        } catch (Exception ex) { Log.e("Factory",Global.getExceptionString(ex));}

        item.setFidfahrlehrer(cursor.getString(cursor.getColumnIndex("fidfahrlehrer")));
        item.setTexte(cursor.getString(cursor.getColumnIndex("texte")));
        // von and bis are copied as the stored strings, without parsing or validation.
        item.setVon(cursor.getString(cursor.getColumnIndex("von")));
        item.setBis(cursor.getString(cursor.getColumnIndex("bis")));
        item.setBemerkung(cursor.getString(cursor.getColumnIndex("bemerkung")));
        item.setMin(cursor.getInt(cursor.getColumnIndex("min")));
        // gebucht, serienausnahme, terminanfrage and geloescht share one rule: only a stored 1 is
        // true, and 0, 2 or anything else is false.
        item.setGebucht(cursor.getInt(cursor.getColumnIndex("gebucht")) == 1);
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("last_change")))) {
                item.setLast_change(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("last_change"))));
            }
        } catch (Exception ex) { Log.e("Factory",Global.getExceptionString(ex));}

        item.setFsmid(cursor.getInt(cursor.getColumnIndex("fsmid")));
        item.setEventid(cursor.getInt(cursor.getColumnIndex("eventid")));
        item.setSerienausnahme(cursor.getInt(cursor.getColumnIndex("serienausnahme")) == 1);
        item.setTerminanfrage(cursor.getInt(cursor.getColumnIndex("terminanfrage")) == 1);
        // anfragestatus stays an integer code rather than a boolean, so values beyond 0 and 1 pass
        // through unchanged.
        item.setAnfragestatus(cursor.getInt(cursor.getColumnIndex("anfragestatus")));
        item.setGeloescht(cursor.getInt(cursor.getColumnIndex("geloescht")) == 1);
        try {
            if (!Global.isNullOrBlank(cursor.getString(cursor.getColumnIndex("geloescht_datum")))) {
                item.setGeloescht_datum(Global.StandardDbDateTimeFormat().parse(cursor.getString(cursor.getColumnIndex("geloescht_datum"))));
            }
        } catch (Exception ex) { Log.e("Factory",Global.getExceptionString(ex));}
        item.setGeloescht_zeit(cursor.getString(cursor.getColumnIndex("geloescht_zeit")));
        item.setGeloescht_user(cursor.getString(cursor.getColumnIndex("geloescht_user")));

        // Only fidfahrzeug is read inside a try. If reading it throws, the error is logged, the
        // field keeps its default, and the Fahrzeug lookup below runs with that value.
        try {
            item.setFidfahrzeug(cursor.getString(cursor.getColumnIndex("fidfahrzeug")));
        } catch (Exception ex) {
            Log.e("Factory", Global.getExceptionString(ex));
        }
        // The Fahrzeug is set only when the lookup returns an object. A null result leaves the
        // Termin's fahrzeug at its default instead of calling the setter with null.
        Fahrzeug fahrzeug = Fahrzeug.getItemByGuid(Fahrzeug.class, item.getFidfahrzeug());
        if (fahrzeug != null) {
            item.setFahrzeug(fahrzeug);
        }

        // Unlike the Fahrzeug, the Fahrlehrer result is stored unconditionally, so a null lookup
        // result is written into the Termin.
        item.setFahrlehrer(Fahrlehrer.getItemByGuid(Fahrlehrer.class, item.getFidfahrlehrer()));
        return item;
    }


}
