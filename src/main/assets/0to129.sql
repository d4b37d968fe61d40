-- fsmMobileOffice database, version 0 -> 129 (complete schema).
--
-- DBHelper.onCreate runs this asset for a new, empty database. FileHelper.parseSqlFile
-- reads it line by line: each line is trimmed, lines starting with "--" (and blocks
-- between a line starting with "/*" and one ending with "*/") are skipped, the other
-- lines are joined with a space and the result is split at every ";". So:
--   * comments only on lines of their own, never behind SQL on the same line,
--   * no ";" except at the end of a statement (one inside a string would split it),
--   * no line may start with "{" (the parser takes it for a comment).
-- build-databases.py (src/main/sql) parses this file the same way.
--
-- Types: DB_Integer and DB_Bool (0/1) -> INTEGER, DB_Text -> TEXT,
-- DB_DateTime -> TEXT ('yyyy-MM-dd HH:mm:ss'), DB_Float -> REAL, DB_Binary -> BLOB.
-- Every table has _id (row key of the mapper) and guid (key of relations, fid* columns).
--
-- Not in here, because StartActivity.checkDBSchema adds them on every start when missing:
--   schueler.b197, b78, elbe, impfstatus, impfstatus_gueltig_bis,
--   schuelerstammdaten.schalterstunden, sehhilfe, fahrzeuge.automatik,
--   kassenbuecher.fidfiliale, tse, kassenbuchungen.fidtsstransaction, nummer,
--   the views svi_preise and svi_individuelle_preise,
--   and the final versions of svi_schueler, svi_leistungen_fahrstunden and
--   svi_termine_fahrstunden (created below without those columns).

-- ---------------------------------------------------------------------------
-- Tables
-- fahrlehrerleistung and sonstigetaetigkeit are the table names of the generated
-- base classes. The app reads and writes fahrlehrerleistungen and
-- sonstigetaetigkeiten (names of the model classes and of the views).
-- kassenbuchungen.fidFirma keeps its capital F: the cursor column lookup is case sensitive.
-- ---------------------------------------------------------------------------

CREATE TABLE abrechnungsart (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bezeichnung TEXT,
    last_change TEXT
);

CREATE TABLE anmeldegrund (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bezeichnung TEXT,
    kennung TEXT,
    last_change TEXT
);

CREATE TABLE ausbildungsinhalte (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bezeichnung TEXT,
    fidausbildungsklasse TEXT,
    ausbildungsstufe INTEGER,
    ausbildungsinhalt INTEGER,
    ueberschrift INTEGER,
    nachweistext TEXT,
    last_change TEXT
);

CREATE TABLE ausbildungsklassen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bezeichnung TEXT,
    kennung TEXT,
    abkuerzung TEXT,
    entspricht TEXT,
    tuev_theorie REAL,
    tuev_fremdsprache_grundbogen REAL,
    tue_fremdsprache_zusatzbogen REAL,
    tuev_pruefungsfahrt REAL,
    tuev_abfahrtkontroll REAL,
    last_change TEXT
);

CREATE TABLE ausbildungsstaende (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidschueler TEXT,
    klasse TEXT,
    klassennr INTEGER,
    uebungsfahrten REAL,
    ueberlandfahrten REAL,
    autobahnfahrten REAL,
    nachtfahrten REAL,
    unterweisungen REAL,
    fehlstunden REAL,
    sonstige_stunden REAL,
    theoriestunden REAL,
    theoriepruefungen INTEGER,
    praxispruefungen INTEGER,
    ergebnis_theoriepruefung TEXT,
    ergebnis_praxispruefung TEXT,
    datum_theoriepruefung TEXT,
    datum_praxispruefung TEXT,
    pflicht_theoriestunden REAL,
    hintergrund TEXT,
    last_change TEXT
);

CREATE TABLE bemerkungen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidsystemdokumentationsart TEXT,
    fidleistung TEXT,
    fidfahrlehrer TEXT,
    rtftext TEXT,
    last_change TEXT
);

CREATE TABLE bewertungen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidschueler TEXT,
    zeitpunkt TEXT,
    fidbewertungsstufe TEXT,
    fidausbildungsinhalt TEXT,
    last_change TEXT
);

CREATE TABLE bewertungsstufen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    kennung TEXT,
    bezeichnung TEXT,
    last_change TEXT
);

CREATE TABLE blobobjects (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    name TEXT,
    daten BLOB,
    send_count INTEGER,
    state TEXT,
    filepath TEXT,
    reference TEXT,
    blobtype TEXT,
    operation TEXT,
    previousname TEXT,
    last_change TEXT
);

CREATE TABLE buchungsuebergaben (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidfirma TEXT,
    extern TEXT,
    auswahl INTEGER,
    beleg TEXT,
    buchungstext TEXT,
    fidkonto INTEGER,
    fidgegenkonto INTEGER,
    betrag REAL,
    einnahme_ausgabe TEXT,
    fidsteuer INTEGER,
    datum TEXT,
    last_change TEXT
);

CREATE TABLE datapart (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    abrechnungen REAL,
    leistungen REAL,
    mahnstufe INTEGER,
    op_betrag REAL,
    fidschueler TEXT,
    last_change TEXT
);

CREATE TABLE datapartabrechnung (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    nummer TEXT,
    fidleistung TEXT,
    zeitraum_von TEXT,
    zeitraum_bis TEXT,
    teilzahlung REAL,
    zugewiesener_zahlbetrag REAL,
    leistungsliste TEXT,
    rabattbtraege TEXT,
    last_change TEXT
);

CREATE TABLE fahrlehrer (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    name TEXT,
    vorname TEXT,
    strasse TEXT,
    ort TEXT,
    telefon TEXT,
    mobil TEXT,
    email TEXT,
    fidfahrzeug TEXT,
    geburtsdatum TEXT,
    kennung TEXT,
    krankenkasse TEXT,
    gruppe INTEGER,
    ausbildungsklassen TEXT,
    usernummer INTEGER,
    pda_schueler TEXT,
    pda_abgeschlossen INTEGER,
    listenstopp INTEGER,
    klassen TEXT,
    filialen TEXT,
    last_change TEXT
);

CREATE TABLE fahrlehrerleistung (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    von TEXT,
    bis TEXT,
    fidleistung TEXT,
    fidfahrlehrer TEXT,
    last_change TEXT
);

CREATE TABLE fahrlehrerleistungen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    von TEXT,
    bis TEXT,
    fidleistung TEXT,
    fidfahrlehrer TEXT,
    last_change TEXT
);

CREATE TABLE fahrschecks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    schecknr TEXT,
    fidleistung TEXT,
    last_change TEXT
);

CREATE TABLE fahrschulleiter (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidfahrlehrer TEXT,
    fidfirma TEXT,
    datum_von TEXT,
    datum_bis TEXT,
    last_change TEXT
);

CREATE TABLE fahrstunden (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidfahrstundenart TEXT,
    fidfahrzeug TEXT,
    fidbegleitfahrzeug TEXT,
    bemerkung TEXT,
    kilometer INTEGER,
    geplant INTEGER,
    bezahlt INTEGER,
    unterschrieben INTEGER,
    schecknr TEXT,
    inhalte TEXT,
    fidfahrlehrerleistung TEXT,
    folgeeintrag INTEGER,
    zahlbetrag REAL,
    last_change TEXT
);

CREATE TABLE fahrstundenarten (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bezeichnung TEXT,
    kennung TEXT,
    abrechnungseinheit INTEGER,
    druckaufausbildungsnachweis INTEGER,
    druckauftagesnachweis TEXT,
    gruppenunterrichtmoeglich INTEGER,
    summenbildung TEXT,
    lohnsatzart TEXT,
    originalart TEXT,
    bezeichnung_mehrzahl TEXT,
    last_change TEXT
);

CREATE TABLE fahrzeuge (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bezeichnung TEXT,
    bemerkung TEXT,
    kennung TEXT,
    kennzeichen TEXT,
    gruppe INTEGER,
    klassen TEXT,
    last_change TEXT
);

CREATE TABLE filialen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bezeichnung TEXT,
    kennung TEXT,
    fidpreisliste TEXT,
    firma TEXT,
    datapart_filiale TEXT,
    last_change TEXT
);

CREATE TABLE firma (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    kennung TEXT,
    name TEXT,
    last_change TEXT
);

CREATE TABLE flmaxdata (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidschueler TEXT,
    flmaxid INTEGER,
    gefuehrter_lernweg INTEGER,
    gefuehrter_lernweg_bogen INTEGER,
    gefuehrter_lernweg_niveau INTEGER,
    gefuehrter_lernweg_schritt INTEGER,
    top_thema TEXT,
    themenboegen_gesamt INTEGER,
    themenboegen_bearbeitet INTEGER,
    themenboegen_fragen_gesamt INTEGER,
    themenboegen_fragen_bearbeitet INTEGER,
    uebungsboegen_gesamt INTEGER,
    uebungsboegen_bearbeitet INTEGER,
    uebungsboegen_fragen_gesamt INTEGER,
    uebungsboegen_fragen_bearbeitet INTEGER,
    pruefboegen_bearbeitet INTEGER,
    pruefboegen_bestanden INTEGER,
    vorperuefungen_bearbeitet INTEGER,
    vorpruefungen_bestanden INTEGER,
    uebungsfortschritt_fragen INTEGER,
    uebungsfortschritt_stunden INTEGER,
    datum TEXT,
    zeit TEXT,
    fragen_falsch INTEGER,
    fragen_nicht_beantwortet INTEGER,
    fragen_richtig INTEGER,
    last_change TEXT
);

CREATE TABLE gebuehren (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    weitere_grundgebuehr INTEGER,
    fidleistung TEXT,
    last_change TEXT
);

CREATE TABLE individuelle_preise (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    betrag REAL,
    bezeichnung TEXT,
    fidausbildungsklasse TEXT,
    fidfahrstundenart TEXT,
    fidfahrzeug TEXT,
    fidschueler TEXT,
    kennung TEXT,
    leistungsartkennzeichen TEXT,
    praxis INTEGER,
    splitbetrag REAL,
    splitzahlung REAL,
    theorie INTEGER,
    zahlung REAL,
    fidsteuersatz TEXT,
    fidsplitsteuersatz TEXT,
    abfahrtkontrolle INTEGER,
    last_change TEXT
);

CREATE TABLE inhalte (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bezeichnung TEXT,
    last_change TEXT
);

CREATE TABLE kassenbuchungen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    beleg TEXT,
    debitorenkreis INTEGER,
    einnahme_ausgabe TEXT,
    fidFirma TEXT,
    fidkassenbuch TEXT,
    fidkassensonderfall TEXT,
    fidleistung TEXT,
    fidzahlung TEXT,
    gegenkonto INTEGER,
    saldo REAL,
    storniert INTEGER,
    last_change TEXT
);

CREATE TABLE kassenbuecher (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bezeichnung TEXT,
    fahrlehrer TEXT,
    firma TEXT,
    kennung TEXT,
    nummer INTEGER,
    last_change TEXT
);

CREATE TABLE kundenpreise (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidpreisliste TEXT,
    fidschueler TEXT,
    gueltig_ab TEXT,
    individuell INTEGER,
    lfdnr INTEGER,
    last_change TEXT
);

CREATE TABLE kurse (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bezeichnung TEXT,
    kennung TEXT,
    beginn TEXT,
    ende TEXT,
    maximalteilnehmer INTEGER,
    last_change TEXT
);

CREATE TABLE lehrertheorie (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidfahrlehrerleistung TEXT,
    theoriegruppe TEXT,
    last_change TEXT
);

CREATE TABLE leistungen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    datum TEXT,
    minuten INTEGER,
    fidfiliale TEXT,
    fidschueler TEXT,
    betrag REAL,
    fidkostentraeger TEXT,
    fidsteuer TEXT,
    beschreibung TEXT,
    leistungstypkennzeichen TEXT,
    fidausbildungsklasse TEXT,
    erfassungsartkennzeichen TEXT,
    vk TEXT,
    rstatus TEXT,
    zid TEXT,
    zahlung REAL,
    rechnungsnummer INTEGER,
    berechnet INTEGER,
    rechnungsdatum TEXT,
    fsmid INTEGER,
    vorausberechnet INTEGER,
    dpstatus TEXT,
    fidleistung_rechnung TEXT,
    last_change TEXT
);

CREATE TABLE mobidata (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    data TEXT,
    recordid INTEGER,
    type TEXT,
    last_change TEXT
);

CREATE TABLE notification (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    data TEXT,
    shown INTEGER,
    datum TEXT,
    title TEXT,
    type INTEGER,
    link TEXT,
    last_change TEXT
);

CREATE TABLE preise (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidpreisliste TEXT,
    fidausbildungsklasse TEXT,
    bezeichnung TEXT,
    fidfahrzeug TEXT,
    fidfahrstundenart TEXT,
    verbuchen_bei_anmeldung INTEGER,
    halbe_grundgebuehr INTEGER,
    theorie INTEGER,
    praxis INTEGER,
    abfahrtkontrolle INTEGER,
    grundgebuehr_bei_erweiterung INTEGER,
    druck_auf_vertrag INTEGER,
    betrag REAL,
    aufpreis REAL,
    fidsteuersatz TEXT,
    splitbetrag REAL,
    splitaufpreis REAL,
    fidsplitsteuersatz TEXT,
    leistungsartkennzeichen TEXT,
    fidausbildungsklasse2 TEXT,
    last_change TEXT
);

CREATE TABLE preislisten (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bezeichnung TEXT,
    kennung TEXT,
    firma TEXT,
    individuell INTEGER,
    fidschueler TEXT,
    last_change TEXT
);

CREATE TABLE pruefer (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    name TEXT,
    last_change TEXT
);

CREATE TABLE pruefergebnisse (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    kennung TEXT,
    bezeichnung TEXT,
    last_change TEXT
);

CREATE TABLE prueftermine (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    datum TEXT,
    uhrzeit TEXT,
    gebucht INTEGER,
    gesamtpunkte INTEGER,
    verplante_punkte REAL,
    bemerkung TEXT,
    kennung TEXT,
    anzahl_theoriepruefungen INTEGER,
    last_change TEXT
);

CREATE TABLE pruefungen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    beginn TEXT,
    ergebnis_theorie TEXT,
    ergebnis_praxis TEXT,
    ergebnis_abfahrtkontrolle TEXT,
    tuev_gebuehr REAL,
    pruefer TEXT,
    theorie INTEGER,
    praxis INTEGER,
    abfahrtkontrolle INTEGER,
    letzte_pruefung TEXT,
    lfdnr_theorie INTEGER,
    lfdnr_praxis INTEGER,
    erste_pruefung INTEGER,
    vortest TEXT,
    verstaendigt TEXT,
    pruefzeit TEXT,
    punkte INTEGER,
    fidleistung TEXT,
    geplant INTEGER,
    fidfahrlehrer TEXT,
    last_change TEXT
);

CREATE TABLE pruefungssprache (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    kennung TEXT,
    bezeichnung TEXT,
    aufpreis_tuev_gebuehr REAL,
    ersatz_tuev_gebuehr REAL,
    last_change TEXT
);

CREATE TABLE rechnungen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidleistung TEXT,
    rechnungsnummer TEXT,
    teilbetrag1 REAL,
    teilbetrag2 REAL,
    teilbetrag3 REAL,
    teilbetrag4 REAL,
    teilbetrag5 REAL,
    teilbetrag6 REAL,
    offener_betrag1 REAL,
    offener_betrag2 REAL,
    offener_betrag3 REAL,
    offener_betrag4 REAL,
    offener_betrag5 REAL,
    offener_betrag6 REAL,
    von TEXT,
    bis TEXT,
    mahnstufe INTEGER,
    mahnungsdatum TEXT,
    netto INTEGER,
    stunden_zusammengefasst INTEGER,
    teilrechnung INTEGER,
    klassennr INTEGER,
    druckdatum TEXT,
    formularname TEXT,
    vordruck TEXT,
    zahlung REAL,
    zugewiesener_zahlbetrag REAL,
    last_change TEXT
);

CREATE TABLE schueler (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidfiliale TEXT,
    name TEXT,
    vornamen TEXT,
    geburtsdatum TEXT,
    karteinr INTEGER,
    strasse TEXT,
    wohnort TEXT,
    ausbildungsklasse1 TEXT,
    ausbildungsklasse2 TEXT,
    ausbildungsklasse3 TEXT,
    ausbildungsklasse4 TEXT,
    telefonmobil TEXT,
    telefonprivat TEXT,
    telefonfirma TEXT,
    bf17 INTEGER,
    fidschuelerstammdaten TEXT,
    vorhandene_klassen TEXT,
    last_change TEXT
);

CREATE TABLE schuelerstammdaten (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    erteilungsart TEXT,
    anmeldedatum TEXT,
    kurs TEXT,
    anrede TEXT,
    weiterevornamen TEXT,
    email TEXT,
    staatsangehoerigkeit TEXT,
    behoerde TEXT,
    sprache TEXT,
    geburtsort TEXT,
    geburtsname TEXT,
    zusatzfeld1 TEXT,
    zusatzfeld2 TEXT,
    zusatzfeld3 TEXT,
    ruecklaufnummer TEXT,
    vorhandeneklassen TEXT,
    ausstellungsdatum TEXT,
    ausstellungsbehoerde TEXT,
    probezeit TEXT,
    bankname TEXT,
    kontoinhaber TEXT,
    blz TEXT,
    rechnungsanschrift_name TEXT,
    rechnungsanschrift_firma TEXT,
    rechnungsanschrift_strasse TEXT,
    rechnungsanschrift_ort TEXT,
    kostentraeger INTEGER,
    preisliste1 TEXT,
    individuelle_preise1 INTEGER,
    preisliste2 TEXT,
    individuelle_preise2 INTEGER,
    liste2_gueltig_ab TEXT,
    preisliste3 TEXT,
    fidfahrlehrer1 TEXT,
    fidfahrlehrer2 TEXT,
    individuelle_preise3 INTEGER,
    liste3_gueltig_ab TEXT,
    zuzahlen REAL,
    gezahlt REAL,
    berechnet REAL,
    theoriestunden REAL,
    pflichttheorie INTEGER,
    ausbildungskartei TEXT,
    flmaxid INTEGER,
    ausweisnummer TEXT,
    familienstand TEXT,
    ruecklauf_datum TEXT,
    kontonummer TEXT,
    datum_letzter_kontoeintrag TEXT,
    datum_letzte_leistung TEXT,
    selbstzahler INTEGER,
    teilbetrag1 REAL,
    teilbetrag2 REAL,
    teilbetrag3 REAL,
    teilbetrag4 REAL,
    teilbetrag5 REAL,
    teilbetrag6 REAL,
    kostentraeger_zu_zahlen REAL,
    kostentraeger_berechnet REAL,
    datum_letzte_fahrstunde TEXT,
    fid_letzter_fahrlehrer TEXT,
    atype TEXT,
    abrechnungsart TEXT,
    datum_letzte_theoriestunde TEXT,
    fidkurs TEXT,
    fidstaat INTEGER,
    passbild INTEGER,
    fidanmeldegrund TEXT,
    listen_flag INTEGER,
    last_change TEXT
);

CREATE TABLE serientermine (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidtermin TEXT,
    beginn TEXT,
    serientyp INTEGER,
    serienoffset INTEGER,
    endetyp INTEGER,
    subtyp INTEGER,
    ende TEXT,
    endeoffset INTEGER,
    last_change TEXT
);

CREATE TABLE settings (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    gruppe TEXT,
    untergruppe TEXT,
    type TEXT,
    wert TEXT,
    settingid TEXT,
    last_change TEXT
);

CREATE TABLE signatur (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    source INTEGER,
    email TEXT,
    status INTEGER,
    fidsignaturauftrag TEXT,
    fidunterschriftenpad TEXT,
    fidunterschriftenfeld TEXT,
    last_change TEXT
);

CREATE TABLE sonstigetaetigkeit (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidfahrlehrerleistung TEXT,
    bezahlt INTEGER,
    praktischetaetigkeit INTEGER,
    fidfahrzeug TEXT,
    kilometer INTEGER,
    last_change TEXT
);

CREATE TABLE sonstigetaetigkeiten (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidfahrlehrerleistung TEXT,
    bezahlt INTEGER,
    praktischetaetigkeit INTEGER,
    fidfahrzeug TEXT,
    kilometer INTEGER,
    last_change TEXT
);

CREATE TABLE staaten (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    name TEXT,
    eu INTEGER,
    liste11 INTEGER,
    azr TEXT,
    kfz TEXT,
    iso2 TEXT,
    iso3 TEXT,
    ison TEXT,
    icao TEXT,
    vorwahl TEXT,
    kennung TEXT,
    akdb TEXT,
    tele TEXT,
    code TEXT,
    last_change TEXT
);

CREATE TABLE steuersaetze (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bezeichnung TEXT,
    kennung TEXT,
    prozent REAL,
    last_change TEXT
);

CREATE TABLE syncbatches (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    state TEXT,
    filename TEXT,
    send_count INTEGER,
    errortext TEXT,
    last_change TEXT
);

CREATE TABLE syncobjectdata (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidsyncobject TEXT,
    attribute TEXT,
    value_old TEXT,
    value_new TEXT,
    last_change TEXT
);

CREATE TABLE syncobjects (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidsyncbatch TEXT,
    operation TEXT,
    version INTEGER,
    type TEXT,
    fidobject TEXT,
    state TEXT,
    errortext TEXT,
    position INTEGER,
    last_change TEXT
);

CREATE TABLE systemtheoriegruppen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    kennung TEXT,
    bezeichnung TEXT,
    last_change TEXT
);

CREATE TABLE taetigkeiten (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    name TEXT,
    last_change TEXT
);

CREATE TABLE tagesnachweise (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    datum TEXT,
    fidfahrlehrer TEXT,
    fidfirma TEXT,
    hash TEXT,
    fidunterschrift_fahrlehrer TEXT,
    fidunterschrift_leiter TEXT,
    seiten INTEGER,
    fidprintjob TEXT,
    last_change TEXT
);

CREATE TABLE terminausnahmen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidserientermin TEXT,
    datum TEXT,
    fidtermin TEXT,
    last_change TEXT
);

CREATE TABLE termine (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    kennzeichen TEXT,
    datum TEXT,
    fidfahrlehrer TEXT,
    fidfahrzeug TEXT,
    texte TEXT,
    von TEXT,
    bis TEXT,
    bemerkung TEXT,
    min INTEGER,
    gebucht INTEGER,
    fsmid INTEGER,
    eventid INTEGER,
    serienausnahme INTEGER,
    terminanfrage INTEGER,
    anfragestatus INTEGER,
    geloescht INTEGER,
    geloescht_datum TEXT,
    geloescht_zeit TEXT,
    geloescht_user TEXT,
    last_change TEXT
);

CREATE TABLE termine_fahrstunden (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidtermin TEXT,
    fidfahrzeug TEXT,
    fidfahrzeug2 TEXT,
    ausbildungsklasse TEXT,
    fidschueler TEXT,
    fidfahrstundenart TEXT,
    fidausbildungsklasse TEXT,
    last_change TEXT
);

CREATE TABLE termine_theoriestunden (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    ausbildungsklasse TEXT,
    fidfiliale TEXT,
    fidtermin TEXT,
    theoriekapitel TEXT,
    last_change TEXT
);

CREATE TABLE theoriekapitel (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    klasse TEXT,
    bezeichnung TEXT,
    kapitelnummer TEXT,
    last_change TEXT
);

CREATE TABLE theoriestunden (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidfahrlehrerleistung TEXT,
    last_change TEXT
);

CREATE TABLE treffpunkte (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    name TEXT,
    last_change TEXT
);

CREATE TABLE unterschriften (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidleistung TEXT,
    daten BLOB,
    last_change TEXT
);

CREATE TABLE vorpruefungen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidschueler TEXT,
    datum TEXT,
    zeit TEXT,
    bestanden INTEGER,
    fehler INTEGER,
    last_change TEXT
);

CREATE TABLE weiterbildungsstand (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bkf_stichtag TEXT,
    adr_stichtag TEXT,
    fahrerkarte_vorhanden INTEGER,
    fahrerkarte_stichtag TEXT,
    fuehrerschein_gueltig_bis TEXT,
    absolvierte_einheiten REAL,
    datum_letzte_theoriestunde TEXT,
    fidschueler TEXT,
    adr_vorhanden INTEGER,
    datum_modul1 TEXT,
    datum_modul2 TEXT,
    datum_modul3 TEXT,
    datum_modul4 TEXT,
    datum_modul5 TEXT,
    klasse TEXT,
    last_change TEXT
);

CREATE TABLE zahlung (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    konto TEXT,
    bemerkung TEXT,
    teilbetrag1 REAL,
    teilbetrag2 REAL,
    teilbetrag3 REAL,
    teilbetrag4 REAL,
    teilbetrag5 REAL,
    teilbetrag6 REAL,
    fidleistung TEXT,
    zahlung_zu_stunde INTEGER,
    steuerfrei_verbuchen INTEGER,
    fidkassenbuch TEXT,
    fidfahrlehrer TEXT,
    datapartzahlung INTEGER,
    last_change TEXT
);

CREATE TABLE zahlungsbemerkungen (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    bemerkung TEXT,
    last_change TEXT
);

CREATE TABLE zahlungsteilbetraege (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    fidzahlung TEXT,
    fidsteuer INTEGER,
    betrag REAL,
    last_change TEXT
);

CREATE TABLE zuordnung (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    guid TEXT,
    guid1 TEXT,
    guid2 TEXT,
    last_change TEXT
);

-- ---------------------------------------------------------------------------
-- Views (svi_*)
--
-- Every view over leistungen has _id = leistungen._id and guid = leistungen.guid.
-- A Fahrstunde, Theoriestunde, Pruefung, Gebuehr, Zahlung, ... shares its guid
-- with its Fahrlehrerleistung and its Leistung, so the guid of a view row is
-- also the guid of the detail object. The id* columns (idfahrstunde, idpruefung,
-- ...) hold the _id of the detail row, which the list adapters hand on.
-- fid* columns hold the guid of the related row, leistungen.fidsteuer holds the
-- kennung of the Steuersatz ('1' ... '6').
-- Every view over leistungen offers fidschueler, fidfahrlehrer, fsmid and
-- leistungstypkennzeichen, because the list filters of SchuelerDetailsController
-- and KontrolleController use them on every view.
--
-- svi_preise and svi_individuelle_preise are created by
-- StartActivity.checkDBSchema. svi_schueler, svi_leistungen_fahrstunden and
-- svi_termine_fahrstunden are created here without the columns that
-- checkDBSchema adds (b78, b197, sehhilfe, impfstatus, automatik), so
-- checkDBSchema drops and recreates them on the first start.
-- ---------------------------------------------------------------------------

CREATE VIEW svi_schueler AS
SELECT schueler._id AS _id, schueler.guid AS guid, schueler.fidschuelerstammdaten AS fidschuelerstammdaten,
       schueler.name AS name, schueler.vornamen AS vornamen, schueler.strasse AS strasse, schueler.wohnort AS wohnort,
       schueler.ausbildungsklasse1 AS ausbildungsklasse1, schueler.ausbildungsklasse2 AS ausbildungsklasse2,
       schueler.ausbildungsklasse3 AS ausbildungsklasse3, schueler.ausbildungsklasse4 AS ausbildungsklasse4,
       schueler.vorhandene_klassen AS vorhandene_klassen, schueler.fidfiliale AS fidfiliale, schueler.karteinr AS karteinr,
       schueler.telefonfirma AS telefonfirma, schueler.telefonmobil AS telefonmobil, schueler.telefonprivat AS telefonprivat,
       schueler.bf17 AS bf17, schueler.geburtsdatum AS geburtsdatum, schueler.last_change AS last_change,
       schuelerstammdaten.fidfahrlehrer1 AS fidfahrlehrer1, schuelerstammdaten.fidfahrlehrer2 AS fidfahrlehrer2,
       schuelerstammdaten.zuzahlen AS zuzahlen, schuelerstammdaten.gezahlt AS gezahlt,
       schuelerstammdaten.bankname AS bankname, schuelerstammdaten.ruecklauf_datum AS ruecklauf_datum,
       schuelerstammdaten.ruecklaufnummer AS ruecklaufnummer, schuelerstammdaten.email AS email,
       schuelerstammdaten.zusatzfeld1 AS zusatzfeld1, schuelerstammdaten.zusatzfeld2 AS zusatzfeld2,
       schuelerstammdaten.zusatzfeld3 AS zusatzfeld3, schuelerstammdaten.anmeldedatum AS anmeldedatum,
       schuelerstammdaten.behoerde AS behoerde, schuelerstammdaten.kostentraeger AS kostentraeger,
       schuelerstammdaten.vorhandeneklassen AS vorhandeneklassen, schuelerstammdaten.preisliste1 AS preisliste1,
       schuelerstammdaten.individuelle_preise1 AS individuelle_preise1, schuelerstammdaten.preisliste2 AS preisliste2,
       schuelerstammdaten.individuelle_preise2 AS individuelle_preise2, schuelerstammdaten.liste2_gueltig_ab AS liste2_gueltig_ab,
       schuelerstammdaten.preisliste3 AS preisliste3, schuelerstammdaten.individuelle_preise3 AS individuelle_preise3,
       schuelerstammdaten.liste3_gueltig_ab AS liste3_gueltig_ab, schuelerstammdaten.ausstellungsdatum AS ausstellungsdatum,
       schuelerstammdaten.atype AS atype, schuelerstammdaten.pflichttheorie AS pflichttheorie,
       schuelerstammdaten.theoriestunden AS theoriestunden, schuelerstammdaten.geburtsort AS geburtsort,
       schuelerstammdaten.passbild AS passbild, schuelerstammdaten.listen_flag AS listen_flag
FROM schueler
INNER JOIN schuelerstammdaten ON schueler.fidschuelerstammdaten = schuelerstammdaten.guid;

CREATE VIEW svi_leistungen AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidkostentraeger AS fidkostentraeger, leistungen.fidsteuer AS fidsteuer, steuersaetze.prozent AS steuersatz,
       COALESCE(fahrlehrerleistungen.fidfahrlehrer, pruefungen.fidfahrlehrer, zahlung.fidfahrlehrer, bemerkungen.fidfahrlehrer) AS fidfahrlehrer,
       fahrlehrer.kennung AS fahrlehrer, leistungen.beschreibung AS beschreibung,
       leistungen.leistungstypkennzeichen AS leistungstypkennzeichen, leistungen.fidausbildungsklasse AS fidausbildungsklasse,
       ausbildungsklassen.kennung AS klasse, fahrstundenarten.bezeichnung AS fahrstundenart,
       fahrlehrerleistungen.von AS von, fahrlehrerleistungen.bis AS bis,
       leistungen.vk AS vk, leistungen.berechnet AS berechnet, leistungen.rechnungsnummer AS rechnungsnummer,
       leistungen.zid AS zid, leistungen.fsmid AS fsmid, schueler.name AS name, schueler.vornamen AS vornamen,
       leistungen.last_change AS last_change
FROM leistungen
LEFT OUTER JOIN fahrlehrerleistungen ON fahrlehrerleistungen.fidleistung = leistungen.guid
LEFT OUTER JOIN fahrstunden ON fahrstunden.fidfahrlehrerleistung = fahrlehrerleistungen.guid
LEFT OUTER JOIN fahrstundenarten ON fahrstunden.fidfahrstundenart = fahrstundenarten.guid
LEFT OUTER JOIN pruefungen ON pruefungen.fidleistung = leistungen.guid
LEFT OUTER JOIN zahlung ON zahlung.fidleistung = leistungen.guid
LEFT OUTER JOIN bemerkungen ON bemerkungen.fidleistung = leistungen.guid
LEFT OUTER JOIN fahrlehrer ON fahrlehrer.guid = COALESCE(fahrlehrerleistungen.fidfahrlehrer, pruefungen.fidfahrlehrer, zahlung.fidfahrlehrer, bemerkungen.fidfahrlehrer)
LEFT OUTER JOIN steuersaetze ON (leistungen.fidsteuer = steuersaetze.kennung OR leistungen.fidsteuer = steuersaetze.guid)
LEFT OUTER JOIN ausbildungsklassen ON leistungen.fidausbildungsklasse = ausbildungsklassen.guid
LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid;

-- Same definition as the one StartActivity.checkDBSchema creates, without
-- fahrzeuge.automatik (added to fahrzeuge by checkDBSchema), plus last_change.
CREATE VIEW svi_leistungen_fahrstunden AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidkostentraeger AS fidkostentraeger, fahrlehrerleistungen.fidfahrlehrer AS fidfahrlehrer,
       leistungen.beschreibung AS beschreibung, leistungen.leistungstypkennzeichen AS leistungstypkennzeichen,
       fahrlehrerleistungen.von AS von, fahrlehrerleistungen.bis AS bis, fahrstunden.bemerkung AS bemerkung,
       fahrstunden.kilometer AS kilometer, fahrstunden.geplant AS geplant, fahrstunden.bezahlt AS bezahlt,
       fahrstunden.unterschrieben AS unterschrieben, fahrstunden.schecknr AS schecknr, fahrstunden.inhalte AS inhalte,
       fahrstunden.fidfahrzeug AS fidfahrzeug, fahrstunden.fidbegleitfahrzeug AS fidbegleitfahrzeug,
       fahrlehrer.kennung AS fahrlehrer, ausbildungsklassen.kennung AS klasse,
       leistungen.fidausbildungsklasse AS fidausbildungsklasse, fahrstundenarten.bezeichnung AS fahrstundenart,
       leistungen.fidsteuer AS fidsteuer, steuersaetze.prozent AS steuersatz, fahrzeuge_1.bezeichnung AS fahrzeug1,
       fahrzeuge.bezeichnung AS fahrzeug2, steuersaetze.kennung AS steuer, fahrstundenarten.kennung AS fahrstundenartkennung,
       fahrstunden.fidfahrstundenart AS fidfahrstundenart, fahrstunden._id AS idfahrstunde,
       leistungen.rechnungsnummer AS rechnungsnummer, leistungen.zid AS zahlungsid, leistungen.fsmid AS fsmid,
       schueler.name AS name, schueler.vornamen AS vornamen, leistungen.berechnet AS berechnet,
       leistungen.last_change AS last_change
FROM fahrstunden
LEFT OUTER JOIN fahrlehrerleistungen ON fahrstunden.fidfahrlehrerleistung = fahrlehrerleistungen.guid
LEFT OUTER JOIN leistungen ON fahrlehrerleistungen.fidleistung = leistungen.guid
LEFT OUTER JOIN fahrlehrer ON fahrlehrerleistungen.fidfahrlehrer = fahrlehrer.guid
LEFT OUTER JOIN fahrzeuge ON fahrstunden.fidbegleitfahrzeug = fahrzeuge.guid
LEFT OUTER JOIN fahrzeuge fahrzeuge_1 ON fahrstunden.fidfahrzeug = fahrzeuge_1.guid
LEFT OUTER JOIN steuersaetze ON leistungen.fidsteuer = steuersaetze.guid
LEFT OUTER JOIN fahrstundenarten ON fahrstunden.fidfahrstundenart = fahrstundenarten.guid
LEFT OUTER JOIN ausbildungsklassen ON leistungen.fidausbildungsklasse = ausbildungsklassen.guid
LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid;

-- theoriekapitel: the chapter of a Theoriestunde is kept in leistungen.beschreibung.
CREATE VIEW svi_leistungen_theoriestunden AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidkostentraeger AS fidkostentraeger, leistungen.fidsteuer AS fidsteuer,
       fahrlehrerleistungen.fidfahrlehrer AS fidfahrlehrer, leistungen.beschreibung AS beschreibung,
       leistungen.leistungstypkennzeichen AS leistungstypkennzeichen, leistungen.fidausbildungsklasse AS fidausbildungsklasse,
       fahrlehrerleistungen.von AS von, fahrlehrerleistungen.bis AS bis, filialen.kennung AS filiale,
       fahrlehrer.kennung AS fahrlehrer, ausbildungsklassen.kennung AS klasse, leistungen.beschreibung AS theoriekapitel,
       theoriestunden._id AS idtheoriestunde, leistungen.vk AS vk, leistungen.berechnet AS berechnet,
       leistungen.fsmid AS fsmid, schueler.name AS name, schueler.vornamen AS vornamen,
       leistungen.last_change AS last_change
FROM theoriestunden
INNER JOIN fahrlehrerleistungen ON theoriestunden.fidfahrlehrerleistung = fahrlehrerleistungen.guid
INNER JOIN leistungen ON fahrlehrerleistungen.fidleistung = leistungen.guid
LEFT OUTER JOIN fahrlehrer ON fahrlehrerleistungen.fidfahrlehrer = fahrlehrer.guid
LEFT OUTER JOIN filialen ON leistungen.fidfiliale = filialen.guid
LEFT OUTER JOIN ausbildungsklassen ON leistungen.fidausbildungsklasse = ausbildungsklassen.guid
LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid;

-- Pruefungen (PR) and geplante Pruefungen (PP). beginn is the start time
-- ('HH:mm') that prueftermine.uhrzeit refers to.
CREATE VIEW svi_leistungen_pruefungen AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidkostentraeger AS fidkostentraeger, leistungen.fidsteuer AS fidsteuer,
       pruefungen.fidfahrlehrer AS fidfahrlehrer, fahrlehrer.kennung AS fahrlehrer, leistungen.beschreibung AS beschreibung,
       leistungen.leistungstypkennzeichen AS leistungstypkennzeichen, leistungen.fidausbildungsklasse AS fidausbildungsklasse,
       ausbildungsklassen.kennung AS klasse, pruefungen.beginn AS beginn, pruefungen.ergebnis_theorie AS ergebnis_theorie,
       pruefungen.ergebnis_praxis AS ergebnis_praxis, pruefungen.ergebnis_abfahrtkontrolle AS ergebnis_abfahrtkontrolle,
       pruefungen.pruefer AS pruefer, pruefungen._id AS idpruefung, pruefungen.praxis AS praxis,
       pruefungen.theorie AS theorie, pruefungen.abfahrtkontrolle AS abfahrtkontrolle,
       pruefungen.erste_pruefung AS erste_pruefung, pruefungen.lfdnr_theorie AS lfdnr_theorie,
       pruefungen.lfdnr_praxis AS lfdnr_praxis, pruefungen.geplant AS geplant, pruefungen.tuev_gebuehr AS tuev_gebuehr,
       pruefungen.punkte AS punkte, leistungen.vk AS vk, leistungen.berechnet AS berechnet, leistungen.fsmid AS fsmid,
       schueler.name AS name, schueler.vornamen AS vornamen, leistungen.last_change AS last_change
FROM pruefungen
INNER JOIN leistungen ON pruefungen.fidleistung = leistungen.guid
LEFT OUTER JOIN fahrlehrer ON pruefungen.fidfahrlehrer = fahrlehrer.guid
LEFT OUTER JOIN ausbildungsklassen ON leistungen.fidausbildungsklasse = ausbildungsklassen.guid
LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid;

-- konto_zahlung is the account (Konto) the payment was booked to.
CREATE VIEW svi_leistungen_zahlungen AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidkostentraeger AS fidkostentraeger, leistungen.fidsteuer AS fidsteuer,
       zahlung.fidfahrlehrer AS fidfahrlehrer, leistungen.beschreibung AS beschreibung,
       leistungen.leistungstypkennzeichen AS leistungstypkennzeichen, leistungen.fidausbildungsklasse AS fidausbildungsklasse,
       zahlung.teilbetrag1 AS teilbetrag1, zahlung.teilbetrag2 AS teilbetrag2, zahlung.teilbetrag3 AS teilbetrag3,
       zahlung.teilbetrag4 AS teilbetrag4, zahlung.teilbetrag5 AS teilbetrag5, zahlung.teilbetrag6 AS teilbetrag6,
       zahlung.bemerkung AS bemerkung, zahlung.konto AS konto_zahlung, zahlung._id AS idzahlung,
       leistungen.vk AS vk, leistungen.berechnet AS berechnet, leistungen.fsmid AS fsmid,
       schueler.name AS name, schueler.vornamen AS vornamen, leistungen.last_change AS last_change
FROM zahlung
INNER JOIN leistungen ON zahlung.fidleistung = leistungen.guid
LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid;

-- Gebuehren (Grundbetrag GG, Lehrmaterial LM, sonstige Gebuehr SG). They have
-- no Fahrlehrer, fidfahrlehrer is NULL. steuersatz is the rate in percent.
CREATE VIEW svi_leistungen_gebuehren AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidkostentraeger AS fidkostentraeger, leistungen.fidsteuer AS fidsteuer, steuersaetze.prozent AS steuersatz,
       CAST(NULL AS TEXT) AS fidfahrlehrer, leistungen.beschreibung AS beschreibung,
       leistungen.leistungstypkennzeichen AS leistungstypkennzeichen, leistungen.fidausbildungsklasse AS fidausbildungsklasse,
       ausbildungsklassen.kennung AS klasse, gebuehren._id AS idgebuehr, gebuehren.weitere_grundgebuehr AS weitere_grundgebuehr,
       leistungen.vk AS vk, leistungen.berechnet AS berechnet, leistungen.fsmid AS fsmid,
       schueler.name AS name, schueler.vornamen AS vornamen, leistungen.last_change AS last_change
FROM gebuehren
INNER JOIN leistungen ON gebuehren.fidleistung = leistungen.guid
LEFT OUTER JOIN steuersaetze ON (leistungen.fidsteuer = steuersaetze.kennung OR leistungen.fidsteuer = steuersaetze.guid)
LEFT OUTER JOIN ausbildungsklassen ON leistungen.fidausbildungsklasse = ausbildungsklassen.guid
LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid;

CREATE VIEW svi_leistungen_bemerkungen AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidkostentraeger AS fidkostentraeger, leistungen.fidsteuer AS fidsteuer,
       bemerkungen.fidfahrlehrer AS fidfahrlehrer, leistungen.beschreibung AS beschreibung,
       leistungen.leistungstypkennzeichen AS leistungstypkennzeichen, leistungen.fidausbildungsklasse AS fidausbildungsklasse,
       bemerkungen._id AS idbemerkung, bemerkungen.fidsystemdokumentationsart AS fidsystemdokumentationsart,
       leistungen.vk AS vk, leistungen.berechnet AS berechnet, leistungen.fsmid AS fsmid,
       schueler.name AS name, schueler.vornamen AS vornamen, leistungen.last_change AS last_change
FROM bemerkungen
INNER JOIN leistungen ON bemerkungen.fidleistung = leistungen.guid
LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid;

-- fahrzeug is the name (bezeichnung) of the vehicle, praktische_taetigkeit
-- the flag sonstigetaetigkeiten.praktischetaetigkeit.
CREATE VIEW svi_leistungen_sonstigetaetigkeiten AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidkostentraeger AS fidkostentraeger, leistungen.fidsteuer AS fidsteuer, steuersaetze.prozent AS steuersatz,
       fahrlehrerleistungen.fidfahrlehrer AS fidfahrlehrer, fahrlehrer.kennung AS fahrlehrer,
       leistungen.beschreibung AS beschreibung, leistungen.leistungstypkennzeichen AS leistungstypkennzeichen,
       leistungen.fidausbildungsklasse AS fidausbildungsklasse, sonstigetaetigkeiten.kilometer AS kilometer,
       sonstigetaetigkeiten.fidfahrzeug AS fidfahrzeug, fahrzeuge.bezeichnung AS fahrzeug,
       sonstigetaetigkeiten.praktischetaetigkeit AS praktische_taetigkeit, fahrlehrerleistungen.von AS von,
       fahrlehrerleistungen.bis AS bis, sonstigetaetigkeiten.bezahlt AS bezahlt,
       sonstigetaetigkeiten._id AS idsonstigetaetigkeit, leistungen.vk AS vk, leistungen.berechnet AS berechnet,
       leistungen.fsmid AS fsmid, schueler.name AS name, schueler.vornamen AS vornamen,
       leistungen.last_change AS last_change
FROM sonstigetaetigkeiten
INNER JOIN fahrlehrerleistungen ON sonstigetaetigkeiten.fidfahrlehrerleistung = fahrlehrerleistungen.guid
INNER JOIN leistungen ON fahrlehrerleistungen.fidleistung = leistungen.guid
LEFT OUTER JOIN fahrlehrer ON fahrlehrerleistungen.fidfahrlehrer = fahrlehrer.guid
LEFT OUTER JOIN fahrzeuge ON sonstigetaetigkeiten.fidfahrzeug = fahrzeuge.guid
LEFT OUTER JOIN steuersaetze ON (leistungen.fidsteuer = steuersaetze.kennung OR leistungen.fidsteuer = steuersaetze.guid)
LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid;

-- Rechnungen (RG). rechnungsnummer is the text number of the invoice,
-- idrechnung the _id of the rechnungen row.
CREATE VIEW svi_leistungen_rechnungen AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidkostentraeger AS fidkostentraeger, leistungen.fidsteuer AS fidsteuer,
       CAST(NULL AS TEXT) AS fidfahrlehrer, leistungen.beschreibung AS beschreibung,
       leistungen.leistungstypkennzeichen AS leistungstypkennzeichen, leistungen.fidausbildungsklasse AS fidausbildungsklasse,
       rechnungen.teilbetrag1 AS teilbetrag1, rechnungen.teilbetrag2 AS teilbetrag2, rechnungen.teilbetrag3 AS teilbetrag3,
       rechnungen.teilbetrag4 AS teilbetrag4, rechnungen.teilbetrag5 AS teilbetrag5, rechnungen.teilbetrag6 AS teilbetrag6,
       rechnungen.offener_betrag1 AS offener_betrag1, rechnungen.offener_betrag2 AS offener_betrag2,
       rechnungen.offener_betrag3 AS offener_betrag3, rechnungen.offener_betrag4 AS offener_betrag4,
       rechnungen.offener_betrag5 AS offener_betrag5, rechnungen.offener_betrag6 AS offener_betrag6,
       rechnungen.rechnungsnummer AS rechnungsnummer, rechnungen.mahnstufe AS mahnstufe, rechnungen._id AS idrechnung,
       leistungen.vk AS vk, leistungen.berechnet AS berechnet, leistungen.fsmid AS fsmid,
       schueler.name AS name, schueler.vornamen AS vornamen, leistungen.last_change AS last_change
FROM rechnungen
INNER JOIN leistungen ON rechnungen.fidleistung = leistungen.guid
LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid;

-- Mahnungen (MA). rechnungsbetrag is the amount of the invoice the reminder
-- refers to (leistungen.fidleistung_rechnung = guid of the invoice's Leistung).
CREATE VIEW svi_leistungen_mahnungen AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidkostentraeger AS fidkostentraeger, leistungen.fidsteuer AS fidsteuer,
       CAST(NULL AS TEXT) AS fidfahrlehrer, leistungen.beschreibung AS beschreibung,
       leistungen.leistungstypkennzeichen AS leistungstypkennzeichen, leistungen.fidausbildungsklasse AS fidausbildungsklasse,
       rechnungsleistung.betrag AS rechnungsbetrag, leistungen.fidleistung_rechnung AS fidleistung_rechnung,
       leistungen.vk AS vk, leistungen.berechnet AS berechnet, leistungen.fsmid AS fsmid,
       schueler.name AS name, schueler.vornamen AS vornamen, leistungen.last_change AS last_change
FROM leistungen
LEFT OUTER JOIN leistungen rechnungsleistung ON leistungen.fidleistung_rechnung = rechnungsleistung.guid
LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid
WHERE leistungen.leistungstypkennzeichen = 'MA';

-- Einzugsauftraege (EA).
CREATE VIEW svi_leistungen_einzugsauftraege AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidkostentraeger AS fidkostentraeger, leistungen.fidsteuer AS fidsteuer,
       CAST(NULL AS TEXT) AS fidfahrlehrer, leistungen.beschreibung AS beschreibung,
       leistungen.leistungstypkennzeichen AS leistungstypkennzeichen, leistungen.fidausbildungsklasse AS fidausbildungsklasse,
       leistungen.vk AS vk, leistungen.berechnet AS berechnet, leistungen.fsmid AS fsmid,
       schueler.name AS name, schueler.vornamen AS vornamen, leistungen.last_change AS last_change
FROM leistungen
LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid
WHERE leistungen.leistungstypkennzeichen = 'EA';

-- Testboegen (TB). No table holds the sheet and its error count, so bogen is
-- the Leistung's beschreibung and fehler stays NULL.
CREATE VIEW svi_leistungen_testboegen AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidkostentraeger AS fidkostentraeger, leistungen.fidsteuer AS fidsteuer,
       CAST(NULL AS TEXT) AS fidfahrlehrer, leistungen.beschreibung AS beschreibung,
       leistungen.leistungstypkennzeichen AS leistungstypkennzeichen, leistungen.fidausbildungsklasse AS fidausbildungsklasse,
       leistungen.beschreibung AS bogen, CAST(NULL AS REAL) AS fehler,
       leistungen.vk AS vk, leistungen.berechnet AS berechnet, leistungen.fsmid AS fsmid,
       schueler.name AS name, schueler.vornamen AS vornamen, leistungen.last_change AS last_change
FROM leistungen
LEFT OUTER JOIN schueler ON leistungen.fidschueler = schueler.guid
WHERE leistungen.leistungstypkennzeichen = 'TB';

-- Everything a Fahrlehrer does with a time span (Fahrstunden ST, Theoriestunden
-- TH, Lehrertheorie FT, sonstige Taetigkeiten SF): one row per Fahrlehrerleistung.
-- The Fahrstundenart columns are set for Fahrstunden only, praktischetaetigkeit
-- for sonstige Taetigkeiten only.
CREATE VIEW svi_lehrerleistungen AS
SELECT leistungen._id AS _id, leistungen.guid AS guid, leistungen.datum AS datum, leistungen.minuten AS minuten,
       leistungen.fidfiliale AS fidfiliale, leistungen.fidschueler AS fidschueler, leistungen.betrag AS betrag,
       leistungen.fidsteuer AS fidsteuer, fahrlehrerleistungen.fidfahrlehrer AS fidfahrlehrer,
       leistungen.beschreibung AS beschreibung, leistungen.leistungstypkennzeichen AS leistungstypkennzeichen,
       leistungen.fidausbildungsklasse AS fidausbildungsklasse, fahrlehrerleistungen.von AS von,
       fahrlehrerleistungen.bis AS bis, fahrstunden.geplant AS geplant,
       fahrstundenarten.gruppenunterrichtmoeglich AS gruppenunterrichtmoeglich,
       fahrstundenarten.druckauftagesnachweis AS druckauftagesnachweis, fahrstunden.folgeeintrag AS folgeeintrag,
       fahrstundenarten.originalart AS originalart, sonstigetaetigkeiten.praktischetaetigkeit AS praktischetaetigkeit,
       fahrstunden.fidfahrstundenart AS fidfahrstundenart, leistungen.fsmid AS fsmid,
       leistungen.last_change AS last_change
FROM fahrlehrerleistungen
INNER JOIN leistungen ON fahrlehrerleistungen.fidleistung = leistungen.guid
LEFT OUTER JOIN fahrstunden ON fahrstunden.fidfahrlehrerleistung = fahrlehrerleistungen.guid
LEFT OUTER JOIN fahrstundenarten ON fahrstunden.fidfahrstundenart = fahrstundenarten.guid
LEFT OUTER JOIN sonstigetaetigkeiten ON sonstigetaetigkeiten.fidfahrlehrerleistung = fahrlehrerleistungen.guid;

-- The years (yyyy) that have Prueftermine.
CREATE VIEW svi_prueftermine_jahre AS
SELECT substr(prueftermine.datum, 1, 4) AS jahre, MAX(prueftermine.last_change) AS last_change
FROM prueftermine
WHERE prueftermine.datum IS NOT NULL
GROUP BY substr(prueftermine.datum, 1, 4);

-- Same definition as the one StartActivity.checkDBSchema creates, without
-- fahrzeuge.automatik, plus fiddetails (guid of the termine_fahrstunden row)
-- and last_change.
CREATE VIEW svi_termine_fahrstunden AS
SELECT termine._id AS _id, termine.guid AS guid, termine.kennzeichen AS kennzeichen, termine.datum AS datum,
       termine.fidfahrlehrer AS fidfahrlehrer, termine.texte AS texte, termine.von AS von, termine.bis AS bis,
       termine.bemerkung AS bemerkung, termine.[min] AS [min], termine.gebucht AS gebucht,
       termine.fidfahrzeug AS fidfahrzeug, termine_fahrstunden.fidfahrzeug2 AS fidfahrzeug2,
       termine_fahrstunden.fidschueler AS fidschueler, termine_fahrstunden.fidfahrstundenart AS fidfahrstundenart,
       fahrstundenarten.originalart AS originalart, fahrstundenarten.kennung AS fahrstundenart,
       termine.geloescht AS geloescht, termine.terminanfrage AS terminanfrage, termine.anfragestatus AS anfragestatus,
       termine_fahrstunden.guid AS fiddetails, termine.last_change AS last_change
FROM termine
INNER JOIN termine_fahrstunden ON termine.guid = termine_fahrstunden.fidtermin
LEFT OUTER JOIN fahrstundenarten ON termine_fahrstunden.fidfahrstundenart = fahrstundenarten.guid
WHERE termine.geloescht IS NULL OR termine.geloescht <> 1;
-- ---------------------------------------------------------------------------
-- Rows the app needs in every database. The office does not send these tables
-- (there is no sync parser for them).
-- ---------------------------------------------------------------------------

-- Steuersaetze. The code keeps the kennung of a Steuersatz in leistungen.fidsteuer,
-- zahlung/preise fidsteuersatz and zahlungsteilbetraege.fidsteuer, finds a Steuersatz
-- by "kennung = ? or guid = ?" and by guid (ORRelation, Zahlung spinner, the
-- svi_leistungen_fahrstunden view), so guid and kennung are the same.
-- Kennung 1 .. 6 are also the indices of teilbetrag1 .. teilbetrag6.
-- '1' and '6' are the rates of the 2020 reduction (16 % and 5 %) that Leistung.getFidsteuer maps to.
INSERT INTO steuersaetze (guid, bezeichnung, kennung, prozent, last_change) VALUES ('1', '16 % MwSt.', '1', 16.0, '2026-01-01 00:00:00');
INSERT INTO steuersaetze (guid, bezeichnung, kennung, prozent, last_change) VALUES ('2', '7 % MwSt.', '2', 7.0, '2026-01-01 00:00:00');
INSERT INTO steuersaetze (guid, bezeichnung, kennung, prozent, last_change) VALUES ('3', 'TÜV-Gebühr (steuerfrei)', '3', 0.0, '2026-01-01 00:00:00');
INSERT INTO steuersaetze (guid, bezeichnung, kennung, prozent, last_change) VALUES ('4', 'steuerfrei', '4', 0.0, '2026-01-01 00:00:00');
INSERT INTO steuersaetze (guid, bezeichnung, kennung, prozent, last_change) VALUES ('5', '19 % MwSt.', '5', 19.0, '2026-01-01 00:00:00');
INSERT INTO steuersaetze (guid, bezeichnung, kennung, prozent, last_change) VALUES ('6', '5 % MwSt.', '6', 5.0, '2026-01-01 00:00:00');

-- Pruefergebnisse. The kennung is the one character stored in the ergebnis_*
-- columns (Pruefergebnis.Pruefung_*), the _id its ISO-8859-1 code, which the office
-- sends as fidergebnis_* (FsmAusbildungParser looks the row up by that _id).
INSERT INTO pruefergebnisse (_id, guid, kennung, bezeichnung, last_change) VALUES (45, 'ee100000-0000-4000-8000-000000000045', '-', 'nicht gebucht', '2026-01-01 00:00:00');
INSERT INTO pruefergebnisse (_id, guid, kennung, bezeichnung, last_change) VALUES (88, 'ee100000-0000-4000-8000-000000000088', 'X', 'gebucht', '2026-01-01 00:00:00');
INSERT INTO pruefergebnisse (_id, guid, kennung, bezeichnung, last_change) VALUES (185, 'ee100000-0000-4000-8000-000000000185', '¹', 'bestanden', '2026-01-01 00:00:00');
INSERT INTO pruefergebnisse (_id, guid, kennung, bezeichnung, last_change) VALUES (221, 'ee100000-0000-4000-8000-000000000221', 'Ý', 'nicht bestanden', '2026-01-01 00:00:00');

-- Settings (SettingsGeneral, SettingsAgenda). The key is gruppe + settingid, Boolean
-- values start with T or F. These are plain defaults, the office overwrites them
-- on sync. There is deliberately no row of the group ZUSATZMODULE.
-- Farbe: calendar colours as RRRGGGBBB (SettingsAgenda.getColorValue).
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000001', 'Farbe', NULL, NULL, '153204255', 'UF', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000002', 'Farbe', NULL, NULL, '153230153', 'UL', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000003', 'Farbe', NULL, NULL, '255204153', 'AF', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000004', 'Farbe', NULL, NULL, '179179230', 'NF', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000005', 'Farbe', NULL, NULL, '255255153', 'ST', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000006', 'Farbe', NULL, NULL, '255179179', 'TH', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000007', 'Farbe', NULL, NULL, '204204204', 'SF', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000008', 'Farbe', NULL, NULL, '230230230', 'PR', '2026-01-01 00:00:00');
-- VORGABEN: kennung of the default Filiale, default start of theory lessons and exams, minute step of the time spinners.
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000011', 'VORGABEN', NULL, NULL, '001', 'sFiliale', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000012', 'VORGABEN', NULL, NULL, '18:00', 'thUhrzeit', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000013', 'VORGABEN', NULL, NULL, '08:00', 'pfUhrzeit', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000014', 'VORGABEN', NULL, NULL, '15', 'stSpinMin', '2026-01-01 00:00:00');
-- LEISTUNG: which fields the Fahrstunden, Zahlungen and Pruefungen screens record, and the overlap checks.
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000021', 'LEISTUNG', NULL, NULL, 'True', 'stBemerkung', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000022', 'LEISTUNG', NULL, NULL, 'True', 'stKM', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000023', 'LEISTUNG', NULL, NULL, 'True', 'stPlanung', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000024', 'LEISTUNG', NULL, NULL, 'True', 'stZahlung', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000025', 'LEISTUNG', NULL, NULL, 'True', 'Inhalt', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000026', 'LEISTUNG', NULL, NULL, 'True', 'zgBemerkung', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000027', 'LEISTUNG', NULL, NULL, 'True', 'stPrfErgebnis', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000028', 'LEISTUNG', NULL, NULL, 'True', 'mindestAlter', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000029', 'LEISTUNG', NULL, NULL, 'True', 'doppelteFL', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000030', 'LEISTUNG', NULL, NULL, 'True', 'doppelteKFZ', '2026-01-01 00:00:00');
-- SONSTIGES: show the Karteinummer, with 4 digits.
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000041', 'SONSTIGES', NULL, NULL, 'True', 'KNRMASKE', '2026-01-01 00:00:00');
INSERT INTO settings (guid, gruppe, untergruppe, type, wert, settingid, last_change) VALUES ('ee000000-0000-4000-8000-000000000042', 'SONSTIGES', NULL, NULL, '4', 'KNRLEN', '2026-01-01 00:00:00');
