/*
 * Runs the cloud client code against a local MockWebServer whose URL, under the path /fsm, setUp
 * stores in the device settings together with customer id, client id and credentials. Each test
 * queues canned responses in the order the code sends its requests, calls CloudSyncManager or
 * CloudHelper, then takes the recorded requests in that same order to check method, path, headers
 * and body. Results are checked in the settings, the SyncBatch state, the blobobjects table, the
 * downloaded file and thrown messages.
 */
package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels.ViewModelInsertZahlungRequest;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncBatch;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * CloudHelper against a server on 127.0.0.1 that each test starts and stops; requests the test
 * does not expect get 404 at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudHelperTest {
	/**
	 * JUnit rule around each test; its static query helper and fixture constants are used below.
	 */
	@Rule
	public final TestDatabase database = new TestDatabase();
	private MockWebServer _server;

	@Before
	public void setUp() throws Exception {
		QueueDispatcher dispatcher = new QueueDispatcher();
		// With fail-fast, a request beyond the queued responses gets a 404 at once instead of
		// waiting for a response.
		dispatcher.setFailFast(true);
		_server = new MockWebServer();
		_server.setDispatcher(dispatcher);
		// Port 0 lets the system choose a free port on the loopback address.
		_server.start(InetAddress.getByName("127.0.0.1"), 0);
		SettingsDevice settings = SettingsDevice.getInstance();
		// The stored URL ends in /fsm, so every request path asserted below begins with /fsm;
		// commit() writes the setting before the first call.
		settings.getSharedPreferences().edit().putString("cloud_server", _server.url("/fsm").toString()).commit();
		// Customer id 4711 and client id c-1 reappear in the request bodies checked below.
		settings.setCloudKundeId("4711");
		settings.setClientId("c-1");
		settings.setUsername("anna");
		settings.setPassword("geheim");
	}

	@After
	public void tearDown() throws Exception {
		_server.shutdown();
	}

	private void answer(String body) {
		// Responses are served one per request, in the order they were queued.
		_server.enqueue(new MockResponse().setBody(body));
	}

	private RecordedRequest request() throws Exception {
		// Waits up to 5 seconds; null means the code never sent the request, and fail() throws, so
		// null is never returned.
		RecordedRequest request = _server.takeRequest(5, TimeUnit.SECONDS);
		if (request == null) fail("no request");
		return request;
	}

	@Test
	public void deviceIsRegisteredThroughTheSyncServiceApi() throws Exception {
		answer("<deviceregistration><result>OK</result><clientid>c-2</clientid><cloudkundeid>4712</cloudkundeid></deviceregistration>");

		// The response's client and customer ids replace the values from setUp (c-1 becomes c-2,
		// 4711 becomes 4712).
		CloudSyncManager.registerDevice("anna", "geheim");

		assertEquals("c-2", SettingsDevice.getInstance().getCloudClientId());
		assertEquals("4712", SettingsDevice.getInstance().getCloudKundeId());
		RecordedRequest request = request();
		assertEquals("POST /fsm/deviceregistration", request.getMethod() + " " + request.getPath());
		assertTrue(request.getHeader("Content-Type").startsWith("application/xml"));
		// The username is sent as typed; the password element does not carry the typed value.
		assertTrue(request.getBody().readUtf8().contains("<username>anna</username><password>Z2VoZWlt</password>"));
	}

	@Test
	public void syncBatchesGoAsXmlToTheFixedPathsAndAnErrorStatusFailsTheBatch() throws Exception {
		answer("<syncbatchsend><result>OK</result></syncbatchsend>");
		// requestSyncBatch returns the response body unchanged.
		assertEquals("<syncbatchsend><result>OK</result></syncbatchsend>", CloudSyncManager.requestSyncBatch());
		RecordedRequest request = request();
		assertEquals("POST /fsm/syncbatchsend", request.getMethod() + " " + request.getPath());
		assertTrue(request.getBody().readUtf8().startsWith("<syncbatchsend><customerid>4711</customerid><clientid>c-1</clientid>"));

		SyncBatch syncBatch = new SyncBatch();
		// The batch body is read from the file SyncBatch names under the application directory, so
		// it is written before sending.
		try (FileOutputStream out = new FileOutputStream(Global.getApplicationDirectory() + syncBatch.getFilename())) {
			out.write("<syncbatch/>".getBytes());
		}
		_server.enqueue(new MockResponse().setResponseCode(500));
		// A 500 status makes sendSyncBatch return null and mark the batch "ERROR".
		assertNull(CloudSyncManager.sendSyncBatch(syncBatch));
		assertEquals("ERROR", syncBatch.getState());
		request = request();
		assertEquals("POST /fsm/syncbatch <syncbatch/>", request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
	}

	@Test
	public void blobsMoveWithTheTokenOfTheLogin() throws Exception {
		// Two responses, queued in call order: one for the login, one for the upload.
		answer("<login><result>OK</result><message>T1</message></login>");
		answer("<blob><result>OK</result></blob>");
		CloudSyncManager.addBlobEntry(null, "50", "ref", new byte[] {1, 2, 3});

		CloudSyncManager.uploadBlobs();

		assertEquals("SUCCESS", TestDatabase.query("SELECT state FROM blobobjects"));
		RecordedRequest login = request();
		assertEquals("POST /fsm/login", login.getMethod() + " " + login.getPath());
		assertTrue(login.getBody().readUtf8().contains("<clientid>c-1</clientid>"));
		RecordedRequest upload = request();
		// The blob name "50/ref" is URL-encoded, and the token from the login's message element is
		// sent as a Bearer header.
		assertEquals("PUT /fsm/blob?name=50%2Fref Bearer T1", upload.getMethod() + " " + upload.getPath() + " " + upload.getHeader("Authorization"));
		assertArrayEquals(new byte[] {1, 2, 3}, upload.getBody().readByteArray());

		_server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[] {7, 8})));
		List<Integer> progress = new ArrayList<>();
		// The progress callback collects every reported value; the last one must be 100.
		String file = CloudSyncManager.downloadDatabaseFile("T1", "f1", progress::add);
		assertArrayEquals(new byte[] {7, 8}, Files.readAllBytes(new File(file).toPath()));
		assertEquals(100, (int) progress.get(progress.size() - 1));
		RecordedRequest download = request();
		// The download asks for the given name with ".data" appended, using the token passed in.
		assertEquals("GET /fsm/blob?name=f1.data Bearer T1", download.getMethod() + " " + download.getPath() + " " + download.getHeader("Authorization"));
	}

	@Test
	public void tsePaymentIsInsertedThroughFsmOnlineAndItsErrorsAreRaised() throws Exception {
		Zahlung zahlung = new Zahlung();
		zahlung.getLeistung().setSchueler(Schueler.getItemByGuid(Schueler.class, TestDatabase.SCHUELER));
		zahlung.getLeistung().setDatum(TestDatabase.date(2024, 5, 7));
		zahlung.getLeistung().setBetrag(50);
		ViewModelInsertZahlungRequest zahlungRequest = ViewModelInsertZahlungRequest.create(zahlung);
		answer("<login><result>OK</result><message>T2</message></login>");
		// A response with an empty responses list counts as success; insertZahlung returns
		// viewModel.id.
		answer("{\"responses\":[],\"viewModel\":{\"id\":\"z-neu\"}}");

		assertEquals("z-neu", CloudHelper.insertZahlung(zahlungRequest));
		RecordedRequest request = request();
		// This login goes to fsmonline/login, a different path from the sync login at /fsm/login.
		assertEquals("POST /fsm/fsmonline/login", request.getMethod() + " " + request.getPath());
		request = request();
		assertEquals("POST /fsm/fsmonline/zahlungen Bearer T2", request.getMethod() + " " + request.getPath() + " " + request.getHeader("Authorization"));
		String json = request.getBody().readUtf8();
		// The amount goes out as the double 50.0, the date as a local date-time without seconds,
		// and fidKunde as the student's guid.
		assertTrue(json, json.contains("\"betrag\":50.0") && json.contains("\"datum\":\"2024-05-07T00:00\"") && json.contains("\"fidKunde\":\"" + TestDatabase.SCHUELER + "\""));

		// Each insertZahlung logs in again, so the second call needs its own login response.
		answer("<login><result>OK</result><message>T2</message></login>");
		answer("{\"responses\":[{\"errorMessage\":\"TSE nicht erreichbar\"}]}");
		try {
			CloudHelper.insertZahlung(zahlungRequest);
			fail();
		} catch (Exception ex) {
			// An entry in responses with an errorMessage makes insertZahlung throw with exactly
			// that message.
			assertEquals("TSE nicht erreichbar", ex.getMessage());
		}
	}
}
