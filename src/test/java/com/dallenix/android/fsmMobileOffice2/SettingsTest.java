package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.Activities.NotificationListActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.SettingsActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.StartActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.SupportActivity;
import com.dallenix.android.fsmMobileOffice2.Fragments.SettingsFragment;
import com.dallenix.android.fsmMobileOffice2.SyncAdapter.Constants;
import com.dallenix.android.fsmMobileOffice2.SyncAdapter.ContactsSyncAdapter;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		// As StartActivity does on the first start with demo data.
		Application app = RuntimeEnvironment.getApplication();
		new File(Settings.getDatabasePath()).mkdirs();
		new File(SettingsIniFile.getInitFilePath()).mkdirs();
		FileHelper.copyStream(app.getAssets().open("fsmMobileOffice.png"), new FileOutputStream(Settings.getDatabasePath() + "fsmMobileOffice.db"));
		FileHelper.copyStream(app.getAssets().open("device.ini"), new FileOutputStream(SettingsIniFile.getInitFilePath() + "device.ini"));
		DBHelper.getInstance().setContext(app);
	}

	@After
	public void tearDown() {
		DBHelper.getInstance().close();
		RepositoryFactory.dispose();
		SettingsGeneral.dispose();
		SettingsAgenda.dispose();
		SettingsDevice.dispose();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	private static SettingsFragment startSettings() {
		Activity activity = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (SettingsFragment) ((SettingsActivity) activity).getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
	}

	/** The row the screen shows for a preference, scrolled into view. */
	private static View row(SettingsFragment fragment, String key) {
		RecyclerView list = fragment.getListView();
		int pos = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
		list.scrollToPosition(pos);
		layout(list);
		return list.findViewHolderForAdapterPosition(pos).itemView;
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(android.R.id.title)).getText().toString();
	}

	@Test
	public void settingsScreenShowsThePreferencesAndStoresTheChosenStartScreen() {
		SettingsFragment fragment = startSettings();
		Activity activity = fragment.getActivity();
		assertEquals("Startbildschirm", title(row(fragment, "start_fragment")));
		assertEquals("Kontakte synchronisieren", title(row(fragment, "sync_contacts")));
		assertEquals(-1, SettingsDevice.getInstance().getDefaultStartFragment());

		row(fragment, "start_fragment").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("Schülerliste", choices.getAdapter().getItem(1).toString());
		choices.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, SettingsDevice.getInstance().getDefaultStartFragment());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("RefreshFragment", false));
	}

	@Test
	public void localSyncFieldsFollowTheCloudSwitch() {
		SettingsFragment fragment = startSettings();
		// Demo mode: cloud sync enabled (default) but not active, so the switch can be changed.
		assertFalse(row(fragment, "sync_server").isEnabled());
		assertTrue(row(fragment, "cloud_sync").isEnabled());

		row(fragment, "cloud_sync").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(SettingsDevice.getInstance().isCloudSyncEnabled());
		assertTrue(row(fragment, "sync_server").isEnabled());
		assertTrue(row(fragment, "sync_port").isEnabled());
		assertTrue(shadowOf(fragment.getActivity()).getResultIntent().getBooleanExtra("Refresh", false));
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 1920);
	}

	/** Title and text of each row the list shows. */
	private static String rowTexts(RecyclerView list) {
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
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class, tap).setup().get();
		RecyclerView list = activity.findViewById(R.id.recyclerViewNotifications);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
		// Newest first: the new request, then the demo data's welcome message.
		assertEquals("Terminanfrage: Anna Becker möchte einen Termin\n"
				+ "Nachricht: Willkommen in der Demo. Alle Daten sind Beispieldaten.\n", rowTexts(list));
		assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

		NotificationUtils.createNotification(1, "b2", "Hinweis", "Neue Daten", null, 1);
		app.sendBroadcast(new Intent("android.intent.action.fsmMobileOffice2.NOTIFICATION_LIST").putExtra("refresh", true));
		waitFor(() -> list.getAdapter().getItemCount() == 3);
		assertTrue(rowTexts(list).contains("Hinweis: Neue Daten\n"));

		// A tap on the appointment request opens its link and marks it shown.
		String[] rows = rowTexts(list).split("\n");
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].startsWith("Terminanfrage"))
				list.getChildAt(i).performClick();
		}
		assertEquals("https://example.invalid/anfrage/1", shadowOf(activity).getNextStartedActivity().getDataString());
		try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT shown FROM notification WHERE guid = 'a1'", null)) {
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getInt(0));
		}
	}

	/** Stands in for the contacts provider: answers every query empty and keeps the inserts. */
	public static class ContactsProviderStandIn extends ContentProvider {
		final List<Uri> insertedUris = new ArrayList<>();
		final List<ContentValues> inserted = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return new MatrixCursor(projection);
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) {
			insertedUris.add(uri);
			inserted.add(values);
			return ContentUris.withAppendedId(uri, inserted.size());
		}
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void contactsSyncWritesTheDemoStudentsOnceAndStoresTheMarker() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The schema update StartActivity runs on every start, before any sync; the sync screen
		// that requests the contacts sync closes the database (closeApplication) first.
		Method checkDBSchema = StartActivity.class.getDeclaredMethod("checkDBSchema");
		checkDBSchema.setAccessible(true);
		checkDBSchema.invoke(Robolectric.buildActivity(StartActivity.class).get());
		DBHelper.getInstance().close();
		ContactsProviderStandIn provider = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		// Switching contacts sync on in the settings adds the account.
		Authenticator.addAccount(app);
		Account account = AccountManager.get(app).getAccountsByType(Constants.ACCOUNT_TYPE)[0];
		assertEquals(Constants.ACCOUNT_NAME, account.name);

		new ContactsSyncAdapter(app, true).onPerformSync(account, new Bundle(), ContactsContract.AUTHORITY, null, new SyncResult());

		Set<String> sourceIds = new HashSet<>();
		Set<String> names = new HashSet<>();
		for (int i = 0; i < provider.inserted.size(); i++) {
			ContentValues values = provider.inserted.get(i);
			if (provider.insertedUris.get(i).getPath().endsWith("raw_contacts")) {
				assertEquals(Constants.ACCOUNT_TYPE, values.getAsString(RawContacts.ACCOUNT_TYPE));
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
		assertEquals(guids, sourceIds);
		assertEquals(guids.size(), names.size());
		// The marker is the newest last_change of the students (all 2026-12-14 07:30:00 in the demo data).
		long newest = Global.StandardDbDateTimeFormat().parse("2026-12-14 07:30:00").getTime();
		assertEquals(String.valueOf(newest), AccountManager.get(app).getUserData(account, "com.dallenix.android.fsmMobileOffice2.contacts.marker"));

		// Nothing changed since the marker: a second run writes nothing.
		int before = provider.inserted.size();
		new ContactsSyncAdapter(app, true).onPerformSync(account, new Bundle(), ContactsContract.AUTHORITY, null, new SyncResult());
		assertEquals(before, provider.inserted.size());
	}

	@Test
	public void supportScreenAsksBeforeSendingAndSendsNothingForTheDemoUser() {
		SupportActivity activity = Robolectric.buildActivity(SupportActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class)).setup().get();
		Button send = activity.findViewById(R.id.buttonSendData);
		send.performClick();
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.support_text), shadowOf(question).getMessage().toString());

		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, activity.findViewById(R.id.progressBarSendData).getVisibility());
		assertTrue(send.isEnabled());
	}

	@Test
	public void sdCardRemovalClosesTheDatabaseBeforeExiting() {
		SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
		assertTrue(db.isOpen());
		SecurityManager previous = System.getSecurityManager();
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
			receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///storage/sdcard")));
			fail("the app did not exit");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		assertFalse(db.isOpen());
	}
}
