/*
 * Drives the record screens of the demo device under Robolectric. Each test starts a screen from
 * an intent built on the shared action prefix, fills its fields, saves through the back key and
 * the dialogs that follow, and then reads the demo database directly with SQL. setUp starts the
 * demo device before every test, so counts, balances and the rule that rows above _id 37 are new
 * all start from the same data. Each query reopens the database file read-only, so it sees
 * whatever the screen has committed. For several kinds of record, the Leistungen list of student
 * _id 1 is then laid out to check the amount it shows.
 */
package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.Activities.DetailsActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.StartActivity;
import com.dallenix.android.fsmMobileOffice2.DataModels.Unterschrift;
import com.dallenix.android.ormapper.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Recording Leistungen: each screen started by its intent action on the demo database. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Prefix of every custom action. The screen name, such as ACTION_ZAHLUNG_EDIT, is appended to
	 * it, and pickStudents checks picker actions against it as well.
	 */
	private static final String ACTION = "android.intent.action.fsmMobileOffice2.";
	/** Demo student Anna Becker (_id 1). */
	private static final String BECKER = "5c000000-0000-4000-8000-000000000001";

	/**
	 * Set in setUp. The home-screen tests use it to build explicit StartActivity intents and to
	 * read string resources.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Runs before each test, so every test starts from identical demo rows. Fixed counts such
		// as the four Pruefungen or five Zahlungen checked below depend on this.
		TestFsmAndroid.startDemoDevice();
	}

	// region helpers

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The boolean from TestFsmAndroid.waitFor is not checked here. Callers that need the
		// condition assert it themselves afterwards.
		TestFsmAndroid.waitFor(condition);
	}

	/** Starts the activity the manifest names for the action, as CommonActivity.openActivity does, and waits for its views. */
	private DetailsActivity open(String action, long itemId, String extraKey, int extraValue, int loadedViewId) throws Exception {
		// The tests pass ItemId -1 for the NEW actions and an existing row _id for the EDIT ones.
		Intent intent = new Intent(ACTION + action).putExtra("ItemId", itemId);
		// Adds at most one int extra, such as SchuelerId 1 to preset the student. A null key adds
		// nothing.
		if (extraKey != null) intent.putExtra(extraKey, extraValue);
		// The cast holds for the record screens these actions open. Any other activity class would
		// throw ClassCastException here.
		return (DetailsActivity) start(intent, loadedViewId);
	}

	private Activity start(Intent intent, int loadedViewId) throws Exception {
		Activity activity = TestFsmAndroid.open(intent);
		// The test treats the appearance of the given view as the sign that the screen is built.
		// The assert that follows turns a timeout into a named failure rather than a later
		// NullPointerException.
		waitFor(() -> activity.findViewById(loadedViewId) != null);
		assertNotNull("screen not built", activity.findViewById(loadedViewId));
		return activity;
	}

	/** The student's details on the Leistungen tab, its rows laid out. */
	private RecyclerView servicesOfBecker() throws Exception {
		// Opens the details of student _id 1. The tab strip's first child holds the tabs, and
		// clicking its child at index 2, the third tab, shows the Leistungen page.
		Activity details = start(new Intent(ACTION + "ACTION_SCHUELER_DETAILS").putExtra("ItemId", 1L), R.id.sliding_tabs);
		((ViewGroup) ((ViewGroup) details.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(2).performClick();
		RecyclerView list = details.findViewById(R.id.recyclerViewLeistungen);
		// The expected row count is read from the database first. The wait below therefore ends
		// only once the adapter holds every service of this student, not an empty or partial list.
		int expected = count("SELECT count(*) FROM leistungen WHERE fidschueler = ?", BECKER);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected);
		// A width above zero shows the activity actually laid the page out, not just attached it.
		assertTrue("the page is not laid out", details.findViewById(R.id.llayLeistungen).getWidth() > 0);
		// Measures and lays the list out at 1080 by 5000 pixels so that its adapter items exist as
		// child views. row() only sees children, and the tall height binds more rows than a
		// screen-sized layout would.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 5000);
		return list;
	}

	/** The row showing the description, or null. */
	private static View row(RecyclerView list, String description) {
		// Searches the laid-out children only, not the adapter. A service outside the measured
		// area comes back as null.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.textViewListItemLeistungLeistungsartLang);
			// contentEquals needs the whole text to match. A description that merely contains the
			// searched words is not found, and the first matching child wins.
			if (description.contentEquals(text.getText())) return list.getChildAt(i);
		}
		return null;
	}

	private static String amount(View row) {
		// Returns the amount exactly as the row formats it. Tests compare it with
		// Global.getCurrencyString of the expected value.
		return ((TextView) row.findViewById(R.id.textViewListItemLeistungBetrag)).getText().toString();
	}

	/** Back → "save?" yes → any warnings yes; fails with the texts of the dialogs that came up. */
	private static void saveViaBack(DetailsActivity activity) throws InterruptedException {
		// Collects each dialog's message text, so a failed save reports every question and warning
		// that came up.
		List<String> messages = new ArrayList<>();
		// On a changed screen, the back key opens the save question first. An unchanged screen
		// finishes without asking, as leavingAnUnchangedScreenStoresNothing shows.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Confirms at most eight dialogs in turn and stops as soon as the activity is finishing.
		for (int i = 0; i < 8 && !activity.isFinishing(); i++) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A dialog that is not an AlertDialog, or one no longer showing, means nothing is
			// pending. The loop then stops and the asserts below decide.
			if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) break;
			TextView message = dialog.findViewById(android.R.id.message);
			// Records an empty string for a dialog without a message view, so the list keeps one
			// entry per dialog.
			messages.add(message != null ? message.getText().toString() : "");
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Waits until the activity finishes or a different dialog is showing. Comparing with
			// the dialog just clicked keeps the loop from confirming the same one twice.
			waitFor(() -> activity.isFinishing() || (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()));
		}
		// A finished activity alone does not pass. The result code must also be RESULT_OK, which
		// the tests treat as a successful save.
		assertTrue("not saved: " + messages, activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	private static String query(String sql, String... args) {
		// Opens the app's database file read-only at the Settings path on every call and closes it
		// with the cursor. It returns the first column of the first row, or null when there is no
		// row.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Settings.getDatabasePath() + "fsmMobileOffice.db", null, SQLiteDatabase.OPEN_READONLY);
			 Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	private static int count(String sql, String... args) {
		// A count(*) query always yields one row, so the string given to parseInt is not null for
		// the queries used here.
		return Integer.parseInt(query(sql, args));
	}

	private static double balance(String column) {
		// Reads one balance column, gezahlt or zuzahlen, from the student's master data reached
		// through schueler.fidschuelerstammdaten. The column name is spliced into the SQL, and the
		// callers here pass only those two names.
		return Double.parseDouble(query("SELECT ss." + column + " FROM schueler s JOIN schuelerstammdaten ss ON ss.guid = s.fidschuelerstammdaten WHERE s.guid = ?", BECKER));
	}

	/** The outbox of both sync modes: MobiData lines for the IP sync, sync-log entries for the cloud. */
	private static void assertOutbox(int mobiData) {
		// The MobiData lines must match the given number exactly, while syncobjects only has to be
		// non-empty.
		assertEquals(mobiData, count("SELECT count(*) FROM mobidata"));
		assertTrue(count("SELECT count(*) FROM syncobjects") > 0);
	}

	/**
	 * Sets the text directly, with no key events, which counts as a change of the screen.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The picker screen answers with the chosen student(s), as SchuelerListActivity does. */
	private static void pickStudents(DetailsActivity activity, int buttonId, Intent result) throws InterruptedException {
		// The button starts the picker for a result. Its intent is taken from the shadow and
		// checked for the ACTION_SELECT_ prefix.
		activity.findViewById(buttonId).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertTrue(picker.getAction().startsWith(ACTION + "ACTION_SELECT_"));
		// Hands the result back as the picker would, with ItemId for one student or ItemIds as a
		// long array for several. Idling the main looper lets the screen apply it before the test
		// continues.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back → "save?" yes: the controller's message comes up and the screen stays open. */
	private static void assertRefused(DetailsActivity activity, int message) throws InterruptedException {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first dialog is the save question. Its positive button hands the record to the
		// controller's validation.
		Dialog question = ShadowDialog.getLatestDialog();
		((AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The refusal shows as a new dialog that replaces the question.
		waitFor(() -> ShadowDialog.getLatestDialog() != question);
		// The message must equal the string resource exactly, and the activity must not be
		// finishing, so nothing was saved.
		assertEquals(activity.getString(message), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		assertFalse(activity.isFinishing());
	}

	// endregion

	@Test
	public void newBemerkungForAStudentIsStoredWithItsOutboxEntries() throws Exception {
		// A new Bemerkung opened with SchuelerId 1 already has the student set, and the student
		// button shows the name.
		DetailsActivity activity = open("ACTION_BEMERKUNG_NEW", -1, "SchuelerId", 1, R.id.buttonDetailsBemerkungSchueler);
		// The replace lets the check accept the name with or without a comma between surname and
		// first name.
		assertEquals("Becker, Anna", ((Button) activity.findViewById(R.id.buttonDetailsBemerkungSchueler)).getText().toString().replace("Becker Anna", "Becker, Anna"));
		type(activity, R.id.editTextDetailsBemerkungText, "Kreisverkehr üben");

		saveViaBack(activity);

		// Two BM services afterwards: the one this student already has in the demo data, plus the
		// new one.
		assertEquals(2, count("SELECT count(*) FROM leistungen WHERE leistungstypkennzeichen = 'BM' AND fidschueler = ?", BECKER));
		// Rows above _id 37 are the ones the test added, so this reads back the text of the new
		// Bemerkung.
		assertEquals("Kreisverkehr üben", query("SELECT l.beschreibung FROM bemerkungen b JOIN leistungen l ON l.guid = b.fidleistung WHERE l._id > 37"));
		// One MobiData line for the new Bemerkung.
		assertOutbox(1);
	}

	@Test
	public void editingTheDemoBemerkungChangesItsText() throws Exception {
		// Opens demo Bemerkung _id 1 for editing. Only the start of its stored text is checked.
		DetailsActivity activity = open("ACTION_BEMERKUNG_EDIT", 1, null, 0, R.id.editTextDetailsBemerkungText);
		EditText text = activity.findViewById(R.id.editTextDetailsBemerkungText);
		assertTrue(text.getText().toString().startsWith("Nachtfahrt sicher ge"));
		text.setText("Nachtfahrt geübt");

		saveViaBack(activity);

		// Exactly one Bemerkung carries the new text.
		assertEquals(1, count("SELECT count(*) FROM bemerkungen b JOIN leistungen l ON l.guid = b.fidleistung WHERE l.beschreibung = 'Nachtfahrt geübt'"));
		// There is still only one Bemerkung in all, so editing changed the existing row instead of
		// adding one.
		assertEquals(1, count("SELECT count(*) FROM bemerkungen"));
		assertOutbox(1);
	}

	@Test
	public void leavingAnUnchangedScreenStoresNothing() throws Exception {
		// Payment _id 2 of the demo data shows 500, formatted by Global.getDoubleString.
		DetailsActivity activity = open("ACTION_ZAHLUNG_EDIT", 2, null, 0, R.id.editTextZahlungBetrag);
		assertEquals(Global.getDoubleString(500.0), ((EditText) activity.findViewById(R.id.editTextZahlungBetrag)).getText().toString());

		// On an unchanged screen, back finishes at once without any save question.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertTrue(activity.isFinishing());
		// Both outboxes stay at zero, which also shows the demo data starts with neither MobiData
		// lines nor sync-log entries.
		assertEquals(0, count("SELECT count(*) FROM mobidata"));
		assertEquals(0, count("SELECT count(*) FROM syncobjects"));
	}

	@Test
	public void newZahlungRaisesThePaidBalance() throws Exception {
		// The balance is read before the save, so the check compares the difference rather than a
		// fixed demo total.
		double paid = balance("gezahlt");
		// from the student's details: its FAB, then "Zahlung"
		Activity details = start(new Intent(ACTION + "ACTION_SCHUELER_DETAILS").putExtra("ItemId", 1L), R.id.fab);
		details.findViewById(R.id.fab).performClick();
		// Idling lets the FAB click take effect before buttonZahlung is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		details.findViewById(R.id.buttonZahlung).performClick();
		// The intent the details screen started is run as its own activity, and the test waits for
		// the amount field.
		DetailsActivity activity = (DetailsActivity) start(shadowOf(details).getNextStartedActivity(), R.id.editTextZahlungBetrag);
		type(activity, R.id.editTextZahlungBetrag, "150");

		saveViaBack(activity);

		// Entering 150 raises gezahlt by exactly 150. The delta of 0.001 allows for double
		// rounding.
		assertEquals(paid + 150, balance("gezahlt"), 0.001);
		assertEquals(1, count("SELECT count(*) FROM zahlung z JOIN leistungen l ON l.guid = z.fidleistung WHERE l.fidschueler = ? AND l.betrag = 150", BECKER));
		assertOutbox(1);
		// row() returns the first laid-out row with the description Zahlung, and its amount must
		// read 150 in currency format.
		assertEquals(Global.getCurrencyString(150.0), amount(row(servicesOfBecker(), "Zahlung")));
	}

	@Test
	public void newFahrstundeFromTheHomeFabRightAfterTheFirstStartIsBookedToTheStudent() throws Exception {
		// The due balance and lesson count are read first, so the checks below are differences.
		double due = balance("zuzahlen");
		int lessons = count("SELECT count(*) FROM fahrstunden");
		// Starts the home screen with an explicit intent right after the demo device starts, and
		// waits for its FAB.
		Activity home = start(new Intent(app, StartActivity.class), R.id.fab);
		home.findViewById(R.id.fab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.buttonFahrstunde).performClick();
		DetailsActivity activity = (DetailsActivity) start(shadowOf(home).getNextStartedActivity(), R.id.buttonDetailsFahrstundeDauer);
		// The picker answers with ItemId 1, a single student.
		pickStudents(activity, R.id.buttonDetailsFahrstundeSchueler, new Intent().putExtra("ItemId", 1L));
		// The duration shows 45 although the test never sets it.
		assertEquals("45", ((Button) activity.findViewById(R.id.buttonDetailsFahrstundeDauer)).getText().toString());

		saveViaBack(activity);

		assertEquals(lessons + 1, count("SELECT count(*) FROM fahrstunden"));
		// The price is read from the stored ST service rather than fixed in the test, so the
		// balance check holds for whatever price the save applied.
		String price = query("SELECT betrag FROM leistungen WHERE leistungstypkennzeichen = 'ST' AND _id > 37 AND fidschueler = ?", BECKER);
		// zuzahlen grows by exactly that price.
		assertEquals(due + Double.parseDouble(price), balance("zuzahlen"), 0.001);
		// The new row's description is read as well, to find the row in the list and compare its
		// amount.
		String description = query("SELECT beschreibung FROM leistungen WHERE leistungstypkennzeichen = 'ST' AND _id > 37");
		assertEquals(Global.getCurrencyString(Double.parseDouble(price)), amount(row(servicesOfBecker(), description)));
		// Only lower bounds here, unlike assertOutbox, which checks MobiData exactly.
		assertTrue(count("SELECT count(*) FROM mobidata") >= 1);
		assertTrue(count("SELECT count(*) FROM syncobjects") >= 1);
	}

	@Test
	public void newTheoriestundeBooksEveryChosenParticipant() throws Exception {
		DetailsActivity activity = open("ACTION_THEORIESTUNDE_NEW", -1, null, 0, R.id.buttonDetailsTheoriestundeSchueler);
		// ItemIds 1 and 3 choose two participants in one answer.
		pickStudents(activity, R.id.buttonDetailsTheoriestundeSchueler, new Intent().putExtra("ItemIds", new long[] {1, 3}));
		TextView teilnehmer = activity.findViewById(R.id.textViewDetailsTheoriestundeTeilnehmerzahl);
		waitFor(() -> teilnehmer.getText().toString().matches(".*\\d.*")); // counted in the background
		// replaceAll strips every non-digit, so any label around the count still compares as 2.
		assertEquals("2", teilnehmer.getText().toString().replaceAll("\\D", ""));

		saveViaBack(activity);

		// One TH service per participant, so two rows above _id 37.
		assertEquals(2, count("SELECT count(*) FROM leistungen WHERE leistungstypkennzeichen = 'TH' AND _id > 37"));
		// At least one sync-log entry for each of the two booked participants.
		assertTrue(count("SELECT count(*) FROM syncobjects") >= 2);
	}

	@Test
	public void gebuehrFromTheHomeFabIsRefusedWithoutAmountThenListedForThePickedStudent() throws Exception {
		// The due balance is taken before the refused attempt and the successful save.
		double due = balance("zuzahlen");
		Activity home = start(new Intent(app, StartActivity.class), R.id.fab);
		home.findViewById(R.id.fab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.buttonGebuehr).performClick();
		Activity activity = start(shadowOf(home).getNextStartedActivity(), R.id.buttonDetailsGebuehrSchueler);
		// pickStudents takes a DetailsActivity, hence the cast of this screen, which is held as
		// Activity.
		pickStudents((DetailsActivity) activity, R.id.buttonDetailsGebuehrSchueler, new Intent().putExtra("ItemId", 1L));
		// Only the text is filled and the amount left empty, so the first save must be refused.
		type(activity, R.id.autoCompleteTextViewDetailsGebuehrText, "Sehtest");

		// Back and then yes on the save question. The dialog that replaces it must carry
		// validation_error_betrag_zero, and the screen must stay open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog question = ShadowDialog.getLatestDialog();
		((AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != question);
		assertEquals(app.getString(R.string.validation_error_betrag_zero), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		assertFalse(activity.isFinishing());

		// With 25 entered, the same screen saves. assertOutbox(1) below shows the refused attempt
		// wrote no MobiData line of its own.
		type(activity, R.id.editTextDetailsGebuehrBetrag, "25");
		saveViaBack((DetailsActivity) activity);

		// zuzahlen grows by the 25 entered.
		assertEquals(due + 25, balance("zuzahlen"), 0.001);
		assertOutbox(1);
		assertEquals(Global.getCurrencyString(25.0), amount(row(servicesOfBecker(), "Sehtest")));
	}

	@Test
	public void savesWithoutAMandatoryValueAreRefusedWithTheControllersMessage() throws Exception {
		// A new lesson with no SchuelerId has no student. The typed remark gives back something to
		// save, so the controller is asked and refuses with validation_error_schueler.
		DetailsActivity lesson = open("ACTION_FAHRSTUNDE_NEW", -1, null, 0, R.id.buttonDetailsFahrstundeSchueler);
		type(lesson, R.id.editTextDetailsFahrstundeBemerkung, "ohne Schüler");
		assertRefused(lesson, R.string.validation_error_schueler);

		// An exam for student 1 with a price but neither part checked is refused with
		// validation_error_pruefungsteil_missing.
		DetailsActivity exam = open("ACTION_PRUEFUNG_NEW", -1, "SchuelerId", 1, R.id.checkBoxDetailsPruefungTheorie);
		type(exam, R.id.editTextDetailsPruefungPreis, "100");
		assertRefused(exam, R.string.validation_error_pruefungsteil_missing);

		// Changing payment 2 from 500 to 450 is refused with validation_error_edit_zahlung.
		DetailsActivity payment = open("ACTION_ZAHLUNG_EDIT", 2, null, 0, R.id.editTextZahlungBetrag);
		type(payment, R.id.editTextZahlungBetrag, "450");
		assertRefused(payment, R.string.validation_error_edit_zahlung);

		// None of the three refusals wrote a MobiData line.
		assertEquals(0, count("SELECT count(*) FROM mobidata"));
	}

	@Test
	public void newPruefungWithItsTheoryPart() throws Exception {
		DetailsActivity activity = open("ACTION_PRUEFUNG_NEW", -1, "SchuelerId", 1, R.id.checkBoxDetailsPruefungTheorie);
		// Checking the theory part is what lets this save pass, unlike the refused exam, which had
		// no part.
		activity.findViewById(R.id.checkBoxDetailsPruefungTheorie).performClick();

		saveViaBack(activity);

		// Four Pruefungen afterwards: the new one plus those already in the demo data.
		assertEquals(4, count("SELECT count(*) FROM pruefungen"));
		assertTrue(count("SELECT count(*) FROM mobidata") >= 1);
	}

	@Test
	public void newSonstigeTaetigkeitOfTheInstructor() throws Exception {
		DetailsActivity activity = open("ACTION_SONSTIGETAETIGKEIT_NEW", -1, null, 0, R.id.autoCompleteTextViewDetailsSonstigeTaetigkeitBemerkung);
		type(activity, R.id.autoCompleteTextViewDetailsSonstigeTaetigkeitBemerkung, "Fahrzeugpflege");
		// start at 10:00 through the time picker: started late in the evening, the default end falls past midnight
		activity.findViewById(R.id.buttonDetailsSonstigeTaetigkeitZeitVon).performClick();
		// Idling lets the time picker show, so it is the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets 10:00, and the positive button confirms it as the start time.
		picker.updateTime(10, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		saveViaBack(activity);

		// Two activities afterwards: the demo data's one and the new one.
		assertEquals(2, count("SELECT count(*) FROM sonstigetaetigkeiten"));
		assertOutbox(1);
	}

	@Test
	public void bookingTheOtherAppointmentRecordsItAndMarksItBooked() throws Exception {
		Intent intent = new Intent(ACTION + "ACTION_TERMIN_SONSTIGES_BUCHEN").putExtra("TerminId", 7); // "Fortbildung", 18.12. 08:00-12:00
		// The screen is started with TerminId instead of ItemId, and fills its description and
		// start time from that appointment.
		DetailsActivity activity = (DetailsActivity) start(intent, R.id.autoCompleteTextViewDetailsSonstigeTaetigkeitBemerkung);
		assertEquals("Fortbildung", ((TextView) activity.findViewById(R.id.autoCompleteTextViewDetailsSonstigeTaetigkeitBemerkung)).getText().toString());
		assertEquals("08:00", ((Button) activity.findViewById(R.id.buttonDetailsSonstigeTaetigkeitZeitVon)).getText().toString());

		saveViaBack(activity);

		assertEquals(2, count("SELECT count(*) FROM sonstigetaetigkeiten"));
		// 240 minutes is the span from 08:00 to 12:00, four hours times 60.
		assertEquals(1, count("SELECT count(*) FROM leistungen WHERE beschreibung = 'Fortbildung' AND minuten = 240"));
		// The appointment is marked booked, and gebucht reads as the string 1.
		assertEquals("1", query("SELECT gebucht FROM termine WHERE _id = 7"));
		assertEquals(2, count("SELECT count(*) FROM mobidata")); // the activity and the appointment
	}

	@Test
	public void abweichendeZahlungForAPaidLesson() throws Exception {
		double paid = balance("gezahlt");
		// Started with the guid of an existing lesson service in LeistungGuid rather than an _id.
		Intent intent = new Intent(ACTION + "ACTION_ABWEICHENDE_ZAHLUNG_ERFASSEN").putExtra("LeistungGuid", "1e000000-0000-4000-8000-000000000023");
		DetailsActivity activity = (DetailsActivity) start(intent, R.id.editTextAbweichendeZahlungBetrag);
		// The comma is removed, so the name compares whichever way the screen separates surname
		// and first name.
		assertEquals("Becker Anna", ((TextView) activity.findViewById(R.id.textViewAbweichendeZahlungSchuelerName)).getText().toString().replace(",", ""));
		type(activity, R.id.editTextAbweichendeZahlungBetrag, "60");

		saveViaBack(activity);

		// gezahlt rises by the 60 entered.
		assertEquals(paid + 60, balance("gezahlt"), 0.001);
		// Five payment rows in all after the save.
		assertEquals(5, count("SELECT count(*) FROM zahlung"));
		assertTrue(count("SELECT count(*) FROM syncobjects") > 0);
	}

	@Test
	public void tappingAServiceInTheStudentsListOpensItForEditing() throws Exception {
		double due = balance("zuzahlen");
		RecyclerView list = servicesOfBecker();
		// A tap on the Lehrmaterial row starts the edit screen. Its intent is taken from the
		// activity that owns the list.
		row(list, "Lehrmaterial").performClick();
		Intent edit = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		// The action shows the service opens as a Gebuehr for editing.
		assertEquals(ACTION + "ACTION_GEBUEHR_EDIT", edit.getAction());
		Activity activity = start(edit, R.id.editTextDetailsGebuehrBetrag);
		type(activity, R.id.editTextDetailsGebuehrBetrag, "89");

		saveViaBack((DetailsActivity) activity);

		// Changing the amount to 89 raises zuzahlen by 10, which means the stored amount was 79:
		// 89 minus 79 is 10.
		assertEquals(due + 10, balance("zuzahlen"), 0.001);
		// The list shown again afterwards carries the new amount on the same description.
		assertEquals(Global.getCurrencyString(89.0), amount(row(servicesOfBecker(), "Lehrmaterial")));
	}

	@Test
	public void deletingADrivingLessonFromTheStudentsListTakesItsPriceOff() throws Exception {
		double due = balance("zuzahlen");
		int lessons = count("SELECT count(*) FROM fahrstunden");
		RecyclerView list = servicesOfBecker();
		row(list, "Nachtfahrt").performLongClick(); // the row's context menu
		// The context menu is an AlertDialog list whose adapter items are MenuItems. Only the
		// entry with menuitem_leistung_delete is clicked.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getItemId() == R.id.menuitem_leistung_delete) shadowOf(menu).clickOnItem(i);
		}
		// Idling lets the confirmation dialog that follows the menu choice appear before its
		// positive button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits on the table itself until the row count drops, since the delete is seen only once
		// it is in the database.
		waitFor(() -> count("SELECT count(*) FROM fahrstunden") < lessons);

		assertEquals(lessons - 1, count("SELECT count(*) FROM fahrstunden"));
		// The lesson's price, 137.5, is taken off zuzahlen.
		assertEquals(due - 137.5, balance("zuzahlen"), 0.001);
		assertTrue(count("SELECT count(*) FROM syncobjects") > 0);
	}

	@Test
	public void drivingLessonAsksForTheSignatureAndKeepsTheAnswer() throws Exception {
		DetailsActivity activity = open("ACTION_FAHRSTUNDE_NEW", -1, "SchuelerId", 1, R.id.buttonDetailsFahrstundeUnterschrift);
		Button sign = activity.findViewById(R.id.buttonDetailsFahrstundeUnterschrift);
		sign.performClick();
		// The signature request appears only after a wait, so the test polls the shadow until it
		// is there.
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ACTION + "ACTION_UNTERSCHRIFT", request.intent.getAction());
		// The screen asks for the signature with request code 2 and sends the student's guid as
		// Fidschueler.
		assertEquals(2, request.requestCode);
		assertEquals(BECKER, request.intent.getStringExtra("Fidschueler"));

		// A new, empty Unterschrift comes back in the Unterschrift extra, and idling lets the
		// screen handle it.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("Unterschrift", new Unterschrift()));
		shadowOf(Looper.getMainLooper()).idle();

		// Once a signature has come back, the signature button is disabled.
		assertFalse(sign.isEnabled());
	}
}
