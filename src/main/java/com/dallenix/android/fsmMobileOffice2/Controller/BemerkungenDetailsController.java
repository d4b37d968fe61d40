/*
 * Creates, edits and deletes a remark booked as a Leistung. initData chooses Edit mode, keeping a
 * snapshot of the loaded record, or Create mode with a clone or a fresh record, and passes both
 * objects to init. store reverses the balance effect of the snapshot and applies the new one. It
 * then writes the record together with its MobiData and cloud sync entries in one transaction. The
 * static deleteBemerkung undoes the balance, removes the record and any signatures tied to its
 * GUID, and records the deletion. setDefaultValues fills in the date, student and default
 * instructor while change events are paused.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.content.Context;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Bemerkung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Signatur;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BemerkungenDetailsController extends LeistungDetailsController {

	private Bemerkung _bemerkung;
	private Bemerkung _oldBemerkung;

	public boolean isDirty() {
		return _bemerkung.isDirty();
	}

	@Override
	public void initData(int id) {
		initData(id, null);
	}

	/**
	 * A GUID that finds no record leads to Create mode with a fresh Bemerkung and default values.
	 */
	@Override
	public void initData(String guid) {
		try {
			Bemerkung bemerkung = Bemerkung.getItemByGuid(Bemerkung.class, guid);
			initData(bemerkung != null ? bemerkung.getId() : -1, bemerkung);
		} catch (Exception exc) {
			Log.e(TAG, Global.getExceptionString(exc));
		}
	}

	/**
	 * An id of -1 means create. In Edit mode a passed object is used directly and a clone(true)
	 * snapshot is kept as the baseline. In Create mode a passed object only serves as a template
	 * through clone().
	 */
	public void initData(int id, Bemerkung bemerkung) {
		_useDefaultValues = false;
		try {
			if (id != -1) {
				if (bemerkung != null) {
					_bemerkung = bemerkung;
				} else {
					_bemerkung = RepositoryFactory.createRepository(Bemerkung.class).getItem(id);
				}
				
				_oldBemerkung = (Bemerkung) _bemerkung.clone(true);
				_editMode = EditMode.Edit;
			} else {
				if (bemerkung != null) {
					_bemerkung = (Bemerkung) bemerkung.clone();
				} else {
					_bemerkung = new Bemerkung();
					_useDefaultValues = true;
				}				
				_oldBemerkung = null;
				_editMode = EditMode.Create;
			}

			init(_bemerkung, _oldBemerkung);
		} catch (Exception exc) {
			Log.e(TAG, Global.getExceptionString(exc));
		}
	}

	@Override
	public void reinit() {
		super.reinit();
		initData(-1, _bemerkung);
		setSchueler(-1L);
	}

	/**
	 * Without cloud sync, editing a record whose FsmId is still 0 is refused with the locked
	 * message, which replaces the base result.
	 */
	public String validate() {
		String result = super.validate();
		if (!SettingsDevice.getInstance().isCloudSyncActive() && _editMode == EditMode.Edit && _bemerkung.getLeistung().getFsmid() == 0) {
			result = Global.getString(R.string.validation_error_edit_bemerkung_locked);
		}
		return result;
	}

	public void store() throws Exception {
		super.store();
		IRepository bemerkungRepository = RepositoryFactory.createRepository(Bemerkung.class);
		TransactionSet set = new TransactionSet();
		try {
			set.addAndStartTransaction(bemerkungRepository);
			// An FsmId of 0 is replaced by a new one before anything is written.
			if (_bemerkung.getLeistung().getFsmid() == 0) {
				_bemerkung.getLeistung().setFsmid(MobiData.getNewFsmId());
			}

			// The snapshot is booked with -1 and the current record with +1, so an edit leaves
			// only the difference in the balances; in Create mode only the +1 step runs.
			if (_oldBemerkung != null) {
				LeistungenSaldenCalculator lsc = new LeistungenSaldenCalculator(set, -1);
				_oldBemerkung.accept(lsc);
			}
			LeistungenSaldenCalculator lsc = new LeistungenSaldenCalculator(set, +1);
			_bemerkung.accept(lsc);

			// In Edit mode the snapshot was set in initData, so the check has a baseline; when a
			// new Leistung is required, the record gets a fresh GUID before it is stored.
			if (_editMode == EditMode.Edit && _bemerkung.getLeistung().newLeistungRequired(_oldBemerkung.getLeistung())) {
				_bemerkung.renewGuid();
			}

			bemerkungRepository.store(_bemerkung);
			MobiData.addEntry(set, _bemerkung.getLeistung().getErfassungsartkennzeichen(), _bemerkung);
			
			// Synchronization addition
			String syncAction = _editMode == EditMode.Create ? "add" : "upd";
			CloudSyncManager.addSyncLogEntry(set, _bemerkung, _oldBemerkung, syncAction);	
			
			set.commit();
		} catch (Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
			set.rollback();
			throw e;
		}
	}

	/**
	 * Runs in its own transaction and logs any failure instead of throwing, so callers are not
	 * told whether it worked. Errors while deleting signatures are only logged and do not stop the
	 * deletion.
	 */
	public static void deleteBemerkung(Context context, int bemerkungId) {
		try {
			IRepository bemerkungRepository = RepositoryFactory.createRepository(Bemerkung.class);
			Bemerkung bemerkung = (Bemerkung) bemerkungRepository.getItem(bemerkungId);

			IRepository signaturRepository = RepositoryFactory.createRepository(Signatur.class);
			TransactionSet set = new TransactionSet();
			try {
				set.addAndStartTransaction(bemerkungRepository);
				set.addAndStartTransaction(signaturRepository);

				LeistungenSaldenCalculator lsc = new LeistungenSaldenCalculator(set, -1);
				bemerkung.accept(lsc);
				bemerkungRepository.delete(bemerkung.getId());

				try {
					// Evtl. vorhandene Signatur löschen
					String selection = "fidsignaturauftrag = ?";
					String[] selectionArgs = new String[] { bemerkung.getGuid() };
					List<Signatur> signaturen = signaturRepository.getItems(selection, selectionArgs, "");
					if (signaturen != null && signaturen.size() > 0) {
						for (Signatur signatur : signaturen) {
							signaturRepository.delete(signatur);
						}
					}
				} catch (Exception exc) {
					Log.e("Bemerkungen", Global.getExceptionString(exc));
				}

				// A record with a positive FsmId gets a GL entry with four False flags appended;
				// otherwise its MobiData entries are removed.
				if (bemerkung.getLeistung().getFsmid() > 0) {
					String entry = bemerkung.toMobiDataString();
					entry = String.format(Locale.GERMAN, "%sFalse|False|False|False|", entry);
					MobiData.addEntry(set, "GL", entry, bemerkung.getLeistung().getFsmid());
				} else {
					MobiData.deleteEntries(set, bemerkung);
				}
				
				// Synchronization addition
				CloudSyncManager.addSyncLogEntry(set, bemerkung, "del");
				
				set.commit();
			} catch (Exception exc) {
				set.rollback();
				throw exc;
			}
		} catch (Exception exc) {
			Log.e("BemerkungenDetails", Global.getExceptionString(exc));
		}
	}

	public String getText() {
		return _bemerkung.getLeistung().getBeschreibung();
	}

	public void setText(String text) {
		_bemerkung.getLeistung().setBeschreibung(text);
		doOnDataChanged();
	}

	/**
	 * Keeps the full text and uses its first 20 characters as the description, adding ... when it
	 * is longer: a 25-character text gives 20 characters plus ....
	 */
	public void setRtftext(String rtftext) {
		_bemerkung.setRtftext(rtftext);
		String text = rtftext.substring(0, Math.min(20, rtftext.length()));
		text += rtftext.length() > 20 ? "..." : "";
		_bemerkung.getLeistung().setBeschreibung(text);
		doOnDataChanged();
	}

	/**
	 * Never returns null; a missing text becomes the empty string.
	 */
	public String getRtftext() {
		if (_bemerkung.getRtftext() != null) {
			return _bemerkung.getRtftext();
		} else {
			return "";
		}
	}

	public void setFahrlehrer(Fahrlehrer fahrlehrer) {
		if (fahrlehrer != null) {
			_bemerkung.setFidfahrlehrer(fahrlehrer.getGuid());
		}
	}

	/**
	 * Change events are paused while date, student and instructor are set. The catch ends before
	 * endUpdate, so events resume even after an error. Only today's day, month and year are passed
	 * when the date is built.
	 */
	protected void setDefaultValues() {
		beginUpdate();
		try {
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);
			Date currentDate = CalendarUtils.getNewCalendar(year, month, day).getTime();
			setDatum(currentDate);

			setSchueler(Global.getLastUsedSchueler());

			if (SettingsDevice.getInstance().getDefaultFahrlehrerKennung() != null) {
				Fahrlehrer fahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
				if (fahrlehrer != null) {
					setFahrlehrer(fahrlehrer);
				}
			}
		} catch (Exception exc) {
			Log.e(TAG, Global.getExceptionString(exc));
		}
		endUpdate();
	}
}
