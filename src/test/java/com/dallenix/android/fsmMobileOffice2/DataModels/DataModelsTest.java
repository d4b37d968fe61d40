/*
 * Checks the data models against the schema of the test database. The first test finds every class
 * that carries ORObject by listing the compiled model folders. For each one it opens a cursor on
 * the model's table or view, compares the cursor's column names with the model's ORColumn fields,
 * and loads all its rows. The other tests write a student, a driving lesson, course and country
 * rows through the models or raw SQL, and read them back through the views and linked objects.
 * Each of these tests calls TestDatabase.forget after writing and before reading.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dallenix.android.fsmMobileOffice2.TestDatabase;
import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.RepositoryFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The database as DBHelper creates it from 0to129.sql (with StartActivity's schema update), read
 * and written through the data models.
 */
@RunWith(RobolectricTestRunner.class)
public class DataModelsTest {
	/**
	 * JUnit creates a new instance of this class for each test, so each test gets its own
	 * TestDatabase rule wrapped around it.
	 */
	@Rule
	public final TestDatabase database = new TestDatabase();

	/**
	 * Finds models by the class files on disk rather than by a fixed list, so a new annotated
	 * model is checked without editing this test. The cast is unchecked: only the ORObject
	 * annotation is tested, not whether the class implements IDataObject.
	 */
	@SuppressWarnings("unchecked")
	private static List<Class<? extends IDataObject>> mappedModels() throws Exception {
		List<Class<? extends IDataObject>> models = new ArrayList<>();
		// The resource URL points at the test output folder for this package. Replacing
		// test-classes with classes points at the main output folder, where the models are
		// compiled. In a layout without that folder name, the replace does nothing and the test
		// folder is scanned instead.
		File folder = new File(DataModelsTest.class.getResource("/com/dallenix/android/fsmMobileOffice2/DataModels").toURI()
				.getPath().replace("test-classes", "classes"));
		// The empty string scans the package folder itself and "Generated" scans its subpackage.
		// Both folders must exist, or listFiles returns null and the loop throws a
		// NullPointerException.
		for (String sub : new String[]{"", "Generated"}) {
			for (File file : new File(folder, sub).listFiles()) {
				String name = file.getName();
				// Names containing $ are nested or anonymous classes and are skipped:
				// Schueler.class is kept, Schueler$1.class is not.
				if (name.endsWith(".class") && !name.contains("$")) {
					// The empty sub leaves no extra dot in the class name. Class.forName also
					// initialises each class, so static initialisers of the models run here.
					Class<?> type = Class.forName("com.dallenix.android.fsmMobileOffice2.DataModels." + (sub.isEmpty() ? "" : sub + ".") + name.replace(".class", ""));
					if (type.isAnnotationPresent(ORObject.class)) {
						models.add((Class<? extends IDataObject>) type);
					}
				}
			}
		}
		return models;
	}

	@Test
	public void everyModelReadsItsTableOrViewWithEachTableColumn() throws Exception {
		List<Class<? extends IDataObject>> models = mappedModels();
		// The lower bound catches a scan that finds few or no classes, for example when the path
		// rewrite above points at the wrong folder.
		assertTrue(models.size() > 80);
		// Missing columns are collected instead of asserted one at a time, so one failure lists
		// every model and column that is absent.
		List<String> missing = new ArrayList<>();
		for (Class<? extends IDataObject> model : models) {
			// StartActivity replaces some svi_ views with its own SQL, whose columns stay as given
			boolean view = model.getAnnotation(ORObject.class).tableName().startsWith("svi_");
			// Only the cursor's column names are used here; try-with-resources closes the cursor.
			try (Cursor cursor = RepositoryFactory.createRepository(model).getCursor(null, null, null)) {
				List<String> columns = Arrays.asList(cursor.getColumnNames());
				// Fields without ORColumn are ignored. For svi_ views the name check is skipped,
				// but the cursor is still opened, so a view that cannot be queried still fails the
				// test.
				for (Field field : DataObject.getDeclaredFields(model)) {
					ORColumn column = field.getAnnotation(ORColumn.class);
					if (column != null && !view && !columns.contains(column.columnName())) {
						missing.add(model.getSimpleName() + "." + column.columnName());
					}
				}
			}
			// Besides the name check, every model must also load its rows through getItems without
			// throwing.
			RepositoryFactory.createRepository(model).getItems();
		}
		// Comparing with an empty list makes a failure print every missing Model.column name.
		assertEquals(new ArrayList<String>(), missing);
	}

	@Test
	public void studentAndDrivingLessonComeBackThroughTheirViews() throws Exception {
		// The email and the instructor are set on the student's master-data object, and that
		// object is stored through the single store call on the Schueler repository.
		Schueler schueler = new Schueler();
		schueler.setName("Neumann");
		schueler.setVornamen("Paula");
		schueler.getSchuelerStammdaten().setEmail("paula@example.org");
		schueler.getSchuelerStammdaten().setFidfahrlehrer1(TestDatabase.FAHRLEHRER);
		RepositoryFactory.createRepository(Schueler.class).store(schueler);

		// The lesson comes from TestDatabase's helper with 45 minutes. No start time is set here,
		// so the expected 10:00 below must come from that helper.
		Fahrstunde fahrstunde = TestDatabase.fahrstunde(TestDatabase.UF, TestDatabase.KLASSE_B, TestDatabase.date(2026, 12, 15), 45);
		fahrstunde.getLeistung().setSchueler(schueler);
		fahrstunde.getLeistung().setBetrag(50.0);
		RepositoryFactory.createRepository(Fahrstunde.class).store(fahrstunde);
		TestDatabase.forget();

		// The views are queried with a where clause and bound arguments; surname and first names
		// are joined only to make one assertion.
		ViewSchueler view = DataObject.getItem(ViewSchueler.class, "guid = ?", new String[]{schueler.getGuid()});
		assertEquals("Neumann, Paula", view.getName() + ", " + view.getVornamen());
		assertEquals("paula@example.org", view.getEmail());

		// The lesson view is found by the student's guid. It gives the minutes and amount stored
		// above, plus the student's surname.
		ViewLeistungFahrstunde lesson = DataObject.getItem(ViewLeistungFahrstunde.class, "fidschueler = ?", new String[]{schueler.getGuid()});
		assertEquals(45, lesson.getMinuten());
		assertEquals(50.0, lesson.getBetrag(), 0.001);
		assertEquals("10:00", lesson.getVon());
		assertEquals("Neumann", lesson.getName());
	}

	@Test
	public void studentReadsItsCourseAndNationality() throws Exception {
		// The course and country rows are inserted, and the existing master data is pointed at
		// them. kurs is set to NULL, so the course name checked below must come through fidkurs.
		// The UPDATE has no WHERE clause, so it changes every master-data row.
		TestDatabase.execute("INSERT INTO kurse (guid, bezeichnung) VALUES ('ab000000-0000-4000-8000-000000000001', 'Ferienkurs')",
				"INSERT INTO staaten (_id, name) VALUES (7, 'Deutschland')",
				"UPDATE schuelerstammdaten SET fidkurs = 'ab000000-0000-4000-8000-000000000001', fidstaat = 7, kurs = NULL");
		TestDatabase.forget();

		// TestDatabase.SCHUELER is a student already in the test database. The course name and the
		// country are reached through its master data.
		SchuelerStammdaten stammdaten = Schueler.getItemByGuid(Schueler.class, TestDatabase.SCHUELER).getSchuelerStammdaten();
		assertEquals("Ferienkurs Deutschland", stammdaten.getKursName() + " " + stammdaten.getStaat().getName());
	}
}
