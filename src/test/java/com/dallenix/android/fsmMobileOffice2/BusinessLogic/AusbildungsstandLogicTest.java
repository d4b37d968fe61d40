/*
 * Checks how many country, motorway and night drives AusbildungsstandLogic requires for one class,
 * depending on which class the student already holds and since when. The helper runs the logic for
 * the SCHUELER row of a fresh TestDatabase and returns the three counters in that order, so each
 * test compares a single array.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import static com.dallenix.android.fsmMobileOffice2.TestDatabase.SCHUELER;
import static com.dallenix.android.fsmMobileOffice2.TestDatabase.date;
import static org.junit.Assert.assertArrayEquals;

import com.dallenix.android.fsmMobileOffice2.TestDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AusbildungsstandLogicTest {

	@Rule
	public final TestDatabase database = new TestDatabase();

	/** Überland-, Autobahn- and Nachtfahrten that a student must drive. */
	private static int[] sonderfahrten(String klasse, String klasseBekannt, Date klasseBekanntMit) {
		// The training date is fixed at 2024-05-07, so the holding period of the known class is
		// always measured against that day.
		AusbildungsstandLogic.Pflichtstunden pflichtstunden = new AusbildungsstandLogic().getPflichtstunden(SCHUELER, 1,
				new String[] {klasse}, date(2024, 5, 7), klasseBekannt, klasseBekanntMit, "E", "E");
		return new int[] {pflichtstunden.getUeberlandfahrten(), pflichtstunden.getAutobahnfahrten(), pflichtstunden.getNachtfahrten()};
	}

	@Test
	public void firstCarLicenceNeedsFiveCountryFourMotorwayAndThreeNightDrives() {
		assertArrayEquals(new int[] {5, 4, 3}, sonderfahrten("B", null, null));
	}

	@Test
	public void stepUpToAAfterTwoYearsOfA2NeedsNoSpecialDrives() {
		// A2 held since 2022-05-06 is a little over two years before 2024-05-07, so no drives are
		// required.
		assertArrayEquals(new int[] {0, 0, 0}, sonderfahrten("A_", "A2", date(2022, 5, 6)));
		// A2 held since 2023-05-07 is exactly one year before 2024-05-07, so a reduced 3, 2 and 1
		// drives remain.
		assertArrayEquals(new int[] {3, 2, 1}, sonderfahrten("A_", "A2", date(2023, 5, 7)));
	}

	@Test
	public void oldClassTwoCountsAsCForTheTrailerClasses() {
		// Old class 2 with no date still counts as C, so DE needs no special drives.
		assertArrayEquals(new int[] {0, 0, 0}, sonderfahrten("DE", "2", null));
	}
}
