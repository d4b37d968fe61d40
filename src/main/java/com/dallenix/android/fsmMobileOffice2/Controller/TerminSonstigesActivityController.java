/*
 * Controller for an appointment of the "Sonstiges" kind that is backed by a single Termin record.
 * initData either loads an existing Termin by id and keeps a deep clone as its before-image, or
 * builds a new Termin with default values; it records Edit or Create mode accordingly. store()
 * acts only when the Termin reports changes. It sets the Kennzeichen, then writes the Termin, a
 * MobiData "NT" entry and a cloud sync log entry in one TransactionSet, which is either committed
 * or rolled back as a whole. The Taetigkeit list loaded at init supplies the choices for
 * setText(Taetigkeit).
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Taetigkeit;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.List;

public class TerminSonstigesActivityController extends TerminActivityController {
    private Termin _oldTermin;
    private List<Taetigkeit> _taetigkeiten = null;

    @Override
    public void initData(int terminId) {
        super.initData(terminId);
        _taetigkeiten = loadObjectList(_taetigkeiten, Taetigkeit.class);
        try {
            // An id of -1 means a new appointment; any other value is looked up in the Termin
            // repository.
            if (terminId != -1) {
                // Ein Ladefehler wird nur protokolliert, init() wird trotzdem versucht.
                try {
                    int terminguid = terminId;
					_termin = RepositoryFactory.createRepository(Termin.class).getItem(terminguid);
					// The deep clone is the before-image that store() passes to the sync log; it
					// stays null for new appointments.
					_oldTermin = (Termin) _termin.clone(true);
                    _editMode = DetailsController.EditMode.Edit;
                } catch (Exception e) {
                    Log.e(TAG, Global.getExceptionString(e));
                }
            } else {
                _termin = new Termin();
                _oldTermin = null;
                setDefaultValues();
                _editMode = DetailsController.EditMode.Create;
            }
            _termin.init();
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }
    }

    @Override
    public boolean isDirty() {
        return _termin != null && _termin.isDirty();
    }

    @Override
    public void store() throws Exception {
        // An unchanged appointment returns here, so it creates no MobiData or sync entries.
        if (!isDirty()) {
            return;
        }
        IRepository terminRepository = RepositoryFactory.createRepository(Termin.class);
        TransactionSet transactionSet = new TransactionSet();
        try {
            setText();
            setTerminart();
            transactionSet.addAndStartTransaction(terminRepository);
            terminRepository.store(_termin);
            MobiData.addEntry(transactionSet, "NT", _termin.toMobiDataString(_termin), _termin.getFsmid());
            // The mode chosen in initData decides the sync action: "add" for Create, "upd" for
            // Edit.
            CloudSyncManager.addSyncLogEntry(transactionSet, _termin, _oldTermin, _editMode == DetailsController.EditMode.Create ? "add" : "upd");
            transactionSet.commit();
        } catch(Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
            transactionSet.rollback();
            // After the rollback the exception is rethrown, so the caller still sees the failure.
            throw e;
        }
    }

    /**
     * Empty override: the text is set directly through the public setText overloads, so the call
     * in store() leaves it unchanged.
     */
    @Override
    protected void setText() {
    }

    public String getText() {
        return _termin.getTexte();
    }

    public void setText(String text) {
        _termin.setTexte(text);
    }

    public void setText(Taetigkeit taetigkeit) {
        // A null Taetigkeit falls back to the localized sonstige_taetigkeit string resource.
        _termin.setTexte(taetigkeit != null ? taetigkeit.getName() : Global.getString(R.string.sonstige_taetigkeit));
    }

    public List<Taetigkeit> getTaetigkeitenList() {
        return _taetigkeiten;
    }

    private void setTerminart() {
        // The Kennzeichen comes from the fixed kind Sonstiges and the booked flag at store time,
        // so changes to getGebucht() made before store() are reflected.
        _termin.setKennzeichen(Termin.getTerminartKennzeichen(Termin.Terminart.Sonstiges, _termin.getGebucht()));
    }
}
