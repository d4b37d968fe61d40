/*
 * Manages one payment on a pupil, covering creating it, editing it, storing it and deleting it, on
 * top of the base service-detail controller. initData loads the payment by id or guid, or builds a
 * new one, and keeps a deep copy of an existing one; it also caches the tax-rate, cash-book and
 * remark lists for the screen. validate returns the first blocking message, or null. store then
 * runs one TransactionSet that undoes the old payment's balances, spreads the amount over six
 * partial amounts via zahlungVorbereiten, stores the payment and writes sync and booking entries
 * before committing. initData must run before any getter or setter, because they all dereference
 * _zahlung.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.content.Context;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.ZahlungsbuchungCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.ZahlungsstornoCalculator;
import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels.ViewModelInsertZahlungRequest;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuch;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Rechnung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Rechnungsteilbetrag;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.Steuersatz;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungRechnung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlungsbemerkung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlungsteilbetrag;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Holds the payment being edited plus its pre-edit snapshot; the setters notify listeners through
 * doOnDataChanged after each change.
 */
public class ZahlungDetailsController extends LeistungDetailsController {
	/**
	 * Used only for the network checks in validate and store.
	 */
	private final Context _context;

	/**
	 * The instance the screen edits; null until initData succeeds.
	 */
	private Zahlung _zahlung;
	/**
	 * Deep clone taken when an existing payment is opened, null in create mode; store uses it to
	 * reverse the old balances and bookings before applying the new ones.
	 */
	private Zahlung _oldZahlung;
	/**
	 * Overpayment left after distribution in the last store; stays 0 unless the pupil may hold
	 * extra credit, and processSteuerfreiVerbuchen reads it.
	 */
	private double _restBetrag = 0.0;

	/**
	 * Option lists for the screen, filled by initData; _konten is rebuilt on every call, the other
	 * two go through loadObjectList with their current value.
	 */
	private List<Kassenbuch> _konten = null;
	private List<Steuersatz> _steuersaetze = null;
	private List<Zahlungsbemerkung> _zahlungsbemerkungen = null;

	public ZahlungDetailsController(final Context context) {
		_context = context;
	}

	@Override
	public void initData(final int id) {
		// Passing null makes the three-argument overload fetch the payment from the repository, or
		// start a fresh one when id is -1.
		initData(id, null);
	}

	@Override
	public void initData(final String guid) {
		try {
			// An unknown guid yields id -1 and null, which ends in a new payment with default
			// values instead of an error.
			final Zahlung zahlung = Zahlung.getItemByGuid(Zahlung.class, guid);
			initData((zahlung != null) ? zahlung.getId() : -1, zahlung);
		} catch (final Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
		}
	}

	/**
	 * A non-(-1) id means edit mode, with the given instance used directly or loaded by id, and a
	 * clone(true) snapshot kept for reversal. Id -1 means create mode: a given payment is cloned
	 * as a template (as reinit does), and only a brand-new payment sets _useDefaultValues.
	 * Exceptions are only logged, so the fields may keep their previous values.
	 */
	public void initData(final int id, Zahlung zahlung) {
		// Reset first so a reused controller never applies defaults to an edited or copied
		// payment.
		_useDefaultValues = false;
		_steuersaetze = loadObjectList(_steuersaetze, Steuersatz.class);
		_konten = getKassenbuecher();
		_zahlungsbemerkungen = loadObjectList(_zahlungsbemerkungen, Zahlungsbemerkung.class);

		try {
			if (id != -1) {
				if (zahlung != null) {
					_zahlung = zahlung;
				} else {
					final IRepository<Zahlung> repository = RepositoryFactory.createRepository(Zahlung.class);
					_zahlung = repository.getItem(id);
				}
				_oldZahlung = (Zahlung)_zahlung.clone(true);
				_editMode = EditMode.Edit;
			} else {
				if (zahlung != null) {
					_zahlung = (Zahlung)zahlung.clone();
				} else {
					_zahlung = new Zahlung();
					_useDefaultValues = true;
				}
				_oldZahlung = null;
				_editMode = EditMode.Create;
			}
			init(_zahlung, _oldZahlung);
		} catch (final Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
		}
	}

	/**
	 * Picks the cash-book filter from two settings. With both active, or with only the cash book
	 * active, the filter ends up empty and every Kassenbuch is loaded. With only accounting
	 * active, or with neither, only rows with nummer 0 and a non-null kennung are loaded. A query
	 * failure returns an empty list.
	 */
	private List<Kassenbuch> getKassenbuecher() {
		ArrayList<Kassenbuch> list = new ArrayList<Kassenbuch>();

		boolean cbKontenfuehrungAktiv = SettingsGeneral.getInstance().isBuchhaltungAktiv();

		String selection = "nummer = 0 AND kennung IS NOT NULL";
		String selectionKontenfuehrung = (cbKontenfuehrungAktiv) ? "nummer = 0 AND kennung IS NOT NULL" : "";
		if (SettingsGeneral.getInstance().isBuchhaltungAktiv() && SettingsGeneral.getInstance().isKassenbuchAktiv()) {
			selection = "";
		} else if (SettingsGeneral.getInstance().isBuchhaltungAktiv() || SettingsGeneral.getInstance().isKassenbuchAktiv()) {
			selection = selectionKontenfuehrung;
		}

		try {
			// The non-empty filter takes the selection query; otherwise the unfiltered list is
			// read.
			if (selection != "") {
				return Kassenbuch.getList(Kassenbuch.class, selection, new String[0], "");
			}
			return Kassenbuch.getList(Kassenbuch.class);
		} catch (final Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
		}
		return list;
	}

	/**
	 * Prepares the next entry: the current payment becomes a create-mode template (pupil, account
	 * and so on carry over), and only the amount is cleared.
	 */
	@Override
	public void reinit() {
		super.reinit();
		initData(-1, _zahlung);
		setBetrag(0.0);
	}

	/**
	 * Checks run in a fixed order. An early return blocks at once; otherwise result collects the
	 * first message and validateDatapart runs only if everything passed. A TSE payment without
	 * network gets only a warning, but without cloud sync it is rejected.
	 */
	@Override
	public String validate() {

		if (_zahlung.isTSEBuchung()) {
			if (!Global.getNetworkConncted(_context)) {
				doOnValidationWarning(Global.getString(R.string.warning_tse_offline));
			}

			if (!SettingsDevice.getInstance().isCloudSyncActive()) {
				return "TSE Kassen werden derzeit noch nicht unterstützt.";
			}
		}

		// With cloud sync on, a payment must carry a cash book.
		if (SettingsDevice.getInstance().isCloudSyncActive() && _zahlung.getFidkassenbuch() == null) {
			return Global.getString(R.string.validation_error_monatsabschluss);
		}

		String result = super.validate();

		// Once the base validation passes, edit mode is always rejected, so editing existing
		// payments is blocked here.
		if ((result == null) && (_editMode == EditMode.Edit)) {
			// Globaler Block des Ändern von Zahlungen:
			return Global.getString(R.string.validation_error_edit_zahlung);
		}

		if ((result == null) && (_editMode == EditMode.Edit) && _zahlung.isTSEBuchung()) {
			return Global.getString(R.string.validation_error_tse_locked);
		}

		// A zero amount is refused only if no earlier message was set.
		if ((result == null) && (_zahlung.getLeistung().getBetrag() == 0)) {
			result = Global.getString(R.string.validation_error_betrag_zero);
		}

		// Not guarded by result == null, so this message replaces any earlier one when the service
		// is already synced and accounting or the cash book is active.
		if (SettingsDevice.getInstance().isCloudSyncActive() && _zahlung.getLeistung().isSynced() && (SettingsGeneral.getInstance().isBuchhaltungAktiv() || SettingsGeneral.getInstance().isKassenbuchAktiv())) {
			result = Global.getString(R.string.validation_error_leistung_synced);
		}

		try {
			// With BKF active, a new service (id 0) is refused for a pupil who has a cost bearer
			// and no own share; any lookup failure yields the generic validation-exception
			// message.
			if ((result == null) && SettingsGeneral.getInstance().isBKFActive()) {
				final IRepository<SchuelerStammdaten> repository = RepositoryFactory.createRepository(SchuelerStammdaten.class);
				final SchuelerStammdaten stammdaten = repository.getItem(_zahlung.getLeistung().getSchueler().getFidschuelerstammdaten());

				// Kostenträger ist gefüllt, kein Eigenanteil und neue Zahlung
				if ((stammdaten.getKostentraeger() != 0) && (stammdaten.getZuzahlen() == 0) && (_zahlung.getLeistung().getId() == 0)) {
					result = Global.getString(R.string.validation_error_kostentraeger);
				}
			}
		} catch (final Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
			return Global.getString(R.string.validation_exception);
		}

		return (result == null) ? validateDatapart() : result;
	}

	/**
	 * Returns null or the first violated datapart rule. Example: datapart start on the 10th and
	 * service dated the 5th is rejected. The old payment matters too: if it was a datapart payment
	 * with remark "GHL", changes are refused even when the new values differ.
	 */
	private String validateDatapart() {
		// Es darf keine Zahlung erstellt / bearbeitet werden, wenn diese älter als der Tag der letzten Datenteileinschaltung ist:
		if (_zahlung.getDatapartzahlung() && SettingsGeneral.getInstance().getDatapartStart() != null && SettingsGeneral.getInstance().getDatapartStart().after(_zahlung.getLeistung().getDatum())) {
			return Global.getString(R.string.validation_error_datapart_zahlung);
		}
		if ((_oldZahlung != null) && _oldZahlung.getDatapartzahlung() && Objects.equals(_oldZahlung.getBemerkung(), "GHL")) {
			return Global.getString(R.string.validation_error_datapart_guthaben);
		}

		// Darf keine Überweisung auf ein Schüler-Minus / Guthabenkonto in Datenteilzeiten vorgenommen werden?
		if (_zahlung.getDatapartzahlung() && Objects.equals(_zahlung.getBemerkung(), "GHL")) {
			return Global.getString(R.string.validation_error_datapart_guthaben);
		}

		return null;
	}

	@Override
	public void store() throws Exception {
		super.store();

		final IRepository<Zahlung> repository = RepositoryFactory.createRepository(Zahlung.class);
		TransactionSet transactions = new TransactionSet();
		try {
			transactions.addAndStartTransaction(repository);
			// A service without an fsm id gets a fresh one before MobiData entries are written for
			// it.
			if (_zahlung.getLeistung().getFsmid() == 0) {
				_zahlung.getLeistung().setFsmid(MobiData.getNewFsmId());
			}
			// Salden und Buchungen der bisherigen Zahlung zurücknehmen:
			if (_oldZahlung != null) {
				// Factor -1 subtracts the old payment's effect from the balances; the storno
				// calculator undoes its bookings.
				LeistungenSaldenCalculator saldenBetragsVisitor = new LeistungenSaldenCalculator(transactions, -1);
				_oldZahlung.accept(saldenBetragsVisitor);

				ZahlungsstornoCalculator zahlungsstornoCalc = new ZahlungsstornoCalculator(transactions, true);
				_oldZahlung.accept(zahlungsstornoCalc);
			}
			// Also writes the new six partial amounts into _zahlung and, in the invoice branch,
			// reduces the open invoice amounts in the same transaction.
			_restBetrag = zahlungVorbereiten(transactions, _zahlung);

			LeistungenSaldenCalculator saldenBetragsVisitor = new LeistungenSaldenCalculator(transactions, 1);
			_zahlung.accept(saldenBetragsVisitor);

			// In edit mode _oldZahlung was set by initData, so comparing the services is safe; a
			// service that needs replacing gets a new guid.
			if ((_editMode == EditMode.Edit) && _zahlung.getLeistung().newLeistungRequired(_oldZahlung.getLeistung())) {
				_zahlung.renewGuid();
			}

			repository.store(_zahlung);

			MobiData.addEntry(transactions, _zahlung.getLeistung().getErfassungsartkennzeichen(), _zahlung);

			boolean isProcessedInCloud = false;
			// Only a new TSE payment made while online goes to the cloud directly. The returned
			// guid is stored again, the local sync-log entry is skipped and the booking calculator
			// runs with the flag set to false.
			if (_zahlung.isTSEBuchung() && Global.getNetworkConncted(_context) && (_editMode == EditMode.Create)) {
				final ViewModelInsertZahlungRequest requestData = ViewModelInsertZahlungRequest.create(_zahlung);
				final String guid = CloudHelper.insertZahlung(requestData);

				_zahlung.setGuid(guid);
				repository.store(_zahlung);

				isProcessedInCloud = true;
			}

			if (!isProcessedInCloud) {
				CloudSyncManager.addSyncLogEntry(transactions, _zahlung, _oldZahlung, (_editMode == EditMode.Create) ? "add" : "upd");
			}

			ZahlungsbuchungCalculator zahlungsbuchungCalc = new ZahlungsbuchungCalculator(transactions, !isProcessedInCloud);
			_zahlung.accept(zahlungsbuchungCalc);

			// Old partial-amount rows are found by the old payment's guid, which still holds when
			// renewGuid issued a new one.
			if ((_editMode == EditMode.Edit) && (_oldZahlung != null) && betragChanged(_zahlung, _oldZahlung)) {
				deleteTeilzahlungsObjects(transactions, _oldZahlung.getGuid(), !isProcessedInCloud);
			}
			// Create mode writes a row for each nonzero slot; edit mode does so only if any slot
			// changed. Example: create with slots 10, 0, 20, 0, 0, 0 writes rows for rates 1 and
			// 3.
			for (int i = 1; i <= 6; i++) {
				double betrag = _zahlung.getTeilbetrag(i);

				if (betrag != 0) {
					boolean createTeilzahlungObject = false;
					if (_editMode == EditMode.Create) {
						createTeilzahlungObject = true;
					} else if (_editMode == EditMode.Edit) {
						if (_oldZahlung != null && betragChanged(_zahlung, _oldZahlung)) {
							createTeilzahlungObject = true;
						}
					}

					if (createTeilzahlungObject) {
						ZahlungDetailsController.addTeilzahlungsObject(transactions, _zahlung, i, betrag, !isProcessedInCloud);
					}
				}
			}

			transactions.commit();
		} catch (final ValidationException e) {
			transactions.rollback();
			throw e;
		} catch (final Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
			transactions.rollback();
			throw e;
		}
	}

	/**
	 * Returns true on the first of the six slots where the current payment differs from oldZ; the
	 * comparison is exact on doubles, so even rounding noise counts as a change.
	 */
	private boolean betragChanged(Zahlung z, Zahlung oldZ) {
		boolean result = false;
		for (int ts = 1; ts <= 6; ts++) {
			if (_zahlung.getTeilbetrag(ts) != oldZ.getTeilbetrag(ts)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Stores one partial-amount row keyed by payment guid and slot number. A null TransactionSet
	 * stores outside any transaction, and enforceCommit only decides whether a sync-log "add"
	 * entry is written.
	 */
	public static void addTeilzahlungsObject(TransactionSet transactions, Zahlung zahlung, int steuersatz, double betrag, boolean enforceCommit) throws Exception {
		Zahlungsteilbetrag teilbetrag = new Zahlungsteilbetrag();
		teilbetrag.setFidsteuer(steuersatz);
		teilbetrag.setFidzahlung(zahlung.getGuid());
		teilbetrag.setBetrag(betrag);

		IRepository<Zahlungsteilbetrag> repository = RepositoryFactory.createRepository(Zahlungsteilbetrag.class);
		if(transactions != null) {
			transactions.addAndStartTransaction(repository);
		}
		repository.store(teilbetrag);

		if(enforceCommit) {
			CloudSyncManager.addSyncLogEntry(transactions, teilbetrag, "add");
		}
	}

	/**
	 * Deletes the single row for payment guid and slot, if one exists; absence is not an error.
	 */
	private static void deleteTeilzahlungsObject(TransactionSet transactions, String zahlungGuid, int steuersatz, boolean enforceCommit) throws Exception {
		String selection = "fidzahlung = ? and fidsteuer = ?";
		String[] selectionArgs = new String[]{zahlungGuid, Integer.valueOf(steuersatz).toString()};

		Zahlungsteilbetrag teilbetrag = Zahlungsteilbetrag.getItem(Zahlungsteilbetrag.class, selection, selectionArgs);
		if(teilbetrag != null) {

			IRepository<Zahlungsteilbetrag> repository = RepositoryFactory.createRepository(Zahlungsteilbetrag.class);
			if(transactions != null) {
				transactions.addAndStartTransaction(repository);
			}
			repository.delete(teilbetrag);

			if (enforceCommit) {
				CloudSyncManager.addSyncLogEntry(transactions, teilbetrag, "del");
			}
		}
	}

	/**
	 * Deletes every partial-amount row of the payment; an empty or null result does nothing.
	 * Sync-log "del" entries are written only when enforceCommit is set.
	 */
	private static void deleteTeilzahlungsObjects(TransactionSet transactions, String zahlungGuid, boolean enforceCommit) throws Exception {
		String selection = "fidzahlung = ?";
		String[] selectionArgs = new String[]{zahlungGuid};

		List<Zahlungsteilbetrag> list = Zahlungsteilbetrag.getList(Zahlungsteilbetrag.class, selection, selectionArgs, "");
		if(list != null && list.size() > 0) {

			IRepository<Zahlungsteilbetrag> repository = RepositoryFactory.createRepository(Zahlungsteilbetrag.class);
			if(transactions != null) {
				transactions.addAndStartTransaction(repository);
			}

			for (Zahlungsteilbetrag teilbetrag : list) {
				repository.delete(teilbetrag);

				if (enforceCommit) {
					CloudSyncManager.addSyncLogEntry(transactions, teilbetrag, "del");
				}
			}
		}
	}

	/**
	 * True only if accounting or the cash book is active, corrections are enabled and the account
	 * has non-blank text in its first 10 characters. Example: an account of "   " trims to empty,
	 * so the result is false. Lookup errors also return false.
	 */
	public static boolean korrekturBuchung(final Context context, final int zahlungsId) {
		try {
			final IRepository<Zahlung> repository = RepositoryFactory.createRepository(Zahlung.class);
			final Zahlung zahlung = repository.getItem(zahlungsId);

			String konto = "";
			if (zahlung.getKonto() != null) {
				konto = zahlung.getKonto().substring(0, Math.min(10, zahlung.getKonto().length()));
			}

			return ((SettingsGeneral.getInstance().isBuchhaltungAktiv() || SettingsGeneral.getInstance().isKassenbuchAktiv()) && SettingsGeneral.getInstance().buchhaltungsKorrekturen() && (!"".equals(konto.trim())));
		} catch (final Exception e) {
			Log.e("ZahlungDetails", Global.getExceptionString(context, e));
		}
		return false;
	}

	/**
	 * The argument is not inspected; the delete-block message is returned for every payment.
	 */
	public static String validateDelete(final Zahlung zahlung) {

		// Globaler Block für das Löschen von Zahlungen:
		return Global.getString(R.string.validation_error_delete_zahlung);
	}

	/**
	 * Returns an empty string on success, the validation or ValidationException message on
	 * refusal, and an empty string if another exception occurred (rolled back, rethrown and logged
	 * by the outer catch). Balances are reversed before the row is deleted, inside one
	 * transaction.
	 */
	public static String deleteZahlung(final int zahlungsId, boolean sendToCloud) {
		String result = "";
		try {
			final IRepository<Zahlung> repository = RepositoryFactory.createRepository(Zahlung.class);
			final Zahlung zahlung = repository.getItem(zahlungsId);

			String validationResult = validateDelete(zahlung);

			if (Global.isNullOrBlank(validationResult)) {

				TransactionSet transactions = new TransactionSet();
				try {
					transactions.addAndStartTransaction(repository);

					LeistungenSaldenCalculator saldenBetragsVisitor = new LeistungenSaldenCalculator(transactions, -1);
					zahlung.accept(saldenBetragsVisitor);

					repository.delete(zahlung.getId());

					// Wenn Zahlung per Fsm gestartet wurde, die entsprechende Leistung in der Warteschlange löschen:
					if (zahlung.getLeistung().getFsmid() > 0) {
						String entryText = String.format(Locale.GERMAN, "%sFalse|False|False|%s|", zahlung.toMobiDataString(), sendToCloud ? "True" : "False");
						MobiData.addEntry(transactions, "GL", entryText, zahlung.getLeistung().getFsmid());
					} else {
						// Without an fsm id, queued entries are removed unless the payment is an
						// hourly one.
						if (!zahlung.getZahlung_zu_stunde()) {
							MobiData.deleteEntries(transactions, zahlung);
						}
					}

					CloudSyncManager.addSyncLogEntry(transactions, zahlung, "del");

					// Bookings are cancelled only when the deletion is meant to reach the cloud.
					if(sendToCloud) {
						ZahlungsstornoCalculator zahlungsstornoCalc = new ZahlungsstornoCalculator(transactions, true);
						zahlung.accept(zahlungsstornoCalc);
					}

					// Partial rows are removed without their own sync-log entries.
					deleteTeilzahlungsObjects(transactions, zahlung.getGuid(), false);

					transactions.commit();
				} catch (final ValidationException e) {
					transactions.rollback();
					result = e.getMessage();
				} catch (final Exception e) {
					transactions.rollback();
					throw e;
				}
			} else {
				result = validationResult;
			}
		} catch (final Exception e) {
			Log.e("ZahlungDetails", Global.getExceptionString(e));
		}
		return result;
	}

	@Override
	public boolean isDirty() {
		// Reports clean before initData has loaded a payment.
		return (_zahlung != null) ? _zahlung.isDirty() : false;
	}

	public Zahlung getZahlung() {
		return _zahlung;
	}

	public String getBemerkung() {
		return _zahlung.getBemerkung();
	}

	public double getBetrag() {
		return _zahlung.getLeistung().getBetrag();
	}

	public String getKonto() {
		return _zahlung.getKonto();
	}

	public boolean isTSEKasse() {
		return _zahlung.isTSEBuchung();
	}

	public Schueler getSchueler() {
		return _zahlung.getLeistung().getSchueler();
	}

	public String getSteuersatz() {
		return _zahlung.getLeistung().getFidsteuer();
	}

	public double getOffenerBetrag() {
		// Uses the pupil master-data open amount; without a pupil it is 0.
		return (_zahlung.getLeistung().getSchueler() != null) ? _zahlung.getLeistung().getSchueler().getSchuelerStammdaten().getOffen() : 0;
	}

	public boolean datapartZahlungEnabled() {
		// False only when an existing payment is edited for a pupil with datapart active.
		return !((getEditMode() == EditMode.Edit) && (_zahlung.getLeistung().getSchueler().isDatapartAktiv()));
	}

	/**
	 * -1 means no pupil and leaves everything unchanged. Otherwise the amount is preset to the
	 * open amount, with credit balances clamped to 0. Example: open -25 gives 0, open 120 gives
	 * 120. The pupil is also remembered as last used. Failures are logged only.
	 */
	@Override
	public void setSchueler(final long schuelerId) {
		// Wenn keine Schüler-ID übergeben wurde, dann nichts tun
		if (schuelerId == -1) {
			return;
		}

		try {
			IRepository<Schueler> repository = RepositoryFactory.createRepository(Schueler.class);
			_zahlung.getLeistung().setSchueler(repository.getItem((int)schuelerId));
			setBetrag((getOffenerBetrag() >= 0) ? getOffenerBetrag() : 0);
			Global.setLastUsedSchueler((int)schuelerId);
			doOnDataChanged();
		} catch (final Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
		}
	}

	public void setBemerkung(final String value) {
		_zahlung.setBemerkung(value);
		doOnDataChanged();
	}

	public void setBemerkung(final Zahlungsbemerkung value) {
		// A null selection clears the remark.
		_zahlung.setBemerkung((value != null) ? value.getBemerkung() : null);
		doOnDataChanged();
	}

	public void setKonto(final Kassenbuch kassenbuch) {
		// Keeps the account identifier and the Kassenbuch object in step; null clears both.
		_zahlung.setKonto((kassenbuch != null) ? kassenbuch.getIdentifier() : null);
		_zahlung.setKassenbuch(kassenbuch);
		doOnDataChanged();
	}

	public void setSteuersatz(final String guid) {
		_zahlung.getLeistung().setFidsteuer(guid);
		doOnDataChanged();
	}

	public void setFahrlehrer(final Fahrlehrer value) {
		_zahlung.setFidfahrlehrer((value != null) ? value.getGuid() : null);
		doOnDataChanged();
	}

	/**
	 * Commas become dots and US symbols are used, so "12,50" parses as 12.5. Text that cannot be
	 * parsed at all keeps the previous amount. DecimalFormat stops at the first unusable
	 * character, so "12x" gives 12.
	 */
	public void setBetrag(final String value) {
		double betrag = _zahlung.getLeistung().getBetrag();
		try {
			final String valueString = value.replace(',', '.');
			final DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
			final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
			df.setDecimalFormatSymbols(symbols);
			df.setParseIntegerOnly(false);
			betrag = df.parse(valueString).doubleValue();
		} catch (final ParseException e) {
			// ignored ...
		}
		_zahlung.getLeistung().setBetrag(betrag);
		doOnDataChanged();
	}

	public void setBetrag(double betrag) {
		_zahlung.getLeistung().setBetrag(betrag);
		doOnDataChanged();
	}

	public double getRestbetrag() {
		return _restBetrag;
	}

	public boolean getDatapartzahlung() {
		return _zahlung.getDatapartzahlung();
	}

	public void setDatapartzahlung(boolean value) {
		_zahlung.setDatapartzahlung(value);
		doOnDataChanged();
	}

	public List<Steuersatz> getSteuersaetzeList() {
		return _steuersaetze;
	}

	public List<Kassenbuch> getKontenList() {
		return _konten;
	}

	public List<Zahlungsbemerkung> getZahlungsbemerkungenList() {
		return _zahlungsbemerkungen;
	}

	/**
	 * Fills the six partial amounts and returns the overpayment that may become extra credit. A
	 * datapart payment puts the whole amount in slot 3. A chosen tax rate puts it in that rate's
	 * slot, and an unknown rate leaves the slots untouched. With neither, the amount is spread
	 * over open invoices and then the master-data amounts. Only that branch needs a non-null
	 * TransactionSet.
	 */
	public static double zahlungVorbereiten(TransactionSet transactions, Zahlung zahlung) throws Exception {
		String fidSteuer = zahlung.getLeistung().getFidsteuer();
		double restBetrag = 0;

		if (zahlung.getDatapartzahlung()) {
			// Gesamten Betrag dem Teilbetrag 3 zuordnen
			for (int i = 1; i <= 6; i++) {
				zahlung.setTeilbetrag(0.0, i);
			}

			zahlung.setTeilbetrag3(zahlung.getLeistung().getBetrag());
		} else if (!Global.isNullOrBlank(fidSteuer)) {
			final String selection = "kennung = ? or guid = ?";
			final String[] selectionArgs = new String[]{fidSteuer, fidSteuer};
			final Steuersatz steuersatz = Steuersatz.getItem(Steuersatz.class, selection, selectionArgs);

			if (steuersatz != null) {
				for (int i = 1; i <= 6; i++) {
					zahlung.setTeilbetrag(0.0, i);
				}
				zahlung.setTeilbetrag(zahlung.getLeistung().getBetrag(), steuersatz.getKennung());
			}
		} else {
			// Steuersätze der offenen Rechnungen auslesen

			// Reihenfolge, in der die Steuersätze (index-Nummer) abgebucht werden:
			int[] steuerIndices = new int[]{2, 3, 5, 1, 0, 4};

			double[] rechnungsSteuersaetze = new double[]{0, 0, 0, 0, 0, 0};
			double betrag = zahlung.getLeistung().getBetrag();

			final IRepository<Rechnung> repository = RepositoryFactory.createRepository(Rechnung.class);
			// Invoices whose open amounts are reduced below are stored in the caller's
			// transaction.
			transactions.addAndStartTransaction(repository);

			final String selection = "fidSchueler = ?";
			final String[] selectionArgs = new String[]{zahlung.getLeistung().getFidschueler()};
			final List<ViewLeistungRechnung> elementList = ViewLeistungRechnung.getList(ViewLeistungRechnung.class, selection, selectionArgs, "");
			if (elementList != null) {
				// Each invoice is drained slot by slot in steuerIndices order. Example: amount
				// 100, with open 30 at index 2 and 50 at index 3, books 30 then 50 and leaves 20.
				for (final ViewLeistungRechnung element : elementList) {
					final Rechnung rechnung = Rechnung.getItem(Rechnung.class, element.getIdrechnung());

					// Alle Steuersätze der Rechnung in der festgelegten Reihenfolge durchlaufen:
					for (int i = 0; i < 6; i++) {
						int index = steuerIndices[i];

						double zuBuchen = Math.min(betrag, rechnung.getOffener_Betrag(index));
						zuBuchen = Global.round(zuBuchen, 2);
						rechnungsSteuersaetze[index] += zuBuchen;

						// Offenen Betrag für Historie Buchung merken
						final double offenerTeilbetragAlt = Global.round(rechnung.getOffener_Betrag(index), 2);

						// Rechnungen abbuchen
						rechnung.setOffener_Betrag(index, Global.round(rechnung.getOffener_Betrag(index), 2) - zuBuchen);
						betrag -= zuBuchen;

						// Historie Buchung
						if (zuBuchen != 0.0) {
							Rechnungsteilbetrag teilbetrag = new Rechnungsteilbetrag();
							teilbetrag.fidRechnung = rechnung.getGuid();
							teilbetrag.fidSteuer = index;
							teilbetrag.betrag = Global.round(rechnung.getTeilbetrag(index), 2);
							teilbetrag.offenerTeilbetrag = rechnung.getOffener_Betrag(index);
							teilbetrag.offenerTeilbetragOld = offenerTeilbetragAlt;

							CloudSyncManager.addSyncLogEntry(transactions, teilbetrag, "upd");
						}
					}

					repository.store(rechnung);
				}
			}

			final Schueler schueler = zahlung.getLeistung().getSchueler();
			double[] stammdatenSteuersaetze = new double[]{
				schueler.getSchuelerStammdaten().getTeilbetrag1(),
				schueler.getSchuelerStammdaten().getTeilbetrag2(),
				schueler.getSchuelerStammdaten().getTeilbetrag3(),
				schueler.getSchuelerStammdaten().getTeilbetrag4(),
				schueler.getSchuelerStammdaten().getTeilbetrag5(),
				schueler.getSchuelerStammdaten().getTeilbetrag6()
			};

			// Zugeordnete Beträge auf die Stammdaten-Teilbeträge begrenzen, Überhang zurück in den Restbetrag:
			for (int i = 0; i < 6; i++) {
				int index = steuerIndices[i];
				double stammv1 = Math.min(rechnungsSteuersaetze[index], stammdatenSteuersaetze[index]);
				stammv1 = Math.max(stammv1, 0);
				betrag += rechnungsSteuersaetze[index] - stammv1;
				rechnungsSteuersaetze[index] = stammv1;
			}

			// jetzt noch evtl. verbliebene Beträge so auf die Stammdatensteuersätze aufteilen, dass diese nachher voll sind.
			for (int i = 0; i < 6; i++) {
				// Der neue Zahlungsbetrag muss immer positiv sein
				int index = steuerIndices[i];
				double stammv1 = Math.max(0, Math.min(betrag, stammdatenSteuersaetze[index] - rechnungsSteuersaetze[index]));
				rechnungsSteuersaetze[index] += Global.round(stammv1, 2);

				betrag -= Global.round(stammv1, 2);
			}

			// Überschüssige Beträge kommen nur ins Extraguthaben, wenn der Schüler eine Ausbildungsklasse aus "CDTP" hat:
			boolean extraguthabenErlaubt = false;
			// Checks training classes 1 to 4; the first whose abbreviation starts with C, D, T or
			// P allows extra credit.
			for (int i = 1; i < 5; i++) {
				String ausbildungsklasse = schueler.getAusbildungsklasse(i);
				if ((ausbildungsklasse != null) && !"".equals(ausbildungsklasse.trim())) {
					final Ausbildungsklasse klasse = Ausbildungsklasse.getItem(Ausbildungsklasse.class, "kennung = ?", new String[]{ausbildungsklasse});
					if ((klasse != null) && ("CDTP".indexOf(klasse.getAbkuerzung().substring(0, 1)) >= 0)) {
						extraguthabenErlaubt = true;
						break;
					}
				}
			}
			double targetbetrag5 = 0.0;
			// Only a positive remainder is reported; it is still added to a slot below whether or
			// not extra credit is allowed.
			if ((betrag > 0.0) && extraguthabenErlaubt) {
				targetbetrag5 = betrag;
			}

			// Restbetrag im MwSt-Zeitraum 2020 dem Teilbetrag 1, sonst dem Teilbetrag 5 zuordnen
			if ((zahlung.getLeistung().getDatum() != null) && zahlung.getLeistung().getDatum().after(Global.MwSt2020Start()) && zahlung.getLeistung().getDatum().before(Global.MwSt2020End())) {
				rechnungsSteuersaetze[0] += betrag;
			} else {
				rechnungsSteuersaetze[4] += betrag;
			}

			// Gerundete Teilbeträge in die Zahlung übernehmen
			for (int i = 0; i < 6; i++) {
				double targetBetrag = Global.round(rechnungsSteuersaetze[i], 2);
				zahlung.setTeilbetrag(targetBetrag, i + 1);
			}

			restBetrag = targetbetrag5;
		}

		return restBetrag;
	}

	/**
	 * Depends on _restBetrag from a preceding store, which survives the reload by initData. That
	 * amount moves from slot 5 to slot 4, the payment is flagged tax-free and store runs again.
	 */
	public void processSteuerfreiVerbuchen() throws Exception {
		initData(_zahlung.getFidleistung());

		double betrag = _restBetrag;

		_zahlung.setTeilbetrag5(_zahlung.getTeilbetrag5() - betrag);
		_zahlung.setTeilbetrag4(_zahlung.getTeilbetrag4() + betrag);

		_zahlung.setSteuerfrei_verbuchen(true);

		store();
	}

	/**
	 * Writes slot 4 or 5 directly without a data-changed notification.
	 */
	public void setSteuerfreiVerbuchen(final double value, final boolean vierteSteuer) {
		if (vierteSteuer) {
			_zahlung.setTeilbetrag(value, 4);
		} else {
			_zahlung.setTeilbetrag(value, 5);
		}
	}

	@Override
	protected void setDefaultValues() {
		beginUpdate();
		try {
			Fahrlehrer fahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
			if (fahrlehrer != null) {
				setFahrlehrer(fahrlehrer);
			}

			// The default tax rate applies only when rate selection is visible and the rate is
			// found.
			if (SettingsGeneral.getInstance().isSteuersatzAuswaehlenVisible() && SettingsGeneral.getInstance().getDefaultSteuersatzZahlungen() != null) {
				Steuersatz steuersatz = Steuersatz.getItem(Steuersatz.class, "kennung = ?", new String[]{SettingsGeneral.getInstance().getDefaultSteuersatzZahlungen()});
				if (steuersatz != null) {
					setSteuersatz(steuersatz.getKennung());
				}
			}

			String defaultWebKonto = SettingsGeneral.getInstance().getDefaultKontoZahlungenWeb();
			String defaultKonto = SettingsGeneral.getInstance().getDefaultKontoZahlungen();
			_zahlung.setDefaultKassenbuch(defaultWebKonto, defaultKonto);

			if (_zahlung.getKassenbuch() != null) {
				setKonto(_zahlung.getKassenbuch());
			}

			setSchueler(Global.getLastUsedSchueler());
		} catch (final Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
		}
		endUpdate();
	}
}
