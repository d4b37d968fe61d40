/*
 * Loads every row of the Setting table into a static map shared by all subclasses and answers
 * typed lookups from it. Keys join group and setting id and are upper-cased with the German locale
 * both when stored and when looked up, so lookups ignore case. The first constructed subclass
 * triggers the load, and later ones reuse the map until _initialized is cleared.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Setting;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.HashMap;
import java.util.Locale;

public abstract class SettingsDB {

    private static final HashMap<String, String> _settings = new HashMap<String, String>();
    protected static boolean _initialized = false;

    public static void init() throws Exception {
        Cursor cursor = RepositoryFactory.createRepository(Setting.class).getCursor("", null, "");

        // A row gone from the table since the last read is gone here too.
        _settings.clear();
        try {
            if (cursor.moveToFirst()) do {
                final String key = cursor.getString(cursor.getColumnIndex("gruppe")) +
                        cursor.getString(cursor.getColumnIndex("settingid"));
                _settings.put(key.toUpperCase(Locale.GERMAN), cursor.getString(cursor.getColumnIndex("wert")));
            } while(cursor.moveToNext());
        }
        finally {
            // The cursor is closed even when a column read throws, and in that case _initialized
            // stays false so the next construction retries.
            if (!cursor.isClosed())
                cursor.close();
        }

        _initialized = true;
    }

    public SettingsDB() {
        try {
            if (!_initialized) {
                init();
            }
        } catch (Exception ex) {
            // A failed load is only logged, so the object is still built and lookups answer from
            // whatever the map holds.
            Log.e("SettingsDB", Global.getExceptionString(FsmAndroid.getContext(), ex));
        }
    }

    public boolean getBoolValue(String group, String value) {
        String strValue =  _settings.get((group + value).toUpperCase(Locale.GERMAN));

        // Only the first character counts: "T", "t" and "true" give true, while anything else, an
        // empty string or a missing key give false.
        return strValue != null && strValue.length() > 0 && "T".equals(strValue.substring(0, 1).toUpperCase(Locale.GERMAN));
    }

    public int getIntValue(String group, String value) {
        String strValue =  _settings.get((group + value).toUpperCase(Locale.GERMAN));

        try {
            // Outer spaces are trimmed, so " 12" parses as 12. A missing or unparsable value gives 0.
            return Integer.parseInt(strValue.trim().replace(" ", "0"));
        } catch (Exception ex) {}

        return 0;
    }

    public String getStringValue(String group, String value) {
        String strValue =  _settings.get((group + value).toUpperCase(Locale.GERMAN));

        if (strValue != null)
            return strValue.trim();
        else
            return null;
    }
}
