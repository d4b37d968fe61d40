/*
 * Edits one theory lesson held by a group of students: each student gets their own Theoriestunde
 * record, and the records share date, start time, end time, instructor, branch and chapter. The
 * instructor also gets one Lehrertheorie record for the slot. initData loads or creates a working
 * record. loadTheoriestundenMap then finds the stored records in the same slot and keys them, with
 * deep snapshots, by local student id. Setters change the working record and reload the map when a
 * slot key changes. store compares the current student ids with those loaded, then updates,
 * creates or deletes per-student records, and stores or deletes the Lehrertheorie, adjusting
 * Salden and the sync tables as it goes.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.FahrlehrerArbeitszeitenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.Lehrertheorie;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistungstyp;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theoriekapitel;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theorieklassen;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theoriestunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLehrerLeistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungTheoriestunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Weiterbildungsstand;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.Time;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds one working record plus per-student maps. store copies the working record's shared fields
 * into each student's record and then stores that record in turn.
 */
public class TheoriestundenDetailsController extends FahrlehrerleistungDetailsController {

    /**
     * The record the form edits. During store it is swapped to each student's record, so
     * afterwards it refers to the last record stored.
     */
    private Theoriestunde _theoriestunde;
    /**
     * Student id to stored record for the current slot. loadTheoriestundenMap rebuilds it, and
     * store reads it to update or delete.
     */
    private HashMap<Long, Theoriestunde> _theoriestundenMap;
    /**
     * Same keys as the map above, holding clone(true) snapshots taken at load time.
     * storeTheoriestunde uses each one as the old state to reverse Salden and to write
     * before/after sync entries.
     */
    private HashMap<Long, Theoriestunde> _theoriestundenOldMap;
    /**
     * Current selection. Together with the loaded snapshot below it drives store: an id in both is
     * updated, an id only here is created, and an id only in the snapshot is deleted.
     */
    private Long[] _schuelerIds;
    private Long[] _schuelerIdsOriginal;
    /**
     * Old state for Salden reversal and the sync log. It is null in Create mode, so nothing is
     * subtracted for a new record.
     */
    private Theoriestunde _oldTheoriestunde;
    /**
     * Set by setSchuelerList and cleared on each map reload, so a selection change counts toward
     * isDirty only until the slot is reloaded.
     */
    private boolean _schuelerListDirty = false;
    /**
     * Lookup lists filled through loadObjectList on each initData. The list getters return them as
     * they stand.
     */
    private List<Fahrlehrer> _fahrlehrer = null;
    private List<Filiale> _filialen = null;
    private List<Theoriekapitel> _theoriekapitel = null;
    /**
     * Theory class key. getTheorieklasse fills it lazily and setAusbildungsklasse(long) sets it.
     * Null or "Grundstoff" means no Ausbildungsklasse is assigned at store time.
     */
    private String _theorieklassenKennung = null;

    @Override
    public void initData(int id) {
        // Passes no preloaded record, so an id other than -1 is read from the repository.
        initData(id, null);
    }

    @Override
    public void initData(String guid) {
        try {
            // A guid with no matching row gives id -1 and a null record, which leads to Create
            // mode with default values. Exceptions are only logged.
            Theoriestunde theoriestunde = Theoriestunde.getItemByGuid(Theoriestunde.class, guid);
            initData(theoriestunde != null ? theoriestunde.getId() : -1, theoriestunde);
        }
        catch(Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    public void initData(int id, Theoriestunde theoriestunde) {
        try {
            // Reset here and set to true only when a brand-new empty record is created below.
            _useDefaultValues = false;

            _theoriekapitel = loadObjectList(_theoriekapitel, Theoriekapitel.class);
            _filialen = loadObjectList(_filialen, Filiale.class);
            _fahrlehrer = loadObjectList(_fahrlehrer, Fahrlehrer.class);

            // -1 selects Create mode. Any other id edits an existing record, loaded here or
            // supplied by the caller.
            if (id != -1)
            {
                EditMode editMode = EditMode.Edit;
                if (theoriestunde == null) {
                    IRepository<Theoriestunde> repo = RepositoryFactory.createRepository(Theoriestunde.class);
                    _theoriestunde = repo.getItem(id);
                    // The deep snapshot taken before any edit becomes the old state that
                    // storeTheoriestunde subtracts from the Salden.
                    _oldTheoriestunde = (Theoriestunde)_theoriestunde.clone(true);
                }
                else {
                    _theoriestunde = theoriestunde;
                    _oldTheoriestunde = (Theoriestunde)_theoriestunde.clone(true);
                }
                _editMode = editMode;
            }
            else {
                EditMode editMode = EditMode.Create;
                if (theoriestunde != null) {
                    // A plain clone keeps the current values but gives a separate object. reinit
                    // uses this path so a further student can start from the group's values.
                    _theoriestunde = (Theoriestunde) theoriestunde.clone();
                    _useDefaultValues = false;
                }
                else {
                    _theoriestunde = new Theoriestunde();
                    _useDefaultValues = true;
                }
                // Without an old state, storeTheoriestunde adds the new record's Salden and
                // reverses nothing.
                _oldTheoriestunde = null;
                _editMode = editMode;
            }

            // The base controller gets the Fahrlehrerleistung together with the new and old state.
            init(_theoriestunde.getFahrlehrerleistung(), _theoriestunde, _oldTheoriestunde);

            // Runs last because the slot query needs the date, start time, instructor and branch
            // already set on _theoriestunde.
            loadTheoriestundenMap();
        }
        catch(Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    /**
     * Rebuilds both maps and the selection from the database for the slot of _theoriestunde.
     * Whatever the query returns replaces the previous selection, so changing date, time or branch
     * re-selects exactly the students already booked in the new slot, and an empty slot yields an
     * empty selection.
     */
    private void loadTheoriestundenMap() {
        // The selection now matches stored data, so it no longer counts as a user change.
        _schuelerListDirty = false;
        _theoriestundenMap = new HashMap<Long, Theoriestunde>();
        _theoriestundenOldMap = new HashMap<Long, Theoriestunde>();
        List<Long> schuelerIds = _schuelerIds != null ? Global.getList(_schuelerIds) : new ArrayList<Long>();

        try {
            List<ViewLeistungTheoriestunde> ts = getTheoriestunden(_theoriestunde);
            if (ts != null && ts.size() > 0) {
                schuelerIds.clear();
                for (ViewLeistungTheoriestunde v : ts) {
                    // The view carries the student's guid, which is resolved here to the local id
                    // used as map key. Students whose guid has no row are skipped.
                    Schueler schueler = Schueler.getItem(Schueler.class, "guid = ?", new String[]{v.getFidschueler()});
                    if (schueler != null)
                    {
                        long fidschueler = schueler != null ? schueler.getId() : (long) -1;
                        Long fidschuelerLong = fidschueler;
                        // The contains check keeps ids unique. If one student has several records
                        // in the slot, the map keeps the last one found.
                        if (!schuelerIds.contains(fidschuelerLong)) {
                            schuelerIds.add(fidschuelerLong);
                        }

                        if (fidschuelerLong != -1) {
                            Theoriestunde t = Theoriestunde.getItem(Theoriestunde.class, v.getIdtheoriestunde());
                            if (t != null) {
                                _theoriestundenMap.put(fidschueler, t);
                                // The snapshot must be taken before any edit so the old Salden can
                                // be subtracted exactly.
                                _theoriestundenOldMap.put(fidschueler, (Theoriestunde) t.clone(true));
                                // Copies the stored shared fields into the form's record, so the
                                // form shows the group's values. When records differ, the last one
                                // read wins.
                                copyTheoriestunde(t, _theoriestunde);
                            }
                        }
                    }
                }
            }
            else
                schuelerIds.clear();

        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }

        // The baseline copy is taken after the array is built. setSchuelerList later replaces
        // _schuelerIds while this baseline stays as loaded.
        _schuelerIds = schuelerIds.toArray(new Long[0]);
        _schuelerIdsOriginal = _schuelerIds.clone();
    }

    @Override
    public void reinit() {
        // Resets the base state, then restarts in Create mode from a clone of the current record.
        // This reloads map and selection for that slot and clears the student, leaving it ready
        // for a further student.
        super.reinit();
        initData(-1, _theoriestunde);
        setSchueler(-1);
    }

    @Override
    public String validate() {
        // Returns null when the lesson may be saved, otherwise the message to show.
        return validateFahrlehrerAvailable();
    }

    private String validateFahrlehrerAvailable() {
        try
        {
            // Finds this slot's existing Lehrertheorie by type, date, start time, instructor and
            // branch, so the loop below can skip the instructor's own entry.
            ViewLehrerLeistung viewLehrerLeistung = ViewLehrerLeistung.getItem(
                    ViewLehrerLeistung.class,
                    "leistungstypkennzeichen = ? AND datum like ? AND von = ? AND fidfahrlehrer = ? AND fidfiliale = ?",
                    new String[]{
                            Leistung.getLeistungstypekennzeichen(Leistungstyp.LehrerTheorie),
                            Global.StandardDbDateFormat().format(_theoriestunde.getLeistung().getDatum()) + "%",
                            _theoriestunde.getFahrlehrerleistung().getVon(),
                            _theoriestunde.getFahrlehrerleistung().getFidfahrlehrer(),
                            _theoriestunde.getLeistung().getFidfiliale()});

            String meldung = null;

            List<ViewLehrerLeistung> lehrerLeistungen = getLehrerLeistungenForLehrer(
                    _theoriestunde.getFahrlehrerleistung().getFidfahrlehrer(),
                    _theoriestunde.getLeistung().getDatum());
            // After the skips only the first remaining overlapping entry is examined, whether or
            // not it produces a message.
            for (ViewLehrerLeistung l : lehrerLeistungen) {
                // Skip planned entries other than SF, the own Lehrertheorie and entries that don't overlap.
                if ((l.getGeplant() && !l.getLeistungstypkennzeichen().equals("SF")) ||
                        (viewLehrerLeistung != null && (viewLehrerLeistung == null || viewLehrerLeistung.getGuid().equals(l.getGuid()))) ||
                        !l.getTimeSpan().overlaps(_theoriestunde.getFahrlehrerleistung().getTimeSpan())) {
                    continue;
                }
                if (SettingsGeneral.getInstance().fahrlehrerEinteilungUeberwachen()) {
                    // With monitoring on, an overlapping entry passes only if its
                    // Druckauftagesnachweis is "F". Any other value, including null, yields the
                    // conflict message.
                    if (!"F".equals(l.getDruckauftagesnachweis())) {
                        meldung = Global.getString(R.string.validation_error_fahrlehrer);
                        break;
                    }
                }
                // Only the first overlapping entry is checked.
                break;
            }

            // Check arbeitszeit.
            return meldung == null && SettingsGeneral.getInstance().gesamtArbeitszeitUeberwachen() ? validateFahrlehrerArbeitszeiten() : meldung;
        } catch (Exception ex) {
            // Any exception becomes the generic validation message, which is returned as the
            // validation result instead of being thrown.
            Log.e(TAG, Global.getExceptionString(ex));
            return Global.getString(R.string.validation_exception);
        }
    }

    /**
     * Returns the working-time message or null. The calculator is built for the lesson's date and
     * instructor and fed this Leistung's guid; it returns the minutes it counts in
     * getMinutenGesamt.
     */
    private String validateFahrlehrerArbeitszeiten() throws Exception {

        // Take the maximum daily working hours into account.
        FahrlehrerArbeitszeitenCalculator calculator = new FahrlehrerArbeitszeitenCalculator(_theoriestunde.getLeistung().getDatum(), _theoriestunde.getFahrlehrerleistung().getFidfahrlehrer());
        calculator.calculateByLeistungen(_theoriestunde.getLeistung().getGuid());
        int minutenGesamt = calculator.getMinutenGesamt();

        ViewLehrerLeistung viewLehrerLeistung = ViewLehrerLeistung.getItem(
                ViewLehrerLeistung.class,
                "leistungstypkennzeichen = ? AND datum like ? AND von = ? AND fidfahrlehrer = ? AND fidfiliale = ?",
                new String[]{
                        Leistung.getLeistungstypekennzeichen(Leistungstyp.LehrerTheorie),
                        Global.StandardDbDateFormat().format(_theoriestunde.getLeistung().getDatum()) + "%",
                        _theoriestunde.getFahrlehrerleistung().getVon(),
                        _theoriestunde.getFahrlehrerleistung().getFidfahrlehrer(),
                        _theoriestunde.getLeistung().getFidfiliale()});

        if (SettingsGeneral.getInstance().gesamtArbeitszeitUeberwachen())
        {
            // The check runs only when no Lehrertheorie exists for the slot yet. Example: a limit
            // of 600, 540 minutes already counted and a 90-minute lesson give 630 > 600, so the
            // message shows 540. An already stored slot is not checked again.
            if (viewLehrerLeistung == null) {
                // If a new Fahrlehrerleistung is to be saved, we need to add the "length" of this new Leistung. If the Fahrlehrer
                // is overbooked by using this combination of working hours we cannot save.
                if (_theoriestunde.getLeistung().getMinuten() + minutenGesamt > SettingsGeneral.getInstance().getGesamtArbeitszeitMinuten()) {
                    return Global.getString(R.string.validation_error_arbeitszeit).replace("{Minuten}", Global.getIntString(minutenGesamt));
                }
            }
        }

        return null;
    }

    @Override
    public void store() throws Exception {

        // beginUpdate is paired with endUpdate on both the success and the failure path.
        beginUpdate();
        // Collects every repository that takes part, so commit or rollback covers all writes made
        // through it.
        TransactionSet transactionSet = new TransactionSet();

        try
        {
            // Local copies that the loop iterates. reinit inside the loop replaces _schuelerIds
            // and _schuelerIdsOriginal, and these lists are not affected.
            List<Long> schuelerIdList = Global.getList(_schuelerIds);
            List<Long> schuelerIdListOriginal = Global.getList(_schuelerIdsOriginal);

            // Read once, before the loop starts swapping _theoriestunde for each student's record,
            // whose own dirty state would differ.
            boolean isTheoriestundeDirty = _theoriestunde.isDirty();

            for(Long fidschueler : schuelerIdList) {
                // Example: originally {1,2}, now {2,3}. Student 2 is updated, 3 gets a new record,
                // and 1 remains in the original list and is deleted below.
                if (schuelerIdListOriginal.contains(fidschueler)) {
                    if (isTheoriestundeDirty) {
                        Theoriestunde existingTheoriestunde = _theoriestundenMap.get(fidschueler);
                        _oldTheoriestunde = _theoriestundenOldMap.get(fidschueler);

                        if (_theoriestunde != null){
                            // The shared fields from the form go into the student's stored record.
                            // That record then becomes current with its snapshot as old state, so
                            // only the change reaches the Salden.
                            copyTheoriestunde(_theoriestunde, existingTheoriestunde);
                            _theoriestunde = existingTheoriestunde;

                            setSchueler(fidschueler);
                            storeTheoriestunde(transactionSet);
                        }
                    }
                    // fidschueler is a Long, so this is List.remove(Object) and removes by value,
                    // not by index. The ids left afterwards are the removed students.
                    schuelerIdListOriginal.remove(fidschueler);
                }
                else {
                    // reinit() starts a Create-mode copy of the current values with
                    // _oldTheoriestunde null, so this student gets a new record and its Salden are
                    // only added. reinit() also reloads _schuelerIds, while this loop keeps running
                    // on the local lists taken above. The edited values and the group maps are put
                    // back after it.
                    Theoriestunde editedTheoriestunde = _theoriestunde;
                    HashMap<Long, Theoriestunde> theoriestundenMap = _theoriestundenMap;
                    HashMap<Long, Theoriestunde> theoriestundenOldMap = _theoriestundenOldMap;
                    reinit();
                    // The copy must come after reinit, whose slot reload writes the stored group
                    // values into the fresh record and rebuilds the maps from the database.
                    copyTheoriestunde(editedTheoriestunde, _theoriestunde);
                    _theoriestundenMap = theoriestundenMap;
                    _theoriestundenOldMap = theoriestundenOldMap;
                    setSchueler(fidschueler);
                    storeTheoriestunde(transactionSet);
                }
            }

            // Remove Timeslots of Theoriestunde for Schueler removed from the array.
            for(Long fidschueler : schuelerIdListOriginal) {
                Theoriestunde existingTheoriestunde = _theoriestundenMap.get(fidschueler);
                if (existingTheoriestunde != null) {
                    deleteTheoriestunde(existingTheoriestunde.getId());
                }
            }

            IRepository<Lehrertheorie> repoLehrertheorie = RepositoryFactory.createRepository(Lehrertheorie.class);
            transactionSet.addAndStartTransaction(repoLehrertheorie);

            // Runs after the student loop. _theoriestunde now holds the last stored record, which
            // carries the same shared slot fields.
            ViewLehrerLeistung viewLehrerLeistung = ViewLehrerLeistung.getItem(
                    ViewLehrerLeistung.class,
                    "leistungstypkennzeichen = ? AND datum like ? AND von = ? AND fidfahrlehrer = ? AND fidfiliale = ?",
                    new String[]{
                            Leistung.getLeistungstypekennzeichen(Leistungstyp.LehrerTheorie),
                            Global.StandardDbDateFormat().format(_theoriestunde.getLeistung().getDatum()) + "%",
                            _theoriestunde.getFahrlehrerleistung().getVon(),
                            _theoriestunde.getFahrlehrerleistung().getFidfahrlehrer(),
                            _theoriestunde.getLeistung().getFidfiliale()});

            // With no students left, the Lehrertheorie is deleted if one exists. If none exists
            // there is nothing to do.
            if (schuelerIdList.size() == 0) {
                // Clear the Lehrertheorie if all Schueler are removed from the Theoriestunde.
                if (viewLehrerLeistung != null) {
                    Lehrertheorie lt = Lehrertheorie.getItemByGuid(Lehrertheorie.class, viewLehrerLeistung.getGuid());
                    repoLehrertheorie.delete(lt);
                    CloudSyncManager.addSyncLogEntry(transactionSet, lt, "del");
                }
            }
            else {
                // An existing Lehrertheorie is reloaded by guid and snapshotted for the sync
                // entry. Otherwise a new one is created, and isNew chooses "add" over "upd".
                Lehrertheorie lehrerTheorie = viewLehrerLeistung != null ?
                        Lehrertheorie.getItemByGuid(Lehrertheorie.class, viewLehrerLeistung.getGuid()) :
                        new Lehrertheorie();
                Lehrertheorie lehrerTheorieOld = viewLehrerLeistung == null ?
                        null :
                        (Lehrertheorie)lehrerTheorie.clone(true);
                boolean isNew = viewLehrerLeistung == null;

                // Uses the cached class key, or derives it from the first stored student record in
                // the map that has an Ausbildungsklasse.
                lehrerTheorie.setTheoriegruppe(getTheorieklasse());

                // Note: Parts of the data are always updated, overwriting changes that have been made afterwards.
                lehrerTheorie.getFahrlehrerleistung().setVon(_theoriestunde.getFahrlehrerleistung().getVon());
                lehrerTheorie.getFahrlehrerleistung().setBis(_theoriestunde.getFahrlehrerleistung().getBis());
                lehrerTheorie.getFahrlehrerleistung().setFahrlehrer(_theoriestunde.getFahrlehrerleistung().getFahrlehrer());

                lehrerTheorie.getLeistung().setAusbildungsklasse(_theoriestunde.getLeistung().getAusbildungsklasse());
                lehrerTheorie.getLeistung().setBeschreibung(_theoriestunde.getLeistung().getBeschreibung());
                lehrerTheorie.getLeistung().setDatum(_theoriestunde.getLeistung().getDatum());
                lehrerTheorie.getLeistung().setMinuten(_theoriestunde.getLeistung().getMinuten());
                lehrerTheorie.getLeistung().setFidfiliale(_theoriestunde.getLeistung().getFidfiliale());
                repoLehrertheorie.store(lehrerTheorie);
                CloudSyncManager.addSyncLogEntry(transactionSet, lehrerTheorie, lehrerTheorieOld, isNew ? "add" : "upd");
            }

            // One commit covers the Theoriestunde repositories added by storeTheoriestunde and the
            // Lehrertheorie repository.
            transactionSet.commit();
        }
        catch(Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            // Rolls back, closes the update bracket and rethrows, so the caller sees the failure.
            transactionSet.rollback();
            endUpdate();
            throw ex;
        }

        endUpdate();
    }

    /**
     * Stores the current student's record. First the base controller's store runs, then an
     * Ausbildungsklasse is assigned, an fsmid is ensured, Salden are adjusted, and the record,
     * sync log and MobiData entry are written within the shared TransactionSet.
     */
    private void storeTheoriestunde(TransactionSet transactionSet) throws Exception {

        super.store();

        // If no fitting Ausbildungsklasse is found for this student, their record is skipped
        // without error. super.store() has already run by then.
        if (!setAusbildungsklasse(_theoriestunde))
            return;

        IRepository<Theoriestunde> repositoryTheoriestunde = RepositoryFactory.createRepository(Theoriestunde.class);
        transactionSet.addAndStartTransaction(repositoryTheoriestunde);

        // Checked before storing, so the sync action reflects whether the guid is already in the
        // database, not the edit mode.
        boolean isInsert = !Theoriestunde.exists(Theoriestunde.class, _theoriestunde.getGuid());
        // An fsmid of 0 means none has been assigned yet, so a new one is drawn before storing.
        if (_theoriestunde.getLeistung().getFsmid() == 0)
            _theoriestunde.getLeistung().setFsmid(MobiData.getNewFsmId());

        // The old contribution is applied with factor -1 and the new one with +1, so only the
        // difference remains. Without an old state, only the new contribution is added.
        if (_oldTheoriestunde != null) {
            LeistungenSaldenCalculator calculator = new LeistungenSaldenCalculator(transactionSet, -1);
            _oldTheoriestunde.accept(calculator);
        }

        LeistungenSaldenCalculator calculator = new LeistungenSaldenCalculator(transactionSet, 1);
        _theoriestunde.accept(calculator);

        repositoryTheoriestunde.store(_theoriestunde);
        CloudSyncManager.addSyncLogEntry(transactionSet, _theoriestunde, _oldTheoriestunde, isInsert ? "add" : "upd");

        // Add to or update the sync table.
        MobiData.addEntry(transactionSet, _theoriestunde.getLeistung().getErfassungsartkennzeichen(), _theoriestunde);
    }

    /**
     * With the group flag, every record in the same slot as the record with this id is deleted,
     * each in its own transaction. The slot's Lehrertheorie is then removed in another
     * transaction. Exceptions are logged and not rethrown.
     */
    public static void deleteTheoriestunde(int id, boolean deleteAllFromSameGroup) {
        try {
            if (deleteAllFromSameGroup) {
                Theoriestunde theoriestundeRef = Theoriestunde.getItem(Theoriestunde.class, id);
                // The slot query also matches the reference record itself, so it is deleted in
                // this loop as well.
                List<ViewLeistungTheoriestunde> ts = getTheoriestunden(theoriestundeRef);
                for (ViewLeistungTheoriestunde v : ts) {
                    deleteTheoriestunde(v.getIdtheoriestunde());
                }

                // Remove Lehrertheorie.
                ViewLehrerLeistung viewLehrerLeistung = ViewLehrerLeistung.getItem(
                        ViewLehrerLeistung.class,
                        "leistungstypkennzeichen = ? AND datum like ? AND von = ? AND fidfahrlehrer = ?",
                        new String[]{
                                Leistung.getLeistungstypekennzeichen(Leistungstyp.LehrerTheorie),
                                Global.StandardDbDateFormat().format(theoriestundeRef.getLeistung().getDatum()) + "%",
                                theoriestundeRef.getFahrlehrerleistung().getVon(),
                                theoriestundeRef.getFahrlehrerleistung().getFidfahrlehrer()}
                );

                if (viewLehrerLeistung != null) {
                    TransactionSet transactionSet = new TransactionSet();
                    try {
                        IRepository<Lehrertheorie> repo = RepositoryFactory.createRepository(Lehrertheorie.class);
                        transactionSet.addAndStartTransaction(repo);
                        Lehrertheorie lt = Lehrertheorie.getItemByGuid(Lehrertheorie.class, viewLehrerLeistung.getGuid());
                        repo.delete(lt);
                        CloudSyncManager.addSyncLogEntry(transactionSet, lt, "del");
                        transactionSet.commit();
                    }
                    catch (Exception ex) {
                        // The rollback undoes this transaction only; records deleted in the loop
                        // above stay deleted.
                        transactionSet.rollback();
                        throw ex;
                    }
                }
            }
            else {
                deleteTheoriestunde(id);
            }

        }
        catch (Exception ex) {
            Log.e("TheoriestundenDetails", Global.getExceptionString(ex));
        }
    }

    /**
     * Deletes one record in its own transaction: Salden are reversed, the row is deleted, MobiData
     * and the sync log are updated, and the transaction is committed. Errors are logged, not
     * thrown.
     */
    public static void deleteTheoriestunde(int id) {
        try {
            IRepository<Theoriestunde> repository = RepositoryFactory.createRepository(Theoriestunde.class);
            Theoriestunde entity = repository.getItem(id);

            TransactionSet transactionSet = new TransactionSet();

            try {
                transactionSet.addAndStartTransaction(repository);

                LeistungenSaldenCalculator calculator = new LeistungenSaldenCalculator(transactionSet, -1);
                // The Salden are reversed while the entity is still loaded and before its row is
                // deleted, inside the same transaction.
                entity.accept(calculator);

                repository.delete(entity.getId());

                // Enqueue MobiData for deletion.
                if (entity.getLeistung().getFsmid() > 0) {
                    MobiData.addEntry(transactionSet, "GL",
                            String.format(Locale.GERMAN, "%sFalse|False|False|False|", entity.toMobiDataString()),
                            entity.getLeistung().getFsmid());
                }
                else {
                    MobiData.deleteEntries(transactionSet, entity);
                }
                // Sync with the Cloud.
                CloudSyncManager.addSyncLogEntry(transactionSet, entity, "del");

                transactionSet.commit();
            } catch (Exception ex) {
                transactionSet.rollback();
                throw ex;
            }
        } catch (Exception ex) {
            Log.e("TheoriestundeDetails", Global.getExceptionString(ex));
        }
    }

    @Override
    public boolean isDirty() {
        // Either an edited field or a changed student selection counts as a change.
        return _theoriestunde.isDirty() || _schuelerListDirty;
    }

    /**
     * Combines the lesson date with the start time. A null date falls back to the current date,
     * and an hour or minute of -1 becomes 0. Seconds and milliseconds are left as they were.
     */
    public Calendar getDateVon() {

        Calendar calVon = Calendar.getInstance();
        if (_theoriestunde.getLeistung().getDatum() != null)
            calVon.setTime(_theoriestunde.getLeistung().getDatum());

        int hourVon = CalendarUtils.getHour(_theoriestunde.getFahrlehrerleistung().getVon());
        int minuteVon = CalendarUtils.getMinute(_theoriestunde.getFahrlehrerleistung().getVon());

        calVon.set(Calendar.HOUR_OF_DAY, hourVon > -1 ? hourVon : 0);
        calVon.set(Calendar.MINUTE, minuteVon > -1 ? minuteVon : 0);

        return calVon;
    }

    /**
     * Same as getDateVon but for the end time. An end before the start is not moved to the next
     * day.
     */
    public Calendar getDateBis() {

        Calendar calBis = Calendar.getInstance();
        if (_theoriestunde.getLeistung().getDatum() != null)
            calBis.setTime(_theoriestunde.getLeistung().getDatum());

        int hourBis = CalendarUtils.getHour(_theoriestunde.getFahrlehrerleistung().getBis());
        int minuteBis = CalendarUtils.getMinute(_theoriestunde.getFahrlehrerleistung().getBis());

        calBis.set(Calendar.HOUR_OF_DAY, hourBis > -1 ? hourBis : 0);
        calBis.set(Calendar.MINUTE, minuteBis > -1 ? minuteBis : 0);

        return calBis;
    }

    /**
     * Cached after the first call. It is derived from the first stored record with an
     * Ausbildungsklasse, in HashMap iteration order, which is unspecified. If no record has one,
     * null is passed to getTheorieklasse. Reloading the map does not reset the cache.
     */
    public String getTheorieklasse() {
        if (_theorieklassenKennung == null)
        {
            Ausbildungsklasse klasse = null;
            if (_theoriestundenMap != null && _theoriestundenMap.size() > 0)
            {
                for(Theoriestunde ts : _theoriestundenMap.values())
                {
                    if (ts.getLeistung().getAusbildungsklasse() != null)
                    {
                        klasse = ts.getLeistung().getAusbildungsklasse();
                        break;
                    }
                }
            }

            _theorieklassenKennung = Theorieklassen.getTheorieklasse(klasse);
        }
        return _theorieklassenKennung;
    }

    public String getTheoriekapitel() {
        return _theoriestunde.getLeistung().getBeschreibung();
    }

    public String getFidfiliale() { return _theoriestunde.getLeistung().getFidfiliale(); }

    public String getFidfahrlehrer() { return _theoriestunde.getFahrlehrerleistung().getFidfahrlehrer(); }

    public int getDauer() { return _theoriestunde.getLeistung().getMinuten(); }

    /**
     * Converts to primitives. Before any selection exists the result is an empty array.
     */
    public long[] getSchuelerIds() { return _schuelerIds != null ? Global.getlongArray(_schuelerIds) : new long[0]; }

    @Override
    public void setDatum(Date datum) {
        // The date is a slot key, so the map and the selection are reloaded for the new date.
        super.setDatum(datum);
        loadTheoriestundenMap();
        doOnDataChanged();
    }

    @Override
    public void setDatum(String readableDate)
    {
        super.setDatum(readableDate);
        loadTheoriestundenMap();
        doOnDataChanged();
    }

    public void setTimeVon(Time time) {
        // The end is moved along with the start so the duration stays the same.
        _theoriestunde.getFahrlehrerleistung().setVon(time.toString());
        setTimeBis(time.addMinutes(getDauer()));
        // The start time is a slot key, so map and selection are reloaded.
        loadTheoriestundenMap();
        doOnDataChanged();
    }

    /**
     * The end time is not part of the slot key, so no reload happens.
     */
    private void setTimeBis(Time time) {
        _theoriestunde.getFahrlehrerleistung().setBis(time.toString());
        doOnDataChanged();
    }

    /**
     * The end is recomputed as start plus duration. Example: start 10:00 and 90 minutes give 11:30
     * through Calendar.add.
     */
    public void setDauer(int minuten) {
        _theoriestunde.getLeistung().setMinuten(minuten);
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDateVon().getTime());
        cal.add(Calendar.MINUTE, minuten);
        setTimeBis(new Time(cal));
        doOnDataChanged();
    }

    /**
     * The branch is a slot key, so map and selection are reloaded.
     */
    public void setFiliale(Filiale filiale) {
        _theoriestunde.getLeistung().setFiliale(filiale);
        loadTheoriestundenMap();
        doOnDataChanged();
    }

    public void setTheoriekapitel(String kennung) {
        // The chapter is kept as text in Beschreibung, which is not a slot key.
        _theoriestunde.getLeistung().setBeschreibung(kennung);
        doOnDataChanged();
    }

    public void setTheoriekapitel(Theoriekapitel theoriekapitel) {
        _theoriestunde.getLeistung().setBeschreibung(theoriekapitel != null ? theoriekapitel.getBezeichnung() : null);
        doOnDataChanged();
    }

    /**
     * Reads the field directly, so while the key is null or "Grundstoff" every student passes
     * unchanged. Otherwise, for each class kennung mapped from the theory class, matching
     * Ausbildungsklassen are tried in order. The first for which the student has an
     * Ausbildungsstand, or else a Weiterbildungsstand, is set. Returns false when none fits or an
     * exception occurs.
     */
    public boolean setAusbildungsklasse(Theoriestunde theoriestunde) {
        if (_theorieklassenKennung == null || "Grundstoff".equals(_theorieklassenKennung)) {
            return true;
        }

        try
        {
            String[] klassen = Theorieklassen.getAusbildungsklassenKennungenForTheorieklasse(_theorieklassenKennung);
            for (int i = 0; i < klassen.length; i++) {

                List<Ausbildungsklasse> ausbildungslassen = Ausbildungsklasse.getList(
                        Ausbildungsklasse.class,
                        "entspricht = ?",
                        new String[]{klassen[i]}, "");

                for (Ausbildungsklasse a : ausbildungslassen) {
                    if (a == null)
                        continue;

                    // Check whether we find a fitting Ausbildungs- / Weiterbildungsstand for this Ausbildungsklasse.
                    Ausbildungsstand stand = Ausbildungsstand.getItem(Ausbildungsstand.class,
                            "fidschueler = ? AND klasse = ?",
                            new String[]{theoriestunde.getLeistung().getFidschueler(),
                                    a.getKennung()});
                    if (stand != null) {
                        theoriestunde.getLeistung().setAusbildungsklasse(a);
                        return true;
                    }
                    Weiterbildungsstand wstand = Weiterbildungsstand.getItem(Weiterbildungsstand.class,
                            "fidschueler = ? AND klasse = ?",
                            new String[]{theoriestunde.getLeistung().getFidschueler(),
                                    a.getKennung()});
                    if (wstand != null) {
                        theoriestunde.getLeistung().setAusbildungsklasse(a);
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }

        return false;
    }

    public void setAusbildungsklasse(long theorieklassenIndex) {
        // The index refers to the order of getTheorieklassen. The chapter is cleared because
        // getTheoriekapitelList filters chapters by this key.
        _theorieklassenKennung = Theorieklassen.getTheorieklassen().get((int)theorieklassenIndex);
        setTheoriekapitel("");
        doOnDataChanged();
    }

    public void setFahrlehrer(Fahrlehrer fahrlehrer) {
        _theoriestunde.getFahrlehrerleistung().setFahrlehrer(fahrlehrer);
        doOnDataChanged();
    }

    /**
     * Marks the selection dirty and makes the first id the working record's student. An empty
     * array leaves the student unchanged.
     */
    public void setSchuelerList(Long[] ids) {
        _schuelerIds = ids;
        _schuelerListDirty = true;
        if (_schuelerIds != null && ids.length > 0)
            setSchueler(ids[0]);

        doOnDataChanged();
    }

    @Override
    public void setSchueler(long fidSchueler) {
        // -1 clears the student without touching the repository; reinit relies on this.
        if (fidSchueler == -1) {
            _theoriestunde.getLeistung().setSchueler(null);
            return;
        }
        try {
            IRepository<Schueler> repositorySchueler = RepositoryFactory.createRepository(Schueler.class);
            // The id is narrowed to int for the repository and stored as the last used student.
            // Errors are only logged.
            _theoriestunde.getLeistung().setSchueler(repositorySchueler.getItem((int)fidSchueler));
            Global.setLastUsedSchueler((int)fidSchueler);
        }
        catch(Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    public List<Fahrlehrer> getFahrlehrerList() {
        return _fahrlehrer;
    }
    public List<Filiale> getFilialenList() {
        return _filialen;
    }

    /**
     * Chapters with a blank class count as "Grundstoff". Example: key "B" keeps only chapters
     * whose klasse is "B", and a null or empty key keeps only Grundstoff chapters.
     */
    public List<Theoriekapitel> getTheoriekapitelList() {
        List<Theoriekapitel> list = _theoriekapitel;

        // Filter the Theoriekapitel.
        List<Theoriekapitel> listFiltered = new ArrayList<>();
        for (Theoriekapitel tk : _theoriekapitel) {

            String klasse = tk.getKlasse();
            if (Global.isNullOrBlank(klasse))
                klasse = "Grundstoff";
            if (klasse.equals(_theorieklassenKennung) ||
                    ("Grundstoff".equals(klasse) && (_theorieklassenKennung == null || "".equals(_theorieklassenKennung)))) {

                listFiltered.add(tk);
            }
        }

        // Fall back to the unfiltered list if nothing is left after filtering.
        return listFiltered.size() > 0 ? listFiltered : list;
    }

    public List<String> getTheorieklassenList() {
        return Theorieklassen.getTheorieklassen();
    }

    /**
     * Fills a new lesson: default instructor and branch, end rounded to 15 minutes, start is end
     * minus the default duration unless a default lesson start is configured, then today's date
     * with no time of day. setDauer runs after setTimeVon because setTimeVon derives the end from
     * the old duration. setDatum runs last so the final slot reload uses the complete key.
     */
    @Override
    protected void setDefaultValues() {
        beginUpdate();

        try
        {
            Fahrlehrer defaultFahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
            if (defaultFahrlehrer != null) {
                setFahrlehrer(defaultFahrlehrer);
            }

            String filialeKennung = SettingsGeneral.getInstance().getFiliale();
            if (!Global.isNullOrBlank(filialeKennung)) {
                Filiale filiale = Filiale.getItem(Filiale.class,
                        "kennung = ?",
                        new String[]{filialeKennung});
                if (filiale != null)
                    setFiliale(filiale);
            }

            Calendar calVon = Calendar.getInstance();
            int hours = calVon.get(Calendar.HOUR_OF_DAY);
            int minutes = calVon.get(Calendar.MINUTE);
            int day = calVon.get(Calendar.DAY_OF_MONTH);
            int month = calVon.get(Calendar.MONTH);
            int year = calVon.get(Calendar.YEAR);

            int theoriestundenDuration = SettingsDevice.getInstance().getDefaultTheoriestundenDuration();
            Time timeBis = new Time(hours, minutes);
            timeBis = CalendarUtils.roundMinute(timeBis, 15);
            Time timeVon = timeBis.addMinutes(-theoriestundenDuration);

            String defaultUnterrichtsbeginn = SettingsGeneral.getInstance().getDefaultUnterrichtsbeginn();
            timeVon = Global.isNullOrBlank(defaultUnterrichtsbeginn) ? timeVon : new Time(defaultUnterrichtsbeginn);

            setTimeVon(timeVon);
            setDauer(theoriestundenDuration);
            setDatum(CalendarUtils.getNewCalendar(year, month, day).getTime());
        }
        catch(Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }

        endUpdate();
    }

    /**
     * Builds the slot query from date prefix and start time, adding instructor and branch only
     * when they are non-null, so missing values widen the match. A null reference, Leistung or
     * date, or any exception, yields an empty list.
     */
    private static List<ViewLeistungTheoriestunde> getTheoriestunden(Theoriestunde reference) {

        ArrayList<ViewLeistungTheoriestunde> list = new ArrayList<ViewLeistungTheoriestunde>();

        if (reference != null) {
            try {
                if (reference.getLeistung() != null && reference.getLeistung().getDatum() != null) {
                    List<String> args = new ArrayList<String>();
                    String where = "datum like ? AND von = ?";
                    args.add(Global.StandardDbDateFormat().format(reference.getLeistung().getDatum()) + "%");
                    args.add(String.valueOf(reference.getFahrlehrerleistung().getVon()));

                    if (reference.getFahrlehrerleistung().getFidfahrlehrer() != null) {
                        where += " AND fidfahrlehrer = ?";
                        args.add(reference.getFahrlehrerleistung().getFidfahrlehrer());
                    }

                    if (reference.getLeistung().getFidfiliale() != null) {
                        where += " AND fidfiliale = ?";
                        args.add(reference.getLeistung().getFidfiliale());
                    }

                    return ViewLeistungTheoriestunde.getList(ViewLeistungTheoriestunde.class, where, args.toArray(new String[0]), "");
                }
            }
            catch(Exception ex) {
                Log.e("TheoriestundeDetails", Global.getExceptionString(ex));
            }
        }
        return list;
    }

    public int getTeilnehmerzahl() {
        // Counts the current selection, not the records stored.
        return _schuelerIds.length;
    }

    /**
     * Copies only date, start, end, instructor, chapter text and branch. The student,
     * Ausbildungsklasse, minutes and fsmid of dst stay as they are. A null on either side does
     * nothing.
     */
    private void copyTheoriestunde(Theoriestunde src, Theoriestunde dst)
    {
        if (src != null && dst != null) {
            dst.getLeistung().setDatum(src.getLeistung().getDatum());
            dst.getFahrlehrerleistung().setVon(src.getFahrlehrerleistung().getVon());
            dst.getFahrlehrerleistung().setBis(src.getFahrlehrerleistung().getBis());
            dst.getFahrlehrerleistung().setFahrlehrer(src.getFahrlehrerleistung().getFahrlehrer());
            dst.getLeistung().setBeschreibung(src.getLeistung().getBeschreibung());
            dst.getLeistung().setFiliale(src.getLeistung().getFiliale());
        }
    }

}
