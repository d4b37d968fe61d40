/*
 * Tests three calculations over the stored lessons of one day and one student.
 * FahrlehrerArbeitszeitenCalculator splits an instructor's day into practical and other minutes.
 * SchalterstundenCalculator sets a B197 student's shift hours. VorausberechneteStundenCalculator
 * lets a new lesson use up a precomputed lesson and reprices what is left of it.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import static com.dallenix.android.fsmMobileOffice2.TestDatabase.AUTOMATIK;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.FAHRLEHRER;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.GF;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.KLASSE_B;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.PF;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.SCHUELER;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.UF;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.date;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.fahrstunde;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.number;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.TestDatabase;
import com.dallenix.android.ormapper.RepositoryFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TeachingHoursTest {
	/**
	 * Every lesson in these tests falls on this one day.
	 */
	private static final Date TAG = date(2024, 5, 7);

	@Rule
	public final TestDatabase database = new TestDatabase();

	/**
	 * Returns the same lesson, so a call can be written inline.
	 */
	private static Fahrstunde store(Fahrstunde fahrstunde) throws Exception {
		RepositoryFactory.createRepository(Fahrstunde.class).store(fahrstunde);
		return fahrstunde;
	}

	@Test
	public void workingDayCountsAGroupLessonOnceAndTheoryAsOtherWork() throws Exception {
		// Expected practical minutes 135 = 90 + 45: the two 45-minute group lessons count once,
		// and the planned lesson adds nothing.
		store(fahrstunde(UF, KLASSE_B, TAG, 90));
		store(fahrstunde(GF, KLASSE_B, TAG, 45));
		store(fahrstunde(GF, KLASSE_B, TAG, 45));
		Fahrstunde geplant = fahrstunde(UF, KLASSE_B, TAG, 45);
		geplant.setGeplant(true);
		store(geplant);
		// Adds a 90-minute FT service with an instructor entry from 18:00 to 19:30 directly in the
		// tables; it makes up the 90 other minutes.
		TestDatabase.execute("INSERT INTO leistungen (guid, datum, minuten, leistungstypkennzeichen) VALUES ('7e000000-0000-4000-8000-000000000001', '2024-05-07 18:00:00', 90, 'FT')",
				"INSERT INTO fahrlehrerleistungen (guid, fidleistung, fidfahrlehrer, von, bis) VALUES ('7e000000-0000-4000-8000-000000000001', '7e000000-0000-4000-8000-000000000001', '"
						+ FAHRLEHRER + "', '18:00', '19:30')");

		FahrlehrerArbeitszeitenCalculator calculator = new FahrlehrerArbeitszeitenCalculator(TAG, FAHRLEHRER);
		calculator.calculateByLeistungen();

		assertEquals(135, calculator.getMinutenPraktischeTaetigkeiten());
		assertEquals(90, calculator.getMinutenSonstigeTaetigkeiten());
	}

	@Test
	public void shiftHoursOfAB197StudentCountLessonsOnManualCarsOnly() throws Exception {
		// Sets the B197 flag on the student row; forget drops the cached student so the new flag
		// is loaded.
		TestDatabase.execute("UPDATE schueler SET b197 = 1");
		TestDatabase.forget();
		store(fahrstunde(UF, KLASSE_B, TAG, 90));
		store(fahrstunde(PF, KLASSE_B, TAG, 45));
		Fahrstunde automatik = fahrstunde(UF, KLASSE_B, TAG, 45);
		automatik.setFidfahrzeug(AUTOMATIK);
		store(automatik);

		Schueler schueler = Schueler.getItemByGuid(Schueler.class, SCHUELER);
		schueler.accept(new SchalterstundenCalculator());

		// 2.0 is the 90 manual lesson minutes in 45-minute units; neither the exam drive nor the
		// automatic lesson adds anything.
		assertEquals(2.0, schueler.getSchuelerStammdaten().getSchalterstunden(), 0.0001);
	}

	@Test
	public void newLessonUsesUpPrecomputedMinutesAndTheRestIsRepriced() throws Exception {
		// The precomputed lesson has no date: 90 minutes for 100.
		Fahrstunde vorab = fahrstunde(UF, KLASSE_B, null, 90);
		vorab.getLeistung().setBetrag(100);
		vorab.getLeistung().setFidsteuer("5");
		store(vorab);

		Fahrstunde fahrstunde = fahrstunde(UF, KLASSE_B, TAG, 45);
		// The new 45-minute lesson takes 45 minutes from the precomputed one and is flagged as
		// precomputed. Its amount is 100 × 45 / 90 = 50, and the rest of the precomputed lesson
		// keeps 45 minutes and 50.
		fahrstunde.accept(new VorausberechneteStundenCalculator(null));

		assertEquals(45, fahrstunde.getLeistung().getMinuten());
		assertTrue(fahrstunde.getLeistung().getVorausberechnet());
		assertEquals(50.0, fahrstunde.getLeistung().getBetrag(), 0.0001);
		assertEquals(45.0, number("SELECT minuten FROM leistungen WHERE guid = ?", vorab.getGuid()), 0);
		assertEquals(50.0, number("SELECT betrag FROM leistungen WHERE guid = ?", vorab.getGuid()), 0.0001);
	}
}
