package com.dallenix.android.fsmMobileOffice2;

import android.util.Log;

import java.util.HashMap;

/**
 * Process-wide store that hands objects across by string key: push stores, pop takes out, and
 * contains checks.
 */
public class StateSaver
{
    private static final HashMap<String, Object> _stateObjects = new HashMap<>();

    public static void push(String key, Object obj)
    {
        // Storing again under the same key replaces the previous object.
        _stateObjects.put(key, obj);
    }

    public static Object pop(String key)
    {
        try
        {
            // Removes the entry, so a second pop returns null. A missing key and a stored null
            // look the same here, so contains is needed to tell them apart.
            return _stateObjects.remove(key);
        }
        catch (Exception ex)
        {
            Log.e("StateSaver", Global.getExceptionString(ex));
            return null;
        }
    }

    public static boolean contains(String key)
    {
        try
        {
            return _stateObjects.containsKey(key);
        }
        catch (Exception ex)
        {
            Log.e("StateSaver", Global.getExceptionString(ex));
            return false;
        }
    }
}
