/*
 * Tests the student screens on the installed demo database: the list and its search, picking
 * students back into a payment or a multi-selection, the details tabs, editing a phone number and
 * rating a skill on the Diagrammkarte. setUp installs the demo data and runs StartActivity's
 * private checkDBSchema by reflection. tearDown closes and drops the cached database helper, the
 * repositories and the settings singletons. Screens are opened through TestFsmAndroid.open with
 * intents the app's own screens produce. Outcomes are checked both on screen and by reading the
 * database file through query.
 */
package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dallenix.android.fsmMobileOffice2.Activities.StartActivity;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.RepositoryStandard;
import com.dallenix.android.ormapper.Settings;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Students: list and search, picking, details with tabs, editing, Diagrammkarte; on the demo database. */
@RunWith(RobolectricTestRunner.class)
public class StudentsTest {
	/**
	 * Same action prefix as in StartTest; it is joined with action names to build the intents the
	 * tests open.
	 */
	private static final String ACTION = "android.intent.action.fsmMobileOffice2.";
	/** Demo student Anna Becker (_id 1, class B). */
	private static final String BECKER = "5c000000-0000-4000-8000-000000000001";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The demo data must be in place first, since the schema check below works on that
		// database.
		TestFsmAndroid.installDemoData();
		// The schema update StartActivity runs on every start (columns and views the lists read)
		Method checkDBSchema = StartActivity.class.getDeclaredMethod("checkDBSchema");
		checkDBSchema.setAccessible(true);
		// buildActivity(...).get() only creates the instance without running any lifecycle, so
		// only the schema check runs, not the activity's onCreate.
		checkDBSchema.invoke(Robolectric.buildActivity(StartActivity.class).get());
	}

	@After
	public void tearDown() throws Exception {
		// The helper is closed before the cached references are dropped, so no open handle to this
		// test's database is left behind.
		DBHelper.getInstance().close();
		// The helper keeps the database path of the test that made it (each test has its own
		// storage folder), and the repositories keep the helper.
		DBHelper.dispose();
		// Clearing the static field (null target, null value) makes the repositories pick up a
		// fresh helper with the next test's path.
		Field helper = RepositoryStandard.class.getDeclaredField("_dbHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		RepositoryFactory.dispose();
		SettingsGeneral.dispose();
		SettingsDevice.dispose();
	}

	// region helpers

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		TestFsmAndroid.waitFor(condition);
	}

	/** Starts the activity the manifest names for the action, as CommonActivity.openActivity does. */
	private Activity open(Intent intent) throws Exception {
		return TestFsmAndroid.open(intent);
	}

	/**
	 * Measures at exactly 1080 by 5000 px and lays out, so a RecyclerView creates its row views;
	 * the tall height lets every demo row become a child at once.
	 */
	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 5000);
	}

	/** The names the student list shows, top to bottom. */
	private static List<String> names(RecyclerView list) {
		layout(list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewSchuelerListItem)).getText().toString());
		}
		return names;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first column of the first row as a string, or null when there is no row; callers
	 * parse count(*) results with Integer.parseInt.
	 */
	private static String query(String sql, String... args) {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Settings.getDatabasePath() + "fsmMobileOffice.db", null, SQLiteDatabase.OPEN_READONLY);
			 Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	// endregion

	@Test
	public void drawerListShowsTheDemoStudentsSearchesByNameAndOpensDetails() throws Exception {
		// The home screen is built straight away, since setUp already installed the data and ran
		// the schema check.
		StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
		((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawerFahrschueler, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Activity activity = open(shadowOf(home).getNextStartedActivity());
		RecyclerView list = activity.findViewById(R.id.listViewSchueler);

		assertEquals("Fahrschüler", activity.getTitle().toString());
		assertEquals(List.of("Becker, Anna", "Fischer, Lea", "Hoffmann, Jonas", "Schneider, Lukas", "Wagner, Mia"), names(list));

		// the search is a prefix of the name, whatever the case typed
		((EditText) activity.findViewById(R.id.editTextSchueler)).setText("sCH");
		assertEquals(List.of("Schneider, Lukas"), names(list));

		// After the search, the one remaining row carries ItemId 2, the database _id, not its list
		// position 0.
		list.getChildAt(0).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(ACTION + "ACTION_SCHUELER_DETAILS", details.getAction());
		assertEquals(2L, details.getLongExtra("ItemId", -1));
	}

	@Test
	public void thePickedStudentGoesBackToThePayment() throws Exception {
		Activity payment = open(new Intent(ACTION + "ACTION_ZAHLUNG_NEW"));
		// The payment screen builds its button later, so the test waits until it exists.
		waitFor(() -> payment.findViewById(R.id.buttonDetailsZahlungSchueler) != null);
		payment.findViewById(R.id.buttonDetailsZahlungSchueler).performClick();
		Intent pick = shadowOf(payment).getNextStartedActivityForResult().intent;
		// A copy of the pick intent is opened, so the intent kept for receiveResult stays separate
		// from the one the list activity gets.
		Activity activity = open(new Intent(pick));
		RecyclerView list = activity.findViewById(R.id.listViewSchueler);
		// Called only for its layout side effect, so the rows exist as children to click.
		names(list);

		// Wagner, Mia (_id 3), last in name order
		list.getChildAt(4).performClick();
		assertTrue(activity.isFinishing());
		// Robolectric does not route results between activities, so the list's result code and
		// intent are handed to the payment screen by hand.
		shadowOf(payment).receiveResult(pick, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Wagner, Mia", text(payment, R.id.buttonDetailsZahlungSchueler));
	}

	@Test
	public void multiSelectKeepsThePreselectionAndAddsTheCheckedStudents() throws Exception {
		// The preselection array holds _id 1, which sorts first, so the first row's checkbox is
		// expected checked.
		Activity activity = open(new Intent(ACTION + "ACTION_SELECT_ALL_SCHUELER").putExtra("multiselect", true).putExtra("ItemIds", new long[] {1}));
		RecyclerView list = activity.findViewById(R.id.listViewSchueler);
		names(list);
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(android.R.id.checkbox)).isChecked());

		// Hoffmann, Jonas (_id 4)
		list.getChildAt(2).performClick();
		activity.findViewById(R.id.buttonSchuelerListOk).performClick();

		assertTrue(activity.isFinishing());
		long[] ids = shadowOf(activity).getResultIntent().getLongArrayExtra("ItemIds");
		// The result keeps the preselected id first and appends the clicked one: [1, 4].
		assertEquals("[1, 4]", Arrays.toString(ids));
	}

	@Test
	public void detailsShowTheStudentWithItsTabs() throws Exception {
		Activity activity = open(new Intent(ACTION + "ACTION_SCHUELER_DETAILS").putExtra("ItemId", 1L));
		// Details load after start, so the test waits until the street text is filled.
		waitFor(() -> activity.findViewById(R.id.textViewSchuelerDetailsStrasse) != null
				&& !text(activity, R.id.textViewSchuelerDetailsStrasse).isEmpty());

		// replace maps a title shown without a comma to the list's "Last, First" form, so either
		// title form passes.
		assertEquals("Becker, Anna", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString().replace("Becker Anna", "Becker, Anna"));
		assertEquals("Lindenstraße 12", text(activity, R.id.textViewSchuelerDetailsStrasse));
		assertEquals("93047 Regensburg", text(activity, R.id.textViewSchuelerDetailsOrt));

		// The tab layout's first child is the strip holding one view per tab; the loop casts each
		// to TextView.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		// Only the first four titles are compared here; the fifth is checked as DIAGRAMMKARTE
		// further down.
		assertEquals(List.of("STAMMDATEN", "AUSBILDUNGSSTAND", "LEISTUNGEN", "TERMINE"), titles.subList(0, 4));

		// the Leistungen tab lists the student's Leistungen
		tabs.getChildAt(2).performClick();
		ViewPager pager = activity.findViewById(R.id.viewpager);
		assertEquals(2, pager.getCurrentItem());
		RecyclerView leistungen = activity.findViewById(R.id.recyclerViewLeistungen);
		int expected = Integer.parseInt(query("SELECT count(*) FROM leistungen WHERE fidschueler = ?", BECKER));
		waitFor(() -> leistungen.getAdapter() != null && leistungen.getAdapter().getItemCount() == expected);
		assertTrue(expected > 0);
		assertEquals(expected, leistungen.getAdapter().getItemCount());

		// Ausbildungsstand, Termine and Diagrammkarte from the database too
		RecyclerView stand = activity.findViewById(R.id.recyclerViewAusbildungsstand);
		waitFor(() -> stand.getAdapter() != null);
		// The list is laid out so that its first row exists as a child view.
		layout(stand);
		assertEquals("Klasse " + query("SELECT klasse FROM ausbildungsstaende WHERE fidschueler = ?", BECKER),
				((TextView) stand.getChildAt(0).findViewById(R.id.textViewAusbildungsstandKlasse)).getText().toString());
		// The Termine list is read without its own wait, after the earlier waits have let the tabs
		// load.
		int termine = Integer.parseInt(query("SELECT count(*) FROM svi_termine_fahrstunden WHERE fidschueler = ?", BECKER));
		assertTrue(termine > 0);
		assertEquals(termine, ((RecyclerView) activity.findViewById(R.id.recyclerViewTermine)).getAdapter().getItemCount());
		assertEquals("DIAGRAMMKARTE", ((TextView) tabs.getChildAt(4)).getText().toString());
		tabs.getChildAt(4).performClick();
		// the spinners choose class and stage when laid out
		BooleanSupplier karte = () -> activity.findViewById(R.id.listViewDiagrammkarte) != null
				&& ((ListView) activity.findViewById(R.id.listViewDiagrammkarte)).getCount() > 0;
		// The decor view is laid out on every poll, because the spinners pick class and stage only
		// once laid out.
		waitFor(() -> { layout(activity.getWindow().getDecorView()); return karte.getAsBoolean(); });
		assertTrue(karte.getAsBoolean());
	}

	@Test
	public void aPhoneNumberEditedFromTheDetailsIsStoredAndQueued() throws Exception {
		Activity details = open(new Intent(ACTION + "ACTION_SCHUELER_DETAILS").putExtra("ItemId", 1L));
		// The edit item only appears after the menu is built, so the test waits for it before
		// clicking.
		waitFor(() -> shadowOf(details).getOptionsMenu() != null && shadowOf(details).getOptionsMenu().findItem(R.id.menuitem_schuelerdetails_edit) != null);
		// the fragment handles the item (the activity reports it unhandled)
		shadowOf(details).clickMenuItem(R.id.menuitem_schuelerdetails_edit);
		Activity activity = open(shadowOf(details).getNextStartedActivity());
		waitFor(() -> activity.findViewById(R.id.editTextSchuelerDetailsEditTelefon) != null);
		assertEquals("Lindenstraße 12", text(activity, R.id.editTextSchuelerDetailsEditStrasse));
		((EditText) activity.findViewById(R.id.editTextSchuelerDetailsEditTelefon)).setText("0941 123456");

		// Back asks whether to store
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Saving finishes the activity only after queued work runs, hence the wait.
		waitFor(activity::isFinishing);

		assertTrue(activity.isFinishing());
		assertEquals("0941 123456", query("SELECT telefonprivat FROM schueler WHERE guid = ?", BECKER));
		// The first name stays unchanged, which shows the save kept the other fields.
		assertEquals("Anna", query("SELECT vornamen FROM schueler WHERE guid = ?", BECKER));
		// for the IP sync field 7 (private phone) under the Karteinr, for the cloud sync an update
		assertEquals("1001", query("SELECT recordid FROM mobidata WHERE type = 'GS' AND data = '7|0941 123456'"));
		// Besides the IP sync entry, the change is queued for the cloud sync as an update keyed by
		// the student's guid.
		assertEquals("upd", query("SELECT operation FROM syncobjects WHERE fidobject = ?", BECKER));
	}

	@Test
	public void ratingASkillOnTheDiagrammkarteIsStored() throws Exception {
		// This screen takes the student's guid as fidSchueler, not an _id as ItemId.
		Activity activity = open(new Intent(ACTION + "ACTION_DIAGRAMMKARTE").putExtra("fidSchueler", BECKER));
		waitFor(() -> activity.findViewById(R.id.listViewDiagrammkarte) != null
				&& ((ListView) activity.findViewById(R.id.listViewDiagrammkarte)).getCount() > 0);
		ListView card = activity.findViewById(R.id.listViewDiagrammkarte);
		assertEquals(3, card.getCount());

		// "Schalten und Lenken" is rated X (geübt); rate it + (beherrscht)
		View row = card.getAdapter().getView(2, null, card);
		assertEquals("Schalten und Lenken", ((TextView) row.findViewById(R.id.textViewListItemDiagrammkarteInhalt)).getText().toString());
		assertEquals("X", ((TextView) row.findViewById(R.id.textViewListItemDiagrammkarteBewertung)).getText().toString());
		// Clicking a row opens the rating dialog, which offers three levels.
		card.performItemClick(row, 2, card.getAdapter().getItemId(2));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(3, dialog.getListView().getCount());
		// Choice 2, the third level, shows as "+" when the row is rebuilt below.
		shadowOf(dialog).clickOnItem(2);
		row = card.getAdapter().getView(2, null, card);
		assertEquals("+", ((TextView) row.findViewById(R.id.textViewListItemDiagrammkarteBewertung)).getText().toString());

		// Back saves the rating and finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(activity::isFinishing);

		assertTrue(activity.isFinishing());
		assertEquals("be000000-0000-4000-8000-000000000003", query("SELECT fidbewertungsstufe FROM bewertungen WHERE fidausbildungsinhalt = 'ab000000-0000-4000-8000-000000000004'"));
		// The rating adds one BW row to mobidata for the IP sync.
		assertEquals("1", query("SELECT count(*) FROM mobidata WHERE type = 'BW'"));
	}
}
