/*
 * Robolectric tests that drive the app's synchronisation through its own screens: the sync screen
 * for both actions, the cloud-account prompt, syncs with an OfficeServer on loopback in both
 * directions, the connection error when nothing listens, address discovery by ScanIPSyncService,
 * and storing a push message. Most sync tests call startOffice, then startWithDemoData with the
 * server's port, then syncWithOffice. syncWithOffice opens the sync screen from the start screen's
 * menu, answers its dialogs and hands the result back to the start screen. Two fields carry state
 * between helpers: startOffice sets _office, which the received-file check reads, and openSync
 * sets _syncIntent, which syncWithOffice needs to deliver the result. Dialogs appear from
 * background work, so the waitForDialog helpers poll the main looper until the expected dialog
 * shows.
 */
package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.controls.CredentialsDialog;
import com.dallenix.android.fsmMobileOffice2.Activities.CheckPermissionsActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.StartActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.SynchronisationActivity;
import com.dallenix.android.fsmMobileOffice2.DataModels.Notification;
import com.dallenix.android.fsmMobileOffice2.Services.MessagingService;
import com.dallenix.android.fsmMobileOffice2.Services.ScanIPSyncService;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.officeserver.OfficeServer;
import com.dallenix.android.ormapper.Settings;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;

/**
 * Sync jobs: the sync screen for both actions, IP sync from the app's start against the stand-in
 * office server (stubs/officeserver) on loopback, its discovery, and a push message.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * Prefix of the app's intent actions; a suffix such as "ACTION_SYNCHRONISATION" is appended
	 * and resolved through the manifest.
	 */
	private static final String ACTION = "android.intent.action.fsmMobileOffice2.";
	private Application app;
	/**
	 * Folder of the office server's files, set by startOffice; its "received" subfolder is the
	 * last argument passed to OfficeServer, and the mobidata test reads the device's upload from
	 * there.
	 */
	private File _office;
	/**
	 * The intent the start screen launched for a result in the latest openSync; syncWithOffice
	 * passes it back to receiveResult so the result matches that request.
	 */
	private Intent _syncIntent;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Demo database and device.ini as StartActivity copies them; Fl set to the given Kennung. */
	private void installDemoData(String kennung) throws Exception {
		// Both folders are created first because FileOutputStream cannot create a file whose
		// parent directory is missing.
		new File(Settings.getDatabasePath()).mkdirs();
		new File(SettingsIniFile.getInitFilePath()).mkdirs();
		FileHelper.copyStream(app.getAssets().open("fsmMobileOffice.png"),
				new FileOutputStream(Settings.getDatabasePath() + "fsmMobileOffice.db"));
		// device.ini is read and written as ISO-8859-1, so every byte survives unchanged and only
		// "Fl=DEMO" is replaced; for example, installDemoData("MM") writes Fl=MM, and if the asset
		// has no such text, the file is written unchanged.
		String ini = new String(readAll(app.getAssets().open("device.ini")), StandardCharsets.ISO_8859_1);
		Files.write(new File(SettingsIniFile.getInitFilePath() + "device.ini").toPath(),
				ini.replace("Fl=DEMO", "Fl=" + kennung).getBytes(StandardCharsets.ISO_8859_1));
		// The shared DBHelper gets the application as its context only after both files are in
		// place.
		DBHelper.getInstance().setContext(app);
	}

	/**
	 * Resolves the action through the package manager and asserts that it reaches
	 * SynchronisationActivity, so the manifest's intent filter is tested too; the intent is then
	 * made explicit and the activity is built through create, start and resume.
	 */
	private SynchronisationActivity openSyncScreen(String action) {
		Intent intent = new Intent(ACTION + action);
		ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
		assertEquals(SynchronisationActivity.class.getName(), target.activityInfo.name);
		intent.setClassName(app, target.activityInfo.name);
		return Robolectric.buildActivity(SynchronisationActivity.class, intent).setup().get();
	}

	/**
	 * Polls up to 500 times with 20 ms pauses, idling the main looper each time so callbacks
	 * posted from background threads run. Only the latest dialog is checked, so one hidden under a
	 * newer dialog is not found; after the last try an AssertionError names the wanted type.
	 */
	private static <T extends Dialog> T waitForDialog(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
			Thread.sleep(20);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	@Test
	public void syncScreenOpensForBothActions() throws Exception {
		installDemoData("DEMO");
		// Both actions must open the same screen in the same idle state.
		for (String action : new String[]{"ACTION_SYNCHRONISATION", "ACTION_CLOUD_SYNCHRONISATION"}) {
			SynchronisationActivity activity = openSyncScreen(action);
			assertTrue(activity.findViewById(R.id.buttonSync).isEnabled());
			assertEquals(View.GONE, activity.findViewById(R.id.progressBarSync).getVisibility());
			// Not signed in to Keycloak: neither sign-in nor sign-out is offered.
			assertEquals(View.GONE, activity.findViewById(R.id.buttonKeycloakLogin).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.buttonKeycloakLogout).getVisibility());
		}
	}

	@Test
	public void cloudSyncOnTheDemoDeviceAsksForTheCloudAccount() throws Exception {
		installDemoData("DEMO");
		SynchronisationActivity activity = openSyncScreen("ACTION_CLOUD_SYNCHRONISATION");
		activity.findViewById(R.id.buttonSync).performClick();

		// On the DEMO device the cloud sync first asks for an authentication code in a
		// CredentialsDialog with its password field shown.
		CredentialsDialog dialog = waitForDialog(CredentialsDialog.class);
		assertEquals(app.getString(R.string.title_authenticationcode), shadowOf(dialog).getTitle().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.editTextCredentialsDialogPassword).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBarSync).getVisibility());
		// Cancelling ends the sync: the button is enabled again.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the cancel handler before the button's state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.buttonSync).isEnabled());
	}

	@Test
	public void aLessonRecordedOnTheDeviceReachesTheOfficeInMobidata() throws Exception {
		// Port 0 is passed, and the test then uses whatever port office.getPort() reports.
		try (OfficeServer office = startOffice(0)) {
			StartActivity home = startWithDemoData(office.getPort());
			// The first sync waits for the instructor list and picks "Max, Muster".
			syncWithOffice(home, "Max, Muster");
			// ItemId -1 with SchuelerId 1 opens the lesson editor for a new lesson of student 1.
			Activity lesson = open(new Intent(ACTION + "ACTION_FAHRSTUNDE_NEW").putExtra("ItemId", -1L).putExtra("SchuelerId", 1));
			saveViaBack(lesson);
			// String.matches must cover the whole text, so exactly one queued line is allowed: a
			// numeric id, a 36-character guid, data starting with eight digits and containing
			// |ST|, |MM| and |45|, a record id that may be negative, and type NL.
			String lines = mobidataLines();
			// one new driving lesson (ST) of instructor MM, 45 minutes
			assertTrue(lines, lines.matches("\\d+;[-0-9a-f]{36};\\d{8}\\|ST\\|.*\\|MM\\|45\\|.*;-?\\d+;NL\n"));

			// With null, no instructor list is awaited; this sync uploads the queued change.
			syncWithOffice(home, null);
			// The server must have stored exactly the lines that mobidataLines built from the
			// device's table.
			assertEquals(lines, new String(Files.readAllBytes(new File(_office, "received/mobidata.dat").toPath()), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void afterTheSyncTheAppShowsTheDataTheOfficeServed() throws Exception {
		try (OfficeServer office = startOffice(0)) {
			StartActivity home = startWithDemoData(office.getPort());
			syncWithOffice(home, "Max, Muster");

			// MM is the code that startOffice gave every instructor in the office database, so the
			// device now holds office data.
			assertEquals("MM", SettingsDevice.getInstance().getDefaultFahrlehrerKennung());
			// The student count shown on the start screen comes from the served data, which
			// includes the student that startOffice added.
			assertEquals("6", ((TextView) home.findViewById(R.id.textView_schuelerZahl)).getText().toString());
			Activity list = open(new Intent(ACTION + "ACTION_SHOW_SCHUELER_LIST"));
			((EditText) list.findViewById(R.id.editTextSchueler)).setText("Neu");
			RecyclerView names = list.findViewById(R.id.listViewSchueler);
			// RecyclerView creates its child views only during layout, so it is measured and laid
			// out at a fixed size by hand before getChildAt can return a row.
			names.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
			names.layout(0, 0, 1080, 2000);
			assertEquals("Neumann, Nina", ((TextView) names.getChildAt(0).findViewById(R.id.textViewSchuelerListItem)).getText().toString());
		}
	}

	@Test
	public void withTheOfficeServerStoppedTheSyncEndsWithTheConnectionError() throws Exception {
		// The server is closed when the try block ends, so nothing listens on the port it reported
		// when the sync starts.
		int port;
		try (OfficeServer office = startOffice(0)) {
			port = office.getPort();
		}
		SynchronisationActivity sync = openSync(startWithDemoData(port));
		sync.findViewById(R.id.buttonSync).performClick();

		waitForDialog(app.getString(R.string.error_connection));
		// After the error dialog the sync button is enabled again for another try.
		assertTrue(sync.findViewById(R.id.buttonSync).isEnabled());
	}

	@Test
	public void withNoServerAddressTheStartFindsTheOfficeServerOnLoopback() throws Exception {
		// the default sync port, which the scan fixes when its class loads
		try (OfficeServer office = startOffice(19112)) {
			// With port -1, startWithDemoData sets neither the address nor auto_scan, so the start
			// screen must start the scan service, as the next lines assert.
			StartActivity home = startWithDemoData(-1);
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(ScanIPSyncService.class.getName(), started.getComponent().getClassName());
			// The service is created before onLoopback so that its WifiManager can be given the
			// loopback DHCP data before handleIntent runs the scan.
			IntentServiceController<ScanIPSyncService> scan = Robolectric.buildIntentService(ScanIPSyncService.class, started).create();
			onLoopback(scan.get());
			scan.handleIntent();
			assertEquals("127.0.0.1", SettingsDevice.getInstance().getSyncServer());

			openSync(home).findViewById(R.id.buttonSync).performClick();
			// The instructor list comes from the server that was found, so its first entry proves
			// the connection.
			AlertDialog instructors = waitForDialog(app.getString(R.string.fahrlehrer_selection));
			assertEquals("Max, Muster", instructors.getListView().getAdapter().getItem(0).toString());
		}
	}

	@Test
	public void pushNotificationIsStored() throws Exception {
		installDemoData("MM");
		// setupService creates the service; onMessageReceived is then called directly with a data
		// map.
		MessagingService service = Robolectric.setupService(MessagingService.class);
		// The message field holds semicolon-separated parts: a type, the text that becomes the
		// notification's data, and the id.
		service.onMessageReceived(new RemoteMessage("cloud",
				Collections.singletonMap("message", "MESSAGE_DATA_NOTIFICATION;Prüfung am Montag;AB-12")));

		// The notification is looked up by "ab-12", the lower-case form of the message's last
		// part.
		Notification notification = Notification.getItemByGuid(Notification.class, "ab-12");
		// The title "Nachricht" is not in the message; it comes from the app.
		assertEquals("Nachricht", notification.getTitle());
		assertEquals("Prüfung am Montag", notification.getData());
	}

	// ------------------------------------------------------------------------------------------

	private static byte[] readAll(InputStream in) throws Exception {
		// The try-with-resources closes the stream passed in; reading stops when read returns -1
		// at the end (or 0).
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = is.read(buffer)) > 0; ) out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}

	/** The host's network as the device sees it: its Wi-Fi broadcast address is 127.0.0.1. */
	private static void onLoopback(Context context) throws Exception {
		DhcpInfo dhcp = new DhcpInfo();
		// The loopback address becomes the device's own IP address.
		dhcp.ipAddress = NetworkUtils.ipToInt(InetAddress.getByName("127.0.0.1"));
		dhcp.netmask = -1;
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}

	/**
	 * The stand-in office server (stubs/officeserver) with the demo database and device.ini, changed
	 * as the office's own: the demo instructor has the code MM and there is one more student.
	 */
	private OfficeServer startOffice(int port) throws Exception {
		// The office copy lives apart from the device's database folder, so the two databases are
		// edited independently.
		_office = new File(app.getFilesDir(), "office");
		_office.mkdirs();
		File db = new File(_office, "office.db");
		FileHelper.copyStream(app.getAssets().open("fsmMobileOffice.png"), new FileOutputStream(db));
		FileHelper.copyStream(app.getAssets().open("device.ini"), new FileOutputStream(new File(_office, "device.ini")));
		// All instructors get the code MM. Student _id 1 is copied into a connection-local temp
		// table, given a NULL _id so INSERT assigns a new rowid, and given a new guid and name,
		// then inserted back. SELECT * fits because the temp table was created from schueler.
		try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			sql.execSQL("UPDATE fahrlehrer SET kennung = 'MM'");
			sql.execSQL("CREATE TEMP TABLE s AS SELECT * FROM schueler WHERE _id = 1");
			sql.execSQL("UPDATE s SET _id = NULL, guid = '5c000000-0000-4000-8000-0000000000ff', name = 'Neumann', vornamen = 'Nina'");
			sql.execSQL("INSERT INTO schueler SELECT * FROM s");
		}
		// The server serves this database and device.ini and writes what it receives into the
		// "received" folder.
		return new OfficeServer(port, 0, db, new File(_office, "device.ini"), new File(_office, "received"));
	}

	/** Launcher, "Ja" to the demo data; then in the settings: no cloud sync, no update, no auto scan, the server. */
	private StartActivity startWithDemoData(int port) throws Exception {
		// MANAGE_EXTERNAL_STORAGE is granted before the launcher is built, so its permission check
		// finds it.
		shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
		CheckPermissionsActivity launcher = Robolectric.buildActivity(CheckPermissionsActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The start screen is built from the intent the launcher started, then its latest dialog
		// (the demo-data question) gets "Ja".
		StartActivity home = Robolectric.buildActivity(StartActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work triggered by "Ja" run before the settings are written.
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("cloud_sync", false).putBoolean("auto_update", false);
		// Only a positive port disables the scan and sets the loopback address and port; -1 leaves
		// discovery to the app.
		if (port > 0) {
			settings.putBoolean("auto_scan", false).putString("sync_server", "127.0.0.1").putString("sync_port", String.valueOf(port));
		}
		// commit writes synchronously, so the values are stored before the start screen is
		// returned.
		settings.commit();
		return home;
	}

	/** The options menu's sync; on the demo device "Nein" to the cloud account question. */
	private SynchronisationActivity openSync(StartActivity home) {
		// clickMenuItem returns false if the menu item was not handled, and the assertion fails in
		// that case.
		assertTrue(shadowOf(home).clickMenuItem(R.id.menuitem_sync));
		Dialog question = ShadowDialog.getLatestDialog();
		// The cloud-account question is shown only on some devices; if it is shown, "Nein" keeps
		// the local sync.
		if (question instanceof AlertDialog && question.isShowing()) {
			((AlertDialog) question).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The sync screen is started for a result; that intent must carry the local sync action.
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		_syncIntent = intent;
		assertEquals(ACTION + "ACTION_SYNCHRONISATION", intent.getAction());
		// A copy of the intent is made explicit so Robolectric builds the sync screen from exactly
		// what the start screen sent.
		return Robolectric.buildActivity(SynchronisationActivity.class, new Intent(intent).setClassName(app, SynchronisationActivity.class.getName())).setup().get();
	}

	/** A sync through the sync screen, picking the instructor if asked; its result goes back to the start screen. */
	private void syncWithOffice(StartActivity home, String instructor) throws Exception {
		SynchronisationActivity sync = openSync(home);
		sync.findViewById(R.id.buttonSync).performClick();
		if (instructor != null) {
			AlertDialog list = waitForDialog(app.getString(R.string.fahrlehrer_selection));
			// Every entry whose text equals the instructor is clicked; with no match, nothing is
			// clicked and the wait for the success dialog fails.
			for (int i = 0; i < list.getListView().getCount(); i++) {
				if (instructor.equals(list.getListView().getAdapter().getItem(i).toString())) list.getListView().performItemClick(null, i, i);
			}
		}
		waitForDialog(app.getString(R.string.sync_successful)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing OK on the success dialog finishes the sync screen.
		assertTrue(sync.isFinishing());
		// Robolectric does not route results by itself, so the sync screen's code and data are
		// handed to the start screen by hand, followed by idling so its handler runs.
		shadowOf(home).receiveResult(_syncIntent, shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Like the typed variant, but it matches an AlertDialog by title; contentEquals compares the
	 * CharSequence title, and the failure message shows the latest dialog's title.
	 */
	private static AlertDialog waitForDialog(String title) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && dialog.isShowing() && title.contentEquals(shadowOf(dialog).getTitle())) return (AlertDialog) dialog;
			Thread.sleep(20);
		}
		Dialog last = ShadowDialog.getLatestDialog();
		throw new AssertionError("no dialog " + title + ", last: " + (last != null ? shadowOf(last).getTitle() : null));
	}

	private Activity open(Intent intent) throws Exception {
		// After opening, the main looper is idled 200 times with 10 ms pauses, about two seconds,
		// so loading posted from background work can finish.
		Activity activity = TestFsmAndroid.open(intent);
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity;
	}

	/** Back, "save?" yes and any warning yes. */
	private static void saveViaBack(Activity activity) throws InterruptedException {
		// The back key starts the save question; the loop presses the positive button on every
		// AlertDialog that shows until the activity finishes, for at most 300 rounds.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && dialog.isShowing()) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Thread.sleep(10);
		}
		assertTrue(activity.isFinishing());
	}

	/** The device's changes as RepositoryMobiData writes them: id;guid;data;recordid;type, one line each. */
	private static String mobidataLines() {
		StringBuilder lines = new StringBuilder();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Settings.getDatabasePath() + "fsmMobileOffice.db", null, SQLiteDatabase.OPEN_READONLY);
			 Cursor c = db.rawQuery("SELECT _id, guid, data, recordid, type FROM mobidata ORDER BY _id", null)) {
			while (c.moveToNext()) {
				// Semicolons become spaces and line breaks become {newline}, with CRLF replaced
				// before LF so "a;b\r\nc" turns into "a b{newline}c"; each record then stays one
				// line with five fields, and null data becomes empty.
				String data = c.isNull(2) ? "" : c.getString(2).replace(";", " ").replace("\r\n", "{newline}").replace("\n", "{newline}");
				lines.append(String.format(Locale.GERMAN, "%d;%s;%s;%d;%s\n", c.getInt(0), c.getString(1), data, c.getInt(3), c.getString(4)));
			}
		}
		return lines.toString();
	}
}
