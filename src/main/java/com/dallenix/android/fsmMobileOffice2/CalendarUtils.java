/*
 * Static helpers for calendar work: German-language date formatting, week numbers, Easter Sunday,
 * day, month and year differences, "HH:mm" parsing, minute rounding and two short view entry
 * animations. The date arithmetic runs on copies or clones, so the caller's Calendar objects are
 * left unchanged. FSM day numbers count days since 1 January 2009. They are built from
 * getDaysBetween and addDays, so converting a number to a date and back gives the same count.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {
	
	/** Generic meldung */
	public static int MSGTYPE_DEFAULT = 0;
	/** Normale Info Meldung */
	public static int MSGTYPE_INFO = 1;
	/** Warnmeldung */
	public static int MSGTYPE_WARNING = 2;
	/** Fehlermeldung */
	public static int MSGTYPE_ERROR = 3;

	/**
	 * The formatters are shared static instances, built once with German locale, and every
	 * formatting method below reuses them.
	 */
	private final static SimpleCalendarFormat dateFormatWeekDay = new SimpleCalendarFormat("EEEE", Locale.GERMAN);
	private final static SimpleCalendarFormat dateFormatMonth = new SimpleCalendarFormat("MMMM", Locale.GERMAN);
	private final static SimpleCalendarFormat dateFormatLong = new SimpleCalendarFormat("EEEE, d MMMM yyyy", Locale.GERMAN);
	private final static SimpleCalendarFormat dateFormatShort = new SimpleCalendarFormat("dd-MM-yyyy", Locale.GERMAN);
	
	/**
	 * Gibt den Namen des Wochentages zurück
	 * @param calendar
	 * @return
	 */
	public static String getWeekDay(Calendar calendar) {
		// The weekday name comes from the Calendar's instant, formatted with the "EEEE" pattern.
		return dateFormatWeekDay.format(calendar.getTime());
	}
	
	/**
	 * Gibt den Namen des Monates als String zurück
	 * @param calendar
	 * @return
	 */
	public static String getMonth(Calendar calendar) {
		return dateFormatMonth.format(calendar.getTime());
	}
	
	/**
	 * Gibt die Kalenderwoche zurück
	 * 
	 * @param calendar
	 * @return
	 */
	public static int getCalendarWeek(Calendar calendar) {
		// The value is copied into a fresh default Calendar, so the week number follows the
		// default locale's week rules, not the settings of the Calendar passed in.
		Calendar c = Calendar.getInstance();
		c.setTime(calendar.getTime());
		return c.get(Calendar.WEEK_OF_YEAR);
	}
	
	/**
	 * Gibt ein Datum als String (mit text) zurück
	 * @param calendar
	 * @return
	 */
	public static String getLongDate(Calendar calendar) {	
		return dateFormatLong.format(calendar.getTime());
	}
	
	/**
	 * Gibt ein Datum als String zurück
	 * @param calendar
	 * @return
	 */
	public static String getShortDate(Calendar calendar) {		
		return dateFormatShort.format(calendar.getTime());
	}
	
	public String getLongTime(Calendar calendar, boolean is24Time) {
		if (is24Time) {
			// %tk gives the hour 0 to 23 without padding and %tM gives zero-padded minutes, so
			// 9:05 prints as "9:05".
			return String.format(Locale.GERMAN,"%tk:%tM", calendar, calendar);
		} else {
			String time = String.format(Locale.GERMAN,"%tk:%tM", calendar, calendar);
			// AM_PM is 0 before noon and 1 after. %tl gives the 12-hour clock, so 14:05 prints as
			// "2:05 pm".
			if (calendar.get(Calendar.AM_PM) == 0)
				time = String.format(Locale.GERMAN,"%tl:%tM am", calendar, calendar, calendar.get(Calendar.AM_PM));
			if (calendar.get(Calendar.AM_PM) == 1)
				time = String.format(Locale.GERMAN,"%tl:%tM pm", calendar, calendar, calendar.get(Calendar.AM_PM));
			return time;
		}
	}

	/**
	 * Erstellt einen neuen Kalender
	 * 
	 * @return
	 */
	public static Calendar getNewCalendar() {
		Calendar c = Calendar.getInstance();
		// With a minimum of one day, the week containing January 1 is always week 1.
		c.setMinimalDaysInFirstWeek(1);
		return c;
	}
	
	/**
	 * The month is zero-based, so (2009, 0, 1) is January 1. The time is set to 00:00:00.
	 */
	public static Calendar getNewCalendar(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day, 0, 0, 0);
		c.setMinimalDaysInFirstWeek(1);
		return c;
	}
	
	/**
	 * Standardwert für die Anzimations Dauer (in Ms)
	 */
	public static int ANIM_ALPHA_DURATION	= 100;
	public static int ANIM_TRANSLATE_DURATION	= 30;
	
	public static void startAlphaAnimIn(View v) {
		// The view fades from half to full opacity over ANIM_ALPHA_DURATION milliseconds.
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		anim.setDuration(ANIM_ALPHA_DURATION);
		anim.startNow();
		v.startAnimation(anim);
	}
	
	public static void startTranslateAnimIn(View v) {
        // The view starts one full height above its place and slides down to it. getHeight is 0
        // before layout, and then there is no movement.
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, -v.getHeight(), 0.0f);
		anim.setDuration(ANIM_TRANSLATE_DURATION);
		anim.startNow();
		v.startAnimation(anim);
	}

	/**
	 * Berechnet den Ostersonntag (Gaußsche Osterformel), ausgehend vom 21. März
	 * @param year
	 * @return
	 **/
	public static Calendar getEaster(int year) {

		int a, b, c, d, e, f, g;
		int h, i, k;

		// Worked example for 2024: a=10, b=0, c=1, d=20, e=4, f=15, g=24, h=5, i=4, k=5.
		a = year % 19;
		b = year % 4;
		c = year % 7;
		d = year / 100;
		e = (13 + 8 * d) / 25 - 2;
		f = d - year / 400;
		g = (f + 13 - e) % 30;
		h = (4 + f) % 7;
		i = (19 * a + g) % 30;

		// These two cases cap i so that the date never runs past April 25 or April 18.
		if( i == 29 )
		 i = 28;
		else if( (i == 28) && (a >= 11) )
		 i = 27;

		k = (2 * b + 4 * c + 6 * i + h) % 7;

		// Month 2 is March. Adding i+k+1 days to March 21 gives March 31 for 2024.
		Calendar easter = getNewCalendar(year, 2, 21);
		easter.add(Calendar.DAY_OF_YEAR, i + k + 1);
		return easter;
	}
	
	public static Calendar getIso8601Calendar(Calendar calendar) {
		// The copy keeps the same instant and sets Monday as first day and a four-day minimum
		// first week, which is ISO 8601 week numbering.
		Calendar tmp = Calendar.getInstance();
		tmp.setTimeInMillis(calendar.getTimeInMillis());
		// Clearing WEEK_OF_YEAR makes the copy work out the week again under the new rules.
		tmp.clear(Calendar.WEEK_OF_YEAR);
		tmp.setMinimalDaysInFirstWeek(4);
		tmp.setFirstDayOfWeek(Calendar.MONDAY );
		return tmp;
	}
	
	public static boolean isSameDate(Calendar date1, Calendar date2) {
		if (date1 == null || date2 == null)
			return false;
		
		// Only year, month and day are compared, each read in its own Calendar's time zone, so any
		// time of day is ignored.
		return (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) 
				&& date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH) 
				&& date1.get(Calendar.DAY_OF_MONTH) == date2.get(Calendar.DAY_OF_MONTH));
	}

	public static boolean isSameDateTime(Calendar date1, Calendar date2) {
		if (date1 == null || date2 == null)
			return false;
		
		return (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) 
				&& date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH) 
				&& date1.get(Calendar.DAY_OF_MONTH) == date2.get(Calendar.DAY_OF_MONTH)
				&& date1.get(Calendar.HOUR_OF_DAY) == date2.get(Calendar.HOUR_OF_DAY) 
				&& date1.get(Calendar.MINUTE) == date2.get(Calendar.MINUTE));
	}

	public static boolean isSameDateTime(Date date1, Date date2) {
		if (date1 == null || date2 == null)
			return false;

		// The Date values are wrapped in default Calendars so the field-wise comparison above can
		// be reused.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);

		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);

		return CalendarUtils.isSameDateTime(c1, c2);
	}

	public static boolean isSameDate(Date date1, Date date2) {
		if (date1 == null || date2 == null)
			return false;
		
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		
		return isSameDate(c1, c2);
	}
	
	public static boolean isBirthday(Calendar date1, Calendar fromDate) {
		// Only day and month are compared, so any year matches. For example, 14 March 1980 matches
		// 14 March 2024.
		return (date1.get(Calendar.DAY_OF_MONTH) == fromDate.get(Calendar.DAY_OF_MONTH) && date1.get(Calendar.MONTH) == fromDate.get(Calendar.MONTH));
	}
	
	public static boolean isBirthday(Calendar date1) {
		Calendar c = Calendar.getInstance();
		// The one-argument form compares against the current date.
		return isBirthday(date1, c);
	}
	
	public static Calendar getCalendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date.getTime());
		
		// Calendars built from a Date or from epoch milliseconds come back with ISO week settings.
		return getIso8601Calendar(c);
	}
	
	public static Calendar getCalendar(long date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		
		return getIso8601Calendar(c);
	}

	/**
	 * @param time Uhrzeit als String HH:mm
	 * @return Stunde als int
	 */
	public static int getHour(String time) {
		int hour = -1;
		try {
			// For "08:30" the part before the colon gives 8. Null, an empty string or non-numeric
			// text all give -1.
			hour = Integer.parseInt(time.split(":")[0]);
		} catch (Exception e) {}
		return hour;
	}

	/**
	 * @param time Uhrzeit als String HH:mm
	 * @return Minute als int
	 */
	public static int getMinute(String time) {
		int minute = -1;
		try {
			// Index 1 is the part after the first colon. If there is no colon, the array has one
			// element, the index fails and -1 is returned.
			minute = Integer.parseInt(time.split(":")[1]);
		} catch (Exception e) {}
		return minute;
	}

	public static Time roundMinute(Time time, int minuteInterval) {
		int mod = 0;
		if (minuteInterval > 1) {
			// Half an interval or more rounds up. With interval 15, 15/2 is 7, so minute 37
			// (37%15=7) rounds up and minute 36 rounds down.
			if (time.getMinute() % minuteInterval >= (minuteInterval / 2)) {
				mod = 1;				
			}
		}
		int minute = 0;
		if (minuteInterval > 0)
			minute = (time.getMinute() / minuteInterval) * minuteInterval;
		// Rounding minute 53 with interval 15 gives 45+15=60, which wraps to 0.
		minute = (minute + (mod * minuteInterval)) % 60;
		
		int hourMod = 0;
		// Wrapping to 0 after rounding up moves to the next hour, so 8:53 becomes 9:00. The hour
		// itself is not wrapped.
		if ((mod == 1) && (minute == 0))
			hourMod = 1;
		
		return new Time((time.getHour()+hourMod), minute);
	}
	
	public static int getDaysBetween(Calendar date1, Calendar date2) {
		Calendar c1 = (Calendar) date1.clone();
		Calendar c2 = (Calendar) date2.clone();
		int modifyer = 1;
		// The earlier date is always moved into c1, so the loop walks forward and ends. The sign
		// is restored at the end. For January 3 against January 1 the result is -2.
		if (date1.after(date2)) {
			c1 = (Calendar) date2.clone();
			c2 = (Calendar) date1.clone();
			modifyer = -1;
		}
		
		// Achtung: Das Datum wird immer ohne Uhrzeit verglichen
		
		int result = 0;
		// The loop steps one day at a time until the calendar dates match, so its run time grows
		// with the distance in days.
		while (!isSameDate(c1, c2)) {
			c1.add(Calendar.DAY_OF_YEAR, 1);
			result++;
		}
		
		return result * modifyer;
	}
	
	public static int getMonthsBetween(Calendar date1, Calendar date2) {
		Calendar c1 = (Calendar) date1.clone();
		Calendar c2 = (Calendar) date2.clone();
		int modifyer = 1;
		if (date1.after(date2)) {
			c1 = (Calendar) date2.clone();
			c2 = (Calendar) date1.clone();
			modifyer = -1;
		}

		int result = 0;
		// The first loop advances month by month until the years match. The second loop then
		// matches the month. November 2023 to February 2024 gives 2+1=3. The day of the month is
		// ignored.
		while (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
			c1.add(Calendar.MONTH, 1);
			result++;
		}
		
		while (c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH)) {
			c1.add(Calendar.MONTH, 1);
			result++;
		}
		
		return result * modifyer;
	}
	
	public static int getMonthsBetween(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		
		return getMonthsBetween(c1, c2);		
	}

	public static int getYearsBetween(Calendar date1, Calendar date2) {
		Calendar c1 = (Calendar) date1.clone();
		Calendar c2 = (Calendar) date2.clone();
		int modifyer = 1;
		if (date1.after(date2)) {
			c1 = (Calendar) date2.clone();
			c2 = (Calendar) date1.clone();
			modifyer = -1;
		}

		int result = 0;
		// This counts calendar-year changes, not full years. December 31 2023 to January 1 2024
		// gives 1.
		while (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
			c1.add(Calendar.YEAR, 1);
			result++;
		}
		
		return result * modifyer;
	}

	public static int getYearsBetween(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		
		return getYearsBetween(c1, c2);		
	}

	public static Calendar addDays(Calendar baseDate, int count) {
		if (baseDate == null)
			return null;
		
		// A new Calendar takes the instant, so the caller's Calendar is not changed. Month and
		// week steps below use the same pattern and also return null for null.
		Calendar c = Calendar.getInstance();
		c.setTime(baseDate.getTime());
		
		c.add(Calendar.DAY_OF_YEAR, count);
		
		return c;
	}
	
	public static Date addDays(Date baseDate, int count) {
        Calendar c = Calendar.getInstance();
        c.setTime(baseDate);
		// The Date overload reuses the Calendar version and unwraps the result.
		return addDays(c, count).getTime();
	}

	public static Calendar addMonths(Calendar baseDate, int count) {
		if (baseDate == null)
			return null;

		Calendar c = Calendar.getInstance();
		c.setTime(baseDate.getTime());

		c.add(Calendar.MONTH, count);

		return c;
	}

	public static Calendar addWeeks(Calendar baseDate, int count) {
		if (baseDate == null)
			return null;

		Calendar c = Calendar.getInstance();
		c.setTime(baseDate.getTime());

		c.add(Calendar.WEEK_OF_YEAR, count);

		return c;
	}

	public static Date addMonths(Date baseDate, int count) {
        Calendar c = Calendar.getInstance();
        c.setTime(baseDate);
		return addMonths(c, count).getTime();
	}
	
	public static Calendar getFirstDayOfWeek(Calendar baseDate) {
		Calendar result = (Calendar) baseDate.clone();		
		int day = result.get(Calendar.DAY_OF_WEEK); // Sonntag = 1, Montag = 2, ... versch. Systeme, versch. Werte!
		// DAY_OF_WEEK is 1 for Sunday and 2 for Monday. Subtracting 2 gives days since Monday, and
		// Sunday's -1 becomes 6, so every day moves back to its Monday.
		day = (day - 2);
		
		if (day < 0)
			day = 6;
				
		result.add(Calendar.DAY_OF_WEEK, (day * -1));
		return result;
	}
	
	public static Calendar getFirstDayOfMonth(Calendar baseDate) {
		Calendar result = (Calendar) baseDate.clone();
		// Only the day is set, so the time of day is kept.
		result.set(Calendar.DAY_OF_MONTH, 1);
		return result;
	}
	
	public static int getMinutesFromMidnight(Calendar baseDate) {
		// For 14:30 this returns 14*60+30 = 870.
		return (baseDate.get(Calendar.HOUR_OF_DAY) * 60 + baseDate.get(Calendar.MINUTE));
	}

	public static Date convertFSMDatum(int fsmDate) {
		Calendar c = Calendar.getInstance();
		// FSM day 31 gives February 1 2009. The current time of day is kept.
		c.set(2009, 0, 1);	// FSM-Datum: Anzahl Tage seit 1.1.2009
		return addDays(c.getTime(), fsmDate);
	}
	
	public static int getFSMDatum(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return getFSMDatum(c);
	}
	
	public static int getFSMDatum(Calendar calendar) {
		// getDaysBetween ignores time, so any moment on January 1 2009 gives 0 and earlier dates
		// give negative values.
		return getDaysBetween(getNewCalendar(2009, 0, 1), calendar);
	}
	
	public static int getFSMTime(Calendar calendar) {
		// FSM time is minutes since midnight, for example 870 for 14:30.
		return getMinutesFromMidnight(calendar);
	}
}
