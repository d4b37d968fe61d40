/*
 * Manages one exam record (Pruefung) and the Leistung attached to it, for creating, editing,
 * validating, storing and deleting it. initData loads or creates the exam in _pruefung and, in
 * edit mode, keeps a clone of the loaded state in _oldPruefung. The setters change _pruefung,
 * recompute the TÜV fee and the price where needed, and call doOnDataChanged. validate sets the
 * running exam numbers and checks for duplicates and the minimum age. store writes the exam, its
 * balances, MobiData entries, an optional TÜV fee and the sync log in one TransactionSet that is
 * committed or rolled back as a whole. The static deletePruefung either resets a precomputed exam
 * for cloud sync or deletes it and reverses its balances.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.content.Context;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.PruefungspreisCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.TUEVGebuehrCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.VorausberechneteStundenCalculator;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataCache;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DataModels.Gebuehr;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefergebnis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.Steuersatz;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungPruefung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.Time;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Whether _oldPruefung is null separates a new exam from an edited one. It decides whether store
 * reverses old balances and whether a TÜV fee is created.
 */
public class PruefungDetailsController extends LeistungDetailsController {
    /**
     * This is the exam being edited, read and written directly by every getter and setter. It is
     * null until initData runs, so any accessor called earlier throws a NullPointerException.
     */
    private Pruefung _pruefung;
    /**
     * Clone of the exam as loaded, set only in edit mode and null for new exams. store passes it
     * to the balance calculator with factor -1 and compares its Leistung to decide whether a new
     * guid is needed.
     */
    private Pruefung _oldPruefung;
    /**
     * This is the examiner list, passed back into loadObjectList on every initData call;
     * getPrueferList returns it unchanged.
     */
    private List<Pruefer> _pruefer = null;

    /**
     * True if new or edited data was not stored.
     * @return
     */
    public boolean isDirty() {
        return _pruefung.isDirty();
    }

    /**
     * Passing null means a real id loads the exam from the repository, while -1 starts a new exam
     * with default values.
     */
    public void initData(int id) {
        initData(id, null);
    }

    /**
     * Initializes the controller with an object.
     * From now on, it is saved in the database with the same guid.
     * @param guid
     */
    public void initData(String guid) {
        // If no exam has this guid, the id becomes -1 and the object null, so the call falls
        // through to create mode with a new empty exam and default values.
        try {
            Pruefung pruefung = Pruefung.getItemByGuid(Pruefung.class, guid);
            int idpruefung = pruefung != null ? pruefung.getId() : -1;

            initData(idpruefung, pruefung);
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }
    }

    /**
     * Initializes the controller with the given object or an empty object if omitted.
     * @param id
     * @param pruefung
     */
    public void initData(int id, Pruefung pruefung) {
        // This is reset first, so only the create branch without a template turns default values
        // back on.
        _useDefaultValues = false;
        _pruefer = loadObjectList(_pruefer, Pruefer.class);

        try {
            // read pruefung or create new object
            if (id != -1) {
                // In edit mode a passed object is used as is, otherwise it is loaded by id. The
                // clone in _oldPruefung keeps the pre-edit values that store needs to reverse
                // balances and to compare the Leistung.
                _pruefung = pruefung != null ? pruefung : RepositoryFactory.createRepository(Pruefung.class).getItem(id);
                _oldPruefung = (Pruefung) _pruefung.clone(true);
                _editMode = EditMode.Edit;
            } else {
                // In create mode a passed template is cloned instead of used directly. Default
                // values apply only without a template, and no old state exists.
                _pruefung = pruefung != null ? (Pruefung) pruefung.clone() : new Pruefung();
                _useDefaultValues = pruefung == null;
                _oldPruefung = null;
                _editMode = EditMode.Create;
            }

            init(_pruefung, _oldPruefung);
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }
    }

    @Override
    public void reinit() {
        super.reinit();

        // Passing -1 together with the current exam makes initData take the create branch with a
        // clone of it. This switches to create mode and drops the old state, so the entered values
        // start a new record.
        initData(-1, _pruefung);
        setSchueler(-1);
    }

    /**
     * Sets a new guid to the object.
     * From now on, the object will be stored as a new object.
     * @param guid
     */
    public void setGuid(String guid) {
        // The Leistung shares the exam's guid, so fidleistung and the Leistung's own guid receive
        // the same value to keep both records linked.
        _pruefung.setGuid(guid);

        // update referenced objects
        if (_pruefung.getLeistung() != null) {
            _pruefung.setFidleistung(guid);
            _pruefung.getLeistung().setGuid(guid);
        }
    }

    /**
     * Checks the data to be valid and fills validation_error (if not already set during updating data).
     * @return Validation error. Null if no error has occurred.
     */
    @Override
    public String validate() {
        // Base validation runs first; the checks below only add an error when none exists yet, so
        // the first error found wins.
        String validation_error = super.validate();

        try {
            // setLfdNrs runs even when the base validation already failed. Besides setting the
            // running numbers, it may raise the waiting-time warning.
            setLfdNrs();

            // check valid exam
            if (validation_error == null && !_pruefung.getTheorie() && !_pruefung.getPraxis() && !_pruefung.getAbfahrtkontrolle()) {
                validation_error = Global.getString(R.string.validation_error_pruefungsteil_missing);
            }

            // check if another test for this driverlicence was committed at the same time
            if (validation_error == null) {
                // The query finds first exams of the same student at the same begin time on the
                // same day. The date is formatted without time and followed by "%", so LIKE
                // matches any time stored on that day.
                String selection = "fidschueler = ? AND erste_pruefung = 1 AND beginn = ? AND datum LIKE ? AND leistungstypkennzeichen = 'PR'";
                String selectionArgs[] = new String[] {_pruefung.getLeistung().getFidschueler(), _pruefung.getBeginn(), Global.StandardDbDateFormat().format(_pruefung.getLeistung().getDatum()) + "%"};
                List<ViewLeistungPruefung> pruefungen = ViewLeistungPruefung.getList(ViewLeistungPruefung.class, selection, selectionArgs, "");
                // In edit mode the stored row of this exam itself matches the query, so one hit is
                // normal. In create mode any hit already means another exam exists at that time.
                int minAnzahl = _editMode == EditMode.Create ? 0 : 1; // 0 normally, for EditMode CREATE > 0, for EditMode EDIT > 1
                if (pruefungen.size() > minAnzahl) {
                    // The flag stays cleared even if the loop below finds no identical exam and
                    // validation passes.
                    _pruefung.setErste_pruefung(false); // found another test at the same time, so it is not the first test anymore
                    // Only an exam with the same class and the same three part flags counts as a
                    // duplicate. A match with a different idpruefung is an error naming its date,
                    // while the exam's own row is skipped.
                    for (ViewLeistungPruefung pruefung : pruefungen) {
                        // check if both exams are identical
                        if (!pruefung.getFidausbildungsklasse().equals(_pruefung.getLeistung().getFidausbildungsklasse()) ||
                            pruefung.getTheorie() != _pruefung.getTheorie() ||
                            pruefung.getPraxis() != _pruefung.getPraxis() ||
                            pruefung.getAbfahrtkontrolle() != _pruefung.getAbfahrtkontrolle()) {
                            continue;
                        }

                        if (pruefung.getIdpruefung() != _pruefung.getId()) {
                            validation_error = Global.getString(R.string.validation_error_pruefung_exists).replace("{date}", Global.StandardDateFormat().format(pruefung.getDatum()));
                            break;
                        }
                    }
                }
            }

            // Falling short of the minimum age only raises a warning and never becomes a
            // validation error.
            if (validation_error == null && !validateMindestalter()) {
                doOnValidationWarning(Global.getString(R.string.warning_mindestalter));
            }

            return validation_error;
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }

        // Any exception during the checks returns the generic validation_exception text, so the
        // caller never receives null after a failure.
        return Global.getString(R.string.validation_exception);
    }

    /**
     * Stores the data.
     * @throws Exception
     */
    @Override
    public void store() throws Exception {
        // The base store runs before this method's TransactionSet exists, so it is not part of the
        // rollback below.
        super.store();

        IRepository repository = RepositoryFactory.createRepository(Pruefung.class);
        TransactionSet transactionSet = new TransactionSet();
        try {
            // All later writes share this set, including the TÜV fee and the sync log. A failure
            // anywhere rolls all of them back and rethrows the exception.
            transactionSet.addAndStartTransaction(repository);

            // The price is calculated automatically only for exams not yet billed and only when
            // the pruefungspreisErfassen setting is off; otherwise the entered amount is kept.
            if (!_pruefung.getLeistung().abgerechnet() && !SettingsGeneral.getInstance().pruefungspreisErfassen()) {
                setPreis();
            }

            // calculate vorausberechnete Stunden
            VorausberechneteStundenCalculator vsCalculator = new VorausberechneteStundenCalculator(transactionSet);
            _pruefung.accept(vsCalculator);

            // An fsmid of 0 means none has been assigned yet. deletePruefung later uses a positive
            // fsmid to decide between writing a MobiData change and deleting MobiData entries.
            if (_pruefung.getLeistung().getFsmid() == 0) {
                _pruefung.getLeistung().setFsmid(MobiData.getNewFsmId());
            }

            // calculate salden
            if (_oldPruefung != null) {
                // The old state is passed to the balance calculator with factor -1 and the new
                // state with factor 1, so an edit first takes back what the old version
                // contributed.
                LeistungenSaldenCalculator lsCalculator = new LeistungenSaldenCalculator(transactionSet, -1);
                _oldPruefung.accept(lsCalculator);
            }

            LeistungenSaldenCalculator lsCalculator = new LeistungenSaldenCalculator(transactionSet, 1);
            _pruefung.accept(lsCalculator);

            // for EditMode EDIT check if a new guid needs to be generated
            if (_editMode == EditMode.Edit && _pruefung.getLeistung().newLeistungRequired(_oldPruefung.getLeistung())) {
                // In edit mode, when newLeistungRequired reports a change against the old
                // Leistung, the exam gets a new guid before it is stored. _oldPruefung is set here
                // because edit mode is only entered together with it.
                _pruefung.renewGuid();
            }

            // store data
            repository.store(_pruefung);

            // store data in MobiData
            MobiData.addEntry(transactionSet, _pruefung.getLeistung().getErfassungsartkennzeichen(), _pruefung);

            // create TUEV-Gebuehr if new pruefung has been created
            if (_oldPruefung == null && SettingsGeneral.getInstance().tuevGebuehrErfassen() && !_pruefung.getGeplant()) {
                // A TÜV fee is created only for a new exam (no old state), with the setting on,
                // and only when the exam is booked rather than planned; setGebucht stores geplant
                // as the negation of booked.
                storeTUEVGebuehr(transactionSet);
            }

            // update bidirectional sync data
            CloudSyncManager.addSyncLogEntry(transactionSet, _pruefung, _oldPruefung, _editMode == EditMode.Create ? "add" : "upd");

            transactionSet.commit();
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
            // The rollback covers every repository that joined the set, including those added in
            // storeTUEVGebuehr.
            transactionSet.rollback();
            throw e;
        }
    }

    /**
     * This runs the same query as validate but without the duplicate check. It can only clear the
     * first-exam flag and never sets it back to true.
     */
    private void updateIsErstePruefung() throws Exception {
        // check first test
        String selection = "fidschueler = ? AND erste_pruefung = 1 AND beginn = ? AND datum LIKE ? AND leistungstypkennzeichen = 'PR'";
        String selectionArgs[] = new String[] {_pruefung.getLeistung().getFidschueler(), _pruefung.getBeginn(), Global.StandardDbDateFormat().format(_pruefung.getLeistung().getDatum()) + "%"};
        List<ViewLeistungPruefung> pruefungen = ViewLeistungPruefung.getList(ViewLeistungPruefung.class, selection, selectionArgs, "");
        int minAnzahl = _editMode == EditMode.Create ? 0 : 1; // 0 normally, for EditMode CREATE > 0, for EditMode EDIT > 1
        if (pruefungen.size() > minAnzahl) {
            _pruefung.setErste_pruefung(false); // found another test at the same time, so it is not the first test anymore
        }
    }

    /**
     * Builds a separate fee record of type SonstigeGebuehr inside the caller's transaction set, so
     * it commits or rolls back together with the exam.
     */
    private void storeTUEVGebuehr(TransactionSet transactionSet) throws Exception {
        // create TUEV-Gebuehr if new pruefung has been created
        Gebuehr gebuehr = new Gebuehr(Gebuehr.Gebuehrentyp.SonstigeGebuehr);
        gebuehr.getLeistung().init();
        // The amount comes from the exam's tuev_gebuehr, while date, student, class and branch are
        // copied from the exam's Leistung.
        gebuehr.getLeistung().setBetrag(_pruefung.getTuev_gebuehr());
        gebuehr.getLeistung().setDatum(_pruefung.getLeistung().getDatum());
        gebuehr.getLeistung().setSchueler(_pruefung.getLeistung().getSchueler());
        gebuehr.getLeistung().setBeschreibung(Global.getString(R.string.text_tuev_gebuehr));
        gebuehr.getLeistung().setAusbildungsklasse(_pruefung.getLeistung().getAusbildungsklasse());
        // The fee always gets its own new fsmid, independent of the exam's fsmid.
        gebuehr.getLeistung().setFsmid(MobiData.getNewFsmId());
        gebuehr.getLeistung().setFidfiliale(_pruefung.getLeistung().getFidfiliale());
        // The tax rate is looked up by the kennung configured for TÜV fees, not by the exam's own
        // tax rate.
        Steuersatz tuevSteuersatz = Steuersatz.getItem(Steuersatz.class, "kennung = ?", new String[]{SettingsGeneral.getInstance().getDefaultSteuersatzTUEVGebuehr()});
        gebuehr.getLeistung().setSteuersatz(tuevSteuersatz);

        IRepository leistungRepository = RepositoryFactory.createRepository(Leistung.class);
        IRepository gebuehrRepository = RepositoryFactory.createRepository(Gebuehr.class);

        // Both repositories join the caller's set before anything is written, so their stores take
        // part in its commit or rollback.
        transactionSet.addAndStartTransaction(leistungRepository);
        transactionSet.addAndStartTransaction(gebuehrRepository);

        // calculate salden
        LeistungenSaldenCalculator lsTuevGebuehrCalculator = new LeistungenSaldenCalculator(transactionSet, 1);
        // The fee's balances are applied with factor 1, in the same way as a new exam.
        gebuehr.accept(lsTuevGebuehrCalculator);

        leistungRepository.store(gebuehr.getLeistung());
        gebuehrRepository.store(gebuehr);

        // store data in MobiData
        MobiData.addEntry(transactionSet, gebuehr.getLeistung().getErfassungsartkennzeichen(), gebuehr);

        // create sync log data for the new Gebuehr
        CloudSyncManager.addSyncLogEntry(transactionSet, gebuehr, "add");
    }

    /**
     * Deletes a test or, if it is only planned for cloud sync, resets it.
     * @param context The application context
     * @param id The ID
     * @return Validation error, or an empty String
     */
    public static String deletePruefung(Context context, int id) {
        // Returns the validateDelete message when it is not blank and an empty string otherwise.
        // An empty string is also returned after an exception, which is only logged and not
        // rethrown.
        try {
            IRepository repository = RepositoryFactory.createRepository(Pruefung.class);

            Pruefung pruefung = (Pruefung) repository.getItem(id);
            // This clone is taken before any change, so the sync log of the reset branch can
            // describe the state before the update.
            Pruefung oldPruefung = (Pruefung) pruefung.clone(true);

            String error = validateDelete(pruefung);

            if (!Global.isNullOrBlank(error)) {
                return error;
            }

            // create TransactionSet
            TransactionSet transactionSet = new TransactionSet();
            try {
                transactionSet.addAndStartTransaction(repository);

                // check if appointment is only planned for cloud sync
                if (pruefung.getLeistung().getVorausberechnet() && SettingsDevice.getInstance().isCloudSyncActive()) {
                    // change object so data can be used for cloud sync
                    pruefung.renewGuid();
                    // The record is kept under a new guid, with teacher, date, results, begin time
                    // and examiner cleared and the vorausberechnet flag removed. It is then stored
                    // and logged as an update ("upd"), not a delete.
                    pruefung.setFidfahrlehrer(null);
                    pruefung.getLeistung().setDatum(null);
                    pruefung.setErgebnis_abfahrtkontrolle(null);
                    pruefung.setErgebnis_praxis(null);
                    pruefung.setErgebnis_theorie(null);
                    pruefung.setBeginn(null);
                    pruefung.setPruefer(null);
                    pruefung.getLeistung().setVorausberechnet(false);

                    repository.store(pruefung);

                    // add sync log entry
                    CloudSyncManager.addSyncLogEntry(transactionSet, pruefung, oldPruefung, "upd");
                } else {
                    // delete the object in the database if deletion mark is not possible

                    // create leistungen salden action
                    LeistungenSaldenCalculator lsCalculator = new LeistungenSaldenCalculator(transactionSet, -1);
                    // Balances are reversed with factor -1 while the exam is still loaded, before
                    // its row is deleted.
                    pruefung.accept(lsCalculator);

                    // delete data
                    repository.delete(pruefung.getId());

                    // write mobidata change
                    if (pruefung.getLeistung().getFsmid() > 0) { // fsmid has been set before --> generate mobidata change
                        // With an fsmid already assigned, a "GL" entry made from toMobiDataString
                        // followed by four literal False fields is written under that fsmid.
                        MobiData.addEntry(transactionSet, "GL", String.format(Locale.GERMAN, "%sFalse|False|False|False|", pruefung.toMobiDataString()), pruefung.getLeistung().getFsmid());
                    } else { // fsmid = 0 --> search mobidata entries with this object and delete them
                        MobiData.deleteEntries(transactionSet, pruefung);
                    }

                    // create sync log data for the deleted Pruefung
                    CloudSyncManager.addSyncLogEntry(transactionSet, pruefung, "del");
                }

                transactionSet.commit();
            } catch (Exception e) {
                transactionSet.rollback();
                throw e;
            }
        } catch (Exception e) {
            Log.e("PruefungDetails", Global.getExceptionString(e));
        }
        return "";
    }

    /**
     * Every part and class setter calls this, so the price follows each change.
     * updateIsErstePruefung runs first so the calculator sees the current first-exam flag. Errors
     * are only logged.
     */
    private void setPreis() {
        try {
            // Nur Preis automatisch berechnen, wenn die Preisberechnung nicht bereits abgeschlossen ist
            if (!_pruefung.getLeistung().abgerechnet()) {
                updateIsErstePruefung();
                PruefungspreisCalculator pCalculator = new PruefungspreisCalculator();
                _pruefung.accept(pCalculator);
            }
        } catch (Exception e) {
            Log.e("PruefungDetails", Global.getExceptionString(e));
        }
    }

    /**
     * Counts the student's earlier exams in the same class, separately for theory and for
     * practical work, where practical covers both the practical exam and the Abfahrtkontrolle.
     * Each selected part then gets the next number, and an unselected part gets 0. For example,
     * two earlier countable theory exams give lfdnr_theorie 3.
     */
    private void setLfdNrs() throws Exception {
        int lfdNr_T = 0;
        int lfdNr_P = 0;
        Date letzteTheoriePruefung = null;
        Date letztePraxisPruefung = null;

        // search for last test results and number of those tests
        String leistungFilter = "fidschueler = ? AND datum <= ?";
        // The query uses <= against the date and time and sorts ascending, so the last match in
        // the loop is the latest one. The strict before check below then drops exams with exactly
        // the same timestamp.
        String[] selectionArgs = new String[] { _pruefung.getLeistung().getFidschueler(), Global.StandardDbDateTimeFormat().format(_pruefung.getLeistung().getDatum()) };
        List<ViewLeistungPruefung> pruefungList = ViewLeistungPruefung.getList(ViewLeistungPruefung.class, leistungFilter, selectionArgs, "datum asc");

        if (pruefungList.size() > 0) {
            for (ViewLeistungPruefung pruefung : pruefungList) {
                // do not use any data of the current test
                if (pruefung.getGuid().equals(_pruefung.getGuid()))
                    continue;

                // only use tests issued before current test
                if (!pruefung.getDatum().before(_pruefung.getLeistung().getDatum())) {
                    continue;
                }

                // skip pruefungen from other driverlicenses
                if (!pruefung.getFidausbildungsklasse().equals(_pruefung.getLeistung().getFidausbildungsklasse())) {
                    continue;
                }

                if (pruefung.getDatum() == null) {
                    continue;
                }

                // An earlier exam counts only when its part was taken and
                // Pruefung.pruefungZaehlbar accepts the result for that part.
                if (Pruefung.pruefungZaehlbar(pruefung.getErgebnis_theorie()) && pruefung.getTheorie()) {
                    letzteTheoriePruefung = pruefung.getDatum();
                    lfdNr_T += 1;
                }

                // An earlier exam raises the practical count by at most one, even when both its
                // practical exam and its Abfahrtkontrolle qualify.
                if ((Pruefung.pruefungZaehlbar(pruefung.getErgebnis_praxis()) && pruefung.getPraxis()) || (Pruefung.pruefungZaehlbar(pruefung.getErgebnis_abfahrkontrolle()) && pruefung.getAbfahrtkontrolle())) {
                    letztePraxisPruefung = pruefung.getDatum();
                    lfdNr_P += 1;
                }
            }
        }

        _pruefung.setLfdnr_theorie(_pruefung.getTheorie() ? lfdNr_T + 1 : 0);
        _pruefung.setLfdnr_praxis((_pruefung.getPraxis() || _pruefung.getAbfahrtkontrolle()) ? lfdNr_P + 1 : 0);

        // Only one date is stored: the last theory exam when theory is selected, otherwise the
        // last practical one, even when both parts are chosen.
        _pruefung.setLetzte_pruefung(_pruefung.getTheorie() ? letzteTheoriePruefung : letztePraxisPruefung);

        // get Wartezeit between current test and last test
        Calendar wartezeitCalendar = Calendar.getInstance();
        // The cutoff is the exam date minus the configured waiting days. For example, an exam on
        // day 20 with 14 waiting days gives a cutoff of day 6, so an earlier exam on day 10 lies
        // after it and triggers the warning.
        wartezeitCalendar.setTime(_pruefung.getLeistung().getDatum());
        wartezeitCalendar.add(Calendar.DAY_OF_YEAR, - SettingsGeneral.getInstance().getWartezeitPruefungen());

        // set warning if test has been issued very soon after last one
        if ((_pruefung.getTheorie() && letzteTheoriePruefung != null && letzteTheoriePruefung.after(wartezeitCalendar.getTime())) ||
                (_pruefung.getPraxis() && letztePraxisPruefung != null && letztePraxisPruefung.after(wartezeitCalendar.getTime()))) {
            // Only the theory and practical flags are tested here, so an Abfahrtkontrolle alone
            // never raises this warning.
            doOnValidationWarning(Global.getString(R.string.warning_wartezeit_undershot));
        }

    }

    private boolean validateMindestalter() {
        // When minimum-age monitoring is switched off, every exam passes.
        if (!SettingsGeneral.getInstance().mindestalterUeberwachen()) {
            return true;
        }

        Schueler schueler = _pruefung.getLeistung().getSchueler();

        // search for the Ausbildungsstand matching the current ausbildungsklasse
        Ausbildungsstand ausbildungsstand = null;
        // pos is the 1-based position of the current class in getAusbildungsklassenList. It
        // selects the student's matching Ausbildungsstand, whose background, together with the
        // Bf17 flag, feeds the minimum age.
        int pos = 1;
        for (Ausbildungsklasse klasse : getAusbildungsklassenList()) {
            if (klasse.getGuid().equals(getAusbildungsklasse())) {
                try {
                    ausbildungsstand = _pruefung.getLeistung().getSchueler().getAusbildungsstand(pos);
                    break;
                } catch (Exception e) {
                    Log.e(TAG, Global.getExceptionString(e));
                }
            }
            pos++;
        }

        int mindestalter = _pruefung.getLeistung().getAusbildungsklasse().getMindestalter(schueler.getBf17(), ausbildungsstand != null ? ausbildungsstand.getHintergrund() : null);

        // calculate earliest exam date
        Calendar wartezeitCalendar = Calendar.getInstance();
        wartezeitCalendar.setTime(schueler.getGeburtsdatum());

        // minimum age less one month for practical exams, less three months otherwise
        wartezeitCalendar.add(Calendar.YEAR, mindestalter);
        // The earliest allowed date is the birth date plus the minimum age, less one month for a
        // practical exam and less three months otherwise. For example, with a minimum age of 18, a
        // theory exam is allowed three months before the 18th birthday.
        if (_pruefung.getPraxis()) {
            wartezeitCalendar.add(Calendar.MONTH, - 1);
        } else {
            wartezeitCalendar.add(Calendar.MONTH, - 3);
        }

        // Date.equals compares millisecond timestamps, so an exam exactly at the computed limit
        // counts as allowed.
        if(_pruefung.getLeistung().getDatum().equals(wartezeitCalendar.getTime()) || _pruefung.getLeistung().getDatum().after(wartezeitCalendar.getTime()))
            return true;
        else
            return false;
    }

    //region Properties
    public Calendar getBeginn() {
        // Combines the Leistung's date, or the current date when none is set, with the hour and
        // minute of the begin time. Negative values from CalendarUtils become 0, and seconds and
        // milliseconds remain as they were in the base calendar.
        Calendar beginn = Calendar.getInstance();

        if (_pruefung.getLeistung().getDatum() != null) {
            beginn.setTime(_pruefung.getLeistung().getDatum());
        }

        int hour = CalendarUtils.getHour(_pruefung.getBeginn());
        int min = CalendarUtils.getMinute(_pruefung.getBeginn());

        hour = hour > -1 ? hour : 0;
        min = min > -1 ? min : 0;

        beginn.set(Calendar.HOUR_OF_DAY, hour);
        beginn.set(Calendar.MINUTE, min);

        return beginn;
    }

    public String getErgebnisTheorie() {
        return _pruefung.getErgebnis_theorie();
    }

    public String getErgebnisPraxis() {
        return _pruefung.getErgebnis_praxis();
    }

    public String getErgebnisAbfahrtkontrolle() {
        return _pruefung.getErgebnis_abfahrtkontrolle();
    }

    public String getAusbildungsklasse() {
        return _pruefung.getLeistung().getFidausbildungsklasse();
    }

    public String getPruefer() {
        return _pruefung.getPruefer();
    }

    public double getTUEVGebuehr() {
        return _pruefung.getTuev_gebuehr();
    }

    public boolean getTheorie() {
        return _pruefung.getTheorie();
    }

    public boolean getPraxis() {
        return _pruefung.getPraxis();
    }

    public boolean getAbfahrtkontrolle() {
        return _pruefung.getAbfahrtkontrolle();
    }

    public double getPreis() {
        return _pruefung.getLeistung().getBetrag();
    }

    //endregion

    //region Setters
    public void setBeginn(Time beginn) {
        // The begin time is stored as the Time's string form, which is also what getBeginn parses
        // back.
        _pruefung.setBeginn(beginn.toString());

        doOnDataChanged();
    }

    public void setBeginn(String beginn) {
        // A null begin time is ignored and raises no change event.
        if (beginn == null)
            return;

        // use Time to get valid Calendar representation
        Time time = new Time(beginn);

        setBeginn(time);
    }

    public Schueler getSchueler() {
        return _pruefung.getLeistung().getSchueler();
    }

    public void setSchueler(long id) {
        // An id of -1 means no student was chosen; it changes nothing and raises no change event.
        if (id == -1)
            return;

        try {
            IRepository repository = RepositoryFactory.createRepository(Schueler.class);

            // set schueler and update default value
            _pruefung.getLeistung().setSchueler((Schueler) repository.getItem((int) id));
            // The chosen student also becomes the last used one, which setDefaultValues reads to
            // preselect the student for the next new exam.
            Global.setLastUsedSchueler((int) id);

            doOnDataChanged();
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }
    }

    public void setTheorie(boolean theorie) {
        // Selecting a part without a result sets the placeholder "X", deselecting a part clears
        // its result, and selecting a part that already has a result keeps it. The TÜV fee and the
        // price are then recomputed. setPraxis and setAbfahrtkontrolle follow the same rules.
        _pruefung.setTheorie(theorie);

        // if result is empty, set result X when the exam part has been selected
        if (Global.isNullOrBlank(_pruefung.getErgebnis_theorie())) {
            _pruefung.setErgebnis_theorie(theorie ? "X" : null);
        // if no exam is selected, set result to Empty
        } else if (!theorie) {
            _pruefung.setErgebnis_theorie(null);
        }

        calculateTUEVGebuehr();
        setPreis();

        doOnDataChanged();
    }

    public void setErgebnisTheorie(String ergebnis_theorie) {
        // The string variant sets the result without checking whether theory is selected, unlike
        // the Pruefergebnis variant below.
        _pruefung.setErgebnis_theorie(ergebnis_theorie);

        doOnDataChanged();
    }

    public void setErgebnisTheorie(Pruefergebnis ergebnis_theorie) {
        // The result's kennung is stored only while theory is selected; a null result or an
        // unselected part stores null.
        _pruefung.setErgebnis_theorie(ergebnis_theorie == null || !getTheorie() ? null : ergebnis_theorie.getKennung());

        doOnDataChanged();
    }

    public void setPraxis(boolean praxis) {
        _pruefung.setPraxis(praxis);

        // if result is empty, set result X when the exam part has been selected
        if (Global.isNullOrBlank(_pruefung.getErgebnis_praxis())) {
            _pruefung.setErgebnis_praxis(praxis ? "X" : null);
        // if no exam is selected, set result to Empty
        } else if (!praxis) {
            _pruefung.setErgebnis_praxis(null);
        }

        calculateTUEVGebuehr();
        setPreis();

        doOnDataChanged();
    }

    public void setErgebnisPraxis(String ergebnis_praxis) {
        _pruefung.setErgebnis_praxis(ergebnis_praxis);

        doOnDataChanged();
    }

    public void setErgebnisPraxis(Pruefergebnis ergebnis_praxis) {
        _pruefung.setErgebnis_praxis((ergebnis_praxis == null || !getPraxis()) ? null : ergebnis_praxis.getKennung());

        doOnDataChanged();
    }

    public void setAbfahrtkontrolle(boolean abfahrtkontrolle) {
        _pruefung.setAbfahrtkontrolle(abfahrtkontrolle);

        // if result is empty, set result X when the exam part has been selected
        if (Global.isNullOrBlank(_pruefung.getErgebnis_abfahrtkontrolle())) {
            _pruefung.setErgebnis_abfahrtkontrolle(abfahrtkontrolle ? "X" : null);
        // if no exam is selected, set result to Empty
        } else if (!abfahrtkontrolle) {
            _pruefung.setErgebnis_abfahrtkontrolle(null);
        }

        calculateTUEVGebuehr();
        setPreis();

        doOnDataChanged();
    }

    public void setErgebnisAbfahrtkontrolle(String ergebnis_abfahrtkontrolle) {
        // do not set result if abfahrtkontrolle is not selected
        _pruefung.setErgebnis_abfahrtkontrolle(getAbfahrtkontrolle() ? ergebnis_abfahrtkontrolle : null);

        doOnDataChanged();
    }

    public void setErgebnisAbfahrtkontrolle(Pruefergebnis ergebnis_abfahrtkontrolle) {
        // do not set result if abfahrtkontrolle is not selected
        _pruefung.setErgebnis_abfahrtkontrolle((ergebnis_abfahrtkontrolle == null || !getAbfahrtkontrolle()) ? null : ergebnis_abfahrtkontrolle.getKennung());

        doOnDataChanged();
    }

    public void setPruefer(Pruefer pruefer) {
        // The examiner is stored by name, not by an id.
        _pruefung.setPruefer(pruefer != null ? pruefer.getName() : null);

        doOnDataChanged();
    }

    public void setPruefer(String pruefer) {
        _pruefung.setPruefer(pruefer);

        doOnDataChanged();
    }

    public void setTUEVGebuehr(String tuev_gebuehr) {
        // Commas become points and US symbols are used for parsing, so "12,50" and "12.50" both
        // give 12.5. Unparsable text leaves the initial 0, so the previous fee is replaced by 0
        // rather than kept.
        Double preis = 0d;

        try {
            // DecimalFormat does not work properly with a comma representing the part after the decimal point ==> replace ',' with '.'
            tuev_gebuehr = tuev_gebuehr.replace(',', '.');
            DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
            format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
            format.setParseIntegerOnly(false);
            preis = format.parse(tuev_gebuehr).doubleValue();
        } catch (ParseException e) {
        }

        _pruefung.setTuev_gebuehr(preis);

        doOnDataChanged();
    }

    public void setAusbildungsklasse(String guidAusbildungsklasse) {
        try {
            // If the lookup throws, only the guid is stored as fidausbildungsklasse, and fee and
            // price are still recomputed below.
            _pruefung.getLeistung().setAusbildungsklasse(Ausbildungsklasse.getItem(Ausbildungsklasse.class, "guid=?", new String[] { guidAusbildungsklasse }));
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
            _pruefung.getLeistung().setFidausbildungsklasse(guidAusbildungsklasse);
        }

        calculateTUEVGebuehr();
        setPreis();

        doOnDataChanged();
    }

    public void setFahrlehrer(String fidfahrlehrer) {
        _pruefung.setFidfahrlehrer(fidfahrlehrer);

        doOnDataChanged();
    }

    public void setPreis(String preis) {
        // Parsing starts from the current amount, so unparsable text keeps it. Points become
        // commas and German symbols are used, so "12.50" becomes "12,50" and gives 12.5.
        Double preisValue = _pruefung.getLeistung().getBetrag();

        try {
            // DecimalFormat does not work properly with a point representing the part after the decimal point ==> replace '.' with ','
            preis = preis.replace('.', ',');
            DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
            format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.GERMANY));
            preisValue = format.parse(preis).doubleValue();
        } catch (ParseException e) {
        }

        // A billed Leistung keeps its amount, but the change event is still raised.
        if (!_pruefung.getLeistung().abgerechnet()) {
            _pruefung.getLeistung().setBetrag(preisValue);
        }

        doOnDataChanged();
    }

    public void setGebucht(boolean gebucht) {
        // Booked is stored inverted as geplant, and store creates a TÜV fee only when geplant is
        // false.
        _pruefung.setGeplant(!gebucht);
    }

    //endregion

    //region other stuff
    public List<Pruefergebnis> getPruefergebnisse() {
        try {
            // Returns null when the cache throws, so callers must handle a null list.
            return DataCache.getInstance().getPruefergebnisse();
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }
        return null;
    }

    public List<Ausbildungsklasse> getAusbildungsklassenList() {
        // Returns an empty list when no student is set. Otherwise it reads the student's five
        // class slots (0 to 4) in order and skips blank slots and slots whose kennung matches no
        // class. After an exception, the classes found so far are still returned.
        List<Ausbildungsklasse> ausbildungsklassen = new ArrayList<>();

        if (_pruefung.getLeistung().getSchueler() == null) {
            return ausbildungsklassen;
        }

        try {
            IRepository repository = RepositoryFactory.createRepository(Ausbildungsklasse.class);
            for (int i = 0; i < 5; i++) {
                String kennung = _pruefung.getLeistung().getSchueler().getAusbildungsklasse(i);

                if (Global.isNullOrBlank(kennung))
                    continue;

                Ausbildungsklasse klasse = (Ausbildungsklasse) repository.getItem("kennung = ?", new String[] { kennung }, "");

                if (klasse != null) {
                    ausbildungsklassen.add(klasse);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }
        return ausbildungsklassen;
    }

    public List<Pruefer> getPrueferList() {
        // The list is the one cached during initData and is not reloaded here.
        return _pruefer;
    }
    //endregion

    // region Defaults
    @Override
    protected void setDefaultValues() {
        // endUpdate also runs when a step fails, because the catch only logs and does not rethrow.
        beginUpdate();

        try {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);

            // The current time, rounded by roundMinute, is used only when no default begin time is
            // configured.
            Time time = CalendarUtils.roundMinute(new Time(hour, min), 0);

            String defaultTime = SettingsGeneral.getInstance().getDefaultPruefungsbeginn();
            Time defaultBeginn = !Global.isNullOrBlank(defaultTime) ? new Time(defaultTime) : time;

            setBeginn(defaultBeginn);
            // The date is built from year, month and day only, so the time of day from the current
            // calendar is not carried over.
            setDatum(CalendarUtils.getNewCalendar(year, month, day).getTime());

            // standard values for selection
            _pruefung.setErste_pruefung(true);
            // New exams start as a first exam (validate may clear this) and receive the tax rate
            // configured for Fahrstunden, looked up by kennung.
            Steuersatz steuersatz = RepositoryFactory.createRepository(Steuersatz.class).getItem("kennung = ?", new String[]{SettingsGeneral.getInstance().getDefaultSteuersatzFahrstunden()}, "");
            _pruefung.getLeistung().setSteuersatz(steuersatz);

            long lastUsedSchuelerId = Global.getLastUsedSchueler();
            // The last used student is preselected; if the stored id is -1, setSchueler leaves the
            // student empty.
            setSchueler(lastUsedSchuelerId);
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }

        endUpdate();
    }

    private void calculateTUEVGebuehr() {
        // The fee is calculated only when fee recording is on and both class and student are set.
        // The calculator writes into the exam through accept, and errors are only logged.
        if (SettingsGeneral.getInstance().tuevGebuehrErfassen() && _pruefung.getLeistung().getAusbildungsklasse() != null && _pruefung.getLeistung().getSchueler() != null) {
            try {
                TUEVGebuehrCalculator calculator = new TUEVGebuehrCalculator();
                _pruefung.accept(calculator);
                doOnDataChanged();
            } catch (Exception e) {
                Log.e(TAG, Global.getExceptionString(e));
            }
        }
    }
    //endregion
}
