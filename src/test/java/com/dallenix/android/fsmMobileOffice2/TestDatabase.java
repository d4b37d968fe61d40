package com.dallenix.android.fsmMobileOffice2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.RepositoryFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The app's database as DBHelper creates it from 0to129.sql, with the columns and views that
 * StartActivity.checkDBSchema adds at start (copied from there), device.ini of instructor AB with
 * all rights, and a small data set: student S1 (class B, price list P1, an individual price under
 * P2), classes B, A2 and C, lesson kinds UF, PF, PR and GF (group lessons),
 * a manual and an automatic car and two cash books (the second with TSE). As a rule, each test gets
 * it new.
 */
public final class TestDatabase extends ExternalResource {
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

	private static final String[] CHECK_DB_SCHEMA = {
			"ALTER TABLE schueler ADD COLUMN b197 integer",
			"ALTER TABLE schueler ADD COLUMN b78 integer",
			"ALTER TABLE schuelerstammdaten ADD COLUMN schalterstunden real",
			"ALTER TABLE schuelerstammdaten ADD COLUMN sehhilfe integer",
			"ALTER TABLE fahrzeuge ADD COLUMN automatik integer",
			"DROP VIEW svi_leistungen_fahrstunden",
			"CREATE VIEW [svi_leistungen_fahrstunden] AS SELECT        leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten, leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag, leistungen.fidkostentraeger AS fidkostentraeger,\n" +
					"                         fahrlehrerleistungen.fidfahrlehrer AS fidfahrlehrer, leistungen.beschreibung AS beschreibung, leistungen.leistungstypkennzeichen AS leistungstypkennzeichen, fahrlehrerleistungen.von AS von, fahrlehrerleistungen.bis AS bis, fahrstunden.bemerkung AS bemerkung,\n" +
					"                         fahrstunden.kilometer AS kilometer, fahrstunden.geplant AS geplant, fahrstunden.bezahlt AS bezahlt, fahrstunden.unterschrieben AS unterschrieben, fahrstunden.schecknr AS schecknr, fahrstunden.inhalte AS inhalte, fahrstunden.fidfahrzeug AS fidfahrzeug,\n" +
					"                         fahrstunden.fidbegleitfahrzeug AS fidbegleitfahrzeug, fahrlehrer.kennung AS fahrlehrer, ausbildungsklassen.kennung AS klasse, leistungen.fidausbildungsklasse AS fidausbildungsklasse,\n" +
					"                         fahrstundenarten.bezeichnung AS fahrstundenart, leistungen.fidsteuer AS fidsteuer, steuersaetze.prozent AS steuersatz, fahrzeuge_1.bezeichnung AS fahrzeug1,\n" +
					"                         fahrzeuge.bezeichnung AS fahrzeug2, fahrzeuge.automatik AS automatik, steuersaetze.kennung AS steuer, fahrstundenarten.kennung AS fahrstundenartkennung, fahrstunden.fidfahrstundenart AS fidfahrstundenart,\n" +
					"                         fahrstunden._id AS idfahrstunde, leistungen.rechnungsnummer AS rechnungsnummer, leistungen.zid AS zahlungsid, leistungen.fsmid AS fsmid, schueler.name AS name, schueler.vornamen AS vornamen, leistungen.berechnet AS berechnet\n" +
					"FROM            fahrstunden LEFT OUTER JOIN\n" +
					"                         fahrlehrerleistungen ON fahrstunden.fidfahrlehrerleistung = fahrlehrerleistungen.guid LEFT OUTER JOIN\n" +
					"                         leistungen ON fahrlehrerleistungen.fidleistung = leistungen.guid LEFT OUTER JOIN\n" +
					"                         fahrlehrer ON fahrlehrerleistungen.fidfahrlehrer = fahrlehrer.guid LEFT OUTER JOIN\n" +
					"                         fahrzeuge ON fahrstunden.fidbegleitfahrzeug = fahrzeuge.guid LEFT OUTER JOIN\n" +
					"                         fahrzeuge fahrzeuge_1 ON fahrstunden.fidfahrzeug = fahrzeuge_1.guid LEFT OUTER JOIN\n" +
					"                         steuersaetze ON leistungen.fidsteuer = steuersaetze.guid LEFT OUTER JOIN\n" +
					"                         fahrstundenarten ON fahrstunden.fidfahrstundenart = fahrstundenarten.guid LEFT OUTER JOIN\n" +
					"                         ausbildungsklassen ON leistungen.fidausbildungsklasse = ausbildungsklassen.guid LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid",
			"ALTER TABLE kassenbuecher ADD COLUMN fidfiliale text",
			"ALTER TABLE kassenbuecher ADD COLUMN tse integer",
			"ALTER TABLE kassenbuchungen ADD COLUMN fidtsstransaction text",
			"ALTER TABLE kassenbuchungen ADD COLUMN nummer integer",
			"CREATE VIEW svi_preise AS SELECT preise._id AS _id, preise.guid AS guid, preise.fidpreisliste AS fidpreisliste, preise.fidausbildungsklasse AS fidausbildungsklasse, preise.fidausbildungsklasse2 AS fidausbildungsklasse2, preise.bezeichnung AS bezeichnung, preise.abfahrtkontrolle as abfahrtkontrolle, preise.theorie AS theorie, preise.praxis AS praxis, preise.fidfahrzeug AS fidfahrzeug, preise.fidfahrstundenart AS fidfahrstundenart, preise.fidausbildungsklasse AS fidausbildungsklasse, preise.fidsteuersatz AS fidsteuersatz, preise.verbuchen_bei_anmeldung AS verbuchen_bei_anmeldung, preise.halbe_grundgebuehr AS halbe_grundgebuehr, preise.grundgebuehr_bei_erweiterung AS grundgebuehr_bei_erweiterung, preise.druck_auf_vertrag AS druck_auf_vertrag, preise.betrag AS betrag, preise.aufpreis AS aufpreis, preise.splitbetrag AS splitbetrag, preise.splitaufpreis AS splitaufpreis, preise.fidsplitsteuersatz AS fidsplitsteuersatz, preise.leistungsartkennzeichen AS leistungsartkennzeichen, preise.last_change AS last_change, fahrzeuge.automatik AS automatik FROM preise LEFT OUTER JOIN fahrzeuge ON preise.fidfahrzeug = fahrzeuge.guid",
			"CREATE VIEW svi_individuelle_preise AS SELECT individuelle_preise._id AS _id, individuelle_preise.guid AS guid, individuelle_preise.kennung AS kennung, individuelle_preise.fidschueler AS fidschueler, individuelle_preise.abfahrtkontrolle as abfahrtkontrolle, individuelle_preise.theorie AS theorie, individuelle_preise.praxis AS praxis, individuelle_preise.fidfahrzeug AS fidfahrzeug, individuelle_preise.fidfahrstundenart AS fidfahrstundenart, individuelle_preise.fidausbildungsklasse AS fidausbildungsklasse, individuelle_preise.fidsteuersatz AS fidsteuersatz, individuelle_preise.zahlung AS zahlung, individuelle_preise.betrag AS betrag, individuelle_preise.fidsplitsteuersatz AS fidsplitsteuersatz, individuelle_preise.splitzahlung AS splitzahlung, individuelle_preise.splitbetrag AS splitbetrag, individuelle_preise.bezeichnung AS bezeichnung, individuelle_preise.leistungsartkennzeichen AS leistungsartkennzeichen, individuelle_preise.last_change AS last_change, fahrzeuge.automatik AS automatik\n" +
					"FROM individuelle_preise LEFT OUTER JOIN fahrzeuge ON individuelle_preise.fidfahrzeug = fahrzeuge.guid",
			"DROP VIEW svi_termine_fahrstunden",
			"CREATE VIEW svi_termine_fahrstunden AS SELECT termine._id AS _id, termine.guid AS guid, termine.kennzeichen AS kennzeichen, termine.datum AS datum, termine.fidfahrlehrer AS fidfahrlehrer, termine.texte texte, termine.von AS von, termine.bis AS bis, termine.bemerkung AS bemerkung, termine.[min] AS [min], " +
					"                         termine.gebucht AS gebucht, termine.fidfahrzeug AS fidfahrzeug, termine_fahrstunden.fidfahrzeug2 AS fidfahrzeug2, termine_fahrstunden.fidschueler AS fidschueler, " +
					"                         termine_fahrstunden.fidfahrstundenart AS fidfahrstundenart, fahrstundenarten.originalart AS originalart, fahrstundenarten.kennung AS fahrstundenart, termine.geloescht AS geloescht, termine.terminanfrage AS terminanfrage, termine.anfragestatus AS anfragestatus, fahrzeuge.automatik AS automatik " +
					"FROM            termine INNER JOIN " +
					"                         termine_fahrstunden ON termine.guid = termine_fahrstunden.fidtermin LEFT OUTER JOIN " +
					"                         fahrstundenarten ON termine_fahrstunden.fidfahrstundenart = fahrstundenarten.guid LEFT OUTER JOIN fahrzeuge ON termine.fidfahrzeug = fahrzeuge.guid WHERE termine.geloescht IS NULL OR termine.geloescht <> 1;",
			"ALTER TABLE schueler ADD COLUMN elbe integer",
			"ALTER TABLE schueler ADD COLUMN impfstatus integer",
			"ALTER TABLE schueler ADD COLUMN impfstatus_gueltig_bis text",
			"DROP VIEW svi_schueler",
			"CREATE VIEW svi_schueler AS SELECT schueler._id AS _id, schueler.guid AS guid, schueler.fidschuelerstammdaten AS fidschuelerstammdaten, schueler.name AS name, schueler.vornamen AS vornamen, schueler.strasse AS strasse, schueler.wohnort AS wohnort," +
					"                         schueler.ausbildungsklasse1 AS ausbildungsklasse1, schueler.ausbildungsklasse2 AS ausbildungsklasse2, schueler.ausbildungsklasse3 AS ausbildungsklasse3, schueler.ausbildungsklasse4 AS ausbildungsklasse4, schueler.vorhandene_klassen AS vorhandene_klassen," +
					"                         schueler.fidfiliale AS fidfiliale, schueler.karteinr AS karteinr, schueler.telefonfirma AS telefonfirma, schueler.telefonmobil AS telefonmobil, schueler.telefonprivat AS telefonprivat, schueler.bf17 AS bf17, schueler.b78 AS b78, schueler.b197 AS b197, schueler.geburtsdatum AS geburtsdatum," +
					"                         schueler.last_change AS last_change, schuelerstammdaten.fidfahrlehrer1 AS fidfahrlehrer1, schuelerstammdaten.fidfahrlehrer2 AS fidfahrlehrer2, schuelerstammdaten.zuzahlen AS zuzahlen, schuelerstammdaten.gezahlt AS gezahlt," +
					"                         schuelerstammdaten.bankname AS bankname, schuelerstammdaten.ruecklauf_datum AS ruecklauf_datum, schuelerstammdaten.ruecklaufnummer AS ruecklaufnummer, schuelerstammdaten.email AS email," +
					"                         schuelerstammdaten.zusatzfeld1 AS zusatzfeld1, schuelerstammdaten.zusatzfeld2 AS zusatzfeld2, schuelerstammdaten.zusatzfeld3 AS zusatzfeld3, schuelerstammdaten.anmeldedatum AS anmeldedatum," +
					"                         schuelerstammdaten.behoerde AS behoerde, schuelerstammdaten.kostentraeger AS kostentraeger, schuelerstammdaten.vorhandeneklassen AS vorhandeneklassen, schuelerstammdaten.preisliste1 AS preisliste1," +
					"                         schuelerstammdaten.individuelle_preise1 AS individuelle_preise1, schuelerstammdaten.preisliste2 AS preisliste2, schuelerstammdaten.individuelle_preise2 AS individuelle_preise2, schuelerstammdaten.liste2_gueltig_ab AS liste2_gueltig_ab," +
					"                         schuelerstammdaten.preisliste3 AS preisliste3, schuelerstammdaten.individuelle_preise3 AS individuelle_preise3, schuelerstammdaten.liste3_gueltig_ab AS liste3_gueltig_ab, schuelerstammdaten.ausstellungsdatum AS ausstellungsdatum, schuelerstammdaten.atype AS atype," +
					"                         schuelerstammdaten.pflichttheorie AS pflichttheorie, schuelerstammdaten.theoriestunden AS theoriestunden, schuelerstammdaten.geburtsort AS geburtsort, schuelerstammdaten.passbild AS passbild, schuelerstammdaten.listen_flag AS listen_flag, schuelerstammdaten.sehhilfe AS sehhilfe," +
					"                         schueler.impfstatus AS impfstatus, schueler.impfstatus_gueltig_bis AS impfstatus_gueltig_bis FROM            schueler INNER JOIN" +
					"                         schuelerstammdaten ON schueler.fidschuelerstammdaten = schuelerstammdaten.guid;",
	};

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
		RepositoryFactory.dispose();
		DBHelper.getInstance().close();
	}

	/** A new database, settings read again, no cached objects. */
	private static void open() throws Exception {
		SettingsDevice.dispose();
		SettingsGeneral.dispose();
		RepositoryFactory.dispose();
		File directory = new File(SettingsIniFile.getInitFilePath());
		directory.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(directory, SettingsDevice.INI_FILE_NAME))) {
			out.write("[Daten]\r\nFl=AB\r\nData=TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT\r\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		// a device's hardware id (clienthardwareid)
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The repositories keep the first DBHelper (and so its folder): the file is replaced instead.
		DBHelper helper = DBHelper.getInstance();
		helper.setContext(RuntimeEnvironment.getApplication());
		File database = new File(helper.getWritableDatabase().getPath());
		helper.close();
		SQLiteDatabase.deleteDatabase(database);
		execute(CHECK_DB_SCHEMA);
		execute(DATA);
	}

	public static void execute(String... statements) {
		SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
		for (String statement : statements) {
			db.execSQL(statement);
		}
	}

	/** First column of the first row, or null. */
	public static String query(String sql, String... args) {
		try (Cursor cursor = DBHelper.getInstance().getReadableDatabase().rawQuery(sql, args)) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	public static double number(String sql, String... args) {
		return Double.parseDouble(query(sql, args));
	}

	public static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	/** An unsaved lesson of student S1 with instructor AB, from 10:00, on the manual car. */
	public static Fahrstunde fahrstunde(String fahrstundenart, String klasse, Date datum, int minuten) throws Exception {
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
		pruefung.setErste_pruefung(true);
		pruefung.setBeginn("08:00");
		leistung(pruefung.getLeistung(), klasse, datum, 60);
		return pruefung;
	}

	private static void leistung(Leistung leistung, String klasse, Date datum, int minuten) throws Exception {
		leistung.setSchueler(Schueler.getItemByGuid(Schueler.class, SCHUELER));
		leistung.setAusbildungsklasse(Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, klasse));
		leistung.setDatum(datum);
		leistung.setMinuten(minuten);
	}

	/** Forgets the cached objects, so the next read comes from the database. */
	public static void forget() {
		RepositoryFactory.dispose();
	}
}
