/*
 * Runs the app's cloud paths end to end under Robolectric against a local CloudServer that setUp
 * seeds with a copy of the demo device's own database, rewritten for instructor MM. Each test
 * starts from a fresh demo device and server. It drives real screens, services and the sync
 * adapter, then checks what the server recorded (batches, payments, text messages, blobs) and
 * reads the device database directly through query. The sync helper is the shared entry point: it
 * taps sync, answers the credentials dialog when registration is needed, and waits for the closing
 * dialog. It then closes DBHelper and disposes RepositoryFactory so the next screen or query
 * reopens the database. Most tests start with registerAndEquip, a sync that must succeed, and
 * tearDown closes the server.
 */
package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.controls.CredentialsDialog;
import com.dallenix.android.fsmMobileOffice2.Activities.FLMaxStandActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.NotificationListActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.SupportActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.SynchronisationActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.UpdateActivity;
import com.dallenix.android.fsmMobileOffice2.Services.LoadFLMaxStatsService;
import com.dallenix.android.fsmMobileOffice2.Services.MessagingService;
import com.dallenix.android.fsmMobileOffice2.Services.SetUnterschriftenServiceCompat;
import com.dallenix.android.fsmMobileOffice2.Services.SyncElbeContainerServiceCompat;
import com.dallenix.android.fsmMobileOffice2.Services.UpdateSaldenService;
import com.dallenix.android.fsmMobileOffice2.SyncAdapter.FSMCloudSyncAdapter;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.Settings;
import com.dallenix.cloudserver.CloudServer;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Cloud sync jobs from the demo device against the stand-in cloud service (stubs/cloudserver),
 * which equips devices with the demo database of instructor "MM" and lets user anna register.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
	/**
	 * Prefix of the app's intent actions; screens are opened by appending an action name, as in
	 * ACTION + "ACTION_CLOUD_SYNCHRONISATION".
	 */
	private static final String ACTION = "android.intent.action.fsmMobileOffice2.";
	/**
	 * Guid of the demo student whom setUp gives flmaxid 4712; payments recorded for list id 1 land
	 * on this student, as the batch and request checks show.
	 */
	private static final String BECKER = "5c000000-0000-4000-8000-000000000001";
	/**
	 * Guid of a demo student that one test has the server delete.
	 */
	private static final String WAGNER = "5c000000-0000-4000-8000-000000000003";
	private Application app;
	/**
	 * Created anew in each setUp and closed in tearDown, so changes, batches and users queued by
	 * one test never reach another.
	 */
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		// The demo device after its first start (StartTest takes that path).
		app = RuntimeEnvironment.getApplication();
		// Must run first: the copy below is taken from the database this start creates under
		// Settings.getDatabasePath().
		TestFsmAndroid.startDemoDevice();

		// The office's data: the demo database with its instructor "MM".
		File database = File.createTempFile("cloud", ".db");
		// The temp file is removed again so VACUUM INTO writes the copy to a path that does not
		// yet exist.
		database.delete();
		database.deleteOnExit();
		// a copy of the open database with what its log holds
		try (SQLiteDatabase device = SQLiteDatabase.openDatabase(Settings.getDatabasePath() + "fsmMobileOffice.db", null, SQLiteDatabase.OPEN_READONLY)) {
			// VACUUM INTO only reads its source, so opening the device database read-only is
			// enough to produce a full standalone copy.
			device.execSQL("VACUUM INTO ?", new Object[]{database.getPath()});
		}
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			// Every instructor row gets kennung MM, matching Fl=MM in the ini below; the
			// registration test expects MM on the device after sync.
			db.execSQL("UPDATE fahrlehrer SET kennung = 'MM'");
			// its cash book, which cloud payments are booked into
			db.execSQL("INSERT INTO kassenbuecher (guid, kennung, bezeichnung, nummer) VALUES ('cb000000-0000-4000-8000-000000000001', '1000', 'Kasse', 1)");
			// The ZGKONTOWEB value must equal the cash book guid inserted just above, or cloud
			// payments would point at no cash book.
			db.execSQL("INSERT INTO settings (guid, gruppe, settingid, wert) VALUES ('ee000000-0000-4000-8000-0000000000cb', 'VORGABEN', 'ZGKONTOWEB', 'cb000000-0000-4000-8000-000000000001')");
			// text messages go through the cloud
			db.execSQL("INSERT INTO settings (guid, gruppe, settingid, wert) VALUES ('ee000000-0000-4000-8000-0000000000cc', 'ONLINESERVICES', 'SMS', 'True')");
			// Becker learns with FL-Max
			db.execSQL("UPDATE schuelerstammdaten SET flmaxid = 4712 WHERE guid = ?", new Object[]{BECKER});
		}
		File ini = File.createTempFile("device", ".ini");
		ini.deleteOnExit();
		// Written as ISO-8859-1 with CRLF line ends, an INI file with a [Daten] section whose Fl
		// entry matches the kennung set above.
		Files.write(ini.toPath(), "[Daten]\r\nFl=MM\r\nData=TTTTFTTTTTTTTTTTTTTTTTTFFFFFFFFF\r\n".getBytes(StandardCharsets.ISO_8859_1));
		// The server receives the database copy and the ini, and it equips registering devices
		// from these.
		server = new CloudServer(0, database, ini);
		// The only account on the server; sync() types these credentials when the credentials
		// dialog appears.
		server.addUser("anna", "geheim");
		// a device's hardware id (clienthardwareid)
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// Points the cloud and update addresses at the local server and turns auto_update off;
		// commit() writes synchronously, so the values are in place before the first screen opens.
		SettingsDevice.getInstance().getSharedPreferences().edit().putString("cloud_server", server.address())
				.putString("updates.example", server.address()).putBoolean("auto_update", false).commit();
		// Drops dialogs left from the demo start, so getLatestDialog() only sees dialogs this test
		// causes.
		ShadowDialog.reset();
	}

	@After
	public void tearDown() {
		server.close();
	}

	// region helpers

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Delegates the polling to TestFsmAndroid.waitFor. On timeout, the failure message lists
		// the texts of the latest dialog if it is showing, and "-" otherwise.
		boolean reached = TestFsmAndroid.waitFor(condition);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("timed out; dialog: " + (dialog != null && dialog.isShowing() ? viewTexts(dialog.getWindow().getDecorView()) : "-"), reached);
	}

	private static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns only a showing AlertDialog that is not the credentials prompt, else null. This
		// lets waitFor(() -> dialog() != null) wait past the credentials step for the closing
		// dialog.
		return dialog instanceof AlertDialog && !(dialog instanceof CredentialsDialog) && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	private <T extends Activity> T open(Intent intent) throws Exception {
		// Generic only so callers get the activity type they assign to without a cast.
		return TestFsmAndroid.open(intent);
	}

	/** Taps "sync" on the cloud sync screen, answers the credentials dialog if asked; returns the closing dialog's title. */
	private String sync() throws Exception {
		// Reset so the CredentialsDialog check below cannot match a prompt left over from an
		// earlier sync.
		ShadowDialog.reset();
		SynchronisationActivity activity = open(new Intent(ACTION + "ACTION_CLOUD_SYNCHRONISATION"));
		activity.findViewById(R.id.buttonSync).performClick();
		// Runs the work the click posted to the main looper, so the credentials dialog is already
		// shown if registration needs one.
		shadowOf(Looper.getMainLooper()).idle();
		// Only an unregistered device asks; later syncs go straight on to the closing dialog.
		if (ShadowDialog.getLatestDialog() instanceof CredentialsDialog) {
			CredentialsDialog credentials = (CredentialsDialog) ShadowDialog.getLatestDialog();
			((EditText) credentials.findViewById(R.id.editTextCredentialsDialogUsername)).setText("anna");
			((EditText) credentials.findViewById(R.id.editTextCredentialsDialogPassword)).setText("geheim");
			credentials.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// The sync runs off the main thread, so the closing dialog is polled for rather than
		// expected at once.
		waitFor(() -> dialog() != null);
		// The title is read before OK is pressed, because pressing OK closes the app.
		String title = shadowOf(dialog()).getTitle().toString();
		// OK closes the app as after every sync.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing the helper and disposing the factory makes the next open() and query() start
		// from the committed database instead of handles held by the closed app.
		DBHelper.getInstance().close();
		RepositoryFactory.dispose();
		return title;
	}

	private void registerAndEquip() throws Exception {
		// The first sync of a test both registers the device and equips it; any title other than
		// success fails the test here.
		assertEquals(app.getString(R.string.sync_successful), sync());
	}

	private static String query(String sql, String... args) {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Settings.getDatabasePath() + "fsmMobileOffice.db", null, SQLiteDatabase.OPEN_READONLY);
			 Cursor c = db.rawQuery(sql, args)) {
			// Returns column 0 of the first row, or null when there is no row. count(*) and sum()
			// come back as strings such as "0" or "150".
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** A payment for the student with the given list id, recorded on its screen and saved with Back. */
	private void recordPayment(int schuelerId, String amount) throws Exception {
		// The student is passed as a list id (SchuelerId), not a guid; 1 resolves to BECKER.
		Activity activity = open(new Intent(ACTION + "ACTION_ZAHLUNG_NEW").putExtra("ItemId", -1L).putExtra("SchuelerId", schuelerId));
		waitFor(() -> activity.findViewById(R.id.editTextZahlungBetrag) != null);
		((EditText) activity.findViewById(R.id.editTextZahlungBetrag)).setText(amount);
		// Remembered so the loop can tell a newly shown dialog from one that was already there.
		Dialog shown = ShadowDialog.getLatestDialog();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// "save?" yes, then yes to any warning
		for (int i = 0; i < 5 && !activity.isFinishing(); i++) {
			// Copied into a fresh local because the lambda below needs an effectively final value.
			Dialog previous = shown;
			waitFor(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
			if (activity.isFinishing()) break;
			shown = ShadowDialog.getLatestDialog();
			// android.R.id.button1 is the positive button of an AlertDialog, so each dialog gets a
			// yes.
			shown.findViewById(android.R.id.button1).performClick();
		}
		assertTrue(activity.isFinishing());
		DBHelper.getInstance().close();
		RepositoryFactory.dispose();
	}

	private List<String> studentList() throws Exception {
		RecyclerView list = open(new Intent(ACTION + "ACTION_SHOW_SCHUELER_LIST")).findViewById(R.id.listViewSchueler);
		// A RecyclerView only binds rows after measure and layout. At 1080x5000 px, only rows that
		// fit within that height are read back.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 5000);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row's text is read as displayed, for example "Neumann, Nina" (name, comma,
			// first name).
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewSchuelerListItem)).getText().toString());
		}
		return names;
	}

	// endregion

	@Test
	public void registrationAndSyncBringTheStandInsDatabase() throws Exception {
		// Before registration the device still carries the demo instructor.
		assertEquals("DEMO", SettingsDevice.getInstance().getDefaultFahrlehrerKennung());

		registerAndEquip();

		// Disposed so getInstance() reloads the settings the sync wrote, instead of returning the
		// cached instance.
		SettingsDevice.dispose();
		assertEquals("MM", SettingsDevice.getInstance().getDefaultFahrlehrerKennung());
		assertEquals("MM", query("SELECT kennung FROM fahrlehrer"));
		assertEquals("1000", SettingsDevice.getInstance().getCloudKundeId());
	}

	@Test
	public void paymentReachesTheStandInAndItsAnswerMarksTheBatchDone() throws Exception {
		registerAndEquip();
		// List id 1 is BECKER, which the batch document check below confirms.
		recordPayment(1, "150");

		assertEquals(app.getString(R.string.sync_successful), sync());

		// Takes the first batch the server recorded; setUp gives each test a new server, so this
		// is the payment sync.
		CloudServer.Batch batch = server.batches.values().iterator().next();
		assertTrue(batch.document, batch.document.contains("<fsmzahlung") && batch.document.contains(BECKER));
		// The server's answer sets the device's batch to SUCCESS and removes its sync objects, so
		// the count is "0".
		assertEquals("SUCCESS", query("SELECT state FROM syncbatches WHERE guid = ?", batch.id));
		assertEquals("0", query("SELECT count(*) FROM syncobjects WHERE fidsyncbatch = ?", batch.id));
	}

	/** A payment into a TSE cash book is booked online at once and takes the guid FSM Online gives it. */
	@Test
	public void paymentIntoATseCashBookIsBookedOnlineUnderItsNewGuid() throws Exception {
		registerAndEquip();
		// Flags the cash book with tse 1. It is synced before the payment is recorded, so the
		// payment screen already sees the flag.
		server.addChange("<fsmkassenbuch type=\"upd\"><id>cb000000-0000-4000-8000-000000000001</id><tse>1</tse></fsmkassenbuch>");
		assertEquals(app.getString(R.string.sync_successful), sync());

		recordPayment(1, "150");

		// Exactly one payment request reached the server, keyed by the guid the server assigned.
		assertEquals(1, server.zahlungen.size());
		String guid = server.zahlungen.keySet().iterator().next();
		String request = server.zahlungen.get(guid);
		// The request body is JSON; the amount 150 typed on screen is sent as 150.0.
		assertTrue(request, request.contains("\"betrag\":150.0") && request.contains("\"fidKunde\":\"" + BECKER + "\""));
		// The device's payment row now carries the server guid and stays in the same cash book.
		assertEquals("cb000000-0000-4000-8000-000000000001", query("SELECT fidkassenbuch FROM zahlung WHERE guid = ?", guid));
		assertEquals("150", query("SELECT sum(betrag) FROM zahlungsteilbetraege WHERE fidzahlung = ?", guid));
		// booked in the cloud already: nothing for the next sync batch
		assertEquals("0", query("SELECT count(*) FROM syncobjects WHERE type = 'fsmzahlung'"));
	}

	@Test
	public void studentsTheStandInAddsAndDeletesFollowOnTheNextSync() throws Exception {
		registerAndEquip();
		// Two changes are queued on the server, one add and one delete; both are fetched by the
		// next sync.
		server.addChange("<fsmschueler type=\"add\"><id>5c000000-0000-4000-8000-000000000099</id><name>Neumann</name><vorname>Nina</vorname>"
				+ "<fidfiliale>f1100000-0000-4000-8000-000000000001</fidfiliale><karteinr>99</karteinr></fsmschueler>");
		server.addChange("<fsmschueler type=\"del\"><id>" + WAGNER + "</id></fsmschueler>");

		assertEquals(app.getString(R.string.sync_successful), sync());

		// Checked through the student list screen, so the result is what a user would see, not
		// only the table contents.
		List<String> names = studentList();
		assertTrue(names.toString(), names.contains("Neumann, Nina"));
		assertFalse(names.toString(), names.contains("Wagner, Mia"));
	}

	@Test
	public void elbeContainerThatArrivesBrokenIsKeptAndAskedForAgain() throws Exception {
		registerAndEquip();
		// A one-entry zip of 8192 bytes from Random(1), which yields the same bytes on every run.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("antrag.xml"));
			byte[] antrag = new byte[8192];
			new Random(1).nextBytes(antrag);
			out.write(antrag);
		}
		// the download broke off halfway
		HttpURLConnection put = (HttpURLConnection) new URL(server.address() + "/container/elbe/out/abc.zip").openConnection();
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		// Uploads only the first half of the archive, so the stored container lacks its end and
		// cannot be read as a zip.
		put.getOutputStream().write(Arrays.copyOf(zip.toByteArray(), zip.size() / 2));
		assertEquals(200, put.getResponseCode());
		// a device that has taken in a container before
		new File(Global.getElbeInDirectory()).mkdirs();

		// Called directly on the test thread, so the asserts below see its finished result.
		SyncElbeContainerServiceCompat.syncElbeContainer();

		// The broken download stays on the device, and the last sync time remains unset, so the
		// next pass fetches the container again.
		assertTrue(new File(Global.getElbeInDirectory(), "abc.zip").exists());
		assertNull(SettingsDevice.getInstance().getLastElbeSyncDateTime());
	}

	@Test
	public void positionTheStandInRefusesLeavesItsBatchOpen() throws Exception {
		registerAndEquip();
		// The office deletes Becker while the device books a payment for her.
		server.addChange("<fsmschueler type=\"del\"><id>" + BECKER + "</id></fsmschueler>");
		recordPayment(1, "80");

		sync();

		CloudServer.Batch batch = server.batches.values().iterator().next();
		// The server keeps a per-object result, and the refusal's text is among them.
		assertTrue(batch.results.containsValue("Schüler gelöscht"));
		// One refused object makes the whole batch PARTIAL. The refused object stays in
		// syncobjects with state ERROR and the server's text.
		assertEquals("PARTIAL", query("SELECT state FROM syncbatches WHERE guid = ?", batch.id));
		assertEquals("Schüler gelöscht", query("SELECT errortext FROM syncobjects WHERE state = 'ERROR'"));
	}

	@Test
	public void pushSyncRunsTheSyncAdapterAndPushNotificationIsListed() throws Exception {
		registerAndEquip();
		server.addChange("<fsmschueler type=\"add\"><id>5c000000-0000-4000-8000-000000000098</id><name>Otto</name><vorname>Olaf</vorname>"
				+ "<fidfiliale>f1100000-0000-4000-8000-000000000001</fidfiliale></fsmschueler>");
		// A quarter of an hour later the push arrives.
		SettingsDevice.getInstance().setLastSynceTime(0);
		Account account = new Account("fsmAndroid", "com.dallenix.android.fsmmobileoffice");
		String authority = "com.dallenix.android.fsmMobileOffice2.provider";
		// Baseline count of sync requests for this account and authority, so the assert below
		// measures only what the push adds.
		int requests = ShadowContentResolver.getStatus(account, authority, true).syncRequests;
		MessagingService messaging = Robolectric.setupService(MessagingService.class);
		messaging.onMessageReceived(new RemoteMessage("cloud", Collections.singletonMap("message", "MESSAGE_DATA_SYNC")));

		// The push must add exactly one sync request.
		assertEquals(requests + 1, ShadowContentResolver.getStatus(account, authority).syncRequests);
		// The sync framework runs the adapter on its sync thread.
		new FSMCloudSyncAdapter(app, true).onPerformSync(account, new Bundle(), authority, null, new SyncResult());
		// Polls until the student queued on the server appears in the device's schueler table.
		waitFor(() -> "Otto".equals(query("SELECT name FROM schueler WHERE guid = '5c000000-0000-4000-8000-000000000098'")));

		// The notification push carries its type, text and an id, separated by semicolons.
		messaging.onMessageReceived(new RemoteMessage("cloud", Collections.singletonMap("message", "MESSAGE_DATA_NOTIFICATION;Termin verlegt;N-1")));
		Activity list = open(new Intent(app, com.dallenix.android.fsmMobileOffice2.Activities.NotificationListActivity.class));
		// The list screen loads its rows asynchronously, so the text is polled for.
		waitFor(() -> viewTexts(list.getWindow().getDecorView()).contains("Termin verlegt"));
	}

	/** On a tablet without telephony, an appointment's confirmation goes out through the cloud's SMS service. */
	@Test
	public void confirmationSmsOfAnAppointmentGoesThroughTheCloud() throws Exception {
		// Without telephony, and with the SMS setting enabled in setUp, the app sends text
		// messages through the cloud.
		shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, false);
		registerAndEquip();
		Activity calendar = open(new Intent(app, com.dallenix.android.fsmMobileOffice2.Activities.TerminkalenderActivity.class));

		// "Als SMS senden" on lesson 4 (Schneider, 15.12. 16:00, meeting point "Prüfungsvorbereitung")
		com.dallenix.android.fsmMobileOffice2.Controller.TerminFahrstundeActivityController.sendAsSMS(calendar, 4);
		// sendAsSMS starts the SMS screen; the intent it started is captured and opened.
		Activity sms = open(shadowOf(calendar).getNextStartedActivity());
		sms.findViewById(R.id.buttonSMSSend).performClick();
		waitFor(() -> dialog() != null);

		assertEquals(app.getString(R.string.smssend_successfull), shadowOf(dialog()).getTitle().toString());
		// The server records each message as "number -> text"; exactly one message is expected.
		assertEquals(Collections.singletonList("0171 2345602 -> Terminbestätigung der Übungsfahrt am 15.12.2026 um 16:00 (90 Minuten). Treffpunkt: Prüfungsvorbereitung"),
				server.textMessages);
	}

	@Test
	public void signatureOrderLoadsWithItsDocumentAndItsSignatureIsReported() throws Exception {
		String guid = "5a000000-0000-4000-8000-000000000001";
		String auftragId = "5b000000-0000-4000-8000-000000000001";
		// The eight bytes are the standard PNG file signature, enough to compare the stored
		// document byte for byte.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
		// The signature order and its document bytes are placed on the server before the device
		// registers.
		CloudServer.Signaturauftrag auftrag = server.addSignaturauftrag(guid, auftragId, "5d000000-0000-4000-8000-000000000001",
				"5e000000-0000-4000-8000-000000000001", "becker@example.org", png);
		registerAndEquip();

		assertEquals(app.getString(R.string.sync_successful), sync());

		// After loading, the signature row has status 0 and is linked to its order.
		assertEquals("0", query("SELECT status FROM signatur WHERE guid = ? AND fidsignaturauftrag = ?", guid, auftragId));
		// The document is stored in the reports directory under the order id plus ".png".
		File document = new File(Global.getReportsDirectory() + auftragId + ".png");
		assertArrayEquals(png, Files.readAllBytes(document.toPath()));

		// Signed in the Unterschriftenmappe (status 1); the next pass reports it.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Settings.getDatabasePath() + "fsmMobileOffice.db", null, SQLiteDatabase.OPEN_READWRITE)) {
			// Writes status 1 directly, as signing on the device would, so the next pass has
			// something to report.
			db.execSQL("UPDATE signatur SET status = 1 WHERE guid = ?", new Object[]{guid});
		}
		SetUnterschriftenServiceCompat.setUnterschriften();

		// After reporting, the server's order is marked signed, the row moves to status 3, and the
		// local document is deleted.
		assertTrue(auftrag.signed);
		assertEquals("3", query("SELECT status FROM signatur WHERE guid = ?", guid));
		assertFalse(document.exists());
	}

	@Test
	public void flMaxPageIsDownloadedAfterAnOfficeSyncAndShownOffline() throws Exception {
		// A device that syncs with the office ("Nein" to the cloud question) and downloads the
		// FL-Max pages; the office sync brought Becker's FL-Max record and the customer number.
		SettingsDevice.getInstance().getSharedPreferences().edit().putBoolean("cloud_sync", false)
				.putBoolean("downloadMaxStand_enabled", true).putString("stats.vendor.example", server.address()).commit();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Settings.getDatabasePath() + "fsmMobileOffice.db", null, SQLiteDatabase.OPEN_READWRITE)) {
			// This path uses the flmaxdata row with id 4711, not the 4712 that setUp put on the
			// student record.
			db.execSQL("INSERT INTO flmaxdata (guid, fidschueler, flmaxid) VALUES (?, ?, ?)", new Object[]{"f3000000-0000-4000-8000-000000000001", BECKER, 4711});
			db.execSQL("INSERT INTO settings (guid, gruppe, settingid, wert) VALUES (?, ?, ?, ?)", new Object[]{"ee000000-0000-4000-8000-0000000000a1", "ONLINESERVICES", "KNR", "1000"});
		}
		// Disposed so the KNR setting inserted above is read on next use.
		SettingsGeneral.dispose();
		// The page references its image by an absolute path.
		server.setStatistics(4711, "<html><body><h1>Lernstand Becker</h1><img src=\"/img/max.png\"></body></html>");

		// The job the app starts after a successful office sync (IPSyncService); its worker thread runs onRunJob.
		Robolectric.setupService(LoadFLMaxStatsService.class).onRunJob(null);

		String page = Settings.getDatabasePath() + "flMax/4711.html";
		// The stored copy turns "/img/max.png" into the relative "img/max.png", so the page
		// resolves its image from the local folder.
		assertEquals("<html><body><h1>Lernstand Becker</h1><img src=\"img/max.png\"></body></html>",
				new String(Files.readAllBytes(new File(page).toPath()), StandardCharsets.UTF_8));

		// Offline, Becker's details offer FL-Max, which shows the stored page.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity details = open(new Intent(ACTION + "ACTION_SCHUELER_DETAILS").putExtra("ItemId", 1L));
		android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) details.findViewById(R.id.toolbar)).getMenu();
		// The menu item appears only once the details have loaded.
		waitFor(() -> menu.findItem(R.id.menuitem_schuelerdetails_flmax) != null);
		details.onOptionsItemSelected(menu.findItem(R.id.menuitem_schuelerdetails_flmax));
		Intent flMax = shadowOf(details).getNextStartedActivity();
		assertEquals(4711, flMax.getIntExtra(FLMaxStandActivity.MAXID_KEY, 0));
		// The activity is built from the captured intent so the stored-page path can be checked on
		// its WebView.
		FLMaxStandActivity stand = Robolectric.buildActivity(FLMaxStandActivity.class, flMax).setup().get();
		WebView webView = stand.findViewById(R.id.webViewFLMax);
		assertEquals("file://" + page, shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(View.GONE, stand.findViewById(R.id.textViewErrorMessage).getVisibility());
	}

	/** On a cloud device a student's FL-Max menu opens the browser at the address FLV online gives for her max id. */
	@Test
	public void flMaxOnACloudDeviceOpensTheFlvOnlineAddressInTheBrowser() throws Exception {
		registerAndEquip();
		// 4712 is the flmaxid that setUp gave the student.
		server.setStatistics(4712, "<html><body>Lernstand Becker</body></html>");
		Activity details = open(new Intent(ACTION + "ACTION_SCHUELER_DETAILS").putExtra("ItemId", 1L));
		android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) details.findViewById(R.id.toolbar)).getMenu();
		waitFor(() -> menu.findItem(R.id.menuitem_schuelerdetails_flmax) != null);
		details.onOptionsItemSelected(menu.findItem(R.id.menuitem_schuelerdetails_flmax));

		FLMaxStandActivity stand = Robolectric.buildActivity(FLMaxStandActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
		// The browser intent is started asynchronously, so it is polled for before being taken.
		waitFor(() -> shadowOf(stand).peekNextStartedActivity() != null);
		Intent browser = shadowOf(stand).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The address carries flmaxid=4712 and a token parameter; only the prefix is checked, not
		// the token value.
		assertTrue(browser.getDataString(), browser.getDataString().startsWith(server.address() + "/?flmaxid=4712&token="));
		// Fetching the address proves the server serves the page for exactly that id and token.
		try (java.io.InputStream page = new java.net.URL(browser.getDataString()).openStream()) {
			assertEquals("<html><body>Lernstand Becker</body></html>", new String(page.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The exam's signature screen links the training record, which lists the lessons FSM Online holds for the student. */
	@Test
	public void trainingRecordFromTheSignatureScreenListsTheLessonsOfFsmOnline() throws Exception {
		registerAndEquip();
		String klasseB = "ac000000-0000-4000-8000-000000000001";
		// Queues one driving lesson and, below, one theory lesson for BECKER; the next screen must
		// list both.
		server.addChange("<fsmfahrstunde type=\"add\"><id>1e000000-0000-4000-8000-000000000051</id><fidleistungsart>a0000000-0000-4000-8000-000000000003</fidleistungsart>"
				+ "<von>15:00</von><bis>16:30</bis><fidfahrlehrer>fa000000-0000-4000-8000-000000000001</fidfahrlehrer><datum>2026-09-03</datum>"
				+ "<minuten>90</minuten><fidkunde>" + BECKER + "</fidkunde><fidklasse>" + klasseB + "</fidklasse></fsmfahrstunde>");
		server.addChange("<fsmtheoriestunde type=\"add\"><id>1e000000-0000-4000-8000-000000000052</id><von>18:00</von><bis>19:30</bis>"
				+ "<fidfahrlehrer>fa000000-0000-4000-8000-000000000001</fidfahrlehrer><datum>2026-09-02</datum><minuten>90</minuten>"
				+ "<fidkunde>" + BECKER + "</fidkunde><kapitel>03</kapitel></fsmtheoriestunde>");
		// As the lesson's screen opens the signature screen for a passed driving test
		Bundle extras = new Bundle();
		// The text template's {Name} and {Klasse} placeholders are filled as the lesson screen
		// would fill them.
		extras.putString("UnterschriftText", app.getString(R.string.unterschrift_ausbildung).replace("{Name}", "Anna Becker").replace("{Klasse}", "B"));
		extras.putDouble("Saldo", 0);
		extras.putString("LeistungId", "1e000000-0000-4000-8000-000000000023");
		extras.putString("Fidschueler", BECKER);
		extras.putString("Fidklasse", klasseB);
		// No signature has been drawn yet.
		extras.putParcelable("Unterschrift", null);
		Activity signature = open(new Intent(ACTION + "ACTION_UNTERSCHRIFT").putExtras(extras));

		// Tapping the text opens the training record.
		signature.findViewById(R.id.textViewUnterschriftText).performClick();

		Activity record = Robolectric.buildActivity(com.dallenix.android.fsmMobileOffice2.Activities.AusbildungsnachweisActivity.class,
				shadowOf(signature).getNextStartedActivity()).setup().get();
		// Both lists fill asynchronously, so the wait covers both before any asserts run.
		waitFor(() -> viewTexts(record.findViewById(R.id.recyclerViewPraktisch)).contains("03.09.2026")
				&& viewTexts(record.findViewById(R.id.recyclerViewGrundunterricht)).contains("02.09.2026"));
		// the motorway drive ("AB") at 15:00 with Max Muster; theory chapter 03
		assertTrue(viewTexts(record.findViewById(R.id.recyclerViewPraktisch)).containsAll(Arrays.asList("15:00", "AB", "Muster, M.")));
		assertTrue(viewTexts(record.findViewById(R.id.recyclerViewGrundunterricht)).contains("03"));
		// and the office database's lessons too: Becker's first drive
		assertTrue(viewTexts(record.findViewById(R.id.recyclerViewPraktisch)).contains("20.11.2026"));

		// The exam's request with the signature, kept while offline, goes out with the next sync.
		String pruefung = "1e000000-0000-4000-8000-000000000030";
		byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
		// Writes the exam's request with the signature bytes to the request directory; the next
		// sync sends it.
		new com.dallenix.android.fsmMobileOffice2.BusinessLogic.AusbildungsnachweisRequestCreator().createRequestFile(pruefung, png);
		assertEquals(app.getString(R.string.sync_successful), sync());
		// The server received the same bytes, and the request file was removed after sending.
		assertArrayEquals(png, server.ausbildungsnachweise.get(pruefung));
		assertFalse(new File(Global.getAusbildungsnachweisRequestDirectory(), pruefung).exists());
	}

	/**
	 * Depth-first collection of every TextView's text under view. Each ViewGroup is first measured
	 * and laid out at 1080x1920 so lists bind their rows before they are read.
	 */
	private static List<String> viewTexts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			group.layout(0, 0, 1080, 1920);
			for (int i = 0; i < group.getChildCount(); i++) texts.addAll(viewTexts(group.getChildAt(i)));
		}
		return texts;
	}

	@Test
	public void updateCheckWithANewerVersionDownloadsTheFileForTheInstaller() throws Exception {
		// The server offers installed + 1, so its version is always newer than the installed one.
		int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		byte[] apk = "PK-neue-Version".getBytes(StandardCharsets.UTF_8);
		server.setUpdate(installed + 1, apk);
		UpdateActivity activity = open(new Intent(app, UpdateActivity.class));

		activity.findViewById(R.id.buttonUpdate).performClick();

		waitFor(() -> dialog() != null);
		assertEquals(app.getString(R.string.update_successful), shadowOf(dialog()).getTitle().toString());
		// The download is saved as update.apk in the application directory.
		assertArrayEquals(apk, Files.readAllBytes(new File(Global.getApplicationDirectory() + "update.apk").toPath()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK starts a view intent with the APK MIME type, which hands the file to the installer.
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	/** The host's push messages: a support request, a record to send again, a booking request, a finished office sync. */
	@Test
	public void pushMessagesAskForSupportDataResendARecordAndAnnounceABookingRequest() throws Exception {
		registerAndEquip();
		MessagingService messaging = Robolectric.setupService(MessagingService.class);
		java.util.function.Consumer<String> push = text -> messaging.onMessageReceived(new RemoteMessage("cloud", Collections.singletonMap("message", text)));

		// Its notification opens the support screen (immutable, as Android 12 requires), whose button uploads the data.
		push.accept("MESSAGE_DATA_REQUEST");
		// The support request's notification has id 1; its content intent must be immutable.
		PendingIntent content = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1).contentIntent;
		assertTrue(shadowOf(content).isImmutable());
		Activity support = Robolectric.buildActivity(SupportActivity.class, shadowOf(content).getSavedIntent()).setup().get();
		support.findViewById(R.id.buttonSendData).performClick();
		// Confirms the question that the send button shows before the upload.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> dialog() != null);
		assertEquals(app.getString(R.string.success_support), shadowOf(dialog()).getTitle().toString());
		// Takes the first blob whose name starts with "Logs/SupportData_".
		String upload = server.blobNames().stream().filter(name -> name.startsWith("Logs/SupportData_")).findFirst().get();
		List<String> files = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.blob(upload)))) {
			// Collects the entry names of the uploaded zip.
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) files.add(entry.getName());
		}
		assertTrue(files.toString(), files.containsAll(Arrays.asList("fsmMobileOffice.db", "device.ini")));

		// A lesson the device had already sent goes out again with the next sync.
		String lesson = "1e000000-0000-4000-8000-000000000009";
		// The resend push names the object type and guid, separated by semicolons.
		push.accept("MESSAGE_DATA_RESEND;fsmfahrstunde;" + lesson);
		assertEquals(app.getString(R.string.sync_successful), sync());
		// Passes if any batch carries the lesson's id, whichever batch that is.
		assertTrue(server.batches.values().stream().anyMatch(batch -> batch.document.contains("<id>" + lesson + "</id>")));

		// A booking request reaches the open notification list; tapping it opens its link and marks it read.
		Activity list = open(new Intent(app, NotificationListActivity.class));
		String link = "https://portal.example/anfragen/77";
		// An appointment request carries title, text and link separated by "|".
		push.accept("MESSAGE_DATA_APPOINTMENT_REQUEST;Terminanfrage|Becker möchte am 20.12. fahren|" + link);
		RecyclerView rows = list.findViewById(R.id.recyclerViewNotifications);
		waitFor(() -> viewTexts(rows).contains("Becker möchte am 20.12. fahren"));
		// The new request is expected as the first row.
		rows.getChildAt(0).performClick();
		assertEquals(link, shadowOf(list).getNextStartedActivity().getDataString());
		// Tapping marks the row shown (1) in the notification table.
		assertEquals("1", query("SELECT shown FROM notification WHERE link = ?", link));

		push.accept("MESSAGE_DATA_SYNC_COMPLETED");
		// The completion push schedules job 5, which runs UpdateSaldenService.
		assertEquals(UpdateSaldenService.class.getName(), app.getSystemService(JobScheduler.class).getPendingJob(5).getService().getClassName());
	}
}
