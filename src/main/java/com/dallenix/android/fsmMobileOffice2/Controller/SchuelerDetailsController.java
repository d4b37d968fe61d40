/*
 * Loads one student record in initData, together with its branch, two driving instructors, an
 * optional Datapart billing row and an FlMaxData row, then exposes them to a details screen as
 * display strings, numbers, lists and database cursors. initData must succeed before any other
 * member is used, because nearly every getter dereferences _schueler, which stays null when
 * loading fails; the failure is only logged. All Leistungen cursors except the appointment cursor
 * start from the WHERE clause built by getLeistungenSql, which filters by device permissions and
 * the default instructor. setPassbild writes the photo flag, a Bemerkung and sync entries in one
 * transaction, while isDirty, validate and store do nothing.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.AusbildungsstandLogic;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.PreislistenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DataModels.Bemerkung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Datapart;
import com.dallenix.android.fsmMobileOffice2.DataModels.ElbeSchueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.FlMaxData;
import com.dallenix.android.fsmMobileOffice2.DataModels.FsmDokumentation;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistungstyp;
import com.dallenix.android.fsmMobileOffice2.DataModels.Preisliste;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungBemerkung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungGebuehr;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungPruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungTheoriestunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungZahlung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewTerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Vorpruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Weiterbildungsstand;
import com.dallenix.android.fsmMobileOffice2.FsmAndroid;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.GraphicHelper;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class SchuelerDetailsController extends DetailsController {

    /**
     * Set by initData; null before that call and when the id lookup finds no row.
     */
    private Schueler _schueler;
    /**
     * Loaded only while the Datapart setting is active, so it stays null otherwise, and every
     * Datapart getter then returns 0 or false.
     */
    private Datapart _datapartInfo;

    /**
     * Branch and instructors may be null when the referenced id finds no row; their getters fall
     * back to "-" or an empty string.
     */
    private Filiale _filiale;
    private Fahrlehrer _fahrlehrer1;
    private Fahrlehrer _fahrlehrer2;
    /**
     * Cached by loadFlMaxData during initData; null when no row exists or the query failed.
     */
    private FlMaxData _flMaxData;

    @Override
    public boolean isDirty() {
        // The controller never edits fields, so there are never unsaved changes to report.
        return false;
    }

    @Override
    public void initData(int id) {
        try {
            // Any exception in the steps below is logged, and the fields after the failing step
            // keep their previous values, which are null on a first call.
            _schueler = RepositoryFactory.createRepository(Schueler.class).getItem(id);
            // A missing id is turned into an exception so it goes through the same log path as
            // database errors; _schueler is then null and the getters must not be called.
            if (_schueler == null)
                throw new Exception(String.format(Locale.GERMAN, "Schueler with id '%s' not found", id));

            _filiale = RepositoryFactory.createRepository(Filiale.class).getItem(_schueler.getFidfiliale());
            IRepository<Fahrlehrer> fahrlehrerRepository = RepositoryFactory.createRepository(Fahrlehrer.class);
            // Both instructor lookups share one repository instance.
            _fahrlehrer1 = fahrlehrerRepository.getItem(_schueler.getSchuelerStammdaten().getFidfahrlehrer1());
            _fahrlehrer2 = fahrlehrerRepository.getItem(_schueler.getSchuelerStammdaten().getFidfahrlehrer2());

            // The Datapart row is matched by student guid, not by numeric id.
            if (SettingsGeneral.getInstance().isDatapartAktiv())
                _datapartInfo = Datapart.getItem(Datapart.class, "fidschueler = ?", new String[]{_schueler.getGuid()});

            // loadFlMaxData catches its own exceptions, so a failure there does not undo the
            // lookups above.
            loadFlMaxData();

        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    public int getId() {
        return _schueler.getId();
    }

    public String getName() {
        return _schueler.toString();
    }

    public int getAusbildungsklassenCount() {

        int count = 0;
        // Counts only non-blank guids, so the entries ["g1", "", "g3"] give 2.
        for (String guid : _schueler.getAusbildungsklassenkennungenList()) {
            if (!Global.isNullOrBlank(guid))
                count++;
        }
        return count;
    }

    public String getAusbildungsklassen() {

        // Indexes 0 to 3 are read directly below, so the array must hold at least four entries.
        String[] klassenGuids = _schueler.getAusbildungsklassen();
        boolean showScoreCardColumn = getBF17();

        // Builds a comma list of four class abbreviations plus the B78 and B197 flags, with a
        // trailing "$" as an end marker so the last separator can be removed without touching the
        // rest.
        String result = String.format(Locale.GERMAN, "%s, %s, %s, %s, %s, %s$",
                ViewSchueler.formatBf17(Ausbildungsklasse.getAusbildungsklasseAbkuerzung(klassenGuids[0]), showScoreCardColumn),
                ViewSchueler.formatBf17(Ausbildungsklasse.getAusbildungsklasseAbkuerzung(klassenGuids[1]), showScoreCardColumn),
                ViewSchueler.formatBf17(Ausbildungsklasse.getAusbildungsklasseAbkuerzung(klassenGuids[2]), showScoreCardColumn),
                ViewSchueler.formatBf17(Ausbildungsklasse.getAusbildungsklasseAbkuerzung(klassenGuids[3]), showScoreCardColumn),
                getB78() ? "B78" : "", getB197() ? "B197" : "");
        // Strips empty slots: with "B", three empty abbreviations and no flags the text "B, , , ,
        // , $" becomes "B, $" after removing each " ,", then "B" after removing ", $". With "B",
        // "BE", two empty slots and B78 set, the result is "B, BE, B78".
        result = result.replace("null", "").replace(" ,", "").replace(", $", "").replace("$", "").trim();
        return Global.getString(result);
    }

    public String getVorhandeneKlassen() {
        return Global.getString(_schueler.getVorhandene_klassen());
    }

    // Bankdaten

    public double getZuZahlen() {
        return _schueler.getSchuelerStammdaten().getZuzahlen();
    }

    public double getGezahlt() {
        return _schueler.getSchuelerStammdaten().getGezahlt();
    }

    public double getOffen() {
        return _schueler.getSchuelerStammdaten().getOffen();
    }

    public String getZahlungsart() {
        // Any non-blank bank name counts as direct debit; a null or whitespace-only name means
        // invoice or cash.
        return Global.getString(_schueler.getSchuelerStammdaten().getBankname() != null &&
                        !_schueler.getSchuelerStammdaten().getBankname().trim().contentEquals("") ? "per Bankeinzug" : "per Rechnung / Bar"
        );
    }

    public boolean getBankeinzug() {
        // Decides by matching the label text from getZahlungsart, so renaming that label changes
        // this result as well.
        return getZahlungsart() != null && getZahlungsart().contains("Bankeinzug");
    }

    public String getPapiere() {
        String papiere = "";
        // With a date, the number is appended in parentheses as "<date> (123)"; without a date the
        // number alone is used; with neither the text stays empty.
        if (_schueler.getSchuelerStammdaten().getRuecklauf_datum() != null) {
            papiere = Global.StandardDateFormat().format(_schueler.getSchuelerStammdaten().getRuecklauf_datum());
            if (_schueler.getSchuelerStammdaten().getRuecklaufnummer() != null && !_schueler.getSchuelerStammdaten().getRuecklaufnummer().trim().contentEquals(""))
                papiere = String.format(Locale.GERMAN, "%s (%s)", papiere, _schueler.getSchuelerStammdaten().getRuecklaufnummer());
        } else if (!Global.isNullOrBlank(_schueler.getSchuelerStammdaten().getRuecklaufnummer())) {
            papiere = _schueler.getSchuelerStammdaten().getRuecklaufnummer();
        }
        return Global.getString(papiere);
    }

    public String getKarteinummer() {
        return Global.getIntString(_schueler.getKarteinr());
    }

    public String getRuecklaufnummer() {
        return _schueler.getSchuelerStammdaten().getRuecklaufnummer();
    }

    public String getRuecklaufdatum() {
        if (_schueler.getSchuelerStammdaten().getRuecklauf_datum() != null)
            return Global.StandardDateFormat().format(_schueler.getSchuelerStammdaten().getRuecklauf_datum());
        // Returns "-" instead of an empty string when no return date is stored.
        return "-";
    }

    public boolean getElbeEnabled() { return _schueler.getElbe(); }

    // Stammdaten

    public String getEmail() {
        return Global.getString(_schueler.getSchuelerStammdaten().getEmail());
    }

    public String getTelefonPrivat() {
        return Global.getPhoneString(_schueler.getTelefonprivat());
    }

    public String getTelefonMobil() {
        return Global.getPhoneString(_schueler.getTelefonmobil());
    }

    public String getTelefonFirma() {
        return Global.getPhoneString(_schueler.getTelefonfirma());
    }

    public String getStrasse() {
        return Global.getString(_schueler.getStrasse());
    }

    public String getOrt() {
        return Global.getString(_schueler.getWohnort());
    }

    public boolean getSehhilfe() {
        return _schueler.getSchuelerStammdaten().getSehhilfe();
    }

    public String getGeburtsdatum() {
        return Global.getDateString(_schueler.getGeburtsdatum());
    }

    /**
     * Returns "-" for an unknown birth date rather than an age.
     */
    public String getAlter() {
        if (_schueler.getGeburtsdatum() == null)
            return "-";

        LocalDate dob = LocalDate.fromDateFields(_schueler.getGeburtsdatum());
        LocalDate current = new LocalDate();
        // The year-month-day period counts only completed years, so one day before the 24th
        // birthday the result is 23.
        Period period = new Period(dob, current, PeriodType.yearMonthDay());

        return Global.getIntString(period.getYears());
    }

    public String getGeburtsort() {
        return Global.getString(_schueler.getSchuelerStammdaten().getGeburtsort());
    }

    public String getZusatzfeld1() {
        return Global.getString(_schueler.getSchuelerStammdaten().getZusatzfeld1());
    }

    public String getZusatzfeld2() {
        return Global.getString(_schueler.getSchuelerStammdaten().getZusatzfeld2());
    }

    public String getZusatzfeld3() {
        return Global.getString(_schueler.getSchuelerStammdaten().getZusatzfeld3());
    }

    public String getAnmeldedatum() {
        return Global.getDateString(_schueler.getSchuelerStammdaten().getAnmeldedatum());
    }

    // Datenschutz

    public String getFiliale() {
        // Falls back to "-" for display, while getFilialkennung below falls back to an empty
        // string.
        return _filiale != null ? _filiale.getBezeichnung() : "-";
    }

    public String getFilialkennung() {
        return _filiale != null ? _filiale.getKennung() : "";
    }

    public String getBehoerde() {
        return Global.getString(_schueler.getSchuelerStammdaten().getBehoerde());
    }

    public String getFahrlehrerkennung1() {
        return _fahrlehrer1 != null ? _fahrlehrer1.getKennung() : "";
    }

    public String getFahrlehrer1() {
        return _fahrlehrer1 != null ? _fahrlehrer1.getName() : "-";
    }

    public String getFahrlehrer2() {
        return _fahrlehrer2 != null ? _fahrlehrer2.getName() : "-";
    }

    // Lehrplan

    public boolean getBF17() {
        return _schueler.getBf17();
    }

    public boolean getB78() {
        return _schueler.getB78();
    }

    public boolean getB197() {
        return _schueler.getB197();
    }

    public double getSchalterstunden() {
        return _schueler.getSchuelerStammdaten().getSchalterstunden();
    }

    public String getSchuelerGuid() {
        return _schueler.getGuid();
    }

    /**
     * Evaluates the price list valid today by letting the student accept the calculator; the
     * result is "-" when none applies, "Individuell" for an individual list, and otherwise its
     * name.
     */
    public String getPreisliste() {
        try {
            PreislistenCalculator calculator = new PreislistenCalculator(new Date());
            _schueler.accept(calculator);
            Preisliste preisliste = calculator.getResultPreisliste();
            if (preisliste == null)
                return "-";
            else if (preisliste.getIndividuell())
                return "Individuell";
            else
                return preisliste.getBezeichnung();

        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
        // Reached only after an exception, so callers must handle null here as well as "-".
        return null;
    }

    public String getKostentraeger() {
        try {
            // Reads the master data afresh by guid rather than through getSchuelerStammdaten, and
            // joins name and company with a space; with both missing the result is a single space.
            SchuelerStammdaten stammdaten = SchuelerStammdaten.getItem(SchuelerStammdaten.class, "guid = ?", new String[] {_schueler.getFidschuelerstammdaten()});
            if (stammdaten != null) {
                return String.format(Locale.GERMAN, "%s %s",
                        stammdaten.getRechnungsanschrift_name() != null ? stammdaten.getRechnungsanschrift_name() : "",
                        stammdaten.getRechnungsanschrift_firma() != null ? stammdaten.getRechnungsanschrift_firma() : "");
            }
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return "-";
        }
        return "-";
    }

    public double getStammdatenTheoriestunden() {
        return _schueler.getSchuelerStammdaten().getTheoriestunden();
    }

    public int getStammdatenPflichttheorie() {
        return _schueler.getSchuelerStammdaten().getPflichttheorie();
    }

    /**
     * Returns an empty list when no class guid is set, and null only after an exception.
     */
    public List<String> getKlassen() {
        List<String> result = new ArrayList<>();
        try {
            for (String guid : _schueler.getAusbildungsklassen()) {
                if (!Global.isNullOrBlank(guid)) {
                    result.add(Ausbildungsklasse.getAusbildungsklasseAbkuerzung(guid));
                }
            }
            return result;

        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
        return null;
    }

    // Datapart

    public boolean isDatapartAktiv() {

        // Datapart ist in den Einstellungen nicht aktiv
        if (!SettingsGeneral.getInstance().isDatapartAktiv())
            return false;

        // keine Leistungen eingetragen
        if (getDatapartLeistungen() == 0)
            return false;

        // Schüler ist einem Kostenträger zugeordnet
        if (_schueler.getSchuelerStammdaten().getKostentraeger() != 0)
            return false;

        // keine Filiale oder Filiale mit Datapart-Kennzeichen "X"
        if (_filiale == null || "X".equalsIgnoreCase(_filiale.getDatapart_filiale()))
            return false;

        // Datapart requires a loaded Datapart row, because getDatapartLeistungen returns 0 without
        // one and the check above then fails.
        return true;
    }

    public double getDatapartAbgerechnet() {
        if (_datapartInfo == null)
            return 0;

        return _datapartInfo.getAbrechnungen();
    }

    public double getDatapartLeistungen() {
        if (_datapartInfo == null)
            return 0;

        return _datapartInfo.getLeistungen();
    }

    public double getDatapartNaechsteAbrechnung() {
        if (_datapartInfo == null)
            return 0;

        // Amount still to be billed: Leistungen minus Abrechnungen, e.g. 500 - 300 = 200.
        return _datapartInfo.getLeistungen() - _datapartInfo.getAbrechnungen();
    }

    public int getDatapartMahnstufe() {
        if (_datapartInfo == null)
            return 0;

        return _datapartInfo.getMahnstufe();
    }

    public double getDatapartAlteLeistungen() {
        if (_datapartInfo == null)
            return 0;

        // Services recorded before Datapart: total owed minus the Datapart services, e.g. 1200 -
        // 500 = 700.
        return _schueler.getSchuelerStammdaten().getZuzahlen() - _datapartInfo.getLeistungen();
    }

    public double getDatapartOffen() {
        if (_datapartInfo == null)
            return 0;

        // Open old balance: old services minus what was paid outside Datapart, e.g. 700 - (900 -
        // 300) = 100.
        return getDatapartAlteLeistungen() - (_schueler.getSchuelerStammdaten().getGezahlt() - _datapartInfo.getAbrechnungen());
    }

    public double getDatapartOPBetrag() {
        if (_datapartInfo == null)
            return 0;

        return _datapartInfo.getOp_betrag();
    }

    public boolean wasAnmeldungVorDatapartStart() {
        Date startDate = SettingsGeneral.getInstance().getDatapartStart();
        // True only with a Datapart row, a configured start date, a registration date before that
        // start and more owed than Datapart recorded; the registration date is read only once the
        // first two conditions hold, and it must not be null then.
        return _datapartInfo != null && startDate != null &&
                _schueler.getSchuelerStammdaten().getAnmeldedatum().before(startDate) &&
                _schueler.getSchuelerStammdaten().getZuzahlen() > _datapartInfo.getLeistungen();
    }

    // Sonstiges

    public boolean isBirthday() {

        if (_schueler.getGeburtsdatum() == null)
            return false;

        try {
            Calendar birthday = Calendar.getInstance();
            birthday.setTime(_schueler.getGeburtsdatum());
            return CalendarUtils.isBirthday(birthday);

        } catch (Exception ex) {
            Log.e("SchuelerDetailsCon", Global.getExceptionString(ex));
        }

        return false;
    }

    public boolean hasPassbild() {
        // Both the master data flag and the image file must be present.
        File passbild = new File(getPassbildPath());
        return _schueler.getSchuelerStammdaten().getPassbild() && passbild.exists();
    }

    public String getPassbildPath() {
        // The image lives in the images folder of the application directory, named with the prefix
        // "50-" and the student guid; setPassbild registers the same path as a blob.
        return String.format(Locale.GERMAN, "%simages/50-%s.jpg",
                Global.getApplicationDirectory(), _schueler.getGuid());
    }

    public String getPassbildCroppedPath() {
        return String.format(Locale.GERMAN, "%simages/50-%s_cropped.jpg",
                Global.getApplicationDirectory(), _schueler.getGuid());
    }

    /**
     * Returns null when the file is missing or any step throws.
     */
    public Drawable getPassbild(int widthDp) {
        try {

            File sourceFile = new File(getPassbildPath());
            if (!sourceFile.exists())
                return null;

            Resources resources = FsmAndroid.getContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Converts dp to pixels with the display density, e.g. 100 dp at density 2.0 gives 200
            // px.
            int width = (int) (widthDp * metrics.density);

            Drawable drawable = Drawable.createFromPath(getPassbildPath());
            return GraphicHelper.scaleDrawable(resources, drawable, width);

        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
        return null;
    }

    // Leistungen

    private static String getLeistungenSql(String guid) {

        // A failing lookup of the default instructor is treated the same as having none
        // configured.
        Fahrlehrer fahrlehrer = null;
        try {
            fahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
        } catch (Exception e) {
            // ignore, set to null
        }

        // The guid is written into the clause as a quoted literal, so the clause needs no separate
        // argument array.
        String selection = String.format(Locale.GERMAN, "fidschueler = '%s'", guid);
        // Without the permission to show student services, only rows with fsmid <= 0 remain.
        if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.SchuelerLeistungenAnzeigen)) {
            selection += " AND fsmid <= 0";
        }
        // With a default instructor and the own-services-only permission, rows must belong to that
        // instructor or be unassigned with fsmid < 0.
        if (fahrlehrer != null && SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.KontrolleNurEigeneLeistungen)) {
            selection += String.format(Locale.GERMAN,
                    " AND (((fidfahrlehrer IS NULL OR fidfahrlehrer = '') AND fsmid < 0) " +
                            "OR fidfahrlehrer = '%s')", fahrlehrer.getGuid());
        } else if (fahrlehrer == null) {
            // Without a default instructor, only unassigned rows remain, whatever the permissions.
            selection += String.format(Locale.GERMAN, " AND (fidfahrlehrer IS NULL OR fidfahrlehrer = '')");
        }
        // Without permission for invoices, Rechnung and Mahnung rows are excluded.
        if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.KontrolleMitRechnungen)) {
            selection += String.format(Locale.GERMAN, " AND leistungstypkennzeichen <> '%s' AND leistungstypkennzeichen <> '%s'",
                    Leistung.getLeistungstypekennzeichen(Leistungstyp.Rechnung), Leistung.getLeistungstypekennzeichen(Leistungstyp.Mahnung));
        }
        // Without KontrolleMitZahlungen, Zahlung and Einzugsauftrag rows stay only if they are the
        // Fahrlehrer's own, or unassigned with fsmid < 0. All other types pass. Without a default
        // Fahrlehrer, only the unassigned rows with fsmid < 0 stay.
        if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.KontrolleMitZahlungen)) {
            String eigeneLeistungen = fahrlehrer != null
                    ? String.format(Locale.GERMAN, " OR fidfahrlehrer = '%s'", fahrlehrer.getGuid()) : "";
            selection += String.format(Locale.GERMAN, " AND " +
                            "((((fidfahrlehrer IS NULL OR fidfahrlehrer = '') AND fsmid < 0)" +
                            "%s) " +
                            "OR (leistungstypkennzeichen <> '%s' AND " +
                            "leistungstypkennzeichen <> '%s'))",
                    eigeneLeistungen,
                    Leistung.getLeistungstypekennzeichen(Leistungstyp.Zahlung),
                    Leistung.getLeistungstypekennzeichen(Leistungstyp.Einzugsauftrag)
            );
        }
        // All conditions are joined by AND at the top level, so callers can append further AND
        // conditions.
        return selection;
    }

    public android.database.Cursor getLeistungenTheoriestundenListCursor() {
        try {
            IRepository<ViewLeistungTheoriestunde> repository = RepositoryFactory.createRepository(ViewLeistungTheoriestunde.class);
            String selection = getLeistungenSql(_schueler.getGuid());
            // The clause carries no placeholders, so no argument array is passed; rows are ordered
            // newest first.
            return repository.getCursor(selection, "datum desc, von desc");
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return null;
        }
    }

    public android.database.Cursor getLeistungenPruefungenListCursor() {
        try {
            IRepository<ViewLeistungPruefung> repository = RepositoryFactory.createRepository(ViewLeistungPruefung.class);
            String selection = getLeistungenSql(_schueler.getGuid());
            // Wrapping keeps the built clause grouped as one unit before the examination type
            // condition is added.
            selection = String.format(Locale.GERMAN, "(%s)", selection);
            selection += String.format(Locale.GERMAN, " AND leistungstypkennzeichen = '%s'",
                    Leistung.getLeistungstypekennzeichen(Leistungstyp.Pruefung));
            return repository.getCursor(selection, "datum desc, beginn desc");
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return null;
        }
    }

    public android.database.Cursor getLeistungenZahlungenListCursor() {
        try {
            IRepository<ViewLeistungZahlung> repository = RepositoryFactory.createRepository(ViewLeistungZahlung.class);
            String selection = getLeistungenSql(_schueler.getGuid());
            return repository.getCursor(selection, "datum desc");
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return null;
        }
    }

    public android.database.Cursor getLeistungenBemerkungenListCursor() {
        try {
            IRepository<ViewLeistungBemerkung> repository = RepositoryFactory.createRepository(ViewLeistungBemerkung.class);
            String selection = getLeistungenSql(_schueler.getGuid());
            return repository.getCursor(selection, "datum desc");
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return null;
        }
    }

    public android.database.Cursor getLeistungenGebuehrenListCursor() {
        try {
            IRepository<ViewLeistungGebuehr> repository = RepositoryFactory.createRepository(ViewLeistungGebuehr.class);
            String selection = getLeistungenSql(_schueler.getGuid());
            return repository.getCursor(selection, "datum desc");
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return null;
        }
    }

    public android.database.Cursor getTermineListCursor() {
        try {
            IRepository<ViewTerminFahrstunde> repository = RepositoryFactory.createRepository(ViewTerminFahrstunde.class);
            // Appointments are filtered only by student and use a bound argument; the permission
            // filter of getLeistungenSql does not apply here.
            String selection = "fidschueler = ?";
            return repository.getCursor(selection, new String[] {_schueler.getGuid()}, "datum desc, von desc, bis desc");
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return null;
        }
    }

    public android.database.Cursor getLeistungenFahrstundenListCursor() {
        try {
            IRepository<ViewLeistungFahrstunde> repository = RepositoryFactory.createRepository(ViewLeistungFahrstunde.class);
            String selection = getLeistungenSql(_schueler.getGuid());
            return repository.getCursor(selection, "datum desc, von desc");
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return null;
        }
    }

    public android.database.Cursor getLeistungenListCursor() {
        return getLeistungenListCursor(_schueler.getGuid());
    }

    /**
     * Static and keyed by guid, so it uses no state loaded by initData.
     */
    public static android.database.Cursor getLeistungenListCursor(String guid) {
        try {
            IRepository<ViewLeistung> repository = RepositoryFactory.createRepository(ViewLeistung.class);

            // Leistungsfilter aus den Einstellungen anwenden
            String leistungsfilterStr = SettingsGeneral.getInstance().getLeistungsfilter();

            String selection = getLeistungenSql(guid);

            // The setting is inserted verbatim after IN, so it must already be a parenthesized
            // list of type codes; null means no type filter.
            if (leistungsfilterStr != null) {
                selection = String.format(Locale.GERMAN, "(%s) AND leistungstypkennzeichen IN %s",
                        selection, leistungsfilterStr);
            }

            return repository.getCursor(selection, "datum desc");
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return null;
        }
    }

    public boolean isWeiterbildungsteilnehmer() {
        // Unlike the other getters, this one also checks for a missing student or missing master
        // data.
        return _schueler != null && _schueler.getSchuelerStammdaten() != null &&
                _schueler.getSchuelerStammdaten().isWeiterbildungsteilnehmer();
    }

    public boolean isKostentraeger() {
        return _schueler.getSchuelerStammdaten().isKostentraeger();
    }

    public AusbildungsstandLogic.Pflichtstunden getPflichtstunden(int ausbildungsklasse) throws Exception {
        return _schueler.getPflichtstunden(ausbildungsklasse);
    }

    public Ausbildungsstand getAusbildungsstand(int ausbildungsklasse) throws Exception {
        return _schueler.getAusbildungsstand(ausbildungsklasse);
    }

    public List<Ausbildungsstand> getAusbildungsstaende() throws Exception {
        return _schueler.getAusbildungsstaende();
    }

    public List<AusbildungsstandLogic.Pflichtstunden> getPflichtstunden() throws Exception {
        return _schueler.getPflichstunden();
    }

    public List<Vorpruefung> getVorpruefungen() {

        try {
            String selection = "fidschueler = ?";
            // The empty order string leaves the row order to the query; null is returned after an
            // exception.
            return Vorpruefung.getList(Vorpruefung.class, selection, new String[]{_schueler.getGuid()}, "");
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return null;
        }
    }

    public Weiterbildungsstand getWeiterbildungsstand() {

        try {
            String selection = "fidschueler = ?";
            // Returns the single matching row, or null after an exception.
            return Weiterbildungsstand.getItem(Weiterbildungsstand.class, selection, new String[]{_schueler.getGuid()});
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return null;
        }
    }

    public void setPassbild() {

        // Both repositories join one TransactionSet before any write, so the stores and sync
        // entries below commit or roll back together.
        IRepository schuelerRepository = RepositoryFactory.createRepository(Schueler.class);
        IRepository bemerkungRepository = RepositoryFactory.createRepository(Bemerkung.class);

        TransactionSet tss = new TransactionSet();
        tss.addAndStartTransaction(schuelerRepository);
        tss.addAndStartTransaction(bemerkungRepository);
        try {

            // The documentation entry is created first because its guid becomes the guid of the
            // Bemerkung, which links the two records.
            FsmDokumentation fsmDokumentation = FsmDokumentation.createPassbildEntry(_schueler.getGuid());

            // The deep clone is taken before the flag changes, so the sync log can record both the
            // old and the new state.
            Schueler oldItem = (Schueler) _schueler.clone(true);

            _schueler.getSchuelerStammdaten().setPassbild(true);

            Bemerkung bemerkung = new Bemerkung();
            bemerkung.setGuid(fsmDokumentation.getGuid());
            bemerkung.setFidsystemdokumentationsart("1");
            bemerkung.getLeistung().setBeschreibung("Passbild");
            bemerkung.getLeistung().setFidschueler(_schueler.getGuid());

            schuelerRepository.store(_schueler);
            bemerkungRepository.store(bemerkung);

            CloudSyncManager.addSyncLogEntry(tss, _schueler, oldItem, "upd");
            CloudSyncManager.addSyncLogEntry(tss, fsmDokumentation, "add");
            CloudSyncManager.addBlobEntry(tss, "50", _schueler.getGuid(), getPassbildPath());

            // Commits only after every store and sync entry succeeded; after an exception the
            // transaction is rolled back, but this method does not reset the flag already set on
            // the in-memory student.
            tss.commit();

        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            tss.rollback();
        }
    }

    public ElbeSchueler getElbeSchueler() {
        return new ElbeSchueler(_schueler);
    }

    public Integer getMaxId() {
        // With cloud sync the id comes from the master data; otherwise the FlMaxData table is
        // queried on each call instead of using the cached row.
        if (SettingsDevice.getInstance().isCloudSyncEnabled()) {
            try {
                SchuelerStammdaten schuelerStammdaten = _schueler.getSchuelerStammdaten();
                if (schuelerStammdaten != null) {
                    return schuelerStammdaten.getFlmaxid();
                } else {
                    Log.w(TAG, "Schülerstammdaten nicht gefunden " + _schueler.getGuid());
                }
            } catch (Exception ex) {
                Log.e(TAG, Global.getExceptionString(ex));
            }
        } else {
            String guid = "";
            try {
                guid = _schueler.getGuid();
                FlMaxData data = FlMaxData.getItem(FlMaxData.class, "fidschueler = ?", new String[]{guid});
                if (data != null) {
                    return data.getFlmaxid();
                } else {
                    Log.w(TAG, "Schüler " + guid + " wurde keine MaxId zugeordnet");
                }
            } catch (Exception ex) {
                Log.e(TAG, Global.getExceptionString(ex));
            }
        }
        // Null means no id could be found, either because the row is missing or after an
        // exception.
        return null;
    }

    public FlMaxData getFlMaxData() {
        // Returns the row cached by initData; in cloud sync mode getMaxId reads its value from the
        // master data instead.
        return _flMaxData;
    }

    private void loadFlMaxData() {
        try {
            _flMaxData = FlMaxData.getItem(FlMaxData.class, "fidschueler = ?", new String[]{_schueler.getGuid()});
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    @Override
    public String validate() {
        // Nothing is edited here, so there are never validation errors.
        return null;
    }

    /**
     * Nothing to persist, since the only write happens directly in setPassbild.
     */
    @Override
    public void store() throws Exception {

    }
}
