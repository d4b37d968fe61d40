/*
 * Drives CloudSyncManager and the sync parsers with XML written by hand. Incoming batch answers
 * add, change and delete students, lessons, services and partial amounts. The tests check that
 * applying them also keeps the balances and the last history id up to date. Outgoing, a stored
 * lesson is logged, written to a batch file and read back through SyncBatchXmlParser and
 * SyncObjectParser. SyncBatchResponseParser turns the per-position results of a server reply into
 * object states and a batch state.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import static com.dallenix.android.fsmMobileOffice2.TestDatabase.FAHRLEHRER;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.KLASSE_B;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.SCHUELER;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.UF;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.date;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.fahrstunde;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.number;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncBatch;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.TestDatabase;
import com.dallenix.android.ormapper.RepositoryFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * Guids for a second student and a second lesson.
	 */
	private static final String S2 = "5c000000-0000-4000-8000-000000000002";
	private static final String L2 = "1e000000-0000-4000-8000-000000000002";

	@Rule
	public final TestDatabase database = new TestDatabase();

	/**
	 * Wraps the objects in an answer with result OK and lasthistoryid 7; processing the batch
	 * stores that id, as checked after the first batch.
	 */
	private static String batch(String objects) {
		return "<syncbatchsend id=\"b1\"><result>OK</result><lasthistoryid>7</lasthistoryid><data>" + objects + "</data></syncbatchsend>";
	}

	@Test
	public void batchAnswerAddsChangesAndDeletesStudentsAndLessons() throws Exception {
		// The lesson references the student added at position 1 in the same batch, and its amount
		// of 100 ends up in that student's zuzahlen.
		CloudSyncManager.processSyncBatch(batch(
				"<fsmschueler type=\"add\" pos=\"1\"><id>" + S2 + "</id><name>Neu</name><vorname>Nina</vorname><karteinr>2</karteinr>"
						+ "<fidfahrlehrer1>" + FAHRLEHRER + "</fidfahrlehrer1></fsmschueler>"
						+ "<fsmfahrstunde type=\"add\" pos=\"2\"><id>" + L2 + "</id><fidleistungsart>" + UF + "</fidleistungsart>"
						+ "<fidfahrlehrer>" + FAHRLEHRER + "</fidfahrlehrer><von>10:00</von><bis>11:30</bis><datum>2024-05-07</datum><minuten>90</minuten>"
						+ "<fidkunde>" + S2 + "</fidkunde><fidklasse>" + KLASSE_B + "</fidklasse><betrag>100.000</betrag><fidsteuer>5</fidsteuer>"
						+ "<fidsystemleistung>ST</fidsystemleistung></fsmfahrstunde>"), false);

		assertEquals("Neu Nina", query("SELECT name || ' ' || vornamen FROM schueler WHERE guid = ?", S2));
		// The minutes are reached through fahrstunden to fahrlehrerleistungen to leistungen, so
		// the add must have written all three rows.
		assertEquals(90.0, number("SELECT minuten FROM leistungen WHERE guid = (SELECT fidleistung FROM fahrlehrerleistungen WHERE guid = "
				+ "(SELECT fidfahrlehrerleistung FROM fahrstunden WHERE guid = ?))", L2), 0);
		assertEquals(100.0, number("SELECT zuzahlen FROM schuelerstammdaten WHERE guid = ?", S2), 0);
		assertEquals(7, SettingsDevice.getInstance().getLastHistoryId());

		// An update lists each changed field with its new and old value. Deleting the lesson
		// removes the lesson and its service and takes the 100 back off zuzahlen. The last
		// position deletes the original SCHUELER row.
		CloudSyncManager.processSyncBatch(batch(
				"<fsmschueler type=\"upd\" pos=\"1\"><id>" + S2 + "</id><name><new>Neumann</new><old>Neu</old></name></fsmschueler>"
						+ "<fsmfahrstunde type=\"del\" pos=\"2\"><id>" + L2 + "</id></fsmfahrstunde>"
						+ "<fsmschueler type=\"del\" pos=\"3\"><id>" + SCHUELER + "</id></fsmschueler>"), false);

		assertEquals("Neumann", query("SELECT name FROM schueler WHERE guid = ?", S2));
		assertNull(query("SELECT guid FROM fahrstunden"));
		assertNull(query("SELECT guid FROM leistungen"));
		assertEquals(0.0, number("SELECT zuzahlen FROM schuelerstammdaten WHERE guid = ?", S2), 0);
		assertNull(query("SELECT guid FROM schueler WHERE guid = ?", SCHUELER));
	}

	@Test
	public void batchAnswerDeletesAServiceAndAPartialAmount() throws Exception {
		// The lesson is stored without any balance booking, so only the rows matter here.
		Fahrstunde fahrstunde = fahrstunde(UF, KLASSE_B, date(2024, 5, 7), 90);
		RepositoryFactory.createRepository(Fahrstunde.class).store(fahrstunde);
		String teilbetrag = "7b000000-0000-4000-8000-000000000001";
		CloudSyncManager.processSyncBatch(batch("<fsmzahlungsteilbetrag type=\"add\" pos=\"1\"><id>" + teilbetrag + "</id>"
				+ "<fidzahlung>1e000000-0000-4000-8000-000000000009</fidzahlung><fidsteuer>5</fidsteuer><betrag>80</betrag></fsmzahlungsteilbetrag>"), false);
		assertEquals(80.0, number("SELECT betrag FROM zahlungsteilbetraege WHERE guid = ?", teilbetrag), 0);

		// The service is deleted by the service guid of the lesson, and the partial amount by its
		// own guid.
		CloudSyncManager.processSyncBatch(batch("<fsmleistung type=\"del\" pos=\"1\"><id>" + fahrstunde.getLeistung().getGuid() + "</id></fsmleistung>"
				+ "<fsmzahlungsteilbetrag type=\"del\" pos=\"2\"><id>" + teilbetrag + "</id></fsmzahlungsteilbetrag>"), false);

		assertNull(query("SELECT guid FROM leistungen WHERE guid = ?", fahrstunde.getLeistung().getGuid()));
		assertNull(query("SELECT guid FROM zahlungsteilbetraege"));
	}

	@Test
	public void updateForALessonThatIsOnlyAServiceHereLeavesTheBalance() throws Exception {
		Fahrstunde fahrstunde = fahrstunde(UF, KLASSE_B, date(2024, 5, 7), 90);
		fahrstunde.getLeistung().setBetrag(100);
		fahrstunde.getLeistung().setFidsteuer("5");
		RepositoryFactory.createRepository(Fahrstunde.class).store(fahrstunde);
		// Books the 100 and then deletes the fahrstunden row, so only the service is left; forget
		// clears the cache before the sync.
		fahrstunde.accept(new LeistungenSaldenCalculator(null, 1));
		TestDatabase.execute("DELETE FROM fahrstunden");
		TestDatabase.forget();

		// The update carries the service guid and shortens the minutes from 90 to 45; the expected
		// 100 shows that the balance is not rebooked.
		CloudSyncManager.processSyncBatch(batch("<fsmfahrstunde type=\"upd\" pos=\"1\"><id>" + fahrstunde.getLeistung().getGuid()
				+ "</id><minuten><new>45</new><old>90</old></minuten></fsmfahrstunde>"), false);

		assertEquals(100.0, number("SELECT zuzahlen FROM schuelerstammdaten WHERE guid = ?", SCHUELER), 0);
	}

	@Test
	public void storedLessonIsWrittenToTheBatchFileInTheFormTheParsersRead() throws Exception {
		// The device's cloud customer id and client id are filled in before the batch file is
		// written.
		SettingsDevice.getInstance().setCloudKundeId("4711");
		SettingsDevice.getInstance().setClientId("c-1");
		Fahrstunde fahrstunde = fahrstunde(UF, KLASSE_B, date(2024, 5, 7), 90);
		fahrstunde.getFahrlehrerleistung().setBis("11:30");
		fahrstunde.getLeistung().setBetrag(100);
		fahrstunde.getLeistung().setFidsteuer("5");
		RepositoryFactory.createRepository(Fahrstunde.class).store(fahrstunde);
		// Logging the add opens a sync batch, which loadOpenSyncBatches then returns first.
		CloudSyncManager.addSyncLogEntry(null, fahrstunde, "add");

		SyncBatch syncBatch = CloudSyncManager.loadOpenSyncBatches().get(0);
		CloudSyncManager.createSyncBatchFiles(syncBatch);
		// The file path is the application directory joined directly to the batch's file name,
		// with no separator added.
		String xml = new String(Files.readAllBytes(Paths.get(Global.getApplicationDirectory() + syncBatch.getFilename())), StandardCharsets.UTF_8);
		// The root element must carry the batch guid and version 2; the xml is passed as the
		// assertion message so a failure shows it.
		assertTrue(xml, xml.trim().startsWith("<syncbatch id=\"" + syncBatch.getGuid() + "\" version=\"2\">"));

		// The lesson comes back from the file alone.
		RepositoryFactory.createRepository(Fahrstunde.class).delete(fahrstunde);
		// The file must hold exactly one object; SyncObjectParser stores it again, and forget
		// makes the checks below read it from the database.
		List<SyncObject> syncObjects = new SyncBatchXmlParser().processSyncBatchXml(xml).getSyncObjects();
		assertEquals(1, syncObjects.size());
		syncObjects.get(0).accept(new SyncObjectParser(null));
		TestDatabase.forget();

		Fahrstunde gelesen = Fahrstunde.getItemByGuid(Fahrstunde.class, fahrstunde.getGuid());
		assertEquals(UF, gelesen.getFidfahrstundenart());
		// Instructor, start and end are joined into one string so they are compared in a single
		// assertion.
		assertEquals(FAHRLEHRER + " 10:00 11:30", gelesen.getFahrlehrerleistung().getFidfahrlehrer() + " "
				+ gelesen.getFahrlehrerleistung().getVon() + " " + gelesen.getFahrlehrerleistung().getBis());
		assertEquals(date(2024, 5, 7), gelesen.getLeistung().getDatum());
		assertEquals(90, gelesen.getLeistung().getMinuten());
		assertEquals(100.0, gelesen.getLeistung().getBetrag(), 0);
		assertEquals(SCHUELER, gelesen.getLeistung().getFidschueler());
	}

	@Test
	public void batchAnswerWithOneFailedPositionLeavesTheBatchPartial() throws Exception {
		// The reply refers to objects by position, so each object gets the number that it has in
		// the reply.
		SyncObject ok = new SyncObject("g1", "fsmfahrstunde", "add");
		ok.setPosition(1);
		SyncObject abgelehnt = new SyncObject("g2", "fsmfahrstunde", "add");
		abgelehnt.setPosition(2);
		SyncBatch syncBatch = new SyncBatch();
		syncBatch.setSyncObjects(Arrays.asList(ok, abgelehnt));

		// With AllResultsOk FALSE, position 1 gets SUCCESS, position 2 gets ERROR with the Value
		// text as its error text, and the batch becomes PARTIAL.
		new SyncBatchResponseParser(syncBatch).parse("<SubmitSyncBatchResult><AllResultsOk>FALSE</AllResultsOk><ErrorMessage></ErrorMessage>"
				+ "<Result Pos=\"1\" Value=\"OK\"/><Result Pos=\"2\" Value=\"Schüler unbekannt\"/></SubmitSyncBatchResult>");

		assertEquals("SUCCESS", ok.getState());
		assertEquals("ERROR Schüler unbekannt", abgelehnt.getState() + " " + abgelehnt.getErrortext());
		assertEquals("PARTIAL", syncBatch.getState());
	}
}
