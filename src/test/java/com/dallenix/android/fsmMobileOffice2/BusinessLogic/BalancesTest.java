/*
 * Tests the visitors that keep a student's running balances and cash bookings in
 * schuelerstammdaten and the related tables. LeistungenSaldenCalculator applies a lesson or
 * payment with sign 1 and undoes it with -1. ZahlungsbuchungCalculator books a payment into a cash
 * book and queues it for sync. ZahlungsstornoCalculator rejects reversal of a TSE cash-book
 * payment. The assertions read the rows straight from the database through the TestDatabase
 * helpers.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import static com.dallenix.android.fsmMobileOffice2.TestDatabase.FAHRLEHRER;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.KASSENBUCH;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.KASSENBUCH_TSE;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.KLASSE_B;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.SCHUELER;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.UF;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.date;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.fahrstunde;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.number;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.fsmMobileOffice2.TestDatabase;
import com.dallenix.android.fsmMobileOffice2.ValidationException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BalancesTest {

	@Rule
	public final TestDatabase database = new TestDatabase();

	/**
	 * The column name is concatenated into the SQL, so only fixed literal names are passed; the
	 * row is always the one for SCHUELER.
	 */
	private static double stammdaten(String column) {
		return number("SELECT " + column + " FROM schuelerstammdaten WHERE guid = ?", SCHUELER);
	}

	/**
	 * Builds an unsaved payment of 50 with tax key "5" and puts the whole amount into teilbetrag5,
	 * so it offsets the open share for that key; a null cash book means a plain payment.
	 */
	private static Zahlung zahlung(String kassenbuch) throws Exception {
		Zahlung zahlung = new Zahlung();
		zahlung.getLeistung().setSchueler(Schueler.getItemByGuid(Schueler.class, SCHUELER));
		zahlung.getLeistung().setDatum(date(2024, 5, 7));
		zahlung.getLeistung().setBetrag(50);
		zahlung.getLeistung().setFidsteuer("5");
		zahlung.setTeilbetrag5(50);
		zahlung.setFidkassenbuch(kassenbuch);
		return zahlung;
	}

	@Test
	public void bookedLessonIsOwedAndCountedAndItsReversalTakesBothBack() throws Exception {
		Fahrstunde fahrstunde = fahrstunde(UF, KLASSE_B, date(2024, 5, 7), 90);
		fahrstunde.getLeistung().setBetrag(100);
		fahrstunde.getLeistung().setFidsteuer("5");

		// Booking with sign 1 adds the 100 to zuzahlen and teilbetrag5, records the lesson's
		// instructor as the last one, and raises the practice count by 90 / 45 = 2.
		fahrstunde.accept(new LeistungenSaldenCalculator(null, 1));
		assertEquals(100.0, stammdaten("zuzahlen"), 0);
		assertEquals(100.0, stammdaten("teilbetrag5"), 0);
		assertEquals(FAHRLEHRER, query("SELECT fid_letzter_fahrlehrer FROM schuelerstammdaten"));
		// 90 minutes in units of 45
		assertEquals(2.0, number("SELECT uebungsfahrten FROM ausbildungsstaende WHERE klasse = 'B'"), 0);

		// The same lesson with sign -1 takes back each effect, down to clearing the last
		// instructor to null.
		fahrstunde.accept(new LeistungenSaldenCalculator(null, -1));
		assertEquals(0.0, stammdaten("zuzahlen"), 0);
		assertEquals(0.0, stammdaten("teilbetrag5"), 0);
		assertEquals(0.0, number("SELECT uebungsfahrten FROM ausbildungsstaende WHERE klasse = 'B'"), 0);
		assertNull(query("SELECT fid_letzter_fahrlehrer FROM schuelerstammdaten"));
	}

	@Test
	public void paymentIsAddedToPaidAndTakenFromTheOpenTaxShare() throws Exception {
		// Nothing was owed beforehand, so paying 50 drives the open tax share to -50 while
		// zuzahlen stays at 0.
		zahlung(null).accept(new LeistungenSaldenCalculator(null, 1));

		assertEquals(50.0, stammdaten("gezahlt"), 0);
		assertEquals(-50.0, stammdaten("teilbetrag5"), 0);
		assertEquals(0.0, stammdaten("zuzahlen"), 0);
	}

	@Test
	public void paymentIntoACashBookIsBookedThereAndQueuedForSync() throws Exception {
		Zahlung zahlung = zahlung(KASSENBUCH);
		// The booking creates a kassenbuchungen row that links the payment and the cash book to a
		// new service carrying the payment's 50.
		zahlung.accept(new ZahlungsbuchungCalculator(null, true));

		String fidleistung = query("SELECT fidleistung FROM kassenbuchungen WHERE fidzahlung = ? AND fidkassenbuch = ?", zahlung.getGuid(), KASSENBUCH);
		assertEquals(50.0, number("SELECT betrag FROM leistungen WHERE guid = ?", fidleistung), 0);
		assertEquals("FS Muster Max", query("SELECT beschreibung FROM leistungen WHERE guid = ?", fidleistung));
		// The queued sync entry is keyed by the booking's guid, not by the payment's.
		assertEquals("fsmkassenbuchung add", query("SELECT type || ' ' || operation FROM syncobjects WHERE fidobject = ?",
				query("SELECT guid FROM kassenbuchungen")));
	}

	@Test
	public void paymentThroughATseCashBookCannotBeReversed() throws Exception {
		try {
			// If no ValidationException is thrown, fail() ends the test; the message is compared
			// word for word.
			zahlung(KASSENBUCH_TSE).accept(new ZahlungsstornoCalculator(null, true));
			fail();
		} catch (ValidationException ex) {
			assertEquals("Zahlungen mit TSE können nicht storniert werden.", ex.getMessage());
		}
		// The rejected reversal must not leave any cash booking behind.
		assertNull(query("SELECT guid FROM kassenbuchungen"));
	}
}
