package com.dallenix.android.fsmMobileOffice2.Views;

/**
 * Names and colours shared by the calendar views (week columns, week headers, day and month
 * view) and the start-screen appointment cards. Weekdays are indexed by Calendar.DAY_OF_WEEK
 * (Sunday = 1) and months by Calendar.MONTH (January = 0).
 */
public final class dayStyle {

	private static final String[] WEEKDAY_NAMES = {
			"Sonntag", "Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag" };

	private static final String[] MONTH_NAMES = {
			"Januar", "Februar", "März", "April", "Mai", "Juni",
			"Juli", "August", "September", "Oktober", "November", "Dezember" };

	private static final int COLOR_FRAME = 0xff3f5f7f;
	private static final int COLOR_FRAME_WEEKEND = 0xff5f6f7f;
	private static final int COLOR_FRAME_FEIERTAG = 0xffb0581a;
	private static final int COLOR_FRAME_SELECTED = 0xff1c6fc0;

	private static final int COLOR_BKG = 0xffeef1f4;
	private static final int COLOR_BKG_WEEKEND = 0xffdadfe5;
	private static final int COLOR_BKG_TODAY = 0xfffff1c2;
	private static final int COLOR_BKG_SELECTED = 0xff41a0fa;

	private dayStyle() {
	}

	/**
	 * German weekday name for a Calendar.DAY_OF_WEEK value; an unknown value gives "".
	 */
	public static String getWeekDayName(int dayOfWeek) {
		if (dayOfWeek < 1 || dayOfWeek > WEEKDAY_NAMES.length)
			return "";
		return WEEKDAY_NAMES[dayOfWeek - 1];
	}

	/**
	 * German month name for a Calendar.MONTH value (0 = Januar); an unknown value gives "".
	 */
	public static String getMonthName(int month) {
		if (month < 0 || month >= MONTH_NAMES.length)
			return "";
		return MONTH_NAMES[month];
	}

	/**
	 * Frame of a day cell: a holiday outranks the selection, and the selection the weekend.
	 */
	public static int getColorFrame(boolean bWeekend, boolean bSelected, boolean bFeiertag) {
		if (bFeiertag)
			return COLOR_FRAME_FEIERTAG;
		if (bSelected)
			return COLOR_FRAME_SELECTED;
		return bWeekend ? COLOR_FRAME_WEEKEND : COLOR_FRAME;
	}

	/**
	 * Fill of a day cell: selected, then today, then weekend, then a working day.
	 */
	public static int getColorBkg(boolean bWeekend, boolean bSelected, boolean bToday) {
		if (bSelected)
			return COLOR_BKG_SELECTED;
		if (bToday)
			return COLOR_BKG_TODAY;
		return bWeekend ? COLOR_BKG_WEEKEND : COLOR_BKG;
	}

	/**
	 * Thin border drawn around an appointment bar; light on a focused (blue) column.
	 */
	public static int getColorTimeItem(boolean bFocused) {
		return bFocused ? 0xffffffff : 0xff404040;
	}

	/**
	 * Weekday name in a header cell, drawn on the frame colour.
	 */
	public static int getColorTextHeader(boolean bWeekend, boolean bToday) {
		if (bToday)
			return 0xffffe08a;
		return bWeekend ? 0xffe6e6e6 : 0xffffffff;
	}

	/**
	 * Day number in a header cell, drawn on the frame colour; today stands out in yellow.
	 */
	public static int getColorTextHeaderLight(boolean bWeekend, boolean bToday) {
		if (bToday)
			return 0xffffd54f;
		return bWeekend ? 0xfff2f2f2 : 0xffffffff;
	}

	/**
	 * Text inside a day cell of the month grid.
	 */
	public static int getColorText(boolean bWeekend, boolean bToday) {
		if (bToday)
			return 0xff000000;
		return bWeekend ? 0xff505050 : 0xff202020;
	}
}
