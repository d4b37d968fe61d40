/*
 * Runs app-level flows on the demo data under Robolectric. They cover the settings screen and its
 * effect on the home screen, the notification list, contacts and calendar sync against providers
 * registered by the test, the support upload to a local mock server, the SMS confirmation, voice
 * commands and the media-removed receiver. setUp installs the demo data before every test. Most
 * checks read back through DBHelper or SettingsDevice rather than through the screens. The helpers
 * build activities with Robolectric, idle the main looper so posted work runs, and lay lists out
 * at 1080 by 1920 so their rows exist as child views before they are read.
 */
package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.CalendarContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.Activities.NotificationListActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.SettingsActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.StartActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.SupportActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.SpeechActivity;
import com.dallenix.android.fsmMobileOffice2.Fragments.SettingsFragment;
import com.dallenix.android.fsmMobileOffice2.Fragments.SchuelerListFragment;
import com.dallenix.android.fsmMobileOffice2.SyncAdapter.Constants;
import com.dallenix.android.fsmMobileOffice2.SyncAdapter.CalendarSyncAdapter;
import com.dallenix.android.fsmMobileOffice2.SyncAdapter.ContactsSyncAdapter;
import com.dallenix.android.ormapper.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		// As StartActivity does on the first start with demo data.
		Application app = RuntimeEnvironment.getApplication();
		// Every test starts from the same demo rows, so fixed counts such as 13 appointments and
		// two notifications hold.
		TestFsmAndroid.installDemoData();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A timeout fails the test here with this message, instead of being ignored.
		assertTrue("condition not reached", TestFsmAndroid.waitFor(condition));
	}

	/** The home screen on the demo device. */
	private static StartActivity startApp() {
		// setup drives the activity through creation and resume. Idling then runs the work posted
		// during startup.
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static SettingsFragment startSettings() {
		return startSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
	}

	private static SettingsFragment startSettings(Intent intent) {
		Activity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The settings are shown by a SettingsFragment in settingsContainer. The cast fails if any
		// other fragment sits there.
		return (SettingsFragment) ((SettingsActivity) activity).getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
	}

	/** The row the screen shows for a preference, scrolled into view. */
	private static View row(SettingsFragment fragment, String key) {
		RecyclerView list = fragment.getListView();
		// The preference adapter implements PreferencePositionCallback, which maps a key to its
		// adapter position.
		int pos = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
		list.scrollToPosition(pos);
		layout(list);
		// Scrolling and layout make sure a view holder is bound at that position.
		// findViewHolderForAdapterPosition returns null for an unbound position, and itemView
		// would then throw.
		return list.findViewHolderForAdapterPosition(pos).itemView;
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(android.R.id.title)).getText().toString();
	}

	@Test
	public void startScreenChosenInTheSettingsIsKeptAndShownByTheHomeScreen() {
		StartActivity start = startApp();
		// The settings menu item starts SettingsActivity for a result. The same intent is used to
		// build the screen and later to hand the result back.
		assertTrue(shadowOf(start).clickMenuItem(R.id.menuitem_settings));
		Intent open = shadowOf(start).getNextStartedActivityForResult().intent;
		SettingsFragment fragment = startSettings(open);
		Activity activity = fragment.getActivity();
		assertEquals("Startbildschirm", title(row(fragment, "start_fragment")));
		assertEquals("Kontakte synchronisieren", title(row(fragment, "sync_contacts")));
		// Reads -1 before any start screen has been chosen.
		assertEquals(-1, SettingsDevice.getInstance().getDefaultStartFragment());

		row(fragment, "start_fragment").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The choices appear in an appcompat AlertDialog list, and entry 1 is Schülerliste.
		ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("Schülerliste", choices.getAdapter().getItem(1).toString());
		// Clicking position 1 stores 1 as the default start screen, the index of the chosen entry.
		choices.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, SettingsDevice.getInstance().getDefaultStartFragment());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result carries RefreshFragment set to true.
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("RefreshFragment", false));

		// The result is handed back by hand, as the framework would. StartActivity then shows
		// SchuelerListFragment and hides llayAddStartFragment.
		shadowOf(start).receiveResult(open, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SchuelerListFragment);
		assertEquals(View.GONE, start.findViewById(R.id.llayAddStartFragment).getVisibility());
	}

	@Test
	public void localSyncFieldsFollowTheCloudSwitch() {
		SettingsFragment fragment = startSettings();
		// Demo mode: cloud sync enabled (default) but not active, so the switch can be changed.
		assertFalse(row(fragment, "sync_server").isEnabled());
		assertTrue(row(fragment, "cloud_sync").isEnabled());

		// The click turns cloud sync off in SettingsDevice and enables the local server and port
		// rows.
		row(fragment, "cloud_sync").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(SettingsDevice.getInstance().isCloudSyncEnabled());
		assertTrue(row(fragment, "sync_server").isEnabled());
		assertTrue(row(fragment, "sync_port").isEnabled());
		// The result intent asks the caller to refresh.
		assertTrue(shadowOf(fragment.getActivity()).getResultIntent().getBooleanExtra("Refresh", false));
	}

	private static void layout(View view) {
		// Exact specs of 1080 by 1920 pixels. Only the rows that fit in that height become
		// children.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 1920);
	}

	/** Title and text of each row the list shows. */
	private static String rowTexts(RecyclerView list) {
		// The list is laid out first, because rows exist as children only after layout. Each row
		// adds one line of the form "title: text".
		layout(list);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			text.append(((TextView) row.findViewById(R.id.textViewNotificationTitle)).getText()).append(": ")
					.append(((TextView) row.findViewById(R.id.textViewNotificationText)).getText()).append('\n');
		}
		return text.toString();
	}

	@Test
	public void notificationListShowsStoredNotificationsAndRefreshesOnBroadcast() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// As MessagingService does for an appointment request.
		NotificationUtils.createNotification(2, "a1", "Terminanfrage", "Anna Becker möchte einen Termin", "https://example.invalid/anfrage/1", 2);

		// Tap on the system notification.
		android.app.Notification shown = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(2);
		// Unwraps the content PendingIntent to the intent it holds and starts the list with it, as
		// a tap would.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class, tap).setup().get();
		RecyclerView list = activity.findViewById(R.id.recyclerViewNotifications);
		// Two items are expected: the new request and the one already in the demo data.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
		// Newest first: the new request, then the demo data's welcome message.
		assertEquals("Terminanfrage: Anna Becker möchte einen Termin\n"
				+ "Nachricht: Willkommen in der Demo. Alle Daten sind Beispieldaten.\n", rowTexts(list));
		// The empty view is hidden once rows exist.
		assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

		// A second notification, with no link, is stored. The refresh broadcast then makes the
		// list reload to three items.
		NotificationUtils.createNotification(1, "b2", "Hinweis", "Neue Daten", null, 1);
		app.sendBroadcast(new Intent("android.intent.action.fsmMobileOffice2.NOTIFICATION_LIST").putExtra("refresh", true));
		waitFor(() -> list.getAdapter().getItemCount() == 3);
		assertTrue(rowTexts(list).contains("Hinweis: Neue Daten\n"));

		// A tap on the appointment request opens its link and marks it shown.
		String[] rows = rowTexts(list).split("\n");
		// rows[i] matches child i, because rowTexts reads the children in order after laying them
		// out.
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].startsWith("Terminanfrage"))
				list.getChildAt(i).performClick();
		}
		// The link given when the notification was created is opened as the data of the started
		// intent.
		assertEquals("https://example.invalid/anfrage/1", shadowOf(activity).getNextStartedActivity().getDataString());
		// The tapped notification, guid a1, now has shown set to 1.
		try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT shown FROM notification WHERE guid = 'a1'", null)) {
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getInt(0));
		}
	}

	/** Stands in for the contacts provider: answers every query empty and keeps the inserts. */
	public static class ContactsProviderStandIn extends ContentProvider {
		/**
		 * Insert URIs and values are kept in matching order: index i of one belongs to index i of
		 * the other. The test uses this to tell raw contacts from data rows.
		 */
		final List<Uri> insertedUris = new ArrayList<>();
		final List<ContentValues> inserted = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// An empty cursor with the requested columns, so every query finds no rows.
			return new MatrixCursor(projection);
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) {
			insertedUris.add(uri);
			inserted.add(values);
			// Numbers the returned row URIs 1, 2, 3 and so on by the insert count, so each insert
			// gets a distinct id.
			return ContentUris.withAppendedId(uri, inserted.size());
		}
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void contactsSyncWritesTheDemoStudentsOnceAndStoresTheMarker() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		startApp();
		// Registers ContactsProviderStandIn under the real contacts authority, so resolver calls
		// on that authority reach it.
		ContactsProviderStandIn provider = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		// Switching sync_contacts on in the settings adds the account and requests one sync, as
		// switchSyncOn checks.
		Account account = switchSyncOn("sync_contacts", ContactsContract.AUTHORITY);

		// The sync framework (the host's part) runs the adapter it was asked for.
		new ContactsSyncAdapter(app, true).onPerformSync(account, new Bundle(), ContactsContract.AUTHORITY, null, new SyncResult());

		Set<String> sourceIds = new HashSet<>();
		Set<String> names = new HashSet<>();
		// Raw-contact inserts are recognised by their URI path. Of the data rows, only structured
		// names are kept.
		for (int i = 0; i < provider.inserted.size(); i++) {
			ContentValues values = provider.inserted.get(i);
			if (provider.insertedUris.get(i).getPath().endsWith("raw_contacts")) {
				assertEquals(Constants.ACCOUNT_TYPE, values.getAsString(RawContacts.ACCOUNT_TYPE));
				// Each raw-contact insert must carry the sync-adapter query parameter as true,
				// together with the app's account type.
				assertEquals("true", provider.insertedUris.get(i).getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
				sourceIds.add(values.getAsString(RawContacts.SOURCE_ID));
			} else if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
				names.add(values.getAsString(StructuredName.DISPLAY_NAME));
			}
		}
		Set<String> guids = new HashSet<>();
		// Read through the app's own database helper (the repositories keep the first one made).
		try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT guid FROM schueler", null)) {
			while (c.moveToNext()) guids.add(c.getString(0));
		}
		// The source ids equal the set of student guids, and there are as many distinct names as
		// guids.
		assertEquals(guids, sourceIds);
		assertEquals(guids.size(), names.size());
		// The marker is the newest last_change of the students (all 2026-12-14 07:30:00 in the demo data).
		long newest = Global.StandardDbDateTimeFormat().parse("2026-12-14 07:30:00").getTime();
		// The marker is that time in milliseconds, stored as a decimal string in the account's
		// user data under the marker key.
		assertEquals(String.valueOf(newest), AccountManager.get(app).getUserData(account, "com.dallenix.android.fsmMobileOffice2.contacts.marker"));

		// Nothing changed since the marker: a second run writes nothing.
		int before = provider.inserted.size();
		new ContactsSyncAdapter(app, true).onPerformSync(account, new Bundle(), ContactsContract.AUTHORITY, null, new SyncResult());
		// The second run inserts nothing.
		assertEquals(before, provider.inserted.size());
	}

	/** Switches the sync on in the settings; the account is added and the sync is requested. */
	private static Account switchSyncOn(String key, String authority) {
		row(startSettings(), key).performClick();
		// Takes the first account of the app's type. It must carry the app's account name, be
		// syncable with value 1, sync automatically, and have exactly one sync request for the
		// authority.
		Account account = AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(Constants.ACCOUNT_TYPE)[0];
		assertEquals(Constants.ACCOUNT_NAME, account.name);
		assertEquals(1, ContentResolver.getIsSyncable(account, authority));
		assertTrue(ContentResolver.getSyncAutomatically(account, authority));
		assertEquals(1, ShadowContentResolver.getStatus(account, authority).syncRequests);
		return account;
	}

	/** Stands in for the calendar provider: calendars and events as tables of a database in memory. */
	public static class CalendarProviderStandIn extends ContentProvider {
		/**
		 * Created in onCreate. The test reads it directly to see what the adapter wrote.
		 */
		SQLiteDatabase db;

		@Override public boolean onCreate() {
			// SQLiteDatabase.create(null) makes an in-memory database that lives as long as this
			// provider object.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name, account_type, name, calendar_displayName,"
					+ " calendar_color, calendar_access_level, ownerAccount, calendar_timezone, visible, sync_events)");
			db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id, _sync_id, dtstart, dtend, eventTimezone, title, description)");
			return true;
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The first path segment names the table, so calendars and events URIs map to the two
			// tables created above. The sort order is passed through; grouping is not.
			return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sort);
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) {
			// insertOrThrow returns the new rowid, which is appended to form the returned URI. A
			// failing insert throws rather than returning -1.
			return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getPathSegments().get(0), null, values));
		}
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void calendarSyncCreatesTheCalendarWithTheInstructorsAppointments() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		startApp();
		CalendarProviderStandIn provider = Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
		shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		Account account = switchSyncOn("sync_calendar", CalendarContract.AUTHORITY);

		new CalendarSyncAdapter(app, true).onPerformSync(account, new Bundle(), CalendarContract.AUTHORITY, null, new SyncResult());

		List<String> expected = new ArrayList<>();
		// Expected events are the instructor's appointments not marked deleted, each as its text
		// plus date and start time, ordered by date and time.
		try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT texte, substr(datum, 1, 10) || ' ' || von"
				+ " FROM termine WHERE fidfahrlehrer = 'fa000000-0000-4000-8000-000000000001' AND geloescht = 0 ORDER BY datum, von", null)) {
			while (c.moveToNext()) expected.add(c.getString(0) + " " + c.getString(1));
		}
		// The demo data holds 13 such appointments.
		assertEquals(13, expected.size());
		List<String> events = new ArrayList<>();
		// Formats the dtstart milliseconds in the default time zone into the same shape as the
		// expected strings.
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Only events in the calendar named fsmAndroid that carries the app's account type are
		// counted.
		try (Cursor c = provider.db.rawQuery("SELECT e.title, e.dtstart FROM events e JOIN calendars k ON k._id = e.calendar_id"
				+ " WHERE k.name = 'fsmAndroid' AND k.account_type = ? ORDER BY e.dtstart", new String[]{Constants.ACCOUNT_TYPE})) {
			while (c.moveToNext()) events.add(c.getString(0) + " " + format.format(new java.util.Date(c.getLong(1))));
		}
		// The same list in the same order: each appointment became one event with its title and
		// start.
		assertEquals(expected, events);
	}

	@Test
	public void supportScreenAsksBeforeSendingAndSendsNothingForTheDemoUser() {
		SupportActivity activity = Robolectric.buildActivity(SupportActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class)).setup().get();
		Button send = activity.findViewById(R.id.buttonSendData);
		send.performClick();
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		// The screen asks first, with the support_text message.
		assertEquals(activity.getString(R.string.support_text), shadowOf(question).getMessage().toString());

		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Nothing is sent for the demo user: the progress bar stays gone and the button stays
		// enabled.
		assertEquals(View.GONE, activity.findViewById(R.id.progressBarSendData).getVisibility());
		assertTrue(send.isEnabled());
	}

	@Test
	public void supportScreenUploadsTheDatabaseAndSettingsAsOneZip() throws Exception {
		// An instructor's device with a cloud account on a server on this machine.
		File ini = new File(SettingsIniFile.getInitFilePath() + "device.ini");
		// Replaces Fl=DEMO with Fl=AB in the device file, so the device no longer runs in demo
		// mode.
		Files.write(ini.toPath(), new String(Files.readAllBytes(ini.toPath()), "UTF-8").replace("Fl=DEMO", "Fl=AB").getBytes("UTF-8"));
		MockWebServer server = new MockWebServer();
		// Port 0 lets the system pick a free port on 127.0.0.1.
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		// commit writes synchronously, so the server URL is stored before the screen is built.
		SettingsDevice.getInstance().getSharedPreferences().edit().putString("cloud_server", server.url("/fsm").toString()).commit();
		SettingsDevice.getInstance().setClientId("c-1");
		// Answers are served in order: the login returns a token in its message, then the blob
		// upload succeeds.
		server.enqueue(new MockResponse().setBody("<login><result>OK</result><message>T1</message></login>"));
		server.enqueue(new MockResponse().setBody("<blob><result>OK</result></blob>"));
		try {
			SupportActivity activity = Robolectric.buildActivity(SupportActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class)).setup().get();
			activity.findViewById(R.id.buttonSendData).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			// takeRequest waits at most five seconds. The first request must be the login.
			assertEquals("/fsm/login", server.takeRequest(5, TimeUnit.SECONDS).getPath());
			RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
			// The blob name carries the client id and then the instructor code, with its slash
			// URL-encoded as %2F.
			assertTrue(upload.getPath(), upload.getPath().startsWith("/fsm/blob?name=Logs%2FSupportData_c-1_AB_"));
			// The token from the login answer is sent back as a Bearer token.
			assertEquals("Bearer T1", upload.getHeader("Authorization"));
			Set<String> entries = new HashSet<>();
			// Reads the entry names of the uploaded body as a zip stream.
			try (ZipInputStream zip = new ZipInputStream(upload.getBody().inputStream())) {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) entries.add(entry.getName());
			}
			// containsAll allows further entries besides the database and device.ini.
			assertTrue(entries.toString(), entries.containsAll(Arrays.asList("fsmMobileOffice.db", "device.ini")));
			// The upload finishes off the test thread, so the test waits until the latest dialog's
			// title is success_support.
			waitFor(() -> activity.getString(R.string.success_support).equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
			// No copy of the package stays on the device.
			assertEquals(0, new File(Global.getApplicationDirectory()).list((dir, name) -> name.endsWith(".zip")).length);
		} finally {
			// finally shuts the server down even when an assert fails.
			server.shutdown();
		}
	}

	private static void findAll(View view, int id, List<View> found) {
		// Depth-first walk that collects every view with the id, the root included. The rows sit
		// nested inside the list's children.
		if (view.getId() == id) found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findAll(((ViewGroup) view).getChildAt(i), id, found);
	}

	@Test
	public void appointmentConfirmationFromTheHomeScreenIsHandedToTheSmsApp() throws Exception {
		// Start screen 0 is set so that the home screen shows recyclerViewStart with its
		// appointments.
		SettingsDevice.getInstance().setDefaultStartFragment(0);
		StartActivity start = startApp();
		RecyclerView list = start.findViewById(R.id.recyclerViewStart);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
		layout(list);
		// The first lesson with a student ("UL-A2 Wagner, Mia"): long press, "Als SMS senden".
		List<View> rows = new ArrayList<>();
		findAll(list, R.id.relativeLayoutClickableTermin, rows);
		Matcher student = null;
		View row = null;
		// Takes the first row whose label ends in "Surname, First name" and keeps the match. Group
		// 1, the surname, is used to look up the phone number.
		for (int i = 0; i < rows.size() && student == null; i++) {
			row = rows.get(i);
			Matcher m = Pattern.compile("(\\S+), \\S+$").matcher(((TextView) row.findViewById(R.id.textViewTerminLabel)).getText());
			if (m.find()) student = m;
		}
		assertNotNull("no lesson listed", student);
		// performLongClick returns true only when the long press was handled and opened the menu.
		assertTrue(row.performLongClick());
		ListView menu = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Stays -1 until an entry with the contextmenu_send_sms text is found.
		int sms = -1;
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (menu.getAdapter().getItem(i).toString().equals(start.getString(R.string.contextmenu_send_sms))) sms = i;
		menu.performItemClick(null, sms, sms);

		Intent sent = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT telefonmobil FROM schueler WHERE name = ?", new String[]{student.group(1)})) {
			assertTrue(c.moveToFirst());
			// Spaces are removed from the stored mobile number in the smsto URI.
			assertEquals("smsto:" + c.getString(0).replace(" ", ""), sent.getDataString());
		}
		// The body must name the date as dd.MM.yyyy, the time as HH:mm and the minutes in
		// brackets. Anything may follow the final full stop.
		assertTrue(sent.getStringExtra("sms_body"), sent.getStringExtra("sms_body")
				.matches("Terminbestätigung der .+ am \\d\\d\\.\\d\\d\\.\\d{4} um \\d\\d:\\d\\d \\(\\d+ Minuten\\)\\..*"));
	}

	/** The voice command screen as the system starts it; the recognizer's answer is handed back as the host would. */
	private static SpeechActivity speak(String words) {
		Application app = RuntimeEnvironment.getApplication();
		Intent command = new Intent(Intent.ACTION_VOICE_COMMAND);
		// Resolving the voice command action through the package manager shows that the manifest
		// routes it to SpeechActivity.
		ResolveInfo info = app.getPackageManager().resolveActivity(command, 0);
		assertEquals(SpeechActivity.class.getName(), info.activityInfo.name);
		SpeechActivity activity = Robolectric.buildActivity(SpeechActivity.class, command.setClassName(app, info.activityInfo.name)).setup().get();
		// SpeechActivity starts the recognizer for a result as soon as it is created.
		Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
		// The recognized words come back as a one-element EXTRA_RESULTS list. Idling lets the
		// activity act on them.
		shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void voiceCommandOpensANewLessonForTheNamedStudent() throws Exception {
		startApp();
		SpeechActivity speech = speak("neue fahrstunde für Wagner");

		// The named student is matched, and a new driving lesson is started for a result.
		Intent lesson = shadowOf(speech).getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.fsmMobileOffice2.ACTION_FAHRSTUNDE_NEW", lesson.getAction());
		// Opens that lesson and waits until its student button shows the surname.
		Activity details = TestFsmAndroid.open(lesson);
		waitFor(() -> details.findViewById(R.id.buttonDetailsFahrstundeSchueler) != null
				&& ((TextView) details.findViewById(R.id.buttonDetailsFahrstundeSchueler)).getText().toString().startsWith("Wagner"));
	}

	@Test
	public void voiceCommandForAnUnknownNameOpensNothing() throws Exception {
		startApp();
		SpeechActivity speech = speak("neue fahrstunde für Meier");

		// An unknown name gives the "No match found" toast and starts nothing.
		assertEquals("No match found", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(speech).getNextStartedActivityForResult());
	}

	@Test
	public void sdCardRemovalClosesTheDatabaseBeforeExiting() {
		SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
		assertTrue(db.isOpen());
		// The current security manager is kept and restored in finally. Otherwise System.exit
		// would end the test JVM.
		SecurityManager previous = System.getSecurityManager();
		// checkPermission allows everything, while checkExit throws with the status. This turns
		// System.exit into an exception the test can catch.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		Application app = RuntimeEnvironment.getApplication();
		// The receiver the manifest registers; called directly, since Robolectric drops the
		// filter's data scheme and so would not match the system's file: intent.
		BroadcastReceiver receiver = shadowOf(app).getRegisteredReceivers().stream()
				.filter(w -> w.getIntentFilter().hasAction(Intent.ACTION_MEDIA_REMOVED)).findFirst().get().getBroadcastReceiver();
		try {
			// The intent carries a file: URI, like the system's media-removed broadcast.
			receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///storage/sdcard")));
			fail("the app did not exit");
		} catch (SecurityException expected) {
			// The receiver must exit with status 0.
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		// The handle taken at the start is now closed, so the receiver closed the database before
		// it called exit.
		assertFalse(db.isOpen());
	}
}
