/*
 * Drives the app's first launch under Robolectric, from the launcher activity through the
 * all-files access check into StartActivity. It answers StartActivity's demo-data question, then
 * checks the home screen, the drawer and options menus, and the reset question. firstStart is the
 * shared entry point: it mounts storage, grants access, checks the hand-over to StartActivity,
 * clicks the chosen button and drains the main looper. The helpers read the database file directly
 * and poll the UI, because some values appear only after queued work reaches the main thread.
 */
package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.Activities.CheckPermissionsActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.StartActivity;
import com.dallenix.android.ormapper.Settings;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Prefix of the app's custom intent actions; assertTarget uses it to tell an expected action
	 * apart from an expected class name.
	 */
	private static final String ACTION = "android.intent.action.fsmMobileOffice2.";

	/** Launcher -> StartActivity on an empty device; answers the demo-data question with the given button. */
	private StartActivity firstStart(int button) {
		Application app = RuntimeEnvironment.getApplication();
		// As on a device, the storage is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Granting the permission before the launcher is built makes its next started activity
		// StartActivity, not the settings screen the second test walks through.
		shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
		// setup() runs create, start and resume, so the launcher's permission check has already
		// run when get() returns.
		CheckPermissionsActivity launcher = Robolectric.buildActivity(CheckPermissionsActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// getNextStartedActivity pops the intent off the shadow's queue, so it is read once here
		// and reused as StartActivity's start intent.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		// setup() shows the demo-data question, so it is the latest dialog when read below.
		StartActivity activity = Robolectric.buildActivity(StartActivity.class, next).setup().get();
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.question_demo_data),
				((TextView) question.findViewById(android.R.id.message)).getText().toString());
		// performClick only queues the listener's follow-up work, and the idle below runs it
		// before the activity is returned to the test.
		question.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void withoutAllFilesAccessTheStartGoesOnOnceTheUserGrantsItInTheSettings() {
		Application app = RuntimeEnvironment.getApplication();
		// Storage is mounted exactly as in firstStart, so the only difference between the two
		// paths is the all-files access.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// all-files access follows the permission, which is not granted yet
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
				app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
		// With access missing, the launcher starts the system screen for all-files access instead
		// of StartActivity.
		CheckPermissionsActivity launcher = Robolectric.buildActivity(CheckPermissionsActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent settings = shadowOf(launcher).getNextStartedActivity();
		assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());

		// The grant must come before the result arrives, because the launcher only continues once
		// access is there.
		shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
		// RESULT_CANCELED still leads on to StartActivity, which shows the launcher goes by the
		// permission and not by the result code.
		shadowOf(launcher).receiveResult(settings, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();

		// The started activity is read from the application-wide queue.
		assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Counts the schueler rows in the database file at the path Settings gives. Try-with-resources
	 * closes the cursor, then the database. count(*) always yields one row, so moveToFirst
	 * succeeds and an empty table gives 0.
	 */
	private static int countDemoSchueler() {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Settings.getDatabasePath() + "fsmMobileOffice.db", null, SQLiteDatabase.OPEN_READONLY);
			 Cursor c = db.rawQuery("SELECT count(*) FROM schueler", null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/**
	 * Polls up to 100 times, sleeping 50 ms and then idling the main looper, so it waits about 5
	 * seconds at most. It returns whatever text is there, possibly empty, and leaves failure to
	 * the caller's assert.
	 */
	private static String waitForText(StartActivity activity, int id) throws InterruptedException {
		TextView view = activity.findViewById(id);
		for (int i = 0; i < 100 && view.getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getText().toString();
	}

	@Test
	public void firstStartWithDemoDataShowsTheHomeScreenWithTheDemoStudents() throws Exception {
		StartActivity activity = firstStart(DialogInterface.BUTTON_POSITIVE);

		assertTrue(new File(SettingsIniFile.getInitFilePath() + "device.ini").exists());
		assertTrue(new File(Settings.getDatabasePath() + "fsmMobileOffice.db").exists());
		assertTrue(SettingsDevice.getInstance().isDemoMode());
		int expected = countDemoSchueler();
		assertTrue(expected > 0);
		assertEquals(String.valueOf(expected), waitForText(activity, R.id.textView_schuelerZahl));
		// Right after the first start no sync has run, and the label shows the fixed text "nie".
		assertEquals("nie", ((TextView) activity.findViewById(R.id.textView_lastSync)).getText().toString());
		// No start page chosen yet: the tile to choose one is shown.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llayAddStartFragment).getVisibility());
	}

	@Test
	public void choosingTheAppointmentsStartPageKeepsItAndListsThem() throws Exception {
		StartActivity activity = firstStart(DialogInterface.BUTTON_POSITIVE);

		activity.findViewById(R.id.llayAddStartFragment).performClick();
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		choice.getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, SettingsDevice.getInstance().getDefaultStartFragment());
		assertEquals(View.GONE, activity.findViewById(R.id.llayAddStartFragment).getVisibility());
		RecyclerView list = activity.findViewById(R.id.recyclerViewStart);
		// The adapter is attached later, so it is polled the same way waitForText polls text.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(list.getAdapter());
		// In DEMO mode an empty list offers the sync instead.
		boolean empty = list.getAdapter().getItemCount() == 0;
		// Either outcome passes; the two asserts only require the demo empty view and the list to
		// swap visibility.
		assertEquals(empty ? View.VISIBLE : View.GONE, activity.findViewById(R.id.emptyViewDemo).getVisibility());
		assertEquals(empty ? View.GONE : View.VISIBLE, list.getVisibility());
	}

	@Test
	public void drawerAndOptionsMenuOpenTheirScreens() {
		StartActivity activity = firstStart(DialogInterface.BUTTON_POSITIVE);
		NavigationView navigation = activity.findViewById(R.id.navigation_view);

		// A LinkedHashMap keeps insertion order, so each loop pass reads the intent its own click
		// queued.
		Map<Integer, String> drawer = new LinkedHashMap<>();
		drawer.put(R.id.drawerFahrschueler, ACTION + "ACTION_SHOW_SCHUELER_LIST");
		drawer.put(R.id.drawerWeiterbildungsteilnehmer, ACTION + "ACTION_SHOW_WEITERBILDUNGSTEILNEHMER_LIST");
		drawer.put(R.id.drawerKostentraeger, ACTION + "ACTION_SHOW_KOSTENTRAEGER_LIST");
		drawer.put(R.id.drawerTerminplaner, "TerminkalenderActivity");
		drawer.put(R.id.drawerPruefungsplaner, "PruefungsplanerActivity");
		drawer.put(R.id.drawerKontrolle, "KontrolleActivity");
		drawer.put(R.id.drawerFahrlehrer, "LehrerFragmentActivity");
		drawer.put(R.id.drawerUnterschriftenmappe, "UnterschriftenmappeActivity");
		drawer.put(R.id.drawerSettings, "SettingsActivity");
		drawer.put(R.id.drawerNotifications, "NotificationListActivity");
		drawer.put(R.id.drawerHome, "StartActivity");
		for (Map.Entry<Integer, String> entry : drawer.entrySet()) {
			assertTrue(navigation.getMenu().performIdentifierAction(entry.getKey(), 0));
			// idleFor advances the looper clock by 300 ms, so work the item handler posted with a
			// delay runs too; a plain idle only runs tasks already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertTarget(entry.getValue(), shadowOf(activity).getNextStartedActivity());
		}

		Map<Integer, String> options = new LinkedHashMap<>();
		options.put(R.id.menuitem_search, ACTION + "ACTION_SHOW_SCHUELER_LIST");
		options.put(R.id.menuitem_update, "UpdateActivity");
		options.put(R.id.menuitem_support, "SupportActivity");
		options.put(R.id.menuitem_settings, "SettingsActivity");
		for (Map.Entry<Integer, String> entry : options.entrySet()) {
			// clickMenuItem returns whether the item was handled; the intent is read right after,
			// with no idling.
			assertTrue(shadowOf(activity).clickMenuItem(entry.getKey()));
			assertTarget(entry.getValue(), shadowOf(activity).getNextStartedActivity());
		}

		// Sync in DEMO mode first asks about a cloud account; "Nein" starts the IP sync.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menuitem_sync));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's negative button leads to the IP sync action.
		assertTarget(ACTION + "ACTION_SYNCHRONISATION", shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Checks a started intent against an expected action or a simple class name. The greedy ".*\."
	 * strips everything up to the last dot, so
	 * "com.dallenix.android.fsmMobileOffice2.Activities.SettingsActivity" becomes
	 * "SettingsActivity".
	 */
	private static void assertTarget(String expected, Intent intent) {
		// The expected value doubles as the failure message when no intent was started.
		assertNotNull(expected, intent);
		if (expected.startsWith(ACTION)) {
			assertEquals(expected, intent.getAction());
		} else {
			assertEquals(expected, intent.getComponent().getClassName().replaceAll(".*\\.", ""));
		}
	}

	@Test
	public void resetDataAsksFirstAndNoKeepsTheData() {
		StartActivity activity = firstStart(DialogInterface.BUTTON_POSITIVE);

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menuitem_reset));
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.question_reset_data),
				((TextView) question.findViewById(android.R.id.message)).getText().toString());
		// The negative button is the answer that keeps the data.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Both files still exist and the activity stays open, so declining leaves the first-start
		// state untouched.
		assertTrue(new File(Settings.getDatabasePath() + "fsmMobileOffice.db").exists());
		assertTrue(new File(SettingsIniFile.getInitFilePath() + "device.ini").exists());
		assertTrue(!activity.isFinishing());
	}
}
