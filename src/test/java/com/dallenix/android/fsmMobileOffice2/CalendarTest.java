/*
 * Drives the appointment calendar and the driving-lesson screens under Robolectric against the
 * demo device that setUp starts before every test. Each test builds an activity from an intent and
 * works it through clicks, menu items, dialogs and faked activity results. It then checks button
 * texts, the intents the screen starts, or rows read straight from the SQLite file by queryString.
 * Background loading and storing are awaited with waitFor, queued main-looper work is drained with
 * idle, and pager animations are run with settlePager. Several tests rely on the demo rows for
 * lessons 2, 4 and 5 and on dates in December 2026.
 */
package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dallenix.android.controls.NumberPickerDialog;
import com.dallenix.android.fsmMobileOffice2.Activities.FahrstundenDetailsActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.TerminActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.TerminDispatcherActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.TerminFahrstundeActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.TerminkalenderActivity;
import com.dallenix.android.fsmMobileOffice2.DataModels.Serientermin;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.Views.ViewTodayItemAppointment;
import com.dallenix.android.fsmMobileOffice2.Views.ViewWeekDayItem;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Appointment calendar (F1) and appointment screens (F2, F4) on the demo database, where the
 * Tuesday 15.12.2026 holds one lesson: id 4, 16:00-17:30, "UF-B Schneider, Lukas", remark
 * "Prüfungsvorbereitung".
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	/**
	 * Prefix of the custom intent actions; tests append the action name, e.g. ACTION +
	 * "ACTION_TERMINKALENDER_TERMIN_EDIT", and compare the result with Intent.getAction().
	 */
	private static final String ACTION = "android.intent.action.fsmMobileOffice2.";

	/**
	 * Used to build explicit intents and to read the string and array resources behind menu
	 * entries, so tests look up positions by text instead of fixed indexes.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Runs before each test, so every screen reads the demo database the assertions below
		// expect.
		TestFsmAndroid.startDemoDevice();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper up to now; without it, posted UI work such as
		// list refreshes or fragment commits would not have happened when the next assertion reads
		// the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the background work of a screen (loading on the io scheduler, storing). */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Turns a timeout of TestFsmAndroid.waitFor into an assertion failure, so a screen that
		// never finishes loading or storing fails here instead of with a later null view.
		assertTrue(TestFsmAndroid.waitFor(condition));
	}

	/**
	 * Collects root and every descendant that is an instance of type, depth first in child order,
	 * so index 0 is the first match in layout order; a root that is not a ViewGroup yields at most
	 * itself.
	 */
	private static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> result = new ArrayList<>();
		if (type.isInstance(root))
			result.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				result.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return result;
	}

	/**
	 * Opens the app's database file read-only for each call and returns the first column of the
	 * first row as text, or null when no row comes back; counts and flags are therefore compared
	 * as strings such as "1".
	 */
	private static String queryString(String sql) {
		// try-with-resources closes both the cursor and the database on return and when the query
		// throws.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Settings.getDatabasePath() + "fsmMobileOffice.db", null, SQLiteDatabase.OPEN_READONLY);
			 Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** The calendar as the start list's date button opens it: explicit, with "Datum". */
	private TerminkalenderActivity openCalendarOn15December() {
		return openCalendarOnDecember(15);
	}

	/**
	 * Opens the calendar on the given December 2026 day; 15 gives the Tuesday that holds lesson 4,
	 * 12 the day of lesson 2, 8 the week before the series test starts.
	 */
	private TerminkalenderActivity openCalendarOnDecember(int dayOfMonth) {
		Calendar day = Calendar.getInstance();
		// set() leaves the milliseconds of getInstance() as they were, so the "Datum" extra can
		// lie up to 999 ms past midnight; it still falls on the wanted day.
		day.set(2026, Calendar.DECEMBER, dayOfMonth, 0, 0, 0);
		Intent intent = new Intent(app, TerminkalenderActivity.class).putExtra("Datum", day.getTimeInMillis());
		// setup() creates, starts and resumes the activity, and visible() shows its window so
		// views are laid out with sizes, which tapWeekColumn uses for its coordinates.
		TerminkalenderActivity activity = Robolectric.buildActivity(TerminkalenderActivity.class, intent).setup().visible().get();
		// Lets work posted during resume fill the day view before the caller looks for appointment
		// views.
		idle();
		return activity;
	}

	/** A new driving-lesson appointment on the given December day and time, for Wagner, Mia (id 3). */
	private static TerminFahrstundeActivity newLessonForMia(int day, int hourOfDay, int minutes) throws InterruptedException {
		// Same extras a free-hour tap sends: ItemId -1 marks a new record, and the date is split
		// into ints with a 0-based Month (Calendar.DECEMBER).
		Intent intent = new Intent(ACTION + "ACTION_TERMINKALENDER_FAHRSTUNDE_NEW")
				.putExtra("ItemId", -1L).putExtra("Day", day).putExtra("Month", Calendar.DECEMBER).putExtra("Year", 2026)
				.putExtra("HourOfDay", hourOfDay).putExtra("Minutes", minutes);
		TerminFahrstundeActivity activity = Robolectric.buildActivity(TerminFahrstundeActivity.class, intent).setup().get();
		// The screen fills its views after a background load, so the student button may not exist
		// right after setup.
		waitFor(() -> activity.findViewById(R.id.buttonTerminFahrstundeSchueler) != null);
		activity.findViewById(R.id.buttonTerminFahrstundeSchueler).performClick();
		// The click starts a student picker for a result; the test answers that request directly
		// with id 3 instead of running the picker, and the returned screen is still unsaved.
		Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("ItemId", 3L));
		return activity;
	}

	/**
	 * The centre button's text names the shown day, week range or month, so it tells which view
	 * and period the calendar is on.
	 */
	private static String dateButton(Activity activity) {
		return ((Button) activity.findViewById(R.id.buttonTerminkalenderCurrentViewItemDate)).getText().toString();
	}

	/**
	 * The day view of 15.12. lists one appointment whose text is two lines joined by a newline;
	 * the week view labels Monday to Saturday with the calendar week; the month view names the
	 * month.
	 */
	@Test
	public void calendarShowsTheDayOfTheDemoDateAndSwitchesToWeekAndMonth() {
		TerminkalenderActivity activity = openCalendarOn15December();

		assertEquals("Dienstag, 15.12.2026", dateButton(activity));
		List<ViewTodayItemAppointment> items = find(activity.getWindow().getDecorView(), ViewTodayItemAppointment.class);
		assertEquals(1, items.size());
		assertEquals("UF-B Schneider, Lukas\nPrüfungsvorbereitung", items.get(0).GetText());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menuitem_terminkalender_week));
		assertEquals("14-19.12.2026, KW51", dateButton(activity));
		// The week view draws its appointments inside ViewWeekDayItem columns, so no
		// ViewTodayItemAppointment remains after the switch.
		assertTrue(find(activity.getWindow().getDecorView(), ViewTodayItemAppointment.class).isEmpty());
		List<ViewWeekDayItem> columns = find(activity.getWindow().getDecorView(), ViewWeekDayItem.class);
		// The range 14 to 19 spans six days, hence at least six day columns.
		assertTrue(columns.size() >= 6);

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menuitem_terminkalender_month));
		assertEquals("Dezember, 2026", dateButton(activity));

		// The centre button cycles month -> day and shows today.
		activity.findViewById(R.id.buttonTerminkalenderCurrentViewItemDate).performClick();
		// endsWith is used because the day label puts the weekday name before the date.
		assertTrue(dateButton(activity).endsWith(Global.StandardDateFormat().format(new java.util.Date())));
	}

	/**
	 * Checks the two intents the day view starts: edit for an existing appointment, new for a tap
	 * on the day's header.
	 */
	@Test
	public void tapOnAnAppointmentOpensItAndTapOnAFreeHourStartsANewOne() {
		TerminkalenderActivity activity = openCalendarOn15December();

		// Lesson 4 is the day's only appointment, and its id travels as a long ItemId extra.
		find(activity.getWindow().getDecorView(), ViewTodayItemAppointment.class).get(0).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(ACTION + "ACTION_TERMINKALENDER_TERMIN_EDIT", edit.getAction());
		assertEquals(4L, edit.getLongExtra("ItemId", -1));

		// The title band of the day starts a new appointment on the shown date without a time.
		View header = find(activity.getWindow().getDecorView(), com.dallenix.android.fsmMobileOffice2.Views.ViewTodayItemHeader.class).get(0);
		header.performClick();
		Intent created = shadowOf(activity).getNextStartedActivity();
		assertEquals(ACTION + "ACTION_TERMINKALENDER_TERMIN_NEW", created.getAction());
		// The new-appointment intent carries only the shown date, with Month 0-based like
		// Calendar's constants.
		assertEquals(15, created.getIntExtra("Day", -1));
		assertEquals(Calendar.DECEMBER, created.getIntExtra("Month", -1));
		assertEquals(2026, created.getIntExtra("Year", -1));
	}

	/** TerminDispatcherActivity -> type dialog -> "Fahrstunde" -> TerminFahrstundeActivity, Back -> Ja. */
	@Test
	public void newDrivingLessonIsCreatedAndStored() throws Exception {
		// Starts the dispatcher as for a new appointment at 10:15 on 16.12.; for a new item it
		// first asks for the appointment type.
		Intent intent = new Intent(ACTION + "ACTION_TERMINKALENDER_TERMIN_NEW")
				.putExtra("ItemId", -1L).putExtra("Day", 16).putExtra("Month", Calendar.DECEMBER).putExtra("Year", 2026)
				.putExtra("HourOfDay", 10).putExtra("Minutes", 15);
		TerminDispatcherActivity dispatcher = Robolectric.buildActivity(TerminDispatcherActivity.class, intent).setup().get();
		// The type dialog opens during setup, so it is the latest dialog at this point.
		AlertDialog typeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		CharSequence[] types = app.getResources().getTextArray(R.array.dialogmenu_terminkalender_items);
		// The position of the "Fahrstunde" entry is looked up in the same array the dialog lists,
		// so reordering the array keeps the test valid.
		shadowOf(typeDialog).clickOnItem(Arrays.asList(types).indexOf(app.getString(R.string.dialogmenu_terminkalender_terminart_fahrstunde)));
		Intent next = shadowOf(dispatcher).getNextStartedActivity();
		assertEquals(ACTION + "ACTION_TERMINKALENDER_FAHRSTUNDE_NEW", next.getAction());

		// The forwarded intent still carries date and time, which the lesson screen shows as
		// 16.12.2026 and 10:15.
		TerminFahrstundeActivity activity = Robolectric.buildActivity(TerminFahrstundeActivity.class, next).setup().get();
		waitFor(() -> activity.findViewById(R.id.buttonTerminFahrstundeDatum) != null);
		assertEquals("16.12.2026", ((Button) activity.findViewById(R.id.buttonTerminFahrstundeDatum)).getText().toString());
		assertEquals("10:15", ((Button) activity.findViewById(R.id.buttonTerminFahrstundeZeitVon)).getText().toString());

		// The student picker answers with Wagner, Mia (id 3).
		activity.findViewById(R.id.buttonTerminFahrstundeSchueler).performClick();
		Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ACTION + "ACTION_SELECT_SCHUELER", select.getAction());
		shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("ItemId", 3L));
		assertEquals("Wagner, Mia", ((Button) activity.findViewById(R.id.buttonTerminFahrstundeSchueler)).getText().toString());

		// Back asks whether to save; the positive button stores in the background and then
		// finishes, which waitFor waits for.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(activity::isFinishing);

		// The stored lesson row points to the chosen student by guid; it is found through the
		// termine row with the new date and start time.
		assertEquals("5c000000-0000-4000-8000-000000000003",
				queryString("SELECT f.fidschueler FROM termine_fahrstunden f JOIN termine t ON t.guid = f.fidtermin WHERE t.datum LIKE '2026-12-16%' AND t.von = '10:15'"));
	}

	/** "Speichern und neu" after 90 minutes from 08:00 opens the next lesson at 09:30. */
	@Test
	public void saveAndNewStartsTheNextLessonWhereTheStoredOneEnds() throws Exception {
		// Starts a new lesson at 07:00 on 16.12., so that the start moved to 08:00 below can be
		// told apart.
		TerminFahrstundeActivity activity = newLessonForMia(16, 7, 0);

		// the duration picker, then the start-time picker
		Field duration = TerminActivity.class.getDeclaredField("_durationSetListener");
		duration.setAccessible(true);
		((NumberPickerDialog.OnNumberSetListener) duration.get(activity)).onNumberSet(90);
		Field start = TerminActivity.class.getDeclaredField("_timeSetListenerStart");
		start.setAccessible(true);
		((TimePickerDialog.OnTimeSetListener) start.get(activity)).onTimeSet(null, 8, 0);
		// "Speichern und neu" stores the lesson and opens a follow-up one on the same screen.
		shadowOf(activity).clickMenuItem(R.id.menuitem_termin_save_and_new);
		// Waits until exactly one termine row starts at 08:00 on the 16th, i.e. the store has run.
		waitFor(() -> "1".equals(queryString("SELECT count(*) FROM termine WHERE datum LIKE '2026-12-16%' AND von = '08:00'")));

		// The follow-up starts where the stored lesson ends: 08:00 plus 90 minutes gives 09:30;
		// the text is polled because storing and reloading run in the background.
		waitFor(() -> "09:30".equals(((Button) activity.findViewById(R.id.buttonTerminFahrstundeZeitVon)).getText().toString()));
	}

	/** Edit from the calendar: dispatcher routes by Terminart; the meeting point is changed and stored. */
	@Test
	public void existingDrivingLessonIsEdited() throws Exception {
		// The dispatcher reads row 4, sees a driving lesson and forwards to the driving-lesson
		// edit action with the same id.
		Intent intent = new Intent(ACTION + "ACTION_TERMINKALENDER_TERMIN_EDIT").putExtra("ItemId", 4L);
		TerminDispatcherActivity dispatcher = Robolectric.buildActivity(TerminDispatcherActivity.class, intent).setup().get();
		Intent next = shadowOf(dispatcher).getNextStartedActivity();
		assertEquals(ACTION + "ACTION_TERMINKALENDER_FAHRSTUNDE_EDIT", next.getAction());
		assertEquals(4L, next.getLongExtra("ItemId", -1));

		TerminFahrstundeActivity activity = Robolectric.buildActivity(TerminFahrstundeActivity.class, next).setup().get();
		waitFor(() -> activity.findViewById(R.id.buttonTerminFahrstundeSchueler) != null);
		assertEquals("Schneider, Lukas", ((Button) activity.findViewById(R.id.buttonTerminFahrstundeSchueler)).getText().toString());
		assertEquals("15.12.2026", ((Button) activity.findViewById(R.id.buttonTerminFahrstundeDatum)).getText().toString());
		assertEquals("16:00", ((Button) activity.findViewById(R.id.buttonTerminFahrstundeZeitVon)).getText().toString());

		((EditText) activity.findViewById(R.id.autoCompleteTextViewTerminFahrstundeTreffpunkt)).setText("Bahnhof");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(activity::isFinishing);

		assertEquals("Bahnhof", queryString("SELECT bemerkung FROM termine WHERE _id = 4"));
		// the day shows the meeting point once, as the lesson's text holds it
		assertEquals("UF-B Schneider, Lukas\nTP Bahnhof", find(openCalendarOn15December().getWindow().getDecorView(), ViewTodayItemAppointment.class).get(0).GetText());
	}

	/** Long press on the booked lesson of 12.12. (id 2, Nachtfahrt) -> "Teilen", SMS and e-mail send the confirmation text. */
	@Test
	public void bookedLessonIsConfirmedByShareSmsAndMail() {
		// 12.12.2026 holds only the booked night-drive lesson id 2.
		TerminkalenderActivity activity = openCalendarOnDecember(12);

		// A long press opens the context menu as an AlertDialog item list.
		find(activity.getWindow().getDecorView(), ViewTodayItemAppointment.class).get(0).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// getContextMenuItems builds the entries for the row id the same way the dialog does, so
		// indexOf gives the click position for lesson 2.
		List<CharSequence> entries = Arrays.asList(TerminkalenderActivity.getContextMenuItems(activity, 2));
		assertTrue(entries.contains(app.getString(R.string.contextmenu_send_sms)));
		shadowOf(menu).clickOnItem(entries.indexOf(app.getString(R.string.contextmenu_share)));

		// "Teilen" wraps an ACTION_SEND intent in a chooser; the inner intent travels as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(send);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The confirmation text names type, date, start time and duration of the lesson.
		assertEquals("Terminbestätigung der Nachtfahrt am 12.12.2026 um 17:00 (90 Minuten).",
				send.getStringExtra(Intent.EXTRA_TEXT));

		// "Als SMS senden" (a phone: the SMS app) and "Als E-Mail senden" carry the same text
		for (int entry : new int[] { R.string.contextmenu_send_sms, R.string.contextmenu_send_mail }) {
			// Each round opens the context menu again because clicking an entry closes it.
			find(activity.getWindow().getDecorView(), ViewTodayItemAppointment.class).get(0).performLongClick();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entries.indexOf(app.getString(entry)));
			Intent started = shadowOf(activity).getNextStartedActivity();
			// The SMS intent is started as it is, while the mail intent comes wrapped in a chooser
			// and has to be unwrapped.
			Intent message = entry == R.string.contextmenu_send_sms ? started : started.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SENDTO, message.getAction());
			// The SMS goes to the phone number stored for the student; the mail intent carries a
			// bare mailto with no recipient.
			assertEquals(entry == R.string.contextmenu_send_sms ? "smsto:01712345602" : "mailto:", message.getDataString());
			// The text is searched in the string form of all extras, which also serves as the
			// failure message, so the extra key that holds it is not fixed by the test.
			assertTrue(String.valueOf(message.getExtras()), String.valueOf(message.getExtras()).contains(
					"Terminbestätigung der Nachtfahrt am 12.12.2026 um 17:00 (90 Minuten)."));
		}
	}

	/** Runs the frames of the pager's page animation (the pager scrolls while it is drawn). */
	private static void settlePager(Activity activity) {
		// Nothing draws the pager in the test, so computeScroll is called by hand after each 16 ms
		// frame; 100 frames advance the looper clock by 1.6 s.
		View pager = activity.findViewById(R.id.viewPager);
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			pager.computeScroll();
		}
	}

	/** The pager's neighbour page (as a swipe lands on it) moves a day, a week and a month. */
	@Test
	public void pagingMovesTheDayWeekAndMonth() {
		TerminkalenderActivity activity = openCalendarOn15December();

		// In day view Next moves one day, from 15.12. to Wednesday 16.12., whose first appointment
		// is a lesson for student id 3.
		activity.findViewById(R.id.buttonTerminkalenderNext).performClick();
		settlePager(activity);
		assertEquals("Mittwoch, 16.12.2026", dateButton(activity));
		assertEquals("UL-A2 Wagner, Mia", find(activity.getWindow().getDecorView(), ViewTodayItemAppointment.class).get(0).GetText());

		shadowOf(activity).clickMenuItem(R.id.menuitem_terminkalender_week);
		// The week view keeps the shown day 16.12., so Prev goes to the week before, 07-12.12.
		// (KW50).
		activity.findViewById(R.id.buttonTerminkalenderPrev).performClick();
		settlePager(activity);
		assertEquals("07-12.12.2026, KW50", dateButton(activity));

		shadowOf(activity).clickMenuItem(R.id.menuitem_terminkalender_month);
		// Next in month view crosses the year, from December 2026 to January 2027.
		activity.findViewById(R.id.buttonTerminkalenderNext).performClick();
		settlePager(activity);
		assertEquals("Januar, 2027", dateButton(activity));
	}

	/** Lesson id 4 is moved to 18:00 through the time picker, then deleted from the calendar. */
	@Test
	public void appointmentIsMovedAndDeleted() throws Exception {
		// Opens the lesson screen directly with the edit action, bypassing the dispatcher.
		Intent edit = new Intent(ACTION + "ACTION_TERMINKALENDER_FAHRSTUNDE_EDIT").putExtra("ItemId", 4L);
		TerminFahrstundeActivity activity = Robolectric.buildActivity(TerminFahrstundeActivity.class, edit).setup().get();
		waitFor(() -> activity.findViewById(R.id.buttonTerminFahrstundeZeitVon) != null);
		activity.findViewById(R.id.buttonTerminFahrstundeZeitVon).performClick();
		// The time button shows a TimePickerDialog inside a DialogFragment tagged "dialog"; idle
		// lets the fragment commit before it is looked up.
		idle();
		android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ((androidx.fragment.app.DialogFragment)
				activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		// updateTime followed by the positive button hands 18:00 to the screen's listener as a
		// user's choice would.
		picker.updateTime(18, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("18:00", ((Button) activity.findViewById(R.id.buttonTerminFahrstundeZeitVon)).getText().toString());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(activity::isFinishing);
		// The von column holds the start as "HH:mm" text.
		assertEquals("18:00", queryString("SELECT von FROM termine WHERE _id = 4"));

		TerminkalenderActivity calendar = openCalendarOn15December();
		ViewTodayItemAppointment item = find(calendar.getWindow().getDecorView(), ViewTodayItemAppointment.class).get(0);
		assertTrue(item.GetText().startsWith("UF-B Schneider, Lukas"));
		// The delete entry asks for confirmation in a second dialog, whose positive button is
		// pressed next.
		item.performLongClick();
		List<CharSequence> entries = Arrays.asList(TerminkalenderActivity.getContextMenuItems(calendar, 4));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entries.indexOf(app.getString(R.string.contextmenu_delete)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Deleting sets the geloescht flag to 1 instead of removing the row, and the day view
		// refreshes to empty.
		assertEquals("1", queryString("SELECT geloescht FROM termine WHERE _id = 4"));
		assertTrue(find(calendar.getWindow().getDecorView(), ViewTodayItemAppointment.class).isEmpty());
	}

	/** "Buchen" on the open lesson id 4 opens the driving-lesson screen with its data. */
	@Test
	public void bookingAnAppointmentOpensTheDrivingLessonPrefilled() throws Exception {
		TerminkalenderActivity calendar = openCalendarOn15December();
		find(calendar.getWindow().getDecorView(), ViewTodayItemAppointment.class).get(0).performLongClick();
		// Lesson 4 is open, so its menu offers "Buchen".
		List<CharSequence> entries = Arrays.asList(TerminkalenderActivity.getContextMenuItems(calendar, 4));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entries.indexOf(app.getString(R.string.contextmenu_buchen)));
		Intent booking = shadowOf(calendar).getNextStartedActivity();
		// The booking intent carries the id as an int extra named TerminId, unlike the long ItemId
		// used elsewhere.
		assertEquals(ACTION + "ACTION_TERMIN_FAHRSTUNDE_BUCHEN", booking.getAction());
		assertEquals(4, booking.getIntExtra("TerminId", -1));

		Activity lesson = Robolectric.buildActivity(FahrstundenDetailsActivity.class, booking).setup().get();
		// The details screen fills its fields after a background load, so the test waits for
		// non-empty student text, not just for the button.
		waitFor(() -> lesson.findViewById(R.id.buttonDetailsFahrstundeSchueler) != null
				&& ((Button) lesson.findViewById(R.id.buttonDetailsFahrstundeSchueler)).length() > 0);
		assertEquals("Schneider, Lukas", ((Button) lesson.findViewById(R.id.buttonDetailsFahrstundeSchueler)).getText().toString());
		assertEquals("15.12.2026", ((Button) lesson.findViewById(R.id.buttonDetailsFahrstundeDatum)).getText().toString());
		assertEquals("16:00", ((Button) lesson.findViewById(R.id.buttonDetailsFahrstundeZeitVon)).getText().toString());
	}

	/** The showing "... Trotzdem fortfahren?" dialog of a details screen, or null. */
	private static AlertDialog warningShown() {
		// Returns the latest dialog only when it is a showing AlertDialog whose message ends with
		// the question; a closed warning gives null, which ends the caller's loop.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		if (!(dialog instanceof AlertDialog) || !dialog.isShowing())
			return null;
		CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
		return message != null && message.toString().endsWith("Trotzdem fortfahren?") ? (AlertDialog) dialog : null;
	}

	/** Taps the week view's column at a time of day, as a finger does (down, up). */
	private static void tapWeekColumn(ViewWeekDayItem column, int hour, int minute) {
		// Maps minutes of the day linearly onto the column height, leaving 4 px at the top and
		// bottom: with a height of 968, 16:45 = 1005 min gives 4 + 1005 * 960 / 1440 = 674.
		float y = 4 + (hour * 60 + minute) * (column.getHeight() - 8) / (24f * 60);
		long now = SystemClock.uptimeMillis();
		column.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, column.getWidth() / 2f, y, 0));
		// The up event comes 50 ms after the down event at the same point, so the views treat it
		// as a tap.
		column.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, column.getWidth() / 2f, y, 0));
		idle();
	}

	/**
	 * A weekly series on Tuesdays for lesson id 4, stored as the office sync stores a serientermine
	 * row, ending after three occurrences (15., 22., 29.12.): the week view shows the repeats at
	 * 16:00 on the later Tuesdays only (a tap there opens lesson 4; elsewhere the day view opens).
	 */
	@Test
	public void weeklySeriesShowsItsRepeatsInTheWeekView() throws Exception {
		Serientermin serie = new Serientermin();
		// The series is tied to stored lesson 4, so each repeat opens that lesson.
		serie.setTermin(RepositoryFactory.createRepository(Termin.class).getItem(4));
		Calendar beginn = Calendar.getInstance();
		beginn.set(2026, Calendar.DECEMBER, 15, 0, 0, 0);
		serie.setBeginn(beginn.getTime());
		serie.setSerientyp(Serientermin.SERIENTYP_WEEKLY);
		// Every 1 week on the Tuesday bit, ending after 3 occurrences: 15., 22. and 29.12.
		serie.setSerienoffset(1);
		serie.setSubtyp(Serientermin.BITMASK_TUESDAY);
		serie.setEndetyp(Serientermin.ENDETYP_AFTER_X_OCCURRENCES);
		serie.setEndeoffset(3);
		RepositoryFactory.createRepository(Serientermin.class).store(serie);

		// Opening on Tuesday 8.12. makes the first week 07-12.12., before the series begins; the
		// flags expect repeats only in the next three weeks and none after the end.
		TerminkalenderActivity activity = openCalendarOnDecember(8);
		String[] weeks = { "07-12.12.2026", "14-19.12.2026", "21-26.12.2026", "28-02.01.2027", "04-09.01.2027" };
		boolean[] lesson = { false, true, true, true, false };
		for (int week = 0; week < weeks.length; week++) {
			// The week view is chosen again each round because a tap on a free slot switches to
			// day view.
			shadowOf(activity).clickMenuItem(R.id.menuitem_terminkalender_week);
			if (week > 0) {
				activity.findViewById(R.id.buttonTerminkalenderNext).performClick();
				settlePager(activity);
			}
			assertTrue(dateButton(activity).startsWith(weeks[week]));
			// Index 1 is Tuesday because the columns start on Monday, which the next line checks.
			ViewWeekDayItem tuesday = find(activity.getWindow().getDecorView(), ViewWeekDayItem.class).get(1);
			assertEquals(Calendar.TUESDAY, tuesday.GetDate().get(Calendar.DAY_OF_WEEK));
			// 16:45 lies inside the 16:00-17:30 lesson, so a tap on a repeat opens lesson 4.
			tapWeekColumn(tuesday, 16, 45);
			Intent opened = shadowOf(activity).getNextStartedActivity();
			if (lesson[week]) {
				assertEquals(ACTION + "ACTION_TERMINKALENDER_TERMIN_EDIT", opened.getAction());
				assertEquals(4L, opened.getLongExtra("ItemId", -1));
			} else {
				// A free Tuesday starts no activity; the calendar switches to day view for that
				// Tuesday instead.
				assertNull(opened);
				assertTrue(dateButton(activity).startsWith("Dienstag"));
			}
		}
	}

	/**
	 * Checks only date arithmetic: a monthly series from 1.12. with offset 1 gives 2027-01-01 for
	 * getDateAfter(2); %tF prints yyyy-MM-dd.
	 */
	@Test
	public void monthlySeriesFromTheFirstRepeatsOnTheFirstOfTheNextMonth() throws Exception {
		Serientermin serie = new Serientermin();
		serie.setBeginn(CalendarUtils.getNewCalendar(2026, Calendar.DECEMBER, 1).getTime());
		serie.setSerientyp(Serientermin.SERIENTYP_MONTHLY);
		serie.setSerienoffset(1);
		assertEquals("2027-01-01", String.format("%tF", serie.getDateAfter(2)));
	}

	/**
	 * The office setting doppelteFL (on in the demo data) makes saving a lesson that overlaps
	 * lesson id 4 (15.12. 16:00-17:30, same instructor) ask first; "Nein" stores nothing, "Ja"
	 * stores it.
	 */
	@Test
	public void overlappingLessonIsWarnedAndStoredOnlyWhenConfirmed() throws Exception {
		// Precondition: the instructor overlap check is switched on in the demo settings.
		assertTrue(SettingsGeneral.getInstance().fahrlehrerEinteilungUeberwachen());
		// A lesson at 16:30 on 15.12. lies inside lesson 4's 16:00-17:30.
		TerminFahrstundeActivity activity = newLessonForMia(15, 16, 30);
		String stored = "SELECT count(*) FROM termine WHERE datum LIKE '2026-12-15%' AND von = '16:30'";
		String fahrlehrer = "Der Fahrlehrer ist zu dieser Zeit bereits eingeteilt.\nTrotzdem fortfahren?";

		// Back -> "Ja" validates; the warning asks "Trotzdem fortfahren?": "Nein" keeps the screen
		// and stores nothing, "Ja" stores. Mia's lesson gets car id 2, not lesson 4's, so only the
		// instructor is double-booked.
		List<String> warnings = new ArrayList<>();
		// The first round declines the warning, the second accepts it.
		for (boolean proceed : new boolean[] { false, true }) {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> warningShown() != null);
			// Answers every warning shown in a row and records each message; the final check
			// expects exactly one per round.
			while (warningShown() != null) {
				AlertDialog warning = warningShown();
				warnings.add(shadowOf(warning).getMessage().toString());
				warning.getButton(proceed ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				idle();
			}
			// After declining, the screen stays open and no row at 16:30 exists.
			if (!proceed) {
				assertFalse(activity.isFinishing());
				assertEquals("0", queryString(stored));
			}
		}
		waitFor(activity::isFinishing);
		assertEquals(Arrays.asList(fahrlehrer, fahrlehrer), warnings);
		assertEquals("1", queryString(stored));
	}

	/**
	 * Online booking requests, confirmed by the instructor (office setting FSMINFO/BESTAETIGUNG =
	 * LEHRER): as the sync delivers them, lessons 5 (16.12.) and 4 (15.12.) are open requests.
	 * "Annehmen" on 5 confirms it (status 4), "Ablehnen" on 4 deletes it.
	 */
	@Test
	public void bookingRequestsAreAcceptedAndDeclined() throws Exception {
		// Writes straight to the database: a settings row that makes the instructor confirm
		// requests, and lessons 4 and 5 turned into open requests with status 0.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Settings.getDatabasePath() + "fsmMobileOffice.db", null, SQLiteDatabase.OPEN_READWRITE)) {
			db.execSQL("INSERT INTO settings (gruppe, settingid, wert) VALUES (?, ?, ?)", new Object[] { "FSMINFO", "BESTAETIGUNG", "LEHRER" });
			db.execSQL("UPDATE termine SET terminanfrage = 1, anfragestatus = 0 WHERE _id IN (4, 5)");
		}
		// Discards the settings instance so it is read again after the direct writes.
		SettingsGeneral.dispose();

		String[] answers = { app.getString(R.string.contextmenu_annehmen), app.getString(R.string.contextmenu_ablehnen) };
		int[] days = { 16, 15 };
		// Round 0 accepts id 5 on the 16th, round 1 declines id 4 on the 15th; 5 - i picks the id.
		for (int i = 0; i < 2; i++) {
			TerminkalenderActivity calendar = openCalendarOnDecember(days[i]);
			find(calendar.getWindow().getDecorView(), ViewTodayItemAppointment.class).get(0).performLongClick();
			List<CharSequence> entries = Arrays.asList(TerminkalenderActivity.getContextMenuItems(calendar, 5 - i));
			// The answer entry is offered only for open requests; the list doubles as the failure
			// message.
			assertTrue(entries.toString(), entries.contains(answers[i]));
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entries.indexOf(answers[i]));
			idle();
		}

		// An accepted request gets anfragestatus 4 and stays; a declined one is flagged deleted.
		assertEquals("4", queryString("SELECT anfragestatus FROM termine WHERE _id = 5"));
		assertEquals("0", queryString("SELECT geloescht FROM termine WHERE _id = 5"));
		assertEquals("1", queryString("SELECT geloescht FROM termine WHERE _id = 4"));
	}
}
