/*
 * Tests FahrstundenpreisCalculator, which sets a lesson's amount and tax key from the student's
 * price list. The list is chosen by the lesson date. An exam drive costs nothing unless the
 * setting stPFalsFS is on, in which case it is priced like a lesson.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import static com.dallenix.android.fsmMobileOffice2.TestDatabase.KLASSE_B;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.PF;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.SCHUELER;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.UF;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.date;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.fahrstunde;
import static org.junit.Assert.assertEquals;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.TestDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonPriceTest {

	@Rule
	public final TestDatabase database = new TestDatabase();

	@Test
	public void lessonIsPricedFromTheStudentsListPerBillingUnit() throws Exception {
		// A 90-minute lesson is two 45-minute units.
		Fahrstunde fahrstunde = fahrstunde(UF, KLASSE_B, date(2024, 5, 7), 90);
		fahrstunde.accept(new FahrstundenpreisCalculator());

		// 50.00 per 45 minutes
		assertEquals(100.0, fahrstunde.getLeistung().getBetrag(), 0.0001);
		// The lesson's tax key is set by the calculator, here "5".
		assertEquals("5", fahrstunde.getLeistung().getFidsteuer());
	}

	@Test
	public void laterListWithIndividualPricesCountsFromItsFirstDay() throws Exception {
		// Adds a second list P2 with individual prices from 2024-06-01; forget drops the cached
		// student so the calculator sees the change.
		TestDatabase.execute("UPDATE schuelerstammdaten SET preisliste2 = 'P2', individuelle_preise2 = 1, liste2_gueltig_ab = '2024-06-01 00:00:00'");
		TestDatabase.forget();

		// The lesson falls on the list's first day, and the expected 60 shows that day already
		// uses P2.
		Fahrstunde fahrstunde = fahrstunde(UF, KLASSE_B, date(2024, 6, 1), 45);
		fahrstunde.accept(new FahrstundenpreisCalculator());

		assertEquals(60.0, fahrstunde.getLeistung().getBetrag(), 0.0001);
	}

	@Test
	public void examDriveIsFreeUnlessBilledAsLessonAndTakesTheLessonsTax() throws Exception {
		Fahrstunde fahrstunde = fahrstunde(PF, KLASSE_B, date(2024, 5, 7), 45);
		// A different tax key is set beforehand, to show that the calculator replaces it with the
		// lesson key "5" even though the amount is 0.
		fahrstunde.getLeistung().setFidsteuer("2");
		fahrstunde.accept(new FahrstundenpreisCalculator());

		assertEquals(0.0, fahrstunde.getLeistung().getBetrag(), 0);
		assertEquals("5", fahrstunde.getLeistung().getFidsteuer());
	}

	@Test
	public void examDriveBilledAsLessonTakesTheIndividualLessonPrice() throws Exception {
		TestDatabase.execute("UPDATE schuelerstammdaten SET preisliste2 = 'P2', individuelle_preise2 = 1, liste2_gueltig_ab = '2024-06-01 00:00:00'",
				"INSERT INTO settings (gruppe, settingid, wert) VALUES ('LEISTUNG', 'stPFalsFS', 'True')");
		TestDatabase.forget();

		Fahrstunde fahrstunde = fahrstunde(PF, KLASSE_B, date(2024, 6, 1), 45);
		fahrstunde.accept(new FahrstundenpreisCalculator());

		assertEquals(60.0, fahrstunde.getLeistung().getBetrag(), 0.0001);
	}
}
