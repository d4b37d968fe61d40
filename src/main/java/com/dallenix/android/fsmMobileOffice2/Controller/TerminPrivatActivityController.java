/*
 * Edits a private appointment that is stored directly as a Termin. initData calls the base first,
 * loads the activity list, then loads the appointment with a clone(true) before-image or creates
 * one with defaults. store sets the Kennzeichen and writes the Termin, a MobiData entry and a sync
 * log entry in one transaction. The text comes from a chosen activity or from free input, and
 * getText shows it only to the device's default instructor.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Taetigkeit;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.List;

public class TerminPrivatActivityController extends TerminActivityController
{

	// ////////////////////////////////////////////////////////////
	// Data
	// ////////////////////////////////////////////////////////////
	private List<Taetigkeit>	_taetigkeiten	= null;
	private Termin				_oldTermin;

	// ////////////////////////////////////////////////////////////
	// Construction
	// ////////////////////////////////////////////////////////////
	public TerminPrivatActivityController()
	{
		super();
	}

	// ////////////////////////////////////////////////////////////
	// TerminActivityController Implementation
	// ////////////////////////////////////////////////////////////
	public void initData(int terminId) {
		// Here the base initData runs before _termin is loaded or created.
		super.initData(terminId);

		_taetigkeiten = loadObjectList(_taetigkeiten, Taetigkeit.class);

		if (terminId != -1) {
			// load data
			try {
				IRepository repository = RepositoryFactory.createRepository(Termin.class);
				// If loading fails, the error is logged and _editMode is not changed.
				_termin = (Termin) repository.getItem(terminId);
				_oldTermin = (Termin) _termin.clone(true);

				_editMode = DetailsController.EditMode.Edit;
			} catch (Exception ex) {
				Log.e(TAG, Global.getExceptionString(ex));
			}
		}
		else {
			// create data
			try {
				_termin = new Termin();
				_oldTermin = null;

				setDefaultValues();
				_editMode = DetailsController.EditMode.Create;
			} catch (Exception ex) {
				Log.e(TAG, Global.getExceptionString(ex));
				// If creating the defaults fails, the method returns without calling init.
				return;
			}
		}

		try {
			_termin.init();
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}

	@Override
	public boolean isDirty() {
		// Without a Termin, nothing counts as changed.
		return (_termin != null) && _termin.isDirty();
	}

	// ////////////////////////////////////////////////////////////
	// DetailsController Implementation
	// ////////////////////////////////////////////////////////////

	public void store() throws Exception {
		if (!isDirty()) return;

		IRepository repository = RepositoryFactory.createRepository(Termin.class);

		TransactionSet set = new TransactionSet();
		try {
			// Text and Kennzeichen are set before the transaction starts. Errors anywhere are
			// logged, rolled back and rethrown.
			setText();
			setTerminart();

			set.addAndStartTransaction(repository);
			repository.store(_termin);

			MobiData.addEntry(set, "NT", _termin.toMobiDataString(_termin), _termin.getFsmid());
			// The action is "add" in Create mode and "upd" otherwise; _oldTermin is null for a new
			// appointment.
			CloudSyncManager.addSyncLogEntry(set, _termin, _oldTermin, _editMode == DetailsController.EditMode.Create ? "add" : "upd");
			set.commit();

		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
			set.rollback();
			throw ex;
		}
	}

	/**
	 * Does nothing here; the text is set through the overloads taking a Taetigkeit or a String.
	 */
	protected void setText()
	{
	}

	public String getText() {

		try {
			Fahrlehrer fahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
			// The real text is returned only for appointments of the device's default instructor.
			// In every other case, including errors, the placeholder "Privater Termin" is
			// returned.
			if ((fahrlehrer != null) && (_termin.getFidfahrlehrer().equals(fahrlehrer.getGuid()))) {
				return _termin.getTexte();
			}
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		return "Privater Termin";
	}

	public void setText(Taetigkeit taetigkeit)
	{
		// A null activity stores the sonstige_taetigkeit string.
		_termin.setTexte(taetigkeit != null ? taetigkeit.getName() : Global.getString(R.string.sonstige_taetigkeit));
	}

	public void setText(String text)
	{
		_termin.setTexte(text);
	}

	private void setTerminart()
	{
		// The Kennzeichen is derived from the Privat type together with the Termin's gebucht flag.
		_termin.setKennzeichen(Termin.getTerminartKennzeichen(Termin.Terminart.Privat, _termin.getGebucht()));
	}

	// ////////////////////////////////////////////////////////////
	// Properties
	// ////////////////////////////////////////////////////////////
	public List<Taetigkeit> getTaetigkeitenList()
	{
		return _taetigkeiten;
	}

}
