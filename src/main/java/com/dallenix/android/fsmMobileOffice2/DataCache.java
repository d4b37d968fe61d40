/*
 * Process-wide singleton for lookup data read through the ORM. Test results and tax rates are
 * queried from their repositories on each call and return null if the query fails. Training
 * contents are memoised per class identifier and stage in a map, so repeated calls reuse the first
 * list loaded.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.Context;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsinhalt;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefergebnis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Steuersatz;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DataCache {

    /**
     * init replaces the instance and drops all memoised lists; getInstance creates one lazily
     * without synchronisation.
     */
    private static DataCache _instance;

    private final List<Steuersatz> _steuersaetze = null;
    private final List<Pruefergebnis> _pruefergebnisse = null;
    private final HashMap<String, List<Ausbildungsinhalt>> _ausbildungsinhalteMap = new HashMap<>();

    private DataCache() {

    }

    public static void init() {
        _instance = new DataCache();
    }

    public static DataCache getInstance() throws InstantiationException {
        if (_instance == null)
        {
            _instance = new DataCache();
        }
        return _instance;
    }

    /**
     * The field is never assigned, so each call runs a fresh repository query; on an exception it
     * logs and returns null.
     */
    public List<Pruefergebnis> getPruefergebnisse() {
        if (_pruefergebnisse == null) {
            try {
                return RepositoryFactory.createRepository(Pruefergebnis.class).getItems();
            } catch (Exception e) {
                Log.e("DataCache", Global.getExceptionString(e));
            }
        }
        return _pruefergebnisse;
    }

    public List<Steuersatz> getSteuersaetze(Context context) {
        if (_steuersaetze == null) {
            try {
                return RepositoryFactory.createRepository(Steuersatz.class).getItems();
            } catch (Exception e) {
                Log.e("DataCache", Global.getExceptionString(e));
            }
        }
        return _steuersaetze;
    }

    public List<Ausbildungsinhalt> getAusbildungsinhalte(Context context, String class_kennung, int stufe) {
        // The key joins class identifier and stage with '|'; for example class "B" at stage 2
        // becomes "B|" followed by Global.getIntString(2).
        final String key = String.format(Locale.GERMAN, "%s|%s", class_kennung, Global.getIntString(stufe));
        // A null result, from an unknown class or a failed query, is not stored for good, so the
        // lookup is retried on the next call.
        if (_ausbildungsinhalteMap.get(key) == null) {
            _ausbildungsinhalteMap.put(key, getAusbildungsinhalteList(context, class_kennung, stufe));
        }
        return _ausbildungsinhalteMap.get(key);
    }

    private List<Ausbildungsinhalt> getAusbildungsinhalteList(Context context, String class_kennung, int stufe) {
        List<Ausbildungsinhalt> ausbildungsinhalte = null;
        try {
            // Resolves the class by its identifier to get the guid that the contents reference; an
            // unknown identifier returns null.
            final Ausbildungsklasse item = Ausbildungsklasse.getItem(Ausbildungsklasse.class, "kennung = ?", new String[]{class_kennung});
            if (item == null) {
                return null;
            }

            // Selects rows for that class and stage whose content number is non-zero, ordered by
            // that number.
            ausbildungsinhalte =  Ausbildungsinhalt.getList(Ausbildungsinhalt.class, "fidausbildungsklasse = ? AND ausbildungsstufe = ? AND ausbildungsinhalt <> 0", new String[]{item.getGuid(), Integer.valueOf(stufe).toString()}, "ausbildungsinhalt asc");
        } catch (Exception e) {
            Log.e("DataCache", Global.getExceptionString(e));
        }
        return ausbildungsinhalte;
    }
}
