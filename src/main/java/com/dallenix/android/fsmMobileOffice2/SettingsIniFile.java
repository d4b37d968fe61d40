/*
 * Base for settings classes backed by a CfgFile, with a string cache indexed by an integer token.
 * Subclasses supply init() to open their file and getValues() to expose the cache array. The typed
 * getters read through that cache, loading a key from the file on first use. setValue writes to
 * the file and, outside a transaction, saves and reinitialises so the cache is rebuilt.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.os.Environment;
import android.util.Log;

import com.dallenix.android.ormapper.ISupportsTransactions;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Locale;

public abstract class SettingsIniFile implements ISupportsTransactions
{
    protected CfgFile _cfgFile;
    protected String[] _values;
    /**
     * Sizes the cache array in init(CfgFile), so it must be set before that call; every token
     * passed to a getter must be below it.
     */
    protected int _values_count;

    protected abstract void init() throws Exception;

    protected void init(String iniFileName, String sectionToSave) throws Exception
    {
        // The file is looked up under external storage plus "/vogel/" plus the given name.
        _cfgFile = new CfgFile(getInitFilePath() + iniFileName, sectionToSave);
        init(_cfgFile);
    }

    public void init(CfgFile cfgFile)
    {
        _cfgFile = cfgFile;
        _values = (String[])Array.newInstance(String.class, _values_count);
        for (int i=0; i< _values_count; ++i)
            Array.set(_values, i, null);
    }

    public static String getInitFilePath()
    {
        return Environment.getExternalStorageDirectory() + "/vogel/";
    }

    public static int selfCheck()
    {
        // 0: device.ini vorhanden, 1: device.ini fehlt, 2: Fehler bei der Pruefung
        try
        {
            File f = new File(getInitFilePath() + "device.ini");
            if (!f.exists()) return 1;
        }
        catch (Exception ex)
        {
            Log.e("Settings", Global.getExceptionString(ex));
            return 2;
        }
        return 0;
    }

    public String getStringValue(int token, String section, String key)
    {
        String stringValue;
        // A null entry means "not loaded yet", so a key whose value is null is read from the file
        // again on every call. The cache keeps the untrimmed text; only the returned value is
        // trimmed.
        if (Array.get(getValues(), token) == null)
        {
            stringValue = _cfgFile.getValue(section, key);
            Array.set(getValues(), token, stringValue);
        }
        else stringValue = (String)Array.get(getValues(), token);
        return stringValue != null ? stringValue.trim() : null;
    }

    public boolean getBoolValue(int token, String section, String key)
    {
        String stringValue;
        if (getValues()[token] == null)
        {
            stringValue = _cfgFile.getValue(section, key);
            getValues()[token] = stringValue;
        }
        else
        {
            stringValue = getValues()[token];
        }
        // True only when the first character is T in either case, so "true", "T" and "tja" give
        // true, while "F", "" and null give false.
        return stringValue != null &&
                stringValue.length() > 0 &&
                "T".equals(stringValue.substring(0, 1).toUpperCase(Locale.GERMAN));
    }

    public int getIntValue(int token, String section, String key)
    {
        String stringValue;
        if (getValues()[token] == null)
        {
            stringValue = _cfgFile.getValue(section, key);
            getValues()[token] = stringValue;
        }
        else
        {
            stringValue = getValues()[token];
        }
        try
        {
            // Spaces become zeros before parsing, so " 7" parses as "07", which is 7. A null or
            // non-numeric value throws, and the catch turns it into 0.
            return Integer.parseInt(stringValue.replace(" ", "0"));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public abstract String[] getValues();

    public boolean setValue(String section, String key, String value) throws Exception
    {
        boolean result = _cfgFile.setValue(section, key, value, true);
        // Outside a transaction, the change is saved right away and init() reloads the settings.
        // Inside a transaction, this method only changes the in-memory file.
        if (!inTransaction())
        {
            _cfgFile.Save();
            init();
        }
        return result;
    }
}
