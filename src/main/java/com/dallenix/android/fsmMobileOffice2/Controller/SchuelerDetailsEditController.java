/*
 * Loads one Schueler record, lets the UI read and change its contact and extra fields, and writes
 * the changes back. initData must run first: it fetches the record by id and keeps a clone(true)
 * copy as the pre-edit state. Each setter changes the record and also records the new value under
 * a numeric field id. store then saves the record, one MobiData entry per recorded field and a
 * sync-log entry that compares the new and old state.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.util.Log;
import android.util.SparseArray;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Locale;

public class SchuelerDetailsEditController extends DetailsController {

    private Schueler _schueler;
    /**
     * Snapshot taken by initData before any edit; store hands it to the sync log as the old state,
     * so the setters must never touch it.
     */
    private Schueler _oldSchueler;

    /**
     * Holds the latest value per field id: put on an existing id replaces the earlier value, so
     * repeated edits of one field give one entry. Nothing here clears it after store.
     */
    private final SparseArray<String> _mobiDataEntries = new SparseArray<String>();

    /**
     * True only when a record is loaded and it or its Stammdaten is dirty; the null checks let
     * this run before initData or when Stammdaten is absent.
     */
    @Override
    public boolean isDirty() {
        return (_schueler != null && (_schueler.isDirty()
                || _schueler.getSchuelerStammdaten() != null && _schueler.getSchuelerStammdaten().isDirty()));
    }

    @Override
    public void initData(int id) {
        // -1 means there is nothing to load: _schueler keeps its current value and edit mode is
        // not switched to Edit.
        if (id == -1) return;
        try {
            IRepository<Schueler> repository = RepositoryFactory.createRepository(Schueler.class);
            _schueler = repository.getItem(id);
            // A missing record is turned into an exception so the catch below logs it; the caller
            // gets no error and _schueler is left null.
            if (_schueler == null) {
                String message = String.format(Locale.GERMAN, "Schueler with id '%s' not found", id);
                throw new Exception(message);
            }
            // The clone is taken before any setter can run, so it holds the stored state that the
            // sync log compares against.
            _oldSchueler = (Schueler) _schueler.clone(true);
            _editMode = EditMode.Edit;
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    @Override
    public String validate() {
        // No checks are made; this always returns null.
        return null;
    }

    @Override
    public void store() throws Exception {

        IRepository<Schueler> repository = RepositoryFactory.createRepository(Schueler.class);
        TransactionSet tSet = new TransactionSet();
        try {
            // The record, the MobiData entries and the sync log share one transaction. An
            // exception rolls all of them back, is logged and is rethrown.
            tSet.addAndStartTransaction(repository);

            repository.store(_schueler);

            // SparseArray yields keys in ascending order. Each entry becomes "id|value", e.g.
            // field 4 with "Hauptstr. 1" gives "4|Hauptstr. 1", and is stored with the record's
            // Karteinr.
            for (int i = 0; i < _mobiDataEntries.size(); i++) {
                Integer key = _mobiDataEntries.keyAt(i);
                MobiData.addEntry(tSet,
                        "GS",
                        String
                                .format(
                                        Locale.GERMAN,
                                        "%s|%s",
                                        key.toString(),
                                        _mobiDataEntries.get(_mobiDataEntries
                                                .keyAt(i))), _schueler
                                .getKarteinr());
            }

            CloudSyncManager.addSyncLogEntry(tSet, _schueler, _oldSchueler,
                    "upd");

            tSet.commit();

        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            tSet.rollback();
            throw ex;
        }
    }

    /**
     * The getters read straight from the loaded record and need initData to have found one; the
     * email and Zusatzfeld getters also need Stammdaten to be present.
     */
    public String getName() {
        return _schueler.getName();
    }

    public String getVornamen() {
        return _schueler.getVornamen();
    }

    public String getStrasse() {
        return _schueler.getStrasse();
    }

    public String getOrt() {
        return _schueler.getWohnort();
    }

    public String getTelefonPrivat() {
        return _schueler.getTelefonprivat();
    }

    public String getTelefonFirma() {
        return _schueler.getTelefonfirma();
    }

    public String getTelefonMobil() {
        return _schueler.getTelefonmobil();
    }

    public String getEmail() {
        return _schueler.getSchuelerStammdaten().getEmail();
    }

    public String getZusatzfeld1() {
        return _schueler.getSchuelerStammdaten().getZusatzfeld1();
    }

    public String getZusatzfeld2() {
        return _schueler.getSchuelerStammdaten().getZusatzfeld2();
    }

    public String getZusatzfeld3() {
        return _schueler.getSchuelerStammdaten().getZusatzfeld3();
    }

    /**
     * Each setter changes the record, records the value under its own field id for store, then
     * signals the change.
     */
    public void setName(String name) {
        _schueler.setName(name);
        addMobiDataEntry(2, name);
        doOnDataChanged();
    }

    public void setVornamen(String vornamen) {
        _schueler.setVornamen(vornamen);
        addMobiDataEntry(3, vornamen);
        doOnDataChanged();
    }

    public void setStrasse(String strasse) {
        _schueler.setStrasse(strasse);
        addMobiDataEntry(4, strasse);
        doOnDataChanged();
    }

    public void setOrt(String ort) {
        _schueler.setWohnort(ort);
        // the first five characters are the postal code, the rest is the town
        addMobiDataEntry(5, ort.length() >= 5 ? ort.substring(0, 5) : ort);
        addMobiDataEntry(6, ort.length() > 5 ? ort.substring(5).trim() : ort);
        doOnDataChanged();
    }

    public void setTelefonPrivat(String telefonPrivat) {
        _schueler.setTelefonprivat(telefonPrivat);
        addMobiDataEntry(7, telefonPrivat);
        doOnDataChanged();
    }

    public void setTelefonFirma(String telefonFirma) {
        _schueler.setTelefonfirma(telefonFirma);
        addMobiDataEntry(8, telefonFirma);
        doOnDataChanged();
    }

    public void setTelefonMobil(String telefonMobil) {
        _schueler.setTelefonmobil(telefonMobil);
        addMobiDataEntry(9, telefonMobil);
        doOnDataChanged();
    }

    public void setEmail(String email) {
        _schueler.getSchuelerStammdaten().setEmail(email);
        addMobiDataEntry(10, email);
        doOnDataChanged();
    }

    public void setZusatzfeld1(String zusatzfeld1) {
        _schueler.getSchuelerStammdaten().setZusatzfeld1(zusatzfeld1);
        addMobiDataEntry(11, zusatzfeld1);
        doOnDataChanged();
    }

    public void setZusatzfeld2(String zusatzfeld2) {
        _schueler.getSchuelerStammdaten().setZusatzfeld2(zusatzfeld2);
        addMobiDataEntry(12, zusatzfeld2);
        doOnDataChanged();
    }

    public void setZusatzfeld3(String zusatzfeld3) {
        _schueler.getSchuelerStammdaten().setZusatzfeld3(zusatzfeld3);
        addMobiDataEntry(13, zusatzfeld3);
        doOnDataChanged();
    }

    /**
     * Also calls doOnDataChanged itself, so each public setter signals the change a second time
     * after this returns.
     */
    private void addMobiDataEntry(Integer fieldId, String value) {
        _mobiDataEntries.put(fieldId, value);
        doOnDataChanged();
    }
}
