/*
 * Tests four exam calculators: the price of a practical exam, the length of an exam drive, the TÜV
 * fee and the points planned for an exam appointment. Each test builds its objects with the
 * TestDatabase helpers and runs the calculator through accept, which changes the visited object in
 * place.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import static com.dallenix.android.fsmMobileOffice2.TestDatabase.KLASSE_A2;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.KLASSE_B;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.KLASSE_C;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.PF;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.SCHUELER;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.date;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.fahrstunde;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.pruefung;
import static org.junit.Assert.assertEquals;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Prueftermin;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.TestDatabase;
import com.dallenix.android.ormapper.RepositoryFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	@Rule
	public final TestDatabase database = new TestDatabase();

	@Test
	public void firstExamCostsTheListPriceARepeatOnlyTheSurcharge() throws Exception {
		// The first exam is priced at the full 120 and named after its class; marking the same
		// object as a repeat and running the calculator again gives 80.
		Pruefung pruefung = pruefung(KLASSE_B, date(2024, 5, 7), false, true);
		pruefung.accept(new PruefungspreisCalculator());
		assertEquals(120.0, pruefung.getLeistung().getBetrag(), 0);
		assertEquals("Praktische Prüfung B", pruefung.getLeistung().getBeschreibung());

		pruefung.setErste_pruefung(false);
		pruefung.accept(new PruefungspreisCalculator());
		assertEquals(80.0, pruefung.getLeistung().getBetrag(), 0);
	}

	@Test
	public void examDriveLastsAsLongAsItsClassAndTrainingBackgroundRequire() throws Exception {
		// Gives the student an A2 training state with background A, which the calculator reads
		// when it times the A2 exam drive.
		TestDatabase.execute("INSERT INTO ausbildungsstaende (guid, fidschueler, klasse, hintergrund) VALUES ('as000000-0000-4000-8000-000000000002', '"
				+ SCHUELER + "', 'A2', 'A')");
		// All three drives are booked at 45 minutes, so the expected 85, 60 and 55 come from the
		// calculator alone, per class.
		Fahrstunde lkw = fahrstunde(PF, KLASSE_C, date(2024, 5, 7), 45);
		Fahrstunde aufstieg = fahrstunde(PF, KLASSE_A2, date(2024, 5, 7), 45);
		Fahrstunde pkw = fahrstunde(PF, KLASSE_B, date(2024, 5, 7), 45);
		for (Fahrstunde fahrstunde : new Fahrstunde[] {lkw, aufstieg, pkw}) {
			fahrstunde.accept(new PruefungsdauerCalculator());
		}

		assertEquals(85, lkw.getLeistung().getMinuten());
		assertEquals(60, aufstieg.getLeistung().getMinuten());
		assertEquals(55, pkw.getLeistung().getMinuten());
	}

	@Test
	public void tuevFeeAddsTheTheoryAndPracticalFeesOfTheClass() throws Exception {
		Pruefung pruefung = pruefung(KLASSE_B, date(2024, 5, 7), true, true);
		pruefung.accept(new TUEVGebuehrCalculator());

		// 24.99 and 129.83 are the class B theory and practical fees; the 0.0001 delta allows for
		// rounding in the double sum.
		assertEquals(24.99 + 129.83, pruefung.getTuev_gebuehr(), 0.0001);
	}

	@Test
	public void examAppointmentPlansFivePointsForEachPointOfItsPracticalExams() throws Exception {
		Pruefung pruefung = pruefung(KLASSE_B, date(2024, 5, 7), false, true);
		// The exam is stored first because the appointment is given only a date and time, so the
		// calculator has to find the exam in the database.
		RepositoryFactory.createRepository(Pruefung.class).store(pruefung);
		Prueftermin termin = new Prueftermin();
		termin.setDatum(date(2024, 5, 7));
		termin.setUhrzeit("08:00");

		termin.accept(new TUEVPunkteCalculator(null, 1));

		// class B practical: 3 points
		assertEquals(15.0, termin.getVerplante_punkte(), 0);
		// Clearing the cache makes the next reads come from the database, which proves that both
		// the appointment's 15 and the exam's 3 points were saved.
		TestDatabase.forget();
		assertEquals(15.0, Prueftermin.getItemByGuid(Prueftermin.class, termin.getGuid()).getVerplante_punkte(), 0);
		assertEquals(3, Pruefung.getItemByGuid(Pruefung.class, pruefung.getGuid()).getPunkte());
	}
}
