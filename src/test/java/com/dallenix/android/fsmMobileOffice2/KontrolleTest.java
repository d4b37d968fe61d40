/*
 * Drives the daily check screen, the screens it opens, the instructor list, the exam planner and
 * the signature screen through Robolectric, on the demo data set up before each test. Activities
 * are started with setup, and the main looper is idled so posted messages run; slower work is
 * awaited with waitFor. Stored results are checked with read-only SQL against the app's database
 * file. When a screen starts another, the test reads the intent from the shadow, resolves it
 * through the manifest and starts the target itself. Results go back with receiveResult or are
 * read from the shadow. One test points the cloud server setting at a local MockWebServer, which
 * it shuts down in finally.
 */
package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dallenix.android.fsmMobileOffice2.Activities.FahrstundenDetailsActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.FahrzeugListActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.KontrolleActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.LehrerFragmentActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.PruefungsplanerActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.PruefungsteilnehmerActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.TerminkalenderActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.UnterschriftActivity;
import com.dallenix.android.ormapper.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Daily check, instructors, exam planner and signatures on the demo database.
 */
@RunWith(RobolectricTestRunner.class)
public class KontrolleTest {
	/**
	 * Prefix of the app's implicit intent actions. Tests append the action name, as in ACTION +
	 * "ACTION_FAHRSTUNDE_EDIT".
	 */
	private static final String ACTION = "android.intent.action.fsmMobileOffice2.";
	/**
	 * Guid of a demo driving lesson. The signature tests expect it unsigned, and the context-menu
	 * test deletes it.
	 */
	private static final String UNSIGNED_FAHRSTUNDE = "1e000000-0000-4000-8000-000000000023";

	@Before
	public void setUp() throws Exception {
		// Every test below expects the demo data, such as its instructor, services, exam dates and
		// vehicles, to be in place.
		TestFsmAndroid.startDemoDevice();
	}

	/**
	 * Fails the test with a fixed message when TestFsmAndroid.waitFor returns false, meaning the
	 * condition never became true.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		assertTrue("condition not reached", TestFsmAndroid.waitFor(condition));
	}

	/**
	 * setup runs create, start, post-create, resume and visible, and the idle then runs the
	 * main-looper messages those steps posted. Work on other threads is not awaited here, which is
	 * why callers use waitFor afterwards.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/**
	 * Opens the database file read-only for each query and closes it together with the cursor. It
	 * returns the first column of the first row, so callers pass counts, single flags or single
	 * ids. An empty result makes getInt throw.
	 */
	private static int queryInt(String sql, String... args) {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Settings.getDatabasePath() + "fsmMobileOffice.db", null, SQLiteDatabase.OPEN_READONLY);
			 Cursor c = db.rawQuery(sql, args)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/**
	 * Flattens a view to text, depth first. A TextView, including a Button, gives its own text; a
	 * group gives each child's text followed by a space; any other view gives an empty string.
	 */
	private static String rowText(View row) {
		StringBuilder text = new StringBuilder();
		if (row instanceof TextView) return ((TextView) row).getText().toString();
		if (row instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) row;
			for (int i = 0; i < group.getChildCount(); i++) text.append(rowText(group.getChildAt(i))).append(' ');
		}
		return text.toString();
	}

	/**
	 * Reads the number just before " (min)", so a text ending in "90 (min)" gives 90. If no such
	 * number is shown, it fails with the view's whole text as the message.
	 */
	private static int minutes(TextView view) {
		Matcher m = Pattern.compile("(\\d+) \\(min\\)").matcher(view.getText());
		assertTrue(view.getText().toString(), m.find());
		return Integer.parseInt(m.group(1));
	}

	/** Kontrolle as the drawer opens it, on a day of December 2026 chosen in its date dialog. */
	private static KontrolleActivity kontrolleOn(int day) throws InterruptedException {
		// The date button may be missing until the activity's content is in place, so the test
		// waits before the click.
		KontrolleActivity activity = start(KontrolleActivity.class, new Intent(RuntimeEnvironment.getApplication(), KontrolleActivity.class));
		waitFor(() -> activity.findViewById(R.id.buttonKontrolleDatum) != null);
		((Button) activity.findViewById(R.id.buttonKontrolleDatum)).performClick();
		// The idle lets the click show the date dialog before it is fetched as the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so 11 is the twelfth month. The year is fixed to
		// match the demo data.
		dialog.updateDate(2026, 11, day);
		// Pressing the positive button applies the date the way a user would; the following idle
		// lets the day's list reload.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static RecyclerView leistungen(Activity activity) {
		RecyclerView list = activity.findViewById(R.id.recyclerViewLeistungen);
		// Measuring and laying out at a fixed 1080 by 1920 size makes the list create its visible
		// rows, so rowShowing and getChildAt can find them. Rows beyond that height are not
		// created.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	private static View rowShowing(RecyclerView list, String text) {
		// Only rows that are currently laid out are searched, not every adapter item. The first
		// row whose flattened text contains the given text is returned.
		for (int i = 0; i < list.getChildCount(); i++) if (rowText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		throw new AssertionError("no row shows " + text);
	}

	/** The app's implicit intent as Android resolves it through the manifest. */
	private static String target(Intent intent) {
		// Resolving with no flags gives the activity that the manifest's intent filters select, or
		// null when none matches. An action missing from the manifest therefore fails the
		// comparison.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		return info == null ? null : info.activityInfo.name;
	}

	@Test
	public void kontrolleShowsADemoDaysServicesAndWorkingHoursAndPagesToTheNextDay() throws Exception {
		KontrolleActivity activity = kontrolleOn(10);
		// The default Fahrlehrer of the device is preselected.
		assertEquals("Muster, Max", ((Button) activity.findViewById(R.id.buttonKontrolleLehrer)).getText().toString());
		assertEquals("10.12.2026", ((Button) activity.findViewById(R.id.buttonKontrolleDatum)).getText().toString());
		RecyclerView list = leistungen(activity);
		// The adapter must hold as many entries as the services view has rows for that day,
		// matched by a LIKE prefix on the stored date-time text. The fixed count of 5 pins the
		// demo data itself.
		assertEquals(queryInt("SELECT count(*) FROM svi_leistungen WHERE datum LIKE '2026-12-10%'"), list.getAdapter().getItemCount());
		assertEquals(5, list.getAdapter().getItemCount());
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) shown.append(rowText(list.getChildAt(i))).append('\n');
		assertTrue(shown.toString(), shown.toString().contains("Hoffmann, J."));

		// The demo lesson of 90 minutes (and the theory lesson) count as working time.
		TextView praktisch = activity.findViewById(R.id.textViewKontrolleArbeitszeitPraktisch);
		// The working-time texts are filled in later, so the test waits for the minute suffix
		// before reading numbers.
		waitFor(() -> praktisch.getText().toString().contains("(min)"));
		assertTrue(praktisch.getText().toString(), praktisch.getText().toString().startsWith("Praktische Tätigkeiten: "));
		// The check uses at least rather than equals, leaving room for the day's other counted
		// entries.
		assertTrue(minutes(praktisch) >= 90);
		TextView gesamt = activity.findViewById(R.id.textViewKontrolleArbeitszeitGesamt);
		waitFor(() -> gesamt.getText().toString().contains("(min)"));
		// Total working time includes the practical time, so it can never be smaller.
		assertTrue(minutes(gesamt) >= minutes(praktisch));

		// A swipe to the right-hand page shows the next day and returns to the centre page.
		ViewPager pager = activity.findViewById(R.id.viewPager);
		// Both pager callbacks are called directly, selection first and idle second, in the order
		// a finished swipe delivers them.
		activity.onPageSelected(2);
		activity.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("11.12.2026", ((Button) activity.findViewById(R.id.buttonKontrolleDatum)).getText().toString());
		list = activity.findViewById(R.id.recyclerViewLeistungen);
		// Only the adapter count is read here, so this list needs no layout.
		assertEquals(3, list.getAdapter().getItemCount());
	}

	@Test
	public void kindFilterNarrowsTheDayToItsDrivingLessons() throws Exception {
		KontrolleActivity activity = kontrolleOn(10);
		Button caption = activity.findViewById(R.id.buttonKontrolleLeistungenCaption);
		caption.performClick();
		// The caption opens a choice dialog, and item 1 picks driving lessons. This leaves one of
		// the day's five entries.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Fahrstunden", caption.getText().toString());
		RecyclerView list = leistungen(activity);
		assertEquals(1, list.getAdapter().getItemCount());
		// rowShowing throws if that row is not laid out, so it serves as an assertion here.
		rowShowing(list, "Hoffmann");
	}

	@Test
	public void tapOnAnEntryOpensItInItsDetailsScreen() throws Exception {
		KontrolleActivity activity = kontrolleOn(10);
		// Under Robolectric the tap only records the intent it starts; the test takes it from the
		// shadow and starts the details screen itself.
		rowShowing(leistungen(activity), "Hoffmann").performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(ACTION + "ACTION_FAHRSTUNDE_EDIT", edit.getAction());
		// The action must also resolve through the manifest to the details activity, not merely be
		// set on the intent.
		assertEquals(FahrstundenDetailsActivity.class.getName(), target(edit));

		FahrstundenDetailsActivity details = start(FahrstundenDetailsActivity.class, edit);
		Button datum = details.findViewById(R.id.buttonDetailsFahrstundeDatum);
		// datum is looked up once. If it is null, the wait fails rather than throwing; otherwise
		// the test waits until the loaded lesson's date is shown.
		waitFor(() -> datum != null && "10.12.2026".contentEquals(datum.getText()));
		TextView name = details.findViewById(R.id.textViewDetailsFahrstundeName);
		assertTrue(name.getText().toString(), name.getText().toString().contains("Hoffmann"));
	}

	@Test
	public void deleteFromTheContextMenuAsksAndRemovesTheLesson() throws Exception {
		// The unsigned demo lesson is on day 11, one of the day's three entries.
		KontrolleActivity activity = kontrolleOn(11);
		// A long click opens the row's context menu as a dialog; the idle lets it appear.
		rowShowing(leistungen(activity), "Becker").performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		// The delete item is picked by its title rather than its position, so the menu's order
		// does not matter.
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if ("Löschen".contentEquals(((MenuItem) items.getAdapter().getItem(i)).getTitle())) shadowOf(menu).clickOnItem(i);
		shadowOf(Looper.getMainLooper()).idle();

		android.app.AlertDialog question = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.details_question_delete), shadowOf(question).getMessage().toString());
		// The row still exists while the question is shown, so nothing is deleted before the user
		// confirms.
		assertEquals(1, queryInt("SELECT count(*) FROM leistungen WHERE guid = ?", UNSIGNED_FAHRSTUNDE));
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion completes later. The test waits until the day's list drops from three entries
		// to two, then checks that the row is gone.
		waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerViewLeistungen)).getAdapter().getItemCount() == 2);
		assertEquals(0, queryInt("SELECT count(*) FROM leistungen WHERE guid = ?", UNSIGNED_FAHRSTUNDE));
	}

	@Test
	public void vehiclePickerReturnsTheChosenVehicleToTheCalendarsFilter() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TerminkalenderActivity calendar = start(TerminkalenderActivity.class, new Intent(app, TerminkalenderActivity.class));
		// clickMenuItem returns false when the item is not in the calendar's options menu.
		assertTrue(shadowOf(calendar).clickMenuItem(R.id.menuitem_terminkalender_filterfahrzeug));
		Intent select = shadowOf(calendar).getNextStartedActivity();
		assertEquals(FahrzeugListActivity.class.getName(), target(select));

		// The picker is started with a copy, which leaves select unchanged for receiveResult;
		// receiveResult uses it to find the request the calendar made.
		FahrzeugListActivity picker = start(FahrzeugListActivity.class, new Intent(select));
		RecyclerView vehicles = picker.findViewById(R.id.listViewFahrzeuge);
		waitFor(() -> vehicles.getChildCount() > 0);
		rowShowing(vehicles, "VW Golf").performClick();
		assertTrue(picker.isFinishing());
		// Activities started separately do not pass results to each other here, so the picker's
		// result code and intent are handed to the calendar by hand.
		shadowOf(calendar).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TextView filter = calendar.findViewById(R.id.textViewTerminkalenderFahrzeugFilter);
		assertTrue(filter.getText().toString(), filter.getText().toString().contains("VW Golf"));
		assertEquals(View.VISIBLE, filter.getVisibility());
	}

	@Test
	public void fahrlehrerListOpensDetailsAndPickerReturnsTheGuid() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LehrerFragmentActivity list = start(LehrerFragmentActivity.class, new Intent(app, LehrerFragmentActivity.class));
		RecyclerView recycler = list.findViewById(R.id.listViewLehrer);
		// The demo data has one instructor. The adapter is set once loading ends, so both the
		// adapter and the row are awaited.
		waitFor(() -> recycler.getAdapter() != null && recycler.getChildCount() == 1);
		assertEquals("Muster, Max", ((TextView) recycler.getChildAt(0).findViewById(R.id.textViewLehrerListItem)).getText().toString());
		assertEquals(app.getString(R.string.lehrer_title), ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());

		// On a phone a tap opens the details screen.
		recycler.getChildAt(0).performClick();
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(ACTION + "ACTION_LEHRER_DETAILS", details.getAction());
		// The tapped instructor's row id, 1 in the demo data, travels as ItemId. The default of -1
		// shows up if the extra is missing.
		assertEquals(1L, details.getLongExtra("ItemId", -1));

		// setClass keeps the action and extras and names the activity the manifest would resolve.
		LehrerFragmentActivity detailsActivity = start(LehrerFragmentActivity.class, details.setClass(app, LehrerFragmentActivity.class));
		TextView mobil = detailsActivity.findViewById(R.id.textViewLehrerDetailsMobil);
		// The details fill in after start; a non-empty mobile field is taken as the sign that they
		// are shown.
		waitFor(() -> mobil != null && mobil.getText().length() > 0);
		assertEquals("Bahnhofstraße 5", ((TextView) detailsActivity.findViewById(R.id.textViewLehrerDetailsStrasse)).getText().toString());
		assertEquals("93047 Regensburg", ((TextView) detailsActivity.findViewById(R.id.textViewLehrerDetailsOrt)).getText().toString());
		assertEquals("max.muster@example.org", ((TextView) detailsActivity.findViewById(R.id.textViewLehrerDetailsEmail)).getText().toString());
		// The details part has its own toolbar, so it is looked up under the details view rather
		// than as the activity's first toolbar.
		Toolbar toolbar = detailsActivity.findViewById(R.id.details).findViewById(R.id.toolbar);
		assertEquals("Muster, Max (DEMO)", toolbar.getTitle().toString());

		// Kontrolle's Lehrer button picks a Fahrlehrer through ACTION_SELECT_LEHRER.
		LehrerFragmentActivity picker = start(LehrerFragmentActivity.class,
				new Intent(ACTION + "ACTION_SELECT_LEHRER").setClass(app, LehrerFragmentActivity.class));
		// In select mode the same activity shows another title. A tap finishes it with RESULT_OK
		// and the instructor's guid under ItemGuid.
		RecyclerView pickerList = picker.findViewById(R.id.listViewLehrer);
		assertEquals(app.getString(R.string.select_lehrer), ((Toolbar) picker.findViewById(R.id.toolbar)).getTitle().toString());
		waitFor(() -> pickerList.getChildCount() == 1);
		pickerList.getChildAt(0).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("fa000000-0000-4000-8000-000000000001", shadowOf(picker).getResultIntent().getStringExtra("ItemGuid"));
	}

	@Test
	public void pruefungsplanerListsTheDemoExamDatesAndOpensTheirParticipants() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PruefungsplanerActivity planer = start(PruefungsplanerActivity.class, new Intent(app, PruefungsplanerActivity.class));
		waitFor(() -> planer.findViewById(R.id.listViewPrueftermine) != null);
		ListView dates = planer.findViewById(R.id.listViewPrueftermine);
		// All years are shown at first: the spinner lists all years at position 0, followed by the
		// years with the newest first.
		assertEquals(3, dates.getAdapter().getCount());
		// By year: "Alle", then 2027 and 2026.
		android.widget.Spinner years = planer.findViewById(R.id.spinnerPruefungsplanerYear);
		assertEquals("2026", years.getItemAtPosition(2));
		// Position 2 is checked to be the expected year before it is selected. The list view is
		// looked up again after each selection.
		years.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ListView) planer.findViewById(R.id.listViewPrueftermine)).getAdapter().getCount());
		years.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		dates = planer.findViewById(R.id.listViewPrueftermine);
		// getView builds a row straight from the adapter without layout; a null convertView makes
		// the adapter create a new one.
		View first = dates.getAdapter().getView(0, null, dates);
		assertEquals("14.01.2027 08:00", ((TextView) first.findViewById(R.id.textViewListItemPruefterminDatumZeit)).getText().toString());
		assertEquals("Praktische Prüfungen", ((TextView) first.findViewById(R.id.textViewListItemPruefterminBemerkung)).getText().toString());

		// performItemClick calls the list's item-click listener with that row, position 0 and the
		// adapter's id for it.
		dates.performItemClick(first, 0, dates.getAdapter().getItemId(0));
		Intent teilnehmer = shadowOf(planer).getNextStartedActivity();
		assertEquals(ACTION + "ACTION_PRUEFUNGSTEILNEHMER", teilnehmer.getAction());

		PruefungsteilnehmerActivity activity = start(PruefungsteilnehmerActivity.class, teilnehmer.setClass(app, PruefungsteilnehmerActivity.class));
		waitFor(() -> activity.findViewById(R.id.listViewPruefungsteilnehmer) != null);
		ListView participants = activity.findViewById(R.id.listViewPruefungsteilnehmer);
		assertEquals(1, participants.getAdapter().getCount());
		View row = participants.getAdapter().getView(0, null, participants);
		assertTrue(rowText(row), rowText(row).contains("Schneider"));
	}

	@Test
	public void aParticipantsResultIsEnteredAndStored() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// As the planner opens the participants of 14.01.2027.
		PruefungsteilnehmerActivity list = start(PruefungsteilnehmerActivity.class, new Intent(ACTION + "ACTION_PRUEFUNGSTEILNEHMER")
				.setClass(app, PruefungsteilnehmerActivity.class).putExtra("ItemId", (long) queryInt("SELECT _id FROM prueftermine WHERE datum LIKE '2027-01-14%'")));
		// The list was opened with the _id of the exam date found by the LIKE query. The cast to
		// long makes putExtra store a long extra, not an int.
		ListView participants = list.findViewById(R.id.listViewPruefungsteilnehmer);
		// The click passes no view, only position 0 and the adapter's id for it.
		participants.performItemClick(null, 0, participants.getAdapter().getItemId(0));
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(ACTION + "ACTION_PRUEFUNG_EDIT", edit.getAction());

		// The details class comes from resolving the action through the manifest, so the test
		// follows whichever activity handles it.
		Activity details = start(Class.forName(target(edit)).asSubclass(Activity.class), edit);
		android.widget.Spinner praxis = details.findViewById(R.id.spinnerDetailsPruefungFahrenGrundaufgaben);
		// The result is picked by its Bezeichnung, not by position. If no item matches, the
		// spinner keeps its selection and the final query fails.
		for (int i = 0; i < praxis.getCount(); i++)
			if ("bestanden".equals(((com.dallenix.android.fsmMobileOffice2.DataModels.Pruefergebnis) praxis.getItemAtPosition(i)).getBezeichnung())) praxis.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
		// Back asks whether to store; the positive button confirms, and the activity finishes once
		// storing is done.
		details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(details::isFinishing);
		// Stored under the row id (a changed price gives the Leistung a new guid).
		assertEquals(1, queryInt("SELECT count(*) FROM pruefungen WHERE _id = ? AND praxis = 1 AND ergebnis_praxis = '¹'", String.valueOf(edit.getLongExtra("ItemId", -1))));
	}

	@Test
	public void theSignatureTextOpensTheTrainingRecordWithTheLessonsAndTheoryFromTheCloud() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Guid of the class used throughout. The mock data carries it in one theory entry and one
		// lesson, while the other lesson names a different class and must be left out.
		String klasseB = "ac000000-0000-4000-8000-000000000001";
		okhttp3.mockwebserver.MockWebServer cloud = new okhttp3.mockwebserver.MockWebServer();
		// The dispatcher answers by path. The login path gets a success reply, the theory path a
		// list of two theory entries, and any other path a list of two driving lessons.
		cloud.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
			@Override
			public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
				String path = request.getPath();
				return new okhttp3.mockwebserver.MockResponse().setBody(path.endsWith("/login") ? "<login><result>OK</result><message>T1</message></login>"
						: path.endsWith("/theoriestunden") ? "[{\"kapitel\":\"Grundstoff 1\",\"datum\":\"2026-11-02T18:00\"},{\"kapitel\":\"B 1\",\"fidKlasse\":\"" + klasseB + "\",\"datum\":\"2026-11-04T18:00\"}]"
						: "[{\"fidklasse\":\"" + klasseB + "\",\"fidFahrstundenart\":\"a0000000-0000-4000-8000-000000000002\",\"datum\":\"2026-12-11T09:00\",\"minuten\":90},"
						+ "{\"fidklasse\":\"ac000000-0000-4000-8000-000000000004\",\"datum\":\"2026-12-12T09:00\",\"minuten\":45}]");
			}
		});
		// Port 0 picks a free port on the loopback address. The server's /fsm URL becomes the
		// cloud server setting, and commit writes it before the screens read it.
		cloud.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
		SettingsDevice.getInstance().getSharedPreferences().edit().putString("cloud_server", cloud.url("/fsm").toString()).commit();
		try {
			// As the lesson's details screen opens the signature screen.
			UnterschriftActivity signature = start(UnterschriftActivity.class, new Intent(ACTION + "ACTION_UNTERSCHRIFT").setClass(app, UnterschriftActivity.class)
					.putExtra("LeistungId", UNSIGNED_FAHRSTUNDE).putExtra("Fidschueler", "5c000000-0000-4000-8000-000000000001").putExtra("Fidklasse", klasseB));
			// Tapping the signature text starts the training record. The started intent names its
			// class explicitly, and the test starts that class.
			signature.findViewById(R.id.textViewUnterschriftText).performClick();
			Intent intent = shadowOf(signature).getNextStartedActivity();
			Activity record = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);

			assertEquals("Ausbildungsnachweis Klasse B", ((TextView) record.findViewById(R.id.textViewAusbildungsnachweisTitle)).getText().toString());
			assertEquals("Becker", ((TextView) record.findViewById(R.id.textViewAusbildungsnachweisName)).getText().toString());
			RecyclerView praktisch = record.findViewById(R.id.recyclerViewPraktisch);
			waitFor(() -> praktisch.getAdapter() != null && ((RecyclerView) record.findViewById(R.id.recyclerViewGrundunterricht)).getAdapter() != null);
			// Each of the three lists holds one entry, matching the mock data: the lesson of the
			// requested class, the theory entry without a class, and the theory entry of that
			// class.
			assertEquals(1, praktisch.getAdapter().getItemCount());
			assertEquals(1, ((RecyclerView) record.findViewById(R.id.recyclerViewGrundunterricht)).getAdapter().getItemCount());
			assertEquals(1, ((RecyclerView) record.findViewById(R.id.recyclerViewKlassenspezifisch)).getAdapter().getItemCount());
			// The list is laid out so its rows exist and rowText can read the lesson's date and
			// label.
			praktisch.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			praktisch.layout(0, 0, 1080, 1920);
			assertTrue(rowText(praktisch), rowText(praktisch).contains("11.12.2026") && rowText(praktisch).contains("ÜL"));
		} finally {
			// Shut down in finally, so a failed assertion does not leave the server running.
			cloud.shutdown();
		}
	}

	@Test
	public void aSignatureDrawnIsStoredWithTheLessonAndQueuedForUpload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The lesson must start unsigned. The blob count is taken first, so the later check can
		// require exactly one new blob.
		assertEquals(0, queryInt("SELECT unterschrieben FROM fahrstunden WHERE guid = ?", UNSIGNED_FAHRSTUNDE));
		int blobsBefore = queryInt("SELECT count(*) FROM blobobjects");

		// As Kontrolle's context menu "Unterschreiben" opens it.
		Intent intent = new Intent(ACTION + "ACTION_UNTERSCHRIFT").setClass(app, UnterschriftActivity.class)
				.putExtra("ItemId", -1L).putExtra("LeistungId", UNSIGNED_FAHRSTUNDE).putExtra("Store", true);
		UnterschriftActivity activity = start(UnterschriftActivity.class, intent);
		TextView text = activity.findViewById(R.id.textViewUnterschriftText);
		assertTrue(text.getText().toString(), text.getText().toString().contains("11.12.2026"));

		View pad = activity.findViewById(R.id.drawViewUnterschrift);
		// The pad already has a size after setup, so the touch coordinates below fall inside it.
		assertTrue(pad.getWidth() > 0 && pad.getHeight() > 0);
		// One stroke is drawn: down, two moves, up, with event times 10 ms apart from a shared
		// down time. The events go straight to the pad's dispatchTouchEvent.
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 30, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 120, 20, 0));

		// Back asks whether to store; "Ja" stores and returns the signature.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The question's text is read from the dialog's message view and compared with the store
		// question string.
		android.app.AlertDialog question = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.details_question_store),
				((TextView) question.findViewById(android.R.id.message)).getText().toString());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The idle runs the work the confirmation posted before the result and the tables are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		// The signature comes back as a parcelable extra. Storing also marks the lesson signed,
		// writes one non-empty signature row, adds one blob and leaves rows in mobidata.
		assertNotNull(shadowOf(activity).getResultIntent().getParcelableExtra("Unterschrift"));
		assertEquals(1, queryInt("SELECT unterschrieben FROM fahrstunden WHERE guid = ?", UNSIGNED_FAHRSTUNDE));
		assertEquals(1, queryInt("SELECT count(*) FROM unterschriften WHERE fidleistung = ? AND length(daten) > 0", UNSIGNED_FAHRSTUNDE));
		assertEquals(blobsBefore + 1, queryInt("SELECT count(*) FROM blobobjects"));
		assertTrue(queryInt("SELECT count(*) FROM mobidata") > 0);
	}

	@Test
	public void backWithoutDrawingStoresNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(ACTION + "ACTION_UNTERSCHRIFT").setClass(app, UnterschriftActivity.class)
				.putExtra("LeistungId", UNSIGNED_FAHRSTUNDE).putExtra("Store", true);
		UnterschriftActivity activity = start(UnterschriftActivity.class, intent);

		// With nothing drawn, back finishes at once without a question. The result carries no
		// signature, and the lesson and signature tables stay unchanged.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		assertTrue(activity.isFinishing());
		assertFalse(shadowOf(activity).getResultIntent().hasExtra("Unterschrift"));
		assertEquals(0, queryInt("SELECT unterschrieben FROM fahrstunden WHERE guid = ?", UNSIGNED_FAHRSTUNDE));
		assertEquals(0, queryInt("SELECT count(*) FROM unterschriften WHERE fidleistung = ?", UNSIGNED_FAHRSTUNDE));
	}
}
