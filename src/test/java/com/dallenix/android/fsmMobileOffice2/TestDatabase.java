/*
 * A JUnit ExternalResource that gives each test a new app database and settings, plus static
 * helpers for SQL, dates and unsaved lessons and exams. before() runs open(), which drops the
 * settings singletons and the repository cache, writes device.ini, sets the device id, deletes the
 * database file, runs StartActivity's private schema step through reflection, then inserts DATA.
 * The helpers all go through the DBHelper singleton, so they expect open() to have run. after()
 * clears the repository cache and then closes DBHelper.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallenix.android.fsmMobileOffice2.Activities.StartActivity;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.RepositoryFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The app's database as DBHelper creates it from 0to129.sql, with the columns and views that
 * StartActivity.checkDBSchema adds at start, device.ini of instructor AB with
 * all rights, and a small data set: student S1 (class B, price list P1, an individual price under
 * P2), classes B, A2 and C, lesson kinds UF, PF, PR and GF (group lessons),
 * a manual and an automatic car and two cash books (the second with TSE). As a rule, each test gets
 * it new.
 */
public final class TestDatabase extends ExternalResource {
	/**
	 * Fixed guids of the rows in DATA, which tests use to look up these rows or refer to them.
	 */
	public static final String FAHRLEHRER = "f1000000-0000-4000-8000-000000000001";
	public static final String SCHUELER = "5c000000-0000-4000-8000-000000000001";
	public static final String KLASSE_B = "c1000000-0000-4000-8000-00000000000b";
	public static final String KLASSE_A2 = "c1000000-0000-4000-8000-0000000000a2";
	public static final String KLASSE_C = "c1000000-0000-4000-8000-00000000000c";
	public static final String UF = "a1000000-0000-4000-8000-000000000001";
	public static final String PF = "a1000000-0000-4000-8000-000000000002";
	public static final String PR = "a1000000-0000-4000-8000-000000000003";
	public static final String GF = "a1000000-0000-4000-8000-000000000004";
	public static final String SCHALTWAGEN = "fa000000-0000-4000-8000-000000000001";
	public static final String AUTOMATIK = "fa000000-0000-4000-8000-000000000002";
	public static final String KASSENBUCH = "cb000000-0000-4000-8000-000000000001";
	public static final String KASSENBUCH_TSE = "cb000000-0000-4000-8000-000000000002";

	/**
	 * Run in order by execute after the schema step. Student S1 uses one guid for its schueler
	 * row, its fidschuelerstammdaten and its schuelerstammdaten row. List P1 prices UF in class B
	 * at 50 and PR at 120 with aufpreis 80; P2 prices UF at 60 for this student only.
	 */
	private static final String[] DATA = {
			"INSERT INTO fahrlehrer (guid, kennung, name, vorname) VALUES ('" + FAHRLEHRER + "', 'AB', 'Becker', 'Anna')",
			"INSERT INTO ausbildungsklassen (guid, kennung, bezeichnung, entspricht) VALUES ('" + KLASSE_B + "', 'B', 'Klasse B', 'B'), ('"
					+ KLASSE_A2 + "', 'A2', 'Klasse A2', 'A2'), ('" + KLASSE_C + "', 'C', 'Klasse C', 'C')",
			"INSERT INTO fahrstundenarten (guid, kennung, originalart, summenbildung, bezeichnung, abrechnungseinheit, druckauftagesnachweis, gruppenunterrichtmoeglich) VALUES "
					+ "('" + UF + "', 'UF', 'UF', 'UF', 'Übungsfahrt', 45, 'P', 0), ('" + PF + "', 'PF', 'PF', 'PF', 'Prüfungsfahrt', 45, 'P', 0), "
					+ "('" + PR + "', 'PR', 'PR', 'PF', 'Prüfung', 45, 'P', 0), ('" + GF + "', 'GF', 'GF', 'GF', 'Grundfahraufgaben', 45, 'P', 1)",
			"INSERT INTO fahrzeuge (guid, kennung, bezeichnung, automatik) VALUES ('" + SCHALTWAGEN + "', 'K1', 'Golf', 0), ('" + AUTOMATIK + "', 'K2', 'ID.3', 1)",
			"INSERT INTO schueler (guid, fidschuelerstammdaten, name, vornamen, karteinr, ausbildungsklasse1, b197, b78) VALUES ('"
					+ SCHUELER + "', '" + SCHUELER + "', 'Muster', 'Max', 1, 'B', 0, 0)",
			"INSERT INTO schuelerstammdaten (guid, erteilungsart, preisliste1, individuelle_preise1, fidfahrlehrer1, zuzahlen, gezahlt) VALUES ('"
					+ SCHUELER + "', 'E', 'P1', 0, '" + FAHRLEHRER + "', 0, 0)",
			"INSERT INTO ausbildungsstaende (guid, fidschueler, klasse, hintergrund, uebungsfahrten) VALUES ('as000000-0000-4000-8000-000000000001', '" + SCHUELER + "', 'B', 'E', 0)",
			"INSERT INTO preislisten (guid, kennung, bezeichnung, individuell) VALUES ('e1000000-0000-4000-8000-000000000001', 'P1', 'Preisliste 1', 0)",
			"INSERT INTO preise (guid, fidpreisliste, fidausbildungsklasse, fidfahrstundenart, bezeichnung, betrag, aufpreis, fidsteuersatz, praxis, theorie, abfahrtkontrolle) VALUES "
					+ "('e2000000-0000-4000-8000-000000000001', 'e1000000-0000-4000-8000-000000000001', '" + KLASSE_B + "', '" + UF + "', 'Übungsfahrt B', 50, 0, '5', 0, 0, 0), "
					+ "('e2000000-0000-4000-8000-000000000002', 'e1000000-0000-4000-8000-000000000001', '" + KLASSE_B + "', '" + PR + "', 'Praktische Prüfung B', 120, 80, '5', 1, 0, 0)",
			"INSERT INTO individuelle_preise (guid, fidschueler, kennung, fidausbildungsklasse, fidfahrstundenart, bezeichnung, betrag, fidsteuersatz) VALUES "
					+ "('e3000000-0000-4000-8000-000000000001', '" + SCHUELER + "', 'P2', '" + KLASSE_B + "', '" + UF + "', 'Übungsfahrt B (individuell)', 60, '5')",
			"INSERT INTO kassenbuecher (guid, kennung, bezeichnung, nummer, tse) VALUES ('" + KASSENBUCH + "', '1000', 'Kasse', 1, 0), ('"
					+ KASSENBUCH_TSE + "', '1001', 'Kasse TSE', 2, 1)",
	};

	@Override
	protected void before() throws Exception {
		open();
	}

	@Override
	protected void after() {
		// The cached objects are dropped before the helper closes, so none refer to the closed
		// database.
		RepositoryFactory.dispose();
		DBHelper.getInstance().close();
	}

	/** A new database, settings read again, no cached objects. */
	private static void open() throws Exception {
		// Both settings singletons and the repository cache are cleared so the next reads come
		// from the new ini file and database.
		SettingsDevice.dispose();
		SettingsGeneral.dispose();
		RepositoryFactory.dispose();
		File directory = new File(SettingsIniFile.getInitFilePath());
		directory.mkdirs();
		// Overwrites any device.ini left by an earlier test, with CRLF line ends in ISO-8859-1.
		try (FileOutputStream out = new FileOutputStream(new File(directory, SettingsDevice.INI_FILE_NAME))) {
			out.write("[Daten]\r\nFl=AB\r\nData=TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT\r\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		// a device's hardware id (clienthardwareid)
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The repositories keep the first DBHelper (and so its folder): the file is replaced instead.
		DBHelper helper = DBHelper.getInstance();
		helper.setContext(RuntimeEnvironment.getApplication());
		// The database is opened only to learn its file path, and it is closed before deletion;
		// deleteDatabase also removes SQLite's journal files.
		File database = new File(helper.getWritableDatabase().getPath());
		helper.close();
		SQLiteDatabase.deleteDatabase(database);
		// the schema update that StartActivity runs at every start
		Method checkDBSchema = StartActivity.class.getDeclaredMethod("checkDBSchema");
		checkDBSchema.setAccessible(true);
		checkDBSchema.invoke(Robolectric.buildActivity(StartActivity.class).get());
		execute(DATA);
	}

	/**
	 * Each statement runs alone on the writable database with no transaction, so if one throws,
	 * the earlier ones stay applied.
	 */
	public static void execute(String... statements) {
		SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
		for (String statement : statements) {
			db.execSQL(statement);
		}
	}

	/** First column of the first row, or null. */
	public static String query(String sql, String... args) {
		// The args bind the ? placeholders in order; the cursor is closed whether or not a row was
		// found.
		try (Cursor cursor = DBHelper.getInstance().getReadableDatabase().rawQuery(sql, args)) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	public static double number(String sql, String... args) {
		// Reads the first column as text; if query finds no row it returns null, and parseDouble
		// then throws NullPointerException.
		return Double.parseDouble(query(sql, args));
	}

	public static Date date(int year, int month, int day) {
		// The month is 1-based and converted to Calendar's 0-based month, so 1 gives January; the
		// time is midnight in the default time zone.
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	/** An unsaved lesson of student S1 with instructor AB, from 10:00, on the manual car. */
	public static Fahrstunde fahrstunde(String fahrstundenart, String klasse, Date datum, int minuten) throws Exception {
		// klasse and fahrstundenart are guids such as KLASSE_B and UF; the instructor is set on
		// the instructor-service part, the shared fields through leistung.
		Fahrstunde fahrstunde = new Fahrstunde();
		fahrstunde.setFidfahrstundenart(fahrstundenart);
		fahrstunde.setFidfahrzeug(SCHALTWAGEN);
		fahrstunde.getFahrlehrerleistung().setFidfahrlehrer(FAHRLEHRER);
		fahrstunde.getFahrlehrerleistung().setVon("10:00");
		leistung(fahrstunde.getLeistung(), klasse, datum, minuten);
		return fahrstunde;
	}

	/** An unsaved exam of student S1. */
	public static Pruefung pruefung(String klasse, Date datum, boolean theorie, boolean praxis) throws Exception {
		Pruefung pruefung = new Pruefung();
		pruefung.setTheorie(theorie);
		pruefung.setPraxis(praxis);
		// Every exam built here is a first exam starting 08:00 and lasting 60 minutes.
		pruefung.setErste_pruefung(true);
		pruefung.setBeginn("08:00");
		leistung(pruefung.getLeistung(), klasse, datum, 60);
		return pruefung;
	}

	private static void leistung(Leistung leistung, String klasse, Date datum, int minuten) throws Exception {
		// Student and class are read through getItemByGuid, so DATA must be loaded first, and an
		// object cached in the repositories can be returned instead of a fresh read.
		leistung.setSchueler(Schueler.getItemByGuid(Schueler.class, SCHUELER));
		leistung.setAusbildungsklasse(Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, klasse));
		leistung.setDatum(datum);
		leistung.setMinuten(minuten);
	}

	/** Forgets the cached objects, so the next read comes from the database. */
	public static void forget() {
		// Only the repository cache is cleared; the database and the settings stay as they are.
		RepositoryFactory.dispose();
	}
}
