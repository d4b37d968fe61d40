/*
 * Controller for capturing the signature for a driving lesson (Fahrstunde). One initData wraps an
 * existing Unterschrift and decodes its bytes into a Bitmap for display. The other looks up the
 * lesson by the Leistung guid, clones it as a before-image, attaches its stored signature, and
 * takes the pupil and class ids from the Leistung when they are not given. The confirmation text
 * comes from a string resource whose placeholders are filled from the lesson, the instructor and
 * the lesson type. store() writes the lesson, renews the Leistung's fsmid, adds MobiData, sync log
 * and blob entries, and adds, replaces or deletes the stored signature, all in one transaction
 * over two repositories.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Unterschrift;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.Views.DrawView;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Locale;

public class UnterschriftActivityController {
	private static final String TAG = "UnterschriftController";
	/**
	 * Target width passed to DrawView.scaleBitmap when a newly drawn signature is shrunk before
	 * storing.
	 */
	private static final int UNTERSCHRIFT_PICTURE_WIDTH = 157;

	private Unterschrift _unterschrift;
	private Unterschrift _oldUnterschrift;
	private Bitmap _bitmap;
	private String _fidschueler;
	private String _fidklasse;
	/**
	 * Starts as true; only the three-argument initData can set it to false, when no signature row
	 * exists for the Leistung.
	 */
	private boolean _unterschriftExists = true;
	private boolean _generateAusbildungsnachweis;
	private Fahrstunde _fahrstunde;
	private Fahrstunde _oldFahrstunde;

	public void initData(Unterschrift unterschrift) {
		_unterschrift = unterschrift;
		_unterschriftExists = true;
		// Without data the Bitmap is not decoded and keeps its previous value.
		if (unterschrift.getDaten() != null) {
			byte[] bitmapData = unterschrift.getDaten();
			_bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
		}
	}

	public void initData(String fidleistung, String fidschueler, String fidklasse) {

		try {
			// The existing row only decides _unterschriftExists; _unterschrift is then replaced by
			// a fresh, empty one that receives the new drawing.
			_unterschrift = RepositoryFactory.createRepository(Unterschrift.class)
					.getItem("fidleistung = ?", new String[]{fidleistung}, null);
			_unterschriftExists = _unterschrift != null;
			_unterschrift = new Unterschrift();
			_unterschrift.setFidleistung(fidleistung);
			_unterschrift.setDaten(null);
			_fahrstunde = Fahrstunde.<Fahrstunde>getItemByGuid(Fahrstunde.class, fidleistung);
			if (_fahrstunde != null) {
				// The deep clone feeds the "upd" sync log entry and supplies the old guid for the
				// blob rename in store().
				_oldFahrstunde = (Fahrstunde) _fahrstunde.clone(true);
				// The previously stored signature is looked up by the Leistung guid and kept, so
				// store() can tell a reused signature from a newly drawn one.
				_oldUnterschrift =
						Unterschrift.getItem(Unterschrift.class, "fidleistung = ?",
								new String[]{_fahrstunde.getLeistung().getGuid()});
				_fahrstunde.setUnterschrift(_oldUnterschrift);
			}
			_fidschueler = fidschueler;
			// An explicit id takes precedence; the Leistung is consulted only when the argument is
			// null.
			if (_fidschueler == null && _fahrstunde != null) {
				_fidschueler = _fahrstunde.getLeistung().getFidschueler();
			}
			_fidklasse = fidklasse;
			if (_fidklasse == null && _fahrstunde != null) {
				_fidklasse = _fahrstunde.getLeistung().getFidausbildungsklasse();
			}
		} catch (Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
		}
	}


	public Unterschrift getUnterschrift() {
		return _unterschrift;
	}

	public Bitmap getBitmap() {
		return _bitmap;
	}

	public boolean unterschriftExists() {
		return _unterschriftExists;
	}

	/**
	 * Ignored while no Unterschrift has been initialised.
	 */
	public void setBitmapData(byte[] bitmapData) {
		if (_unterschrift != null) {
			_unterschrift.setDaten(bitmapData);
		}
	}

	public String getFidschueler() {
		return _fidschueler;
	}

	public String getFidklasse() {
		// Read from _fidklasse, falling back to the Leistung. Returns null when neither is
		// available.
		if (_fidklasse != null) {
			return _fidklasse;
		}
		if (_fahrstunde != null && _fahrstunde.getLeistung() != null) {
			return _fahrstunde.getLeistung().getFidausbildungsklasse();
		}
		return null;
	}

	public String getUnterschriftText() {
		return getUnterschriftText(_fahrstunde, null);
	}

	/**
	 * If the lesson type or instructor lookup fails, the error is logged and that value stays
	 * null; the standard text then uses empty strings for it.
	 */
	public static String getUnterschriftText(Fahrstunde fahrstunde, String pruefungsfahrtBestanden) {
		IRepository fahrstundenartRepository = RepositoryFactory.createRepository(Fahrstundenart.class);
		IRepository fahrlehrerRepository = RepositoryFactory.createRepository(Fahrlehrer.class);
		Fahrstundenart fahrstundenart = null;
		Fahrlehrer fahrlehrer = null;
		try {
			fahrstundenart = (Fahrstundenart) fahrstundenartRepository.getItem(fahrstunde.getFidfahrstundenart());
			fahrlehrer = (Fahrlehrer) fahrlehrerRepository.getItem(fahrstunde.getFahrlehrerleistung().getFidfahrlehrer());
		} catch (Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
		}

		// The pruefungsfahrtBestanden string selects the exam-drive text; the no-argument overload
		// passes null.
		if (FahrstundenDetailsController.isPruefungsfahrtBestanden(pruefungsfahrtBestanden)) {
			return getUnterschriftenTextPruefungsfahrt(fahrstunde, fahrlehrer, fahrstundenart);
		} else {
			return getUnterschriftenTextStandard(fahrstunde, fahrlehrer, fahrstundenart);
		}
	}

	/**
	 * Fills only {Name} and {Klasse}; any exception, such as a missing Ausbildungsklasse, falls
	 * back to the standard text.
	 */
	private static String getUnterschriftenTextPruefungsfahrt(Fahrstunde fahrstunde, Fahrlehrer fahrlehrer, Fahrstundenart fahrstundenart) {
		try {
			Ausbildungsklasse klasse = fahrstunde.getLeistung().getAusbildungsklasse();
			return Global.getString(R.string.unterschrift_ausbildung)
					.replace("{Name}", String.format(Locale.GERMAN, "%s %s", fahrstunde.getSchueler().getVornamen(), fahrstunde.getSchueler().getName()))
					.replace("{Klasse}", klasse.getAbkuerzung());
		} catch(Exception e) {
			Log.e("Unterschrift", Global.getExceptionString(e));
			return getUnterschriftenTextStandard(fahrstunde, fahrlehrer, fahrstundenart);
		}
	}

	/**
	 * Fills each placeholder by chained String.replace, and adds the price only when the device
	 * setting allows it. Example: with no instructor, {Fahrlehrer} becomes a single space, because
	 * "%s %s" is formatted with two empty strings.
	 */
	private static String getUnterschriftenTextStandard(Fahrstunde fahrstunde, Fahrlehrer fahrlehrer, Fahrstundenart fahrstundenart) {
		return
				Global.getString(R.string.unterschrift_bestaetigung)
						.replace("{Name}", String.format(Locale.GERMAN, "%s %s", fahrstunde.getSchueler().getVornamen(), fahrstunde.getSchueler().getName()))
						.replace("{Klasse}", fahrstunde.getLeistung().getAusbildungsklasse().getAbkuerzung())
						.replace("{Datum}", Global.StandardDateFormat().format(fahrstunde.getLeistung().getDatum()))
						.replace("{Uhrzeit}", String.format(Locale.GERMAN, "%s-%s", fahrstunde.getFahrlehrerleistung().getVon(), fahrstunde.getFahrlehrerleistung().getBis()))
						.replace("{Fahrlehrer}", String.format(Locale.GERMAN, "%s %s", fahrlehrer != null ? fahrlehrer.getVorname() : "", fahrlehrer != null ? fahrlehrer.getName() : ""))
						.replace("{Art}", fahrstundenart != null ? fahrstundenart.getBezeichnung() : "")
						.replace("{Preis}", SettingsDevice.getInstance().isPreisVisibleAtUnterschriftenerfassung() ? "Preis: " + Global.getCurrencyString(Double.valueOf(fahrstunde.getLeistung().getBetrag())) : "");
	}

	public void store() throws Exception {
		// Without a lesson or a signature object there is nothing to attach, so nothing is
		// written; this includes use after initData(Unterschrift).
		if (_fahrstunde == null || _unterschrift == null) {
			return;
		}

		_fahrstunde.setUnterschrift(_unterschrift);
		// Unterschrieben becomes true when drawing data exists and is never cleared here once set.
		_fahrstunde.setUnterschrieben(_unterschrift.getDaten() != null || _fahrstunde.getUnterschrieben());
		IRepository fahrstundeRepository = RepositoryFactory.createRepository(Fahrstunde.class);
		IRepository unterschriftRepository = RepositoryFactory.createRepository(Unterschrift.class);
		TransactionSet transactionSet = new TransactionSet();
		// Both repositories join the transaction before any write, so the later commit or rollback
		// covers them together.
		transactionSet.addAndStartTransaction(fahrstundeRepository);
		transactionSet.addAndStartTransaction(unterschriftRepository);
		try {
			fahrstundeRepository.store(_fahrstunde);
			Unterschrift unterschrift = _fahrstunde.getUnterschrift();
			int fsmid = _fahrstunde.getLeistung().getFsmid();
			int oldFsmid = 0;
			// A non-negative fsmid is kept as oldFsmid and replaced only when a signature is
			// attached. A negative one has its MobiData entries deleted, gets Erfassungsart "NL"
			// and a new fsmid. Example: fsmid 12 with a signature gives oldFsmid 12 plus a fresh
			// id; fsmid -5 deletes the entries for -5 and leaves oldFsmid at 0.
			if (fsmid >= 0) {
				oldFsmid = fsmid;
				if (unterschrift != null) {
					_fahrstunde.getLeistung().setFsmid(MobiData.getNewFsmId());
				}
			} else {
				MobiData.deleteEntries(transactionSet, fsmid, true);
				_fahrstunde.getLeistung().setErfassungsartkennzeichen("NL");
				_fahrstunde.getLeistung().setFsmid(MobiData.getNewFsmId());
			}
			// With Erfassungsart "EL" the entry is keyed by oldFsmid (0 when the fsmid was
			// negative); otherwise it is keyed by the current fsmid.
			MobiData.addEntry(
					transactionSet,
					_fahrstunde.getLeistung().getErfassungsartkennzeichen(),
					_fahrstunde,
					"EL".equals(_fahrstunde.getLeistung().getErfassungsartkennzeichen()) ? oldFsmid : _fahrstunde.getLeistung().getFsmid());
			CloudSyncManager.addSyncLogEntry(transactionSet, _fahrstunde, _oldFahrstunde, "upd");

			if (unterschrift != null) {
				// A guid equal to that of the previously stored signature means no new row is
				// written; only MobiData.moveUnterschrift is called with the original fsmid.
				if (_oldUnterschrift != null && unterschrift.getGuid().equals(_oldUnterschrift.getGuid())) {
					MobiData.moveUnterschrift(transactionSet, fsmid, _fahrstunde);
					if (!unterschrift.getGuid().equals(_oldUnterschrift.getGuid())) {
						unterschriftRepository.delete(unterschrift.getId());
						MobiData.deleteUnterschrift(transactionSet, _fahrstunde.getLeistung());
					}
				} else {
					// Bitmap verkleinern
					byte[] draw = unterschrift.getDaten();
					// The drawn bytes are scaled to 157 pixels wide as PNG at quality 100 before
					// the row is stored and before the blob entry reads them.
					unterschrift.setDaten(DrawView.scaleBitmap(draw, UNTERSCHRIFT_PICTURE_WIDTH, Bitmap.CompressFormat.PNG, 100));
					MobiData.moveUnterschrift(transactionSet, fsmid, _fahrstunde);
					// Eine bereits gespeicherte Unterschrift der Leistung ersetzen
					Unterschrift oldFahrstundenUnterschrift = Unterschrift.getItem(Unterschrift.class, "fidleistung = ?", new String[]{_fahrstunde.getLeistung().getGuid()});
					if (oldFahrstundenUnterschrift != null) {
						unterschriftRepository.delete(oldFahrstundenUnterschrift.getId());
					}
					unterschriftRepository.store(unterschrift);
				}

				// The blob entry is keyed by the Leistung guid and carries the signature bytes as
				// stored, which are the scaled ones for a new drawing.
				CloudSyncManager.addBlobEntry(
						transactionSet,
						"30",
						_fahrstunde.getLeistung().getGuid(),
						unterschrift.getDaten());
			} else {
				// Without an attached signature, any stored signature for the Leistung is deleted
				// and logged for sync as "del".
				String[] ids = {_fahrstunde.getLeistung().getGuid()};
				// Die alte Unterschrift löschen.
				Unterschrift oldFahrstundenUnterschrift = Unterschrift.getItem(Unterschrift.class, "fidleistung = ?", ids);
				if (oldFahrstundenUnterschrift != null) {
					unterschriftRepository.delete(oldFahrstundenUnterschrift.getId());
					CloudSyncManager.addSyncLogEntry(transactionSet, oldFahrstundenUnterschrift, "del");
				}
			}

			if (_fahrstunde.getUnterschrieben()) {
				// Ohne neu erfasste Unterschrift wird das vorhandene Blob auf die Fahrstunde umbenannt.
				if (unterschrift == null || unterschrift != null && unterschrift.equals(_oldUnterschrift) ) {
					// _oldFahrstunde is always set whenever store() gets this far, because
					// initData clones it right after loading the lesson.
					CloudSyncManager.addRenameBlobEntry(
							transactionSet,
							"30",
							_oldFahrstunde.getGuid(),
							_fahrstunde.getGuid());
				}
			}
			// Only at this point do the lesson, signature, MobiData and sync entries all become
			// visible together.
			transactionSet.commit();
		} catch(Exception e) {
			// Failures are logged, rolled back and rethrown.
			Log.e(TAG, Global.getExceptionString(e));
			transactionSet.rollback();
			throw e;
		}
	}

}
