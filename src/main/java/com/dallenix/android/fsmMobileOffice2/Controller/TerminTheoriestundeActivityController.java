/*
 * Controller for a theory-lesson appointment, in which a TerminTheoriestunde wraps its Termin.
 * initData first loads the chapter and branch lists. It then either loads the Termin by id,
 * fetches the Theoriestunde by that Termin's guid and takes the Termin from it, or creates a new
 * Theoriestunde. In both cases it keeps a deep clone of the Theoriestunde as the sync
 * before-image. The setters for branch, class and chapter change the Theoriestunde (the chapter
 * also changes the Termin's Bemerkung) and call doOnDataChanged. store() rebuilds the text and
 * Kennzeichen, then writes the Theoriestunde, a MobiData "NT" entry and a sync log entry in one
 * transaction.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminTheoriestunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theoriekapitel;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theorieklassen;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TerminTheoriestundeActivityController extends TerminActivityController {
    private TerminTheoriestunde _terminTheoriestunde;
    private TerminTheoriestunde _oldTerminTheoriestunde;
    private List<Filiale> _filialen = null;
    private List<Theoriekapitel> _theoriekapitel = null;

  @Override
  public void initData(int terminId) {
    // The lookup lists are loaded before the appointment, so the pickers have data even when
    // loading the appointment fails.
    _theoriekapitel = loadObjectList(_theoriekapitel, Theoriekapitel.class);
    _filialen = loadObjectList(_filialen, Filiale.class);
    try {
        if (terminId != -1) {
            // Ein Ladefehler wird nur protokolliert, init() wird trotzdem versucht.
            try {
                IRepository terminRepository = RepositoryFactory.createRepository(Termin.class);
                int terminguid = terminId;
						_termin = (Termin) terminRepository.getItem(terminguid);
                IRepository repository = RepositoryFactory.createRepository(TerminTheoriestunde.class);
                _terminTheoriestunde = (TerminTheoriestunde) repository.getItem(_termin.getGuid());
                _oldTerminTheoriestunde = (TerminTheoriestunde) _terminTheoriestunde.clone(true);
                // This replaces the separately loaded Termin with the instance held by the
                // Theoriestunde, so later edits to _termin act on the object reachable from
                // _terminTheoriestunde.
                _termin = _terminTheoriestunde.getTermin();
                _editMode = DetailsController.EditMode.Edit;
            } catch (Exception e) {
                Log.e(TAG, Global.getExceptionString(e));
            }
        } else {
            _terminTheoriestunde = new TerminTheoriestunde();
            // For a new appointment, _termin is likewise the instance owned by the new
            // Theoriestunde.
            _termin = _terminTheoriestunde.getTermin();
            _oldTerminTheoriestunde = null;
            setDefaultValues();
            _editMode = DetailsController.EditMode.Create;
        }
        _termin.init();
    } catch(Exception e) {
        Log.e(TAG, Global.getExceptionString(e));
    }
    // Here the base initData runs last, after _termin and _editMode are set, whereas the Sonstiges
    // controller calls it first.
    super.initData(terminId);
  }

    @Override
    public boolean isDirty() {
        boolean isDirty = false;
        // Es reicht, wenn eines der beiden Objekte "dirty" ist, also Änderungen enthält.
        // Aber natürlich ist es besser, wenn beide geprüft werden.
        isDirty |= _terminTheoriestunde != null && _terminTheoriestunde.isDirty();
        isDirty |= _termin != null && _termin.isDirty();
        return isDirty;
    }

    @Override
    public String validate() {
        return super.validate();
    }

    @Override
    protected void setText() {
        // Example: class "B" and chapter "Verkehrszeichen" give "TH-B\nVerkehrszeichen"; a null
        // class or chapter appears as "null" through %s.
        _termin.setTexte(String.format(Locale.GERMAN, "TH-%s\n%s", _terminTheoriestunde.getAusbildungsklasseName(), _terminTheoriestunde.getTheoriekapitel()));
    }

    @Override
    public void store() throws Exception {
        if (!isDirty()) {
            return;
        }
        IRepository theoriestundeRepository = RepositoryFactory.createRepository(TerminTheoriestunde.class);
        TransactionSet transactionSet = new TransactionSet();
        try {
            setText();
            setTerminart();
            // Only the Theoriestunde repository joins the transaction and is stored; no separate
            // Termin store call is made here.
            transactionSet.addAndStartTransaction(theoriestundeRepository);
            theoriestundeRepository.store(_terminTheoriestunde);
            // The Theoriestunde builds the MobiData string from the Termin passed in, while the
            // fsmid key is read from the Termin.
            MobiData.addEntry(transactionSet, "NT", _terminTheoriestunde.toMobiDataString(_termin), _termin.getFsmid());
            CloudSyncManager.addSyncLogEntry(transactionSet, _terminTheoriestunde, _oldTerminTheoriestunde, _editMode == DetailsController.EditMode.Create ? "add" : "upd");
            transactionSet.commit();
        } catch(Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
            transactionSet.rollback();
            throw e;
        }
    }

    public String getAusbildungsklasse() {
    return _terminTheoriestunde.getAusbildungsklasseName();
    }

    public String getFidFiliale() {
        return _terminTheoriestunde.getFidfiliale();
    }

    /**
     * The chapter is read from the Termin's Bemerkung, which both setTheoriekapitel overloads keep
     * equal to the Theoriestunde's chapter.
     */
    public String getTheoriekapitel() {
        return _termin.getBemerkung();
    }

    public void setFiliale(Filiale filiale) {
        _terminTheoriestunde.setFiliale(filiale);
        doOnDataChanged();
    }

    public void setTheoriekapitel(String bezeichnung) {
        _terminTheoriestunde.setTheoriekapitel(bezeichnung);
        _termin.setBemerkung(bezeichnung);
        doOnDataChanged();
    }

    public void setTheoriekapitel(Theoriekapitel theoriekapitel) {
        // A null Theoriekapitel clears the chapter on both objects.
        _terminTheoriestunde.setTheoriekapitel(theoriekapitel != null ? theoriekapitel.getBezeichnung() : null);
        _termin.setBemerkung(_terminTheoriestunde.getTheoriekapitel());
        doOnDataChanged();
    }

    public void setAusbildungsklasse(long position) {
        // position is an index into getTheorieklassenList(), narrowed to int; a value outside that
        // list makes get() throw IndexOutOfBoundsException.
        String ausbildungsklasse = Theorieklassen.getTheorieklassen().get((int)position);
        _terminTheoriestunde.setAusbildungsklasseName(ausbildungsklasse);
        doOnDataChanged();
    }

    public List<String> getTheorieklassenList() {
        return Theorieklassen.getTheorieklassen();
    }

    public List<Filiale> getFilialenList() {
        return _filialen;
    }

    /**
     * Filters the chapters down to those of the selected Ausbildungsklasse; chapters without a
     * class are shown only when no class is selected. If nothing matches, the full unfiltered list
     * is returned instead of an empty one. Example: with "B" selected, only the chapters of class
     * B are returned and Grundstoff ones are not; with a class that has no chapters, every chapter
     * is returned.
     */
    public List<Theoriekapitel> getTheoriekapitelList() {
        List<Theoriekapitel> theoriekapitel = _theoriekapitel;
        List<Theoriekapitel> selectedTheoriekapitel = new ArrayList<>();
        for (Theoriekapitel tk : _theoriekapitel) {
            if (Global.isNullOrBlank(tk.getKlasse()) || "*".equals(tk.getKlasse())) {
                // A blank or "*" class is rewritten in place on the shared Theoriekapitel objects,
                // so the change persists in _theoriekapitel across calls.
                tk.setKlasse("Grundstoff");
            }
            if (tk.getKlasse().equals(_terminTheoriestunde.getAusbildungsklasseName()) ||
                ("Grundstoff".equals(tk.getKlasse()) && Global.isNullOrBlank(_terminTheoriestunde.getAusbildungsklasseName()))) {
                selectedTheoriekapitel.add(tk);
            }
        }
        if (selectedTheoriekapitel.size() > 0) {
            theoriekapitel = selectedTheoriekapitel;
        }
        return theoriekapitel;
    }

    private void setTerminart() {
        // Same derivation as the Sonstiges controller, but with Terminart Theoriestunde.
        _termin.setKennzeichen(Termin.getTerminartKennzeichen(Termin.Terminart.Theoriestunde, _termin.getGebucht()));
    }
}
