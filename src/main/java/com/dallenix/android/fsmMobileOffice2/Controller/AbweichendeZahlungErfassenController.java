/*
 * Records a payment for a driving lesson. initData loads the lesson view, the student and the
 * lesson by the Leistung GUID, and it prepares a new Zahlung whose starting values come from the
 * lesson. The UI changes the amount through the setters. store fills the remaining fields from the
 * lesson view and the settings, then writes the payment and the lesson in one transaction. The
 * fields loaded in initData are read by every later step, so initData has to run before validate,
 * store or any getter. Besides the two records, store writes MobiData entries, balance and booking
 * calculations, a cloud sync log entry and the partial payment objects, and it rolls all of it
 * back on failure.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.ZahlungsbuchungCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuch;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.ValidationException;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class AbweichendeZahlungErfassenController extends LeistungDetailsController {

	private ViewLeistungFahrstunde _viewLeistungFahrstunde;
	private Schueler _schueler;
	private Fahrstunde _fahrstunde;
	private Zahlung _zahlung;

	/**
	 * Nothing counts as dirty until initData has created a Zahlung, so a failed init never leads
	 * to a save.
	 */
	public boolean isDirty() {
		return _zahlung != null && _zahlung.isDirty();
	}

	public void initData(int fahrstundeId) {
		// Do Nothing
	}

	public void initData(String leistungGuid) {
		// Cleared first so that defaults are not applied if a lookup throws; it is set to true
		// only right before init.
		_useDefaultValues = false;
		try {
			if (leistungGuid == null) {
				throw new IllegalArgumentException("LeistungGuid may not be null");
			}

			_viewLeistungFahrstunde = RepositoryFactory.createRepository(ViewLeistungFahrstunde.class).getItem(leistungGuid);
			_schueler = RepositoryFactory.createRepository(Schueler.class).getItem(_viewLeistungFahrstunde.getFidschueler());
			_fahrstunde = RepositoryFactory.createRepository(Fahrstunde.class).getItem(_viewLeistungFahrstunde.getIdfahrstunde());

			_zahlung = new Zahlung();
			_useDefaultValues = true;
			init(_zahlung, null);
			// The payment's Leistung gets its new FsmId only after init has run.
			_zahlung.getLeistung().setFsmid(MobiData.getNewFsmId());
		} catch (Exception exc) {
			Log.e(TAG, Global.getExceptionString(exc));
		}
	}

	/**
	 * Only warns about a zero amount through the validation listener and always returns null, so
	 * it never blocks saving.
	 */
	public String validate() {
		if (_zahlung.getLeistung().getBetrag() == 0) {
			String message = Global.getString(R.string.validation_error_betrag_zero);
			doOnValidationWarning(message);
		}
		
		return null;
	}

	public void store() throws Exception {
		// Nothing is written when the payment is unchanged or the amount is 0, which matches the
		// warning from validate.
		if (!isDirty() || _zahlung.getLeistung().getBetrag() == 0) {
			return;
		}

		setDatum();
		setBemerkung();
		setFahrlehrer();
		setSchueler();
		setDatapartzahlung();
		setSteuer();
		setTeilbetraege();
		setFiliale();

		// Setze Zahlbetrag nur wenn nicht Cloud-Synchronisation aktiv ist
		if (!SettingsDevice.getInstance().isCloudSyncActive()) {
			setZahlbetrag();
		}
		
		setKonto();

		IRepository zahlungRepository = RepositoryFactory.createRepository(Zahlung.class);
		IRepository fahrstundeRepository = RepositoryFactory.createRepository(Fahrstunde.class);
		TransactionSet set = new TransactionSet();
		try {
			set.addAndStartTransaction(fahrstundeRepository);
			set.addAndStartTransaction(zahlungRepository);

			// The old FsmId is kept for the MobiData entry and the signature move below. A
			// negative value adds an EL entry for the lesson and switches its kennzeichen to NL;
			// in every case the lesson then gets a new FsmId.
			int oldFahrstundeFsmId = _fahrstunde.getLeistung().getFsmid();
			if (oldFahrstundeFsmId < 0) {
				MobiData.addEntry(set, "EL", _fahrstunde);
				_fahrstunde.getLeistung().setErfassungsartkennzeichen("NL");
			}
			_fahrstunde.getLeistung().setFsmid(MobiData.getNewFsmId());

			ZahlungDetailsController.zahlungVorbereiten(set, _zahlung);

			// Zahlung
			zahlungRepository.store(_zahlung);

			// Fahrstunde
			fahrstundeRepository.store(_fahrstunde);
			LeistungenSaldenCalculator lsc = new LeistungenSaldenCalculator(set, +1);
			_zahlung.accept(lsc);

			String errorCode = _fahrstunde.getLeistung().getErfassungsartkennzeichen();
			// With kennzeichen EL the entry keeps the old FsmId, otherwise it takes the new one;
			// e.g. an old id of -5 led to NL above and so to the new id.
			int fsmId = "EL".equals(_fahrstunde.getLeistung().getErfassungsartkennzeichen()) ? oldFahrstundeFsmId : _fahrstunde.getLeistung().getFsmid();
			MobiData.addEntry(set, errorCode, _fahrstunde, fsmId);
			// A signed lesson has its signature moved from the old FsmId to the lesson carrying
			// its new FsmId.
			if (_fahrstunde.getUnterschrieben()) {
				MobiData.moveUnterschrift(set, oldFahrstundeFsmId, _fahrstunde);
			}
			
			// Synchronization addition
			CloudSyncManager.addSyncLogEntry(set, _zahlung, "add");
			
			// Buchung der Teilbetragszahlungen
			ZahlungsbuchungCalculator zahlungsbuchungCalculator = new ZahlungsbuchungCalculator(set, true);
			_zahlung.accept(zahlungsbuchungCalculator);
			// Partial amounts 1 to 6 are checked one by one and zeros are skipped; if only amount
			// 3 is 40.0, exactly one partial payment object is added.
			for (int i = 1; i <= 6; i++) {
				double teilbetrag = _zahlung.getTeilbetrag(i);
				if (teilbetrag == 0) {
					continue;
				}				
				ZahlungDetailsController.addTeilzahlungsObject(set, _zahlung, i, teilbetrag, true);
			}
			
			set.commit();
		} catch (ValidationException ex) {
			set.rollback();
			throw ex;
		} catch (Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
			set.rollback();
			throw e;
		}
	}

	private void setDatapartzahlung() {
		// Without a student, or with Datapart inactive, the payment's flag is left as it is.
		if (_schueler != null && _schueler.isDatapartAktiv()) {
			_zahlung.setDatapartzahlung(true);
		}
	}

	public String getSchuelerName() {
		return String.format(Locale.GERMAN, "%s, %s", _schueler.getName(), _schueler.getVornamen());
	}

	public double getBetrag() {
		return _zahlung.getLeistung().getBetrag();
	}

	public void setBetrag(double betrag) {
		_zahlung.getLeistung().setBetrag(betrag);
		doOnDataChanged();
	}

	/**
	 * Commas become dots and the text is parsed with US symbols, so "12,50" gives 12.5; text that
	 * cannot be parsed at all sets the amount to 0.0. Change listeners are notified in both cases.
	 */
	public void setBetrag(String betrag) {
		Double d = 0.0;
		try {
			betrag = betrag.replace(',', '.');
			DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
			decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			decimalFormat.setParseIntegerOnly(false);
			d = decimalFormat.parse(betrag).doubleValue();
		} catch (ParseException ignored) {}
		_zahlung.getLeistung().setBetrag(d);
		doOnDataChanged();
	}

	private void setBemerkung() {
		// When the setting is on, the remark becomes the lesson's class, padded by Global.rightPad
		// with 2, followed by STX.
		boolean bemerkenBeiFahrstundenErfassen = SettingsGeneral.getInstance().bemerkungenBeiFahrstundenErfassen();
		if (bemerkenBeiFahrstundenErfassen) {
			String klasse = Global.rightPad(_viewLeistungFahrstunde.getKlasse(), 2);
			_zahlung.setBemerkung(String.format(Locale.GERMAN, "%sSTX", klasse));
		}
	}

	private void setDatum() {
		_zahlung.getLeistung().setDatum(_viewLeistungFahrstunde.getDatum());
		doOnDataChanged();
	}

	private void setFahrlehrer() {
		_zahlung.setFidfahrlehrer(_viewLeistungFahrstunde.getFidfahrlehrer());
	}

	private void setSchueler() {
		_zahlung.getLeistung().setFidschueler(_viewLeistungFahrstunde.getFidschueler());
	}

	private void setSteuer() {
		// With Datapart active the whole amount goes to partial amount 3; the tax id is then
		// copied from the lesson view.
		if (_schueler.isDatapartAktiv()) {
			_zahlung.setTeilbetrag3(_zahlung.getLeistung().getBetrag());
		}
		_zahlung.getLeistung().setFidsteuer(_viewLeistungFahrstunde.getFidsteuer());
	}

	private void setTeilbetraege() {
		// Splits the amount using the tax value from the lesson view; store calls this after
		// setSteuer.
		_zahlung.setTeilbetrag(_zahlung.getLeistung().getBetrag(), _viewLeistungFahrstunde.getSteuer());
	}

	private void setFiliale() {
		if (_schueler != null) {
			_zahlung.getLeistung().setFidfiliale(_schueler.getFidfiliale());
		}
	}

	private void setZahlbetrag() {
		_fahrstunde.setZahlbetrag(_zahlung.getLeistung().getBetrag());
	}

	/**
	 * Picks the default Kassenbuch from the web and local payment account settings and stores its
	 * identifier as the account, or null when there is none. Errors are only logged, so store goes
	 * on without an account.
	 */
	private void setKonto() {
		try {
			String kontoWeb = SettingsGeneral.getInstance().getZahlungskontoWeb();
			String konto = SettingsGeneral.getInstance().getZahlungskonto();

			_zahlung.setDefaultKassenbuch(kontoWeb, konto);
			Kassenbuch kassenbuch = _zahlung.getKassenbuch();
			_zahlung.setKonto(kassenbuch != null ? kassenbuch.getIdentifier() : null);
		} catch (Exception exc) {
			Log.e(TAG, Global.getExceptionString(exc));
		}
	}

	/**
	 * Marks the payment as belonging to the lesson and takes the lesson's amount as its starting
	 * value.
	 */
	protected void setDefaultValues() {
		_zahlung.setZahlung_zu_stunde(true);
		_zahlung.getLeistung().setBetrag(_fahrstunde.getLeistung().getBetrag());
	}
}
