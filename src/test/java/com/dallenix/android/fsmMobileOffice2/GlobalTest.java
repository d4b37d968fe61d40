/*
 * Checks Global's date, number and currency helpers and one tax-rate rule of SettingsGeneral. It
 * uses fixed local dates built by a small helper. Each date format must read back what it writes,
 * and values stored through SyncObject.addData must come back through Global's parser helpers.
 * Unreadable or blank date text must give null instead of throwing.
 */
package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

	/**
	 * The month is zero-based, as in GregorianCalendar, so callers pass Calendar constants. The
	 * date is in the default time zone.
	 */
	private static Date date(int year, int month, int day, int hour, int minute, int second) {
		return new GregorianCalendar(year, month, day, hour, minute, second).getTime();
	}

	@Test
	public void dateFormatsReadBackWhatTheyWrite() throws Exception {
		Date d = date(2024, Calendar.MAY, 7, 14, 30, 45);
		SimpleDateFormat[] formats = {Global.StandardDbDateTimeFormat(), Global.StandardDbDateFormat(),
				Global.StandardDateFormat(), Global.StandardTimeFormat(), Global.StandardDateTimeFormat(),
				Global.ShortDateFormat(), Global.MobiDataDateFormat(), Global.FileTimeFormat(),
				Global.SyncBatchDateTimeFormat(), Global.SyncBatchDateFormat()};
		for (SimpleDateFormat format : formats) {
			String text = format.format(d);
			// The test formats, parses and formats again, then compares the two texts rather than
			// the Dates. This lets formats without a time or year pass, since parsing loses those
			// fields. The pattern serves as the failure message.
			assertEquals(format.toPattern(), text, format.format(format.parse(text)));
		}
		// The database keeps "yyyy-MM-dd HH:mm:ss", and a day's rows are found with LIKE 'yyyy-MM-dd%'.
		assertTrue(Global.StandardDbDateTimeFormat().format(d).startsWith(Global.StandardDbDateFormat().format(d)));
		// Worked example: the sample instant written in the database pattern gives 2024-05-07
		// 14:30:45. Its date-only form is a prefix of that text, which is what a LIKE
		// 'yyyy-MM-dd%' match needs.
		assertEquals("2024-05-07 14:30:45", Global.StandardDbDateTimeFormat().format(d));
		assertEquals("20240507", Global.MobiDataDateFormat().format(d));
		assertEquals("07.05.2024", Global.getDateString(d));
	}

	@Test
	public void syncObjectValuesReadBackThroughTheParserHelpers() {
		SyncObject syncObject = new SyncObject("guid", "fsmleistung", SyncObject.OPERATION_UPDATE);
		Date day = date(2024, Calendar.MAY, 7, 0, 0, 0);
		// addData takes an old and a new value. The cast on null selects the Date overload.
		syncObject.addData("datum", (Date) null, day);
		syncObject.addData("betrag", 0.0, 12.345);
		syncObject.addData("berechnet", false, true);
		syncObject.addData("minuten", 0, 45);

		assertEquals(day, Global.getDate(syncObject.getData("datum").getValue_new()));
		assertEquals(12.345, Global.getDouble(syncObject.getData("betrag").getValue_new()), 0);
		assertTrue(Global.getBoolean(syncObject.getData("berechnet").getValue_new()));
		assertEquals(45, Global.getInt(syncObject.getData("minuten").getValue_new()));
		// Date-times such as Bewertung.zeitpunkt keep their time of day.
		Date zeitpunkt = date(2024, Calendar.MAY, 7, 9, 15, 0);
		// A full date-time written by the sync batch format must be parsed by getDate with its
		// hours and minutes kept.
		assertEquals(zeitpunkt, Global.getDate(Global.SyncBatchDateTimeFormat().format(zeitpunkt)));
	}

	@Test
	public void unreadableOrBlankDateGivesNull() {
		// e.g. an FSM day number, which FsmTerminParser then reads through CalendarUtils
		assertNull(Global.getDate("5113"));
		// A day that does not exist must give null instead of rolling over into the next month.
		assertNull(Global.getDate("2024-02-31"));
		assertNull(Global.getDate(" "));
		assertNull(Global.getDate(null));
	}

	@Test
	public void amountsForMobiDataHaveADecimalCommaAndRoundHalfUp() {
		assertEquals("1234,50", Global.getCurrencyString(1234.5, false));
		assertEquals("-3,00 €", Global.getCurrencyString(-3));
		// 2.675 has no exact binary form and is stored just below 2.675, so a plain half-up
		// rounding of the double would give 2.67. The expected 2.68 requires round to avoid that.
		// The last line shows 0.005 rounding up to one cent.
		assertEquals(2.68, Global.round(2.675, 2), 0);
		assertEquals("0,01", Global.getCurrencyString(Global.round(0.005, 2), false));
	}

	@Test
	public void reducedVatApplies2020FromJulyToDecember() {
		SettingsGeneral settings = SettingsGeneral.getInstance();
		// The dates sit on either side of each boundary of the period with the other rate code, so
		// an error of one day in either direction fails.
		assertEquals("5", settings.getDefaultSteuersatzFahrstunden(date(2020, Calendar.JUNE, 30, 0, 0, 0)));
		assertEquals("1", settings.getDefaultSteuersatzFahrstunden(date(2020, Calendar.JULY, 1, 0, 0, 0)));
		assertEquals("1", settings.getDefaultSteuersatzFahrstunden(date(2020, Calendar.DECEMBER, 31, 0, 0, 0)));
		assertEquals("5", settings.getDefaultSteuersatzFahrstunden(date(2021, Calendar.JANUARY, 1, 0, 0, 0)));
	}
}
