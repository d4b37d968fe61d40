package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.dallenix.android.controls.CredentialsDialog;
import com.dallenix.android.fsmMobileOffice2.Activities.SynchronisationActivity;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Notification;
import com.dallenix.android.fsmMobileOffice2.Services.MessagingService;
import com.dallenix.android.fsmMobileOffice2.Services.ScanIPSyncService;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.Settings;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sync jobs: the sync screen for both actions, IP sync against a small office server on loopback,
 * the UDP server scan, and a push message.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private static final String ACTION = "android.intent.action.fsmMobileOffice2.";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		DBHelper.getInstance().close();
		RepositoryFactory.dispose();
		SettingsGeneral.dispose();
		SettingsAgenda.dispose();
		SettingsDevice.dispose();
	}

	/** Demo database and device.ini as StartActivity copies them; Fl set to the given Kennung. */
	private void installDemoData(String kennung) throws Exception {
		new File(Settings.getDatabasePath()).mkdirs();
		new File(SettingsIniFile.getInitFilePath()).mkdirs();
		FileHelper.copyStream(app.getAssets().open("fsmMobileOffice.png"),
				new FileOutputStream(Settings.getDatabasePath() + "fsmMobileOffice.db"));
		String ini = new String(readAll(app.getAssets().open("device.ini")), StandardCharsets.ISO_8859_1);
		Files.write(new File(SettingsIniFile.getInitFilePath() + "device.ini").toPath(),
				ini.replace("Fl=DEMO", "Fl=" + kennung).getBytes(StandardCharsets.ISO_8859_1));
		DBHelper.getInstance().setContext(app);
	}

	private SynchronisationActivity openSyncScreen(String action) {
		Intent intent = new Intent(ACTION + action);
		ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
		assertEquals(SynchronisationActivity.class.getName(), target.activityInfo.name);
		intent.setClassName(app, target.activityInfo.name);
		return Robolectric.buildActivity(SynchronisationActivity.class, intent).setup().get();
	}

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

		CredentialsDialog dialog = waitForDialog(CredentialsDialog.class);
		assertEquals(app.getString(R.string.title_authenticationcode), shadowOf(dialog).getTitle().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.editTextCredentialsDialogPassword).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBarSync).getVisibility());
		// Cancelling ends the sync: the button is enabled again.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.buttonSync).isEnabled());
	}

	@Test
	public void ipSyncUploadsMobidataAndInstallsTheOfficeData() throws Exception {
		installDemoData("MM");
		MobiData.addEntry(null, MobiData.Type_NeuerLeistungssatz, "20240102|ST|001|B|Fahrstunde|55|", -1001);
		String mobidata = new String(Files.readAllBytes(new File(Global.getApplicationDirectory() + "mobidata.dat").toPath()), StandardCharsets.UTF_8);
		assertTrue(mobidata.contains("Fahrstunde"));

		try (OfficeServer server = new OfficeServer(zip("fsmMobileOffice.db", Settings.getDatabasePath() + "fsmMobileOffice.db"))) {
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putBoolean("cloud_sync", false).putBoolean("auto_scan", false)
					.putString("sync_server", "127.0.0.1").putString("sync_port", String.valueOf(server.port())).commit();
			SynchronisationActivity activity = openSyncScreen("ACTION_SYNCHRONISATION");
			activity.findViewById(R.id.buttonSync).performClick();

			AlertDialog done = waitForDialog(AlertDialog.class);
			assertEquals(app.getString(R.string.sync_successful), shadowOf(done).getTitle().toString());
			assertEquals("MM", server.received.get("270"));
			assertEquals(mobidata, server.received.get("mobidata.dat"));
			// The old database was kept as backup and the office's copy unpacked in its place.
			assertTrue(new File(Global.getApplicationDirectory() + "fsmMobileOffice.bak").exists());
			assertTrue(new File(Global.getApplicationDirectory() + "fsmMobileOffice.db").exists());
		}
	}

	@Test
	public void ipSyncReportsAnOfficeThatRefusesTheLogin() throws Exception {
		installDemoData("MM");
		try (OfficeServer server = new OfficeServer(null)) {
			server.refuseLogin = true;
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putBoolean("cloud_sync", false).putBoolean("auto_scan", false)
					.putString("sync_server", "127.0.0.1").putString("sync_port", String.valueOf(server.port())).commit();
			SynchronisationActivity activity = openSyncScreen("ACTION_SYNCHRONISATION");
			activity.findViewById(R.id.buttonSync).performClick();

			AlertDialog error = waitForDialog(AlertDialog.class);
			assertEquals(app.getString(R.string.error_connection), shadowOf(error).getTitle().toString());
			assertTrue(activity.findViewById(R.id.buttonSync).isEnabled());
			assertEquals(null, server.received.get("270"));
		}
	}

	@Test
	public void scanTakesTheAddressOfTheServerThatAnswers() throws Exception {
		installDemoData("MM");
		IntentServiceController<ScanIPSyncService> scan =
				Robolectric.buildIntentService(ScanIPSyncService.class, new Intent(app, ScanIPSyncService.class)).create();
		// Netmask 255.255.255.255 keeps the "broadcast" on 127.0.0.1.
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = NetworkUtils.ipToInt(InetAddress.getByName("127.0.0.1"));
		dhcp.netmask = -1;
		shadowOf((WifiManager) scan.get().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		assertEquals("127.0.0.1", new NetworkUtils(scan.get()).getNetworkData().broadcastAddress.getHostAddress());

		// The service fixes its ports when its class loads: the default sync_port here.
		try (DatagramSocket office = new DatagramSocket(SettingsDevice.getInstance().getSyncServerPort(), InetAddress.getByName("127.0.0.1"))) {
			final String[] query = new String[1];
			Thread responder = new Thread(() -> {
				try {
					DatagramPacket packet = new DatagramPacket(new byte[16], 16);
					office.receive(packet);
					query[0] = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
					office.send(new DatagramPacket(new byte[]{'1'}, 1, packet.getSocketAddress()));
				} catch (Exception ignored) {
				}
			});
			responder.start();
			scan.handleIntent();
			responder.join(5000);

			assertEquals("123", query[0]);
			assertEquals("127.0.0.1", SettingsDevice.getInstance().getSyncServer());
		}
	}

	@Test
	public void pushNotificationIsStored() throws Exception {
		installDemoData("MM");
		MessagingService service = Robolectric.setupService(MessagingService.class);
		service.onMessageReceived(new RemoteMessage("cloud",
				Collections.singletonMap("message", "MESSAGE_DATA_NOTIFICATION;Prüfung am Montag;AB-12")));

		Notification notification = Notification.getItemByGuid(Notification.class, "ab-12");
		assertEquals("Nachricht", notification.getTitle());
		assertEquals("Prüfung am Montag", notification.getData());
	}

	// ------------------------------------------------------------------------------------------

	private static byte[] readAll(InputStream in) throws Exception {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = is.read(buffer)) > 0; ) out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}

	private static byte[] zip(String name, String path) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(Files.readAllBytes(new File(path).toPath()));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/**
	 * The office PC's sync server as far as this test needs it (shared/PROTOCOLS.md §1): frames of
	 * ten length digits plus payload; parameters and files of 270, 260, 215 and 230 are kept in
	 * {@link #received} (files under the name sent with 260).
	 */
	private static class OfficeServer implements AutoCloseable {
		final Map<String, String> received = new ConcurrentHashMap<>();
		volatile boolean refuseLogin;
		private final ServerSocket _server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		private final byte[] _dataZip;

		OfficeServer(byte[] dataZip) throws Exception {
			_dataZip = dataZip;
			Thread thread = new Thread(this::serve);
			thread.setDaemon(true);
			thread.start();
		}

		int port() {
			return _server.getLocalPort();
		}

		private void serve() {
			try (Socket socket = _server.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				OutputStream out = socket.getOutputStream();
				String fileName = null;
				while (true) {
					String command = new String(frame(in), StandardCharsets.ISO_8859_1);
					if ("270".equals(command) || "215".equals(command)) {
						received.put(command, new String(frame(in), StandardCharsets.ISO_8859_1));
					} else if ("260".equals(command)) {
						fileName = new String(frame(in), StandardCharsets.ISO_8859_1);
					} else if ("230".equals(command)) {
						received.put(fileName, new String(frame(in), StandardCharsets.UTF_8));
					}
					switch (command) {
						case "100": send(out, refuseLogin ? "600" : "500"); break;
						case "301": send(out, "310", "350", String.valueOf(_dataZip.length)); break;
						case "500":
							if (!received.containsKey("zip")) {
								received.put("zip", "sent");
								ByteArrayOutputStream reply = new ByteArrayOutputStream();
								reply.write(String.format("%010d250%010d", 3, _dataZip.length).getBytes(StandardCharsets.US_ASCII));
								reply.write(_dataZip);
								out.write(reply.toByteArray());
							}
							break;
						case "700": return;
						default: send(out, "500");
					}
				}
			} catch (Exception ignored) {
			}
		}

		private static byte[] frame(DataInputStream in) throws Exception {
			byte[] header = new byte[10];
			in.readFully(header);
			byte[] payload = new byte[Integer.parseInt(new String(header, StandardCharsets.US_ASCII))];
			in.readFully(payload);
			return payload;
		}

		/** All frames in one write, so the client never sees a header split across reads. */
		private static void send(OutputStream out, String... payloads) throws Exception {
			StringBuilder reply = new StringBuilder();
			for (String payload : payloads) reply.append(String.format("%010d%s", payload.length(), payload));
			out.write(reply.toString().getBytes(StandardCharsets.ISO_8859_1));
		}

		@Override
		public void close() throws Exception {
			_server.close();
		}
	}
}
