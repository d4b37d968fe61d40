/*
 * SimpleDateFormat that can also format a Calendar directly.
 */
package com.dallenix.android.fsmMobileOffice2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SimpleCalendarFormat extends SimpleDateFormat
{
    private static final long serialVersionUID = 1L;

    public SimpleCalendarFormat(String pattern, Locale locale)
    {
        super(pattern, locale);
    }

    public String format(Calendar cal)
    {
        // Only the Calendar's instant is used; the formatter's own time zone decides the output,
        // not the Calendar's. A null Calendar throws.
        return super.format(cal.getTime());
    }

}
