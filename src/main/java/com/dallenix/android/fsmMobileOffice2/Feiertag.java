/*
 * Holds one public holiday: name, date and the states it applies to, flagged nationwide when the
 * list contains Bundesland.Alle.
 */
package com.dallenix.android.fsmMobileOffice2;

import java.util.Arrays;
import java.util.Calendar;

public class Feiertag {
    public Calendar Datum;
    public String Name;
    public Feiertage.Bundesland[] Bundeslaender;
    public boolean Bundesweit = false;

    public Feiertag(String name, Calendar datum, Feiertage.Bundesland[] bundeslaender)
    {
        Datum = datum;
        Name = name;
        Bundeslaender = bundeslaender;
        // A null array makes Arrays.asList throw, so callers must pass a non-null array.
        if(Arrays.asList(bundeslaender).contains(Feiertage.Bundesland.Alle))
            Bundesweit = true;
    }
}
