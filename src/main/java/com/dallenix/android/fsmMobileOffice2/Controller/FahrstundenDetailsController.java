/*
 * Holds the editing state for one Fahrstunde form and writes it to the database. initData loads an
 * existing record or builds a new one, and fills the choice lists. The setters change the working
 * record, flag price recalculation through _calculatePrice, and clear a captured Unterschrift once
 * the record is dirty. validate runs a chain of checks and returns the first error, reporting
 * price and Sonderfahrten problems as warnings. store writes the Fahrstunde, Zahlung,
 * TerminFahrstunde, Unterschrift, MobiData and sync-log entries inside one TransactionSet and
 * commits or rolls back as a whole. initData must run before any getter or setter, since they
 * dereference _fahrstunde; the static helpers work from a record ID alone.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.AusbildungsnachweisRequestCreator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.AusbildungsstandLogic;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.FahrlehrerArbeitszeitenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.FahrstundenpreisCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.PruefungsdauerCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.VorausberechneteStundenCalculator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.ZahlungsbuchungCalculator;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.DataCache;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DataModels.ElbeSchueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrscheck;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.Inhalt;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistungstyp;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefergebnis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Rechnung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.Steuersatz;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Unterschrift;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLehrerLeistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungPruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.fsmMobileOffice2.FsmAndroid;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.fsmMobileOffice2.Time;
import com.dallenix.android.fsmMobileOffice2.TimeSpan;
import com.dallenix.android.fsmMobileOffice2.ValidationException;
import com.dallenix.android.fsmMobileOffice2.Views.DrawView;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class FahrstundenDetailsController extends FahrlehrerleistungDetailsController {
	// ==========================================================================
	// PRIVATE/PROTECTED FIELDS
	// ==========================================================================
	private static final int UNTERSCHRIFT_PICTURE_WIDTH = 157;
	/**
	 * Working copy that every setter mutates and store persists; it is replaced on each initData
	 * call, including the one made by reinit.
	 */
	private Fahrstunde _fahrstunde;
	/**
	 * Snapshot taken with clone(true) when an existing record is loaded, null in Create mode;
	 * store reverses its balances with a -1 LeistungenSaldenCalculator and newLeistungRequired
	 * compares against it.
	 */
	private Fahrstunde _oldFahrstunde;
	/**
	 * Unterschrift found for the Leistung GUID at load time; store compares its GUID with the
	 * current one to tell a freshly drawn signature from an unchanged one.
	 */
	private Unterschrift _oldUnterschrift;
	/**
	 * Optional callback notified just before and after invalidateUnterschrift clears the
	 * signature; null means nobody is told.
	 */
	private OnUnterschriftInvalidatedListener _onUnterschriftInvalidatedListener;
	/**
	 * Set by setDataFromTermin; non-null switches on booking mode (buchenModusActive), and store
	 * then marks the Termin as gebucht and writes it back.
	 */
	private TerminFahrstunde _terminFahrstunde = null;
	/**
	 * Minutes of the linked Termin still to be booked; -1 means not yet set. After each successful
	 * store the stored duration is subtracted, with 0 as the floor: 90 minus a 45-minute lesson
	 * leaves 45, and a further 60-minute lesson leaves 0.
	 */
	private int _zeitZumVerbuchen = -1;
	/**
	 * The Pruefer and both Pruefergebnis values live only in this controller; checkPruefungsfahrt
	 * copies non-blank ones onto the matching Pruefung during store.
	 */
	private String _pruefer = null;
	private String _pruefergebnis = null;
	private String _pruefergebnisAbfahrtkontrolle = null;
	/**
	 * GUID of the Pruefung matched in checkPruefungsfahrt, or a random UUID generated lazily by
	 * getPruefungId when none was matched.
	 */
	private String _pruefungId = null;
	private boolean _abfahrtkontrolle = false;
	private boolean _dataFromTermin = false;
	/**
	 * Reported through createPruefung(); set during store to true when the lesson is a
	 * Pruefungsfahrt and no matching Pruefung was found for that day.
	 */
	private boolean _createPruefung       = false;
	/**
	 * Set by setters that affect the price (Schüler, Fahrzeug, Fahrstundenart, date, Dauer,
	 * Ausbildungsklasse); validate() and getUnterschriftText then run FahrstundenpreisCalculator
	 * before using the Betrag.
	 */
	private boolean _calculatePrice  = false;
	/**
	 * Together with _ausbildungsnachweisChecked, decides in requestAusbildungsnachweis whether the
	 * offline request file carries the Unterschrift data.
	 */
	private boolean _ausbildungsnachweisVisited = false;
	private boolean _ausbildungsnachweisChecked = false;
	/**
	 * Choice lists for the form, loaded in initData; the Fahrstundenarten are re-queried on every
	 * init, limited to rows with druckauftagesnachweis set and sorted by bezeichnung.
	 */
	private List<Fahrstundenart> _fahrstundenarten = null;
	private List<Fahrzeug> _fahrzeuge = null;
	private List<Fahrlehrer> _fahrlehrer = null;
	private List<Inhalt> _inhalte = null;
	private List<Pruefer> _prueferList = null;

	// ==========================================================================
	// PUBLIC METHODS
	// ==========================================================================
	@Override
	public void initData(int lessonID) {
		// Passing no template means ID -1 creates a fresh record with default values, and any
		// other ID loads the stored Fahrstunde.
		initData(lessonID, null);
	}

	@Override
	public void initData(String lessonGUID) {
		try {
			// An unknown GUID gives null, which turns into ID -1 and the Create path; a found
			// record is handed over as the template, so initData uses it directly instead of
			// loading it a second time.
			Fahrstunde f = Fahrstunde.getItemByGuid(Fahrstunde.class, lessonGUID);
			initData(f != null ? f.getId() : -1, f);
		}
		catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}

	/**
	 * For an ID other than -1 the record is edited (the template, if given, is taken as the loaded
	 * record itself); for -1 a new record is created, either copied from the template or empty
	 * with defaults enabled. Exceptions are only logged, leaving earlier fields as they were.
	 */
	public void initData(int lessonID, Fahrstunde tempFahrstunde) {
		try {
			_useDefaultValues = false;
			_fahrlehrer = loadObjectList(_fahrlehrer, Fahrlehrer.class);
			_fahrzeuge = loadObjectList(_fahrzeuge, Fahrzeug.class);
			_inhalte = loadObjectList(_inhalte, Inhalt.class);
			// Only Fahrstundenarten that have druckauftagesnachweis set are offered, ordered by
			// bezeichnung.
			_fahrstundenarten = Fahrstundenart.getList(Fahrstundenart.class,
					"druckauftagesnachweis IS NOT NULL", new String[]{}, "bezeichnung");
			_prueferList = loadObjectList(_prueferList, Pruefer.class);

			if (lessonID != -1) {
				if (tempFahrstunde != null) {
					_fahrstunde = tempFahrstunde;
				} else {
					_fahrstunde = Fahrstunde.getItem(Fahrstunde.class, lessonID);
				}
				// The snapshot must be taken before the Unterschrift is attached and before any
				// setter runs, so that it reflects the stored state for balance reversal and
				// change detection.
				_oldFahrstunde = (Fahrstunde) _fahrstunde.clone(true);

				// The signature row is linked through fidleistung to the Leistung GUID; attaching
				// it lets getUnterschrieben and isDirty see it.
				_oldUnterschrift = Unterschrift.getItem(Unterschrift.class, "fidleistung = ?", new String[]
						{ _fahrstunde.getLeistung().getGuid() });
				_fahrstunde.setUnterschrift(_oldUnterschrift);
				_editMode = EditMode.Edit;
			} else {
				if (tempFahrstunde != null) {
					// Copying through useValuesFrom gives a new object, so the template's IDs and
					// GUIDs are not reused; the signed flag is reset because a new record starts
					// unsigned.
					_fahrstunde = useValuesFrom(tempFahrstunde);
					_fahrstunde.setUnterschrieben(false);
				}
				else {
					_fahrstunde = new Fahrstunde();
					_useDefaultValues = true;
				}

				// Create mode starts without a signature object, and setUnterschrieben recomputes
				// the flag from the current state.
				_fahrstunde.setUnterschrift(null);
				_oldFahrstunde = null;
				setUnterschrieben();
				_editMode = EditMode.Create;
			}

			// The base controller receives the Fahrlehrerleistung together with the working and
			// old record; it must run after _editMode is set.
			super.init(_fahrstunde.getFahrlehrerleistung(), _fahrstunde, _oldFahrstunde);

			// An edited record with no date gets today's date and the current time rounded by
			// CalendarUtils.roundMinute with step 15; beginUpdate/endUpdate bracket the two
			// setters, and the following bis time is derived from the existing Dauer.
			if (_editMode == EditMode.Edit && _fahrstunde.getLeistung().getDatum() == null)
			{
				Calendar t = Calendar.getInstance();
				int hour = t.get(Calendar.HOUR_OF_DAY);
				int min = t.get(Calendar.MINUTE);
				int day = t.get(Calendar.DAY_OF_MONTH);
				int month = t.get(Calendar.MONTH);
				int year = t.get(Calendar.YEAR);

				beginUpdate();

				setDatum(CalendarUtils.getNewCalendar(year, month, day).getTime());
				setTimeVon(CalendarUtils.roundMinute(new Time(hour, min), 15));

				endUpdate();
			}
		}
		catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}

	/**
	 * Copies a chosen subset of fields into a new Fahrstunde for the next entry; schecknr, the
	 * Unterschrift, the signed flag and all IDs and GUIDs are not carried over.
	 */
	private Fahrstunde useValuesFrom(Fahrstunde tempFahrstunde) {
		Fahrstunde f = new Fahrstunde();

		f.setBegleitfahrzeug(tempFahrstunde.getBegleitfahrzeug());
		f.setBemerkung(tempFahrstunde.getBemerkung());
		f.setBezahlt(tempFahrstunde.getBezahlt());
		f.setFahrstundenart(tempFahrstunde.getFahrstundenart());
		f.setFahrzeug(tempFahrstunde.getFahrzeug());
		f.setInhalte(tempFahrstunde.getInhalte());
		f.setKilometer(tempFahrstunde.getKilometer());
		f.setGeplant(tempFahrstunde.getGeplant());
		f.getFahrlehrerleistung().setBis(tempFahrstunde.getFahrlehrerleistung().getBis());
		f.getFahrlehrerleistung().setVon(tempFahrstunde.getFahrlehrerleistung().getVon());
		f.getFahrlehrerleistung().setFahrlehrer(tempFahrstunde.getFahrlehrerleistung().getFahrlehrer());
		f.getFahrlehrerleistung().getLeistung().setAusbildungsklasse(tempFahrstunde.getFahrlehrerleistung()
				.getLeistung().getAusbildungsklasse());
		f.getFahrlehrerleistung().getLeistung().setBeschreibung(tempFahrstunde.getFahrlehrerleistung()
				.getLeistung().getBeschreibung());
		f.getFahrlehrerleistung().getLeistung().setBetrag(tempFahrstunde.getFahrlehrerleistung()
				.getLeistung().getBetrag());
		f.getFahrlehrerleistung().getLeistung().setDatum(tempFahrstunde.getFahrlehrerleistung()
				.getLeistung().getDatum());
		f.getFahrlehrerleistung().getLeistung().setErfassungsartkennzeichen(tempFahrstunde.getFahrlehrerleistung()
				.getLeistung().getErfassungsartkennzeichen());
		f.getFahrlehrerleistung().getLeistung().setFiliale(tempFahrstunde.getFahrlehrerleistung()
				.getLeistung().getFiliale());
		f.getFahrlehrerleistung().getLeistung().setLeistungstypkennzeichen(tempFahrstunde.getFahrlehrerleistung()
				.getLeistung().getLeistungstypkennzeichen());
		f.getFahrlehrerleistung().getLeistung().setMinuten(tempFahrstunde.getFahrlehrerleistung()
				.getLeistung().getMinuten());
		f.getFahrlehrerleistung().getLeistung().setSchueler(tempFahrstunde.getFahrlehrerleistung()
				.getLeistung().getSchueler());
		f.getFahrlehrerleistung().getLeistung().setSteuersatz(tempFahrstunde.getFahrlehrerleistung()
				.getLeistung().getSteuersatz());

		return f;
	}

	@Override
	public void reinit() {
		// Rebuilds the form as a new record using the current one as the template (ID -1 takes the
		// Create path), so Schüler, Fahrlehrer, Fahrzeug and Fahrstundenart stay preset. The Dauer
		// becomes the remaining Termin minutes when positive, otherwise the device default; for
		// example, 90 Termin minutes after a stored 45-minute lesson preset 45.
		super.reinit();

		initData(-1, _fahrstunde);

		setDauer(getZeitZumVerbuchen() > 0 ? getZeitZumVerbuchen() :
				SettingsDevice.getInstance().getDefaultFahrstundenDuration());
	}

	@Override
	public String validate() {
		// Price recalculation inside validation is driven by whether a price-relevant field
		// changed since the last init.
		return validate(_calculatePrice);
	}

	/**
	 * When asked to, and the Leistung is not yet abgerechnet, recomputes the price first; a failed
	 * calculation only raises a warning. The checks then run in a fixed order and stop at the
	 * first error; the Scheck check runs only when Schecks are active. Sonderfahrten excesses are
	 * reported as a warning, not an error.
	 */
	public String validate(boolean useCachedPrice) {
		if (useCachedPrice && !_fahrstunde.getLeistung().abgerechnet())
		{
			if (!setPreis()) {
				doOnValidationWarning(Global.getString(R.string.warning_preisinformation));
			}
		}

		String error = super.validate();
		if (error == null) {
			error = validateSchuelerAvailable();
		}
		if (error == null) {
			error = validateInput();
		}
		if (error == null) {
			error = validateFahrlehrerAvailable();
		}
		if (error == null) {
			error = validateAusbildungsklasse();
		}
		if (error == null && SettingsGeneral.getInstance().schecksAktiv()) {
			error = validateSchecks();
		}

		if (Global.isNullOrBlank(error)) {
			String warning = validateSonderfahrten();

			if (!Global.isNullOrBlank(warning)) {
				doOnValidationWarning(warning);
			}
		}
		return error;
	}

	/**
	 * When automatic Fahrlehrer assignment is on and the Schüler has no fidfahrlehrer1, the
	 * lesson's Fahrlehrer is written to the Schüler in the caller's TransactionSet. Exceptions are
	 * logged and swallowed, so a failure here does not abort store.
	 */
	private void setFahrlehrer(TransactionSet set) {
		try {
			if (SettingsGeneral.getInstance().automatischeFLZuordnung()) {
				Schueler schueler = Schueler.getItemByGuid(Schueler.class, _fahrstunde.getLeistung().getFidschueler());

				if (schueler != null &&
						Global.isNullOrBlank(schueler.getSchuelerStammdaten().getFidfahrlehrer1())) {
					schueler.getSchuelerStammdaten().setFidfahrlehrer1(_fahrstunde.getFahrlehrerleistung().getFidfahrlehrer());

					IRepository<Schueler> schuelerRepository = RepositoryFactory.createRepository(Schueler.class);
					set.addAndStartTransaction(schuelerRepository);

					schuelerRepository.store(schueler);
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}

	@Override
	public void store() throws Exception {
		// The derived fields (Steuer, Filiale, signed flag, Beschreibung, Folgeeintrag) are set
		// before the transaction opens, because the repositories below store the record as it
		// stands.
		super.store();

		setSteuer();
		setFiliale();
		setUnterschrieben();
		setBeschreibung(_fahrstunde);
		setFolgeeintrag();

		IRepository<Fahrstunde> fahrstundeRepository = RepositoryFactory.createRepository(Fahrstunde.class);
		IRepository<TerminFahrstunde> terminFahrstundeRepository = RepositoryFactory.createRepository(TerminFahrstunde.class);
		IRepository<Unterschrift> unterschriftRepository = RepositoryFactory.createRepository(Unterschrift.class);
		IRepository<Zahlung> zahlungRepository = RepositoryFactory.createRepository(Zahlung.class);
		// All writes below join this one TransactionSet, including repositories added later by
		// helpers, so a single commit or rollback covers the whole save.
		TransactionSet set = new TransactionSet();

		try {
			set.addAndStartTransaction(fahrstundeRepository);
			set.addAndStartTransaction(terminFahrstundeRepository);
			set.addAndStartTransaction(unterschriftRepository);
			set.addAndStartTransaction(zahlungRepository);

			// Must visit the record before the new balances are applied; a Fahrstunde it splits
			// off is read back through getRestFahrstunde further down.
			VorausberechneteStundenCalculator vorausberechneteStundenCalculator = new VorausberechneteStundenCalculator(set);
			Integer originalFsmId = 0;
			Unterschrift newDefaultUnterschrift = _fahrstunde.getUnterschrift();
			// Kept before renumbering, because MobiData.moveUnterschrift needs the fsmid the
			// signature entry was filed under.
			int oldFsmId = _fahrstunde.getLeistung().getFsmid();
			boolean newLeistung = false;

			// A negative fsmid marks an entry that has not been assigned a definitive fsmid: its
			// pending MobiData entries are dropped, it is marked "NL" and gets a new fsmid.
			// Otherwise the old fsmid is kept for "EL" entries and a new one is issued when
			// creating or when a signature is present.
			if (_fahrstunde.getLeistung().getFsmid() < 0) {
				MobiData.deleteEntries(set, _fahrstunde.getLeistung().getFsmid(), true);
				_fahrstunde.getLeistung().setErfassungsartkennzeichen("NL");
				_fahrstunde.getLeistung().setFsmid(MobiData.getNewFsmId());
			}
			else
			{
				originalFsmId = _fahrstunde.getLeistung().getFsmid();

				if (newDefaultUnterschrift != null || _editMode == EditMode.Create) {
					_fahrstunde.getLeistung().setFsmid(MobiData.getNewFsmId());
				}
			}

			String syncLogEntryAction = "upd";
			// A change of Ausbildungsklasse, Fahrstundenart or a Leistung-level change turns the
			// edit into a new record: new GUID, IDs -1, invoice fields cleared and Vk "*", while
			// the old row and its Unterschrift are deleted.
			if (_editMode == EditMode.Edit && newLeistungRequired()) {
				_fahrstunde.renewGuid();
				_fahrstunde.setId(-1);
				_fahrstunde.getFahrlehrerleistung().setId(-1);
				_fahrstunde.getLeistung().setId(-1);
				_fahrstunde.getLeistung().setVk("*");
				_fahrstunde.getLeistung().setRechnungsnummer(0);
				_fahrstunde.getLeistung().setFidleistung_rechnung(null);
				_fahrstunde.getLeistung().setDPStatus(null);

				fahrstundeRepository.delete(_oldFahrstunde);

				if (_oldFahrstunde.getUnterschrieben()) {
					Unterschrift oldUnterschrift = Unterschrift.getItem(Unterschrift.class, "fidleistung = ?",
							new String[]{_oldFahrstunde.getLeistung().getGuid()});
					if (oldUnterschrift != null) {
						unterschriftRepository.delete(oldUnterschrift.getId());
					}
				}

				// A formerly vorausberechnet record is not lost: the old row is stored again
				// stripped of date, times, Fahrlehrer, Fahrzeug and Filiale, becoming an
				// unscheduled entry, and the new record drops the vorausberechnet state and
				// invoice data.
				if (_oldFahrstunde.getLeistung().getVorausberechnet()) {
					newLeistung = true;
					Fahrstunde orgOldFahrstunde = (Fahrstunde) _oldFahrstunde.clone(true);

					_oldFahrstunde.setFahrzeug(null);
					_oldFahrstunde.getFahrlehrerleistung().setFahrlehrer(null);
					_oldFahrstunde.getFahrlehrerleistung().setVon(null);
					_oldFahrstunde.getFahrlehrerleistung().setBis(null);
					_oldFahrstunde.getLeistung().setDatum(null);
					_oldFahrstunde.getLeistung().setFiliale(null);
					_oldFahrstunde.getLeistung().setVorausberechnet(false);
					setBeschreibung(_oldFahrstunde);
					fahrstundeRepository.store(_oldFahrstunde);
					CloudSyncManager.addSyncLogEntry(set, _oldFahrstunde, orgOldFahrstunde, "upd");

					_fahrstunde.getLeistung().setVk("*");
					_fahrstunde.getLeistung().setRechnungsdatum(null);
					_fahrstunde.getLeistung().setRechnungsnummer(0);
					_fahrstunde.getLeistung().setVorausberechnet(false);
				}
			}

			// Old balances are reversed with factor -1 before the new ones are applied with +1;
			// this is skipped when the old row survives as an unscheduled entry, since its
			// balances stay in effect.
			if (_oldFahrstunde != null && !newLeistung)
			{
				LeistungenSaldenCalculator oldSaldenCalculator = new LeistungenSaldenCalculator(set, -1);
				_oldFahrstunde.accept(oldSaldenCalculator);
			}

			_fahrstunde.accept(vorausberechneteStundenCalculator);
			LeistungenSaldenCalculator newSaldenCalculator = new LeistungenSaldenCalculator(set, +1);
			_fahrstunde.accept(newSaldenCalculator);

			fahrstundeRepository.store(_fahrstunde);

			// A Zahlung is booked only for a paid lesson with Betrag above 0 when
			// abweichendeZahlungErfassen is off, and only on creation or when an edit switches an
			// unpaid lesson to paid, so saving an already paid lesson again books nothing.
			if (_fahrstunde.getBezahlt() && !SettingsGeneral.getInstance().abweichendeZahlungErfassen() &&
					_fahrstunde.getLeistung().getBetrag() > 0) {
				if (_editMode == EditMode.Create) {
					storeZahlung(set, zahlungRepository);
				}
				else if (_editMode == EditMode.Edit && _oldFahrstunde != null && !_oldFahrstunde.getBezahlt()) {
					storeZahlung(set, zahlungRepository);
				}
			}

			// "EL" entries are filed under the fsmid the record had before this save; any other
			// Erfassungsart uses the current one.
			MobiData.addEntry(set, _fahrstunde.getLeistung().getErfassungsartkennzeichen(),
					_fahrstunde, !"EL".equals(_fahrstunde.getLeistung().getErfassungsartkennzeichen()) ?
							_fahrstunde.getLeistung().getFsmid() : originalFsmId);

			// The clone is taken before the Termin is changed, so the sync log gets a before and
			// after state.
			if (_terminFahrstunde != null) {
				TerminFahrstunde orgOldTF = (TerminFahrstunde) _terminFahrstunde.clone(true);
				_terminFahrstunde.getTermin().setGebucht(true);
				_terminFahrstunde.setText();

				// With uebernahmeBuchungsaenderung on, the booked values are copied back to the
				// Termin; the minutes are copied only when the lesson is not vorausberechnet.
				if (SettingsGeneral.getInstance().uebernahmeBuchungsaenderung())
				{
					_terminFahrstunde.getTermin().setVon(_fahrstunde.getFahrlehrerleistung().getVon());
					_terminFahrstunde.getTermin().setBis(_fahrstunde.getFahrlehrerleistung().getBis());

					if (!_fahrstunde.getLeistung().getVorausberechnet()) {
						_terminFahrstunde.getTermin().setMin(_fahrstunde.getLeistung().getMinuten());
					}

					_terminFahrstunde.getTermin().setDatum(_fahrstunde.getLeistung().getDatum());
					_terminFahrstunde.getTermin().setFahrlehrer(_fahrstunde.getFahrlehrerleistung().getFahrlehrer());
					_terminFahrstunde.setFahrstundenart(_fahrstunde.getFahrstundenart());
					_terminFahrstunde.getTermin().setFahrzeug(_fahrstunde.getFahrzeug());
					_terminFahrstunde.setFahrzeug2(_fahrstunde.getBegleitfahrzeug());
				}

				MobiData.addEntry(set, "NT", _terminFahrstunde.toMobiDataString(_terminFahrstunde.getTermin()),
						_terminFahrstunde.getTermin().getFsmid());
				CloudSyncManager.addSyncLogEntry(set, _terminFahrstunde, orgOldTF, "upd");

				terminFahrstundeRepository.store(_terminFahrstunde);
			}

			// The cloud action is "add" for a created record or one re-inserted under a new GUID,
			// otherwise "upd".
			if (_editMode == EditMode.Create ||
					newLeistung) {
				syncLogEntryAction = "add";
			}
			CloudSyncManager.addSyncLogEntry(set, _fahrstunde, _oldFahrstunde, syncLogEntryAction);

			// Unterschrift in Blob speichern:
			if (newDefaultUnterschrift != null) {
				// A signature counts as newly drawn when there was none before or its GUID
				// differs. It is scaled, filed in MobiData (added on create, moved from oldFsmId
				// on edit), any row already stored for this Leistung GUID is removed, and then it
				// is stored.
				if (_oldUnterschrift == null || !newDefaultUnterschrift.getGuid().equals(_oldUnterschrift.getGuid())) {
					// neue Unterschrift gezeichnet:
					newDefaultUnterschrift.setDaten(DrawView.scaleBitmap(newDefaultUnterschrift.getDaten(),
							UNTERSCHRIFT_PICTURE_WIDTH, Bitmap.CompressFormat.PNG, 100));

					if (_editMode == EditMode.Create) {
						MobiData.addUnterschrift(set, newDefaultUnterschrift);
					} else {
						MobiData.moveUnterschrift(set, oldFsmId, _fahrstunde);
					}

					if (_editMode == EditMode.Edit) {
						Unterschrift tempUnterschrift = Unterschrift.getItem(Unterschrift.class, "fidleistung = ?",
								new String[]{_fahrstunde.getLeistung().getGuid()});
						if (tempUnterschrift != null) {
							unterschriftRepository.delete(tempUnterschrift.getId());
						}
					}

					unterschriftRepository.store(newDefaultUnterschrift);
				}
				else
				{
					// Same signature as loaded: only its MobiData entry is moved from oldFsmId to
					// the current fsmid.
					if (newDefaultUnterschrift.getGuid().equals(_oldUnterschrift.getGuid())) {
						MobiData.moveUnterschrift(set, oldFsmId, _fahrstunde);
					}
					else
					{
						unterschriftRepository.delete(newDefaultUnterschrift.getId());
						MobiData.deleteUnterschrift(set, _fahrstunde.getLeistung());
					}
				}

				// Whenever a signature exists, its image data is queued as a blob of kind "30"
				// keyed by the Leistung GUID.
				CloudSyncManager.addBlobEntry(set, "30",
						_fahrstunde.getLeistung().getGuid(), newDefaultUnterschrift.getDaten() );
			}
			else if (_editMode == EditMode.Edit){
				Unterschrift tempUnterschrift = Unterschrift.getItem(Unterschrift.class, "fidleistung = ?",
						new String[]{_fahrstunde.getLeistung().getGuid()});

				if (tempUnterschrift != null) {
					unterschriftRepository.delete(tempUnterschrift.getId());

					CloudSyncManager.addSyncLogEntry(set, tempUnterschrift, "del");
				}
			}

			// An edited, signed record whose signature is absent here or unchanged gets a blob
			// rename from the old Fahrstunde GUID to the current one, so it stays linked after
			// renewGuid.
			if (_editMode == EditMode.Edit &&
					_fahrstunde.getUnterschrieben() &&
					(newDefaultUnterschrift == null ||
						(newDefaultUnterschrift != null && newDefaultUnterschrift.equals(_oldUnterschrift))))
			{
				CloudSyncManager.addRenameBlobEntry(set, "30",
						_oldFahrstunde.getGuid(), _fahrstunde.getGuid());
			}

			// A rest Fahrstunde split off by the calculator is stored as a new record with its own
			// +1 balances, an "add" sync entry, and a copy of the signature blob.
			Fahrstunde restFahrstunde = vorausberechneteStundenCalculator.getRestFahrstunde();
			if (restFahrstunde != null) {
				LeistungenSaldenCalculator restFahrstundeNewSaldenCalculator = new LeistungenSaldenCalculator(set, +1);
				restFahrstunde.accept(restFahrstundeNewSaldenCalculator);

				fahrstundeRepository.store(restFahrstunde);
				CloudSyncManager.addSyncLogEntry(set, restFahrstunde, null, "add");
				if (newDefaultUnterschrift != null) {
					CloudSyncManager.addBlobEntry(set, "30",
							restFahrstunde.getLeistung().getGuid(), newDefaultUnterschrift.getDaten());
				}
			}

			// Pruefung handling sits in its own try, so a failure there is logged and the lesson
			// is still committed.
			try {
				if (SettingsGeneral.getInstance().pruefergebnisErfassen()
						&& _fahrstunde.getFahrstundenart().isPruefungsfahrt()) {
					_createPruefung = !checkPruefungsfahrt(set);
				}
			} catch (Exception ex) {
				Log.e(TAG, Global.getExceptionString(ex));
			}

			// Runs before commit so the Schüler update belongs to the same transaction.
			setFahrlehrer(set);

			set.commit();

			// Reduced only after a successful commit; a rollback leaves the remaining Termin
			// minutes untouched.
			if (_zeitZumVerbuchen > 0)
				_zeitZumVerbuchen -= getDauer() <= _zeitZumVerbuchen ? getDauer() : _zeitZumVerbuchen;
		}
		catch (ValidationException ex) {
			set.rollback();

			throw ex;
		}
		catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
			set.rollback();

			throw ex;
		}
	}

	/**
	 * When online, the signature is uploaded and the method returns; if offline or the upload
	 * throws, a request file is written instead. That file carries the signature data only when a
	 * signature exists and the Ausbildungsnachweis page was not visited, or was visited and
	 * checked; otherwise it gets null.
	 */
	private void requestAusbildungsnachweis(String pruefungId) throws Exception {
		byte[] unterschriftDaten = null;

		if (Global.getNetworkConncted(FsmAndroid.getContext())) {
			try {
				CloudHelper.uploadUnterschriftForAusbildungsnachweis(pruefungId,
						_fahrstunde.getUnterschrift() != null ? _fahrstunde.getUnterschrift().getDaten() : null);
				return;
			}
			catch (Exception ex) {
				Log.e(TAG, Global.getExceptionString(ex));
			}
		}

		AusbildungsnachweisRequestCreator creator = new AusbildungsnachweisRequestCreator();
		creator.createRequestFile(pruefungId, _fahrstunde.getUnterschrift() != null &&
				((_ausbildungsnachweisVisited && _ausbildungsnachweisChecked) || !_ausbildungsnachweisVisited) ?
				_fahrstunde.getUnterschrift().getDaten() : unterschriftDaten);

	}

	/**
	 * Compares fidausbildungsklasse null-safely (both null count as equal, one null as different),
	 * the Fahrstundenart IDs, and Leistung.newLeistungRequired; returns false when there is no old
	 * record.
	 */
	private boolean newLeistungRequired() {
		boolean newLeistung = _oldFahrstunde != null && (
				(_fahrstunde.getLeistung().getFidausbildungsklasse() == null ?
						_oldFahrstunde.getLeistung().getFidausbildungsklasse() != null :
						!_fahrstunde.getLeistung().getFidausbildungsklasse().equals(_oldFahrstunde.getLeistung().getFidausbildungsklasse())) ||
						_fahrstunde.getFahrstundenart().getId() != _oldFahrstunde.getFahrstundenart().getId() ||
						_fahrstunde.getLeistung().newLeistungRequired(_oldFahrstunde.getLeistung()));
		return newLeistung;
	}

	/**
	 * Finds a practical Pruefung for the same Schüler, Ausbildungsklasse and day (date string plus
	 * % in LIKE), copies non-blank Pruefer and Ergebnis values and the Fahrlehrer onto it, and
	 * stores it in the caller's set. Returns whether one was found; the Ausbildungsnachweis
	 * request runs whether or not it was found, and uses a fresh UUID when nothing matched.
	 */
	private boolean checkPruefungsfahrt(TransactionSet set) throws Exception {
		String where = "fidschueler = ? and datum like ? and praxis = 1 and fidausbildungsklasse = ?";
		String[] params = new String[]{_fahrstunde.getLeistung().getFidschueler(),
				Global.StandardDbDateFormat().format(_fahrstunde.getLeistung().getDatum()) + "%",
				_fahrstunde.getLeistung().getFidausbildungsklasse()};
		boolean result = false;

		ViewLeistungPruefung pf = ViewLeistungPruefung.getItem(ViewLeistungPruefung.class, where, params, "");
		if (pf != null) {
			result = true;
			_pruefungId = pf.getGuid();
			Pruefung p = Pruefung.getItemByGuid(Pruefung.class, pf.getGuid());
			Pruefung oldP = (Pruefung) p.clone(true);

			if (!Global.isNullOrBlank(_pruefer)) {
				p.setPruefer(_pruefer);
			}
			if (!Global.isNullOrBlank(_pruefergebnis)) {
				p.setErgebnis_praxis(_pruefergebnis);
			}
			if (!Global.isNullOrBlank(_pruefergebnisAbfahrtkontrolle)) {
				p.setErgebnis_abfahrtkontrolle(_pruefergebnisAbfahrtkontrolle);
			}
			p.setFidfahrlehrer(getFidFahrlehrer());

			IRepository<Pruefung> repository = RepositoryFactory.createRepository(Pruefung.class);
			set.addAndStartTransaction(repository);

			repository.store(p);
			// The MobiData kind depends on whether the Pruefung's Leistung still has a negative
			// fsmid ("NL") or not ("EL").
			MobiData.addEntry(set, p.getLeistung().getFsmid() < 0 ? "NL" : "EL", p);
			CloudSyncManager.addSyncLogEntry(set, p, oldP, "upd");
		}

		try {
			if (SettingsGeneral.getInstance().isDigitalerAusbildungsnachweisEnabled() &&
					SettingsDevice.getInstance().isCloudSyncActive()) {
				// A request is sent only for a passed result, with the digital Ausbildungsnachweis
				// enabled and cloud sync active; errors are logged and do not affect the return
				// value.
				if (isPruefungsfahrtBestanden(_pruefergebnis)) {
					requestAusbildungsnachweis(getPruefungId());
				}
			}
		}
		catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		return result;
	}

	/**
	 * Builds a Zahlung for the lesson's Betrag, date, Schüler and Steuer, taking the Filiale from
	 * the Schüler and booking the whole amount as Teilbetrag3 when Datapart is active. It applies
	 * +1 balances, prepares and stores it with an "add" sync entry, posts it through
	 * ZahlungsbuchungCalculator, and adds one Teilzahlung object for each non-zero Teilbetrag 1 to
	 * 6.
	 */
	private void storeZahlung(TransactionSet set, IRepository<Zahlung> zahlungRepository) throws Exception {
		Zahlung zahlung = new Zahlung();
		zahlung.getLeistung().init();
		zahlung.getLeistung().setDatum(_fahrstunde.getLeistung().getDatum());
		zahlung.getLeistung().setFidschueler(_fahrstunde.getLeistung().getFidschueler());
		zahlung.getLeistung().setFidsteuer(_fahrstunde.getLeistung().getFidsteuer());
		zahlung.getLeistung().setBetrag(_fahrstunde.getLeistung().getBetrag());

		Schueler schueler = Schueler.getItemByGuid(Schueler.class, _leistung.getLeistung().getFidschueler());
		if (schueler != null) {
			zahlung.getLeistung().setFidfiliale(schueler.getFidfiliale());
			if (schueler.isDatapartAktiv()) {
				zahlung.setDatapartzahlung(true);
				zahlung.setTeilbetrag3(zahlung.getLeistung().getBetrag());
			}
		}
		zahlung.setFidfahrlehrer(_fahrstunde.getFahrlehrerleistung().getFidfahrlehrer());

		if (SettingsGeneral.getInstance().bemerkungenBeiFahrstundenErfassen())
		{
			// The Bemerkung is the Ausbildungsklasse kennung padded by Global.rightPad to 2,
			// followed by "STX".
			zahlung.setBemerkung(SettingsGeneral.getInstance().bemerkungenBeiFahrstundenErfassen() ?
					String.format(Locale.GERMAN, "%sSTX",
					Global.rightPad(_fahrstunde.getLeistung().getAusbildungsklasse().getKennung(), 2)) :
					"");
		}
		zahlung.setZahlung_zu_stunde(true);
		zahlung.setDefaultKassenbuch(SettingsGeneral.getInstance().getZahlungskontoWeb(),
				SettingsGeneral.getInstance().getZahlungskonto());

		// The Konto is taken from the default Kassenbuch only when one was resolved.
		if (zahlung.getKassenbuch() != null)
			zahlung.setKonto(zahlung.getKassenbuch() != null ? zahlung.getKassenbuch().getIdentifier() : null);

		zahlung.setTeilbetrag(_fahrstunde.getLeistung().getBetrag(),
				SettingsGeneral.getInstance().getDefaultSteuersatzFahrstunden());

		LeistungenSaldenCalculator newSaldenCalculator = new LeistungenSaldenCalculator(set, +1);
		zahlung.accept(newSaldenCalculator);
		ZahlungDetailsController.zahlungVorbereiten(set, zahlung);
		zahlungRepository.store(zahlung);
		CloudSyncManager.addSyncLogEntry(set, zahlung, null, "add");

		ZahlungsbuchungCalculator zbc = new ZahlungsbuchungCalculator(set, true);
		zahlung.accept(zbc);

		for (int i = 1; i <= 6; i++) {
			double amount = zahlung.getTeilbetrag(i);
			if (amount != 0) {
				ZahlungDetailsController.addTeilzahlungsObject(set, zahlung, i, amount, true);
			}
		}
	}

	/**
	 * Returns the validateDelete message when there is one, otherwise "", including when the
	 * delete fails, since exceptions are logged rather than passed up. Balances are reversed
	 * first; a vorausberechnet record under cloud sync is kept as an unscheduled entry with +1
	 * balances again, while any other record is deleted.
	 */
	public static String deleteFahrstunde(Context context, int fahrstundeID, boolean storniert)
	{
		try{
			String result = null;
			IRepository<Fahrstunde> f = RepositoryFactory.createRepository(Fahrstunde.class);
			Fahrstunde fs = f.getItem(fahrstundeID);
			Fahrstunde fsOrig = (Fahrstunde) fs.clone(true);
			Leistung leistung = fs.getLeistung();

			result = validateDelete(fs);

			if (!Global.isNullOrBlank(result)) {
				return result;
			}

			TransactionSet set = new TransactionSet();
			try {
				set.addAndStartTransaction(f);

				LeistungenSaldenCalculator saldenCalculator = new LeistungenSaldenCalculator(set, -1);
				fs.accept(saldenCalculator);

				// A kept record loses date, times, Fahrlehrer, Fahrzeug and Filiale, and gets a
				// new Beschreibung before its balances are reapplied.
				if (leistung.getVorausberechnet() &&
						SettingsDevice.getInstance().isCloudSyncActive()) {
					fs.setFahrzeug(null);
					fs.getFahrlehrerleistung().setFahrlehrer(null);
					fs.getFahrlehrerleistung().setVon(null);
					fs.getFahrlehrerleistung().setBis(null);
					fs.getLeistung().setDatum(null);
					fs.getLeistung().setFiliale(null);
					fs.getLeistung().setVorausberechnet(false);
					setBeschreibung(fs);

					LeistungenSaldenCalculator saldenCalculatorNew = new LeistungenSaldenCalculator(set, +1);
					fs.accept(saldenCalculatorNew);

					f.store(fs);

					CloudSyncManager.addSyncLogEntry(set, fs, fsOrig, "upd");
				}
				else {
					f.delete(fs.getId());
					// A record with a positive fsmid gets a "GL" entry built from
					// toMobiDataString, followed by "True" when storniert or "False" and three
					// "|False" fields; otherwise its pending MobiData entries are simply removed.
					if (leistung.getFsmid() > 0) {
						MobiData.addEntry(set, "GL",
								String.format(Locale.GERMAN, "%s%s|False|False|False|",
										fs.toMobiDataString(),
										storniert ? "True" : "False"),
								leistung.getFsmid());
					} else {
						MobiData.deleteEntries(set, fs);
					}

					CloudSyncManager.addSyncLogEntry(set, fs, "del");
				}

				set.commit();
			} catch (Exception ex) {
				set.rollback();

				throw ex;
			}
		}
		catch (Exception ex) {
			Log.e("FahrstundeDetails", Global.getExceptionString(ex));
		}

		return "";
	}

	@Override
	public boolean isDirty() {
		// Dirty when the working record or its attached Unterschrift reports changes;
		// invalidateUnterschrift relies on this test.
		return (_fahrstunde != null && _fahrstunde.isDirty()) ||
				(_fahrstunde.getUnterschrift() != null && _fahrstunde.getUnterschrift().isDirty());
	}

	public void setAusbildungsnachweisVisited(boolean visited) {
		_ausbildungsnachweisVisited = visited;
	}

	public void setAusbildungsnachweisChecked(boolean checked) {
		_ausbildungsnachweisChecked = checked;
	}

	public boolean isDataFromTermin() {
		return _dataFromTermin;
	}

	public Fahrstunde getFahrstunde() {
		return _fahrstunde;
	}

	public String getGuidLeistung() {
		return _fahrstunde.getLeistung().getGuid();
	}

	public String getFidFahrlehrer() {
		return _fahrstunde.getFahrlehrerleistung().getFidfahrlehrer();
	}

	public Schueler getSchueler() {
		return _fahrstunde.getSchueler();
	}

	/**
	 * Combines the Leistung date (today when none is set) with the von time; an hour or minute
	 * that CalendarUtils returns as -1 becomes 0. Seconds and milliseconds keep the values of the
	 * date or of the current time.
	 */
	public Calendar getDateVon() {
		Calendar cal = Calendar.getInstance();

		if (_fahrstunde.getLeistung().getDatum() != null)
			cal.setTime(_fahrstunde.getLeistung().getDatum());

		int hour = CalendarUtils.getHour(_fahrstunde.getFahrlehrerleistung().getVon());
		int minute = CalendarUtils.getMinute(_fahrstunde.getFahrlehrerleistung().getVon());
		cal.set(Calendar.HOUR_OF_DAY, hour > -1 ? hour : 0);
		cal.set(Calendar.MINUTE, minute > -1 ? minute : 0);
		return cal;
	}

	/**
	 * Same construction as getDateVon but using the bis time, so a lesson running past midnight
	 * yields a bis earlier than von on the same date.
	 */
	public Calendar getDateBis() {
		Calendar cal = Calendar.getInstance();

		if (_fahrstunde.getLeistung().getDatum() != null)
			cal.setTime(_fahrstunde.getLeistung().getDatum());

		int hour = CalendarUtils.getHour(_fahrstunde.getFahrlehrerleistung().getBis());
		int minute = CalendarUtils.getMinute(_fahrstunde.getFahrlehrerleistung().getBis());
		cal.set(Calendar.HOUR_OF_DAY, hour > -1 ? hour : 0);
		cal.set(Calendar.MINUTE, minute > -1 ? minute : 0);

		return cal;
	}

	public int getDauer() { return _fahrstunde.getLeistung().getMinuten(); }

	public String getScheckNr() { return _fahrstunde.getSchecknr(); }

	public String getBemerkung() { return _fahrstunde.getBemerkung() != null ? _fahrstunde.getBemerkung().trim() : null; }

	public String getFidFahrzeug() { return _fahrstunde.getFidfahrzeug(); }

	public String getFidBegleitfahrzeug() { return _fahrstunde.getFidbegleitfahrzeug(); }

	public String getFidFahrstundenart() { return _fahrstunde.getFidfahrstundenart(); }

	public String getFidAusbildungsklasse() { return _fahrstunde.getLeistung().getFidausbildungsklasse();}

	public boolean isGeplant() { return _fahrstunde.getGeplant(); }

	public boolean isBezahlt() { return _fahrstunde.getBezahlt(); }

	public String getLeistungGuid() {
		return _fahrstunde.getLeistung().getGuid();
	}

	public Unterschrift getUnterschrift() {
		return _fahrstunde.getUnterschrift();
	}

	public int getKilometer() { return _fahrstunde.getKilometer(); }

	public String getInhalt() {
		return _fahrstunde.getInhalte();
	}

	public String getPruefer() {
		return _pruefer;
	}

	public String getPruefergebnis() { return _pruefergebnis; }

	public String getPruefergebnisAbfahrtkontrolle() { return _pruefergebnisAbfahrtkontrolle; }

	public boolean getAbfahrtkontrolle() { return _abfahrtkontrolle; }

	/**
	 * Signed when the attached Unterschrift carries image data or the stored flag is already set.
	 */
	public boolean getUnterschrieben() {
		return (getUnterschrift() != null && getUnterschrift().getDaten() != null) || _fahrstunde.getUnterschrieben();
	}


	/**
	 * The price is recalculated first when flagged, so the text built by
	 * UnterschriftActivityController shows the current Betrag.
	 */
	public String getUnterschriftText() {
		if (_calculatePrice) {
			setPreis();
		}
		return UnterschriftActivityController.getUnterschriftText(_fahrstunde, _pruefergebnis);
	}

	/**
	 * Adds to the Schüler's open balance the share of the Betrag not covered by vorausberechnete
	 * minutes. Example: Betrag 60, 90 minutes, 45 vorausberechnet gives 60*(90-45)/90 = 30. On
	 * edit the same share of the old record is subtracted. Covered or zero minutes give 0, which
	 * also avoids dividing by zero.
	 */
	public double getSaldo() {
		int vorausberechneteMinuten = 0;
		try {
			vorausberechneteMinuten = getVorausberechneteMinuten();
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		double differenz = vorausberechneteMinuten >= _fahrstunde.getLeistung().getMinuten() ? 0 :
				(_fahrstunde.getLeistung().getBetrag() *
				(_fahrstunde.getLeistung().getMinuten() - vorausberechneteMinuten)) /
				_fahrstunde.getLeistung().getMinuten();

		if (_editMode == EditMode.Edit && _oldFahrstunde != null) {
			double altAbzug = vorausberechneteMinuten >= _oldFahrstunde.getLeistung().getMinuten() ? 0 :
					(_oldFahrstunde.getLeistung().getBetrag() *
					(_oldFahrstunde.getLeistung().getMinuten() - vorausberechneteMinuten)) /
					_oldFahrstunde.getLeistung().getMinuten();

			differenz -= altAbzug;
		}

		return _fahrstunde.getLeistung().getSchueler().getSchuelerStammdaten().getOffen() +
				differenz;
	}

	public boolean buchenModusActive() { return _terminFahrstunde != null; }

	public int getZeitZumVerbuchen() { return _zeitZumVerbuchen; }

	public void setOnUnterschriftInvalidatedListener(OnUnterschriftInvalidatedListener listener) {
		_onUnterschriftInvalidatedListener = listener;
	}

	public boolean createPruefung() { return _createPruefung; }

	// ==========================================================================
	// EVENT HANDLERS
	// ==========================================================================
	@Override
	public void setSchueler(long id) {
		// -1 means no Schüler and is ignored; otherwise the Ausbildungsklasse is derived again,
		// the Schüler is remembered as the last one used, the price is flagged and the signature
		// invalidated.
		if (id == -1) return;

		try {
			IRepository<Schueler> schuelerRepository = RepositoryFactory.createRepository(Schueler.class);
			_fahrstunde.getLeistung().setSchueler(schuelerRepository.getItem((int) id));
			setAusbildungsklasse();
			Global.setLastUsedSchueler((int)id);

			doOnDataChanged();

			_calculatePrice = true;
			invalidateUnterschrift();
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}

	public void setFahrlehrer(Fahrlehrer lehrer) {
		_fahrstunde.getFahrlehrerleistung().setFahrlehrer(lehrer);
		// Only when creating does the Fahrlehrer's own Fahrzeug get preselected, and only if it
		// appears in the possibly filtered Fahrzeug list.
		if (lehrer != null &&
				_editMode == EditMode.Create &&
				lehrer.getFahrzeug() != null &&
				getFahrzeugeList().contains(lehrer.getFahrzeug()))
		{
			setFahrzeug(lehrer.getFahrzeug());
		}

		invalidateUnterschrift();
	}

	/**
	 * A new Fahrzeug can change the Ausbildungsklasse and, for a Pruefungsfahrt, the Dauer, so
	 * both are recomputed before the price is flagged.
	 */
	public void setFahrzeug(Fahrzeug fahrzeug) {
		_fahrstunde.setFahrzeug(fahrzeug);
		setAusbildungsklasse();
		setDauerForPruefungsfahrt();
		_calculatePrice = true;
		doOnDataChanged();
	}

	public void setBegleitfahrzeug(Fahrzeug fahrzeug) {
		_fahrstunde.setBegleitfahrzeug(fahrzeug);
		doOnDataChanged();
	}

	public void setAusbildungsklasse(Ausbildungsklasse klasse)
	{
		_fahrstunde.getLeistung().setAusbildungsklasse(klasse);
		doOnDataChanged();
	}

	/**
	 * art must not be null, since it is dereferenced before the signature is invalidated.
	 */
	public void setFahrstundenart(Fahrstundenart art) {
		_fahrstunde.setFahrstundenart(art);

		art.fahrlehrerNotwendig();
		invalidateUnterschrift();
		_calculatePrice = true;

		doOnDataChanged();
	}

	public void setGeplant(boolean geplant) {
		_fahrstunde.setGeplant(geplant);
		doOnDataChanged();
	}

	public void setBezahlt(boolean bezahlt) {
		_fahrstunde.setBezahlt(bezahlt);
		doOnDataChanged();
	}

	/**
	 * A new date invalidates the signature and flags the price, because the date is part of both.
	 */
	@Override
	public void setDatum(Date datum) {
		_fahrstunde.getLeistung().setDatum(datum);

		invalidateUnterschrift();
		_calculatePrice = true;
		doOnDataChanged();
	}

	public String getVon() {
		return _fahrstunde.getFahrlehrerleistung().getVon();
	}

	/**
	 * bis follows von by the current Dauer: von 10:00 with 45 minutes gives bis 10:45.
	 */
	public void setTimeVon(Time von) {
		_fahrstunde.getFahrlehrerleistung().setVon(von.toString());
		setTimeBis(von.addMinutes(getDauer()));
		invalidateUnterschrift();
		doOnDataChanged();
	}

	private void setTimeBis(Time bis) {
		_fahrstunde.getFahrlehrerleistung().setBis(bis.toString());
		invalidateUnterschrift();
	}

	/**
	 * bis is computed through a Calendar from getDateVon, so the time wraps at midnight: von 23:30
	 * plus 45 minutes gives bis 00:15.
	 */
	public void setDauer(int dauer) {
		_fahrstunde.getLeistung().setMinuten(dauer);

		Calendar bis = Calendar.getInstance();
		bis.setTime(getDateVon().getTime());
		bis.add(Calendar.MINUTE, dauer);
		setTimeBis(new Time(bis));

		doOnDataChanged();
		_calculatePrice = true;
		invalidateUnterschrift();
	}

	public void setKilometer(String kilometer) {
		int nKilometer = 0;
		try {
			// The text is read as a decimal number, so "010" becomes 10.
			// Unparsable text is stored as 0.
			nKilometer = Integer.parseInt(kilometer);
		} catch (NumberFormatException ex) {
		}
		_fahrstunde.setKilometer(nKilometer);
		doOnDataChanged();
	}

	public void setInhalt(String inhalte) {
		_fahrstunde.setInhalte(inhalte);
		doOnDataChanged();
	}

	public void setInhalt(Inhalt inhalte) {
		_fahrstunde.setInhalte(inhalte != null ? inhalte.getBezeichnung() : null);
		doOnDataChanged();
	}

	public void setBemerkung(String bemerkung) {
		_fahrstunde.setBemerkung(bemerkung);

		doOnDataChanged();
	}

	public void setScheckNr(String nr) {
		_fahrstunde.setSchecknr(nr);
		doOnDataChanged();
	}

	public void setPruefer(String pruefer) {
		_pruefer = pruefer == "" ? null : pruefer;
		_fahrstunde.setDirty(_pruefer != pruefer);

		doOnDataChanged();
	}

	/**
	 * A null Pruefer is passed on as the empty string.
	 */
	public void setPruefer(Pruefer pruefer) {
		setPruefer(pruefer != null ? pruefer.getName() : "");
	}

	public void setPruefergebnis(String pruefergebnis) {
		_pruefergebnis = pruefergebnis;
		_fahrstunde.setDirty(true);
		doOnDataChanged();
	}

	public void setPruefergebnisAbfahrtkontrolle(String pruefergebnis) {
		_pruefergebnisAbfahrtkontrolle = pruefergebnis;
		_fahrstunde.setDirty(true);
		doOnDataChanged();
	}

	/**
	 * Has an effect only in Create mode, where the Abfahrtkontrolle result becomes "X" when
	 * checked and null otherwise.
	 */
	public void setAbfahrtkontrolle(boolean abfahrtkontrolle) {
		if (_editMode == EditMode.Create)
		{
			_pruefergebnisAbfahrtkontrolle = abfahrtkontrolle ? "X" : null;
			_abfahrtkontrolle = true;
		}

		doOnDataChanged();
	}

	/**
	 * Passed when the result equals the single fixed character, ignoring case; null gives false.
	 */
	public static boolean isPruefungsfahrtBestanden(String pruefergebnis) {
		return "\u00B9".equalsIgnoreCase(pruefergebnis);
	}

	/**
	 * Loads the Schüler on demand; any exception, or a missing Schüler, reports false.
	 */
	public boolean getElbeEnabled() {
		try {
			ensureSchuelerIsLoaded();

			return _fahrstunde.getSchueler() != null && _fahrstunde.getSchueler().getElbe() ? true : false;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * A failed lazy load is ignored, so the result is null whenever no Schüler could be obtained.
	 */
	public ElbeSchueler getElbeSchueler() {
		try {
			ensureSchuelerIsLoaded();
		} catch (Exception ex) {
		}

		if (_fahrstunde.getSchueler() == null) {
			return null;
		}

		return new ElbeSchueler(_fahrstunde.getSchueler());
	}

	/**
	 * Loads the Schüler by GUID only when it is not attached and fidschueler is set.
	 */
	private void ensureSchuelerIsLoaded() throws Exception {
		if (_fahrstunde.getSchueler() == null &&
				!Global.isNullOrBlank(_fahrstunde.getLeistung().getFidschueler())) {
			Schueler s = Schueler.getItemByGuid(Schueler.class, _fahrstunde.getLeistung().getFidschueler());
			_fahrstunde.getLeistung().setSchueler(s);
		}
	}

	/**
	 * The title is the Fahrstundenart's bezeichnung for a Pruefungsfahrt; otherwise it is
	 * bezeichnung when the minutes equal one Abrechnungseinheit and bezeichnung_mehrzahl when they
	 * differ, and "Fahrstunde" when no art is set. It is padded to 17 and followed by "Kl." with
	 * the klasse abbreviation padded to 2 (or "? "), "am" with the date and "um" with the von time
	 * plus "Uhr".
	 */
	public static void setBeschreibung(Fahrstunde fahrstunde) {
		String title = "Fahrstunde";
		Fahrstundenart art = fahrstunde.getFahrstundenart();
		Ausbildungsklasse ausbildungsklasse = fahrstunde.getLeistung().getAusbildungsklasse();

		if (art != null)
		{
			if (Fahrstundenart.getOriginalart(Fahrstundenart.FahrstundenartEnum.Pruefungsfahrt).
					equals(art.getOriginalart()))
			{
				title = art.getBezeichnung();
			}
			else
			{
				if (fahrstunde.getLeistung().getMinuten() == art.getAbrechnungseinheit()) {
					title = art.getBezeichnung();
				} else {
					title = art.getBezeichnung_mehrzahl();
				}
			}
		}

		String text = String.format(Locale.GERMAN, "%sKl.%s am %s um %s Uhr",
				Global.rightPad(title, 17),
				ausbildungsklasse != null ? Global.rightPad(ausbildungsklasse.getAbkuerzung(), 2) : "? ",
				fahrstunde.getLeistung().getDatum() != null ?
						Global.StandardDateFormat().format(fahrstunde.getLeistung().getDatum()) : "",
				fahrstunde.getFahrlehrerleistung().getVon() != null ? fahrstunde.getFahrlehrerleistung().getVon() : "");

		fahrstunde.getLeistung().setBeschreibung(text);
	}

	/**
	 * Fills the form from a Termin in a fixed order: date, Schüler, Fahrlehrer, Fahrzeug,
	 * Begleitfahrzeug and Fahrstundenart, then the times. Update notifications are bracketed by
	 * beginUpdate/endUpdate, including on the early return for -1.
	 */
	public void setDataFromTermin(int terminID) {
		beginUpdate();
		if (terminID == -1) {
			endUpdate();
			return;
		}

		try {
			Termin termin = Termin.getItem(Termin.class, terminID);
			_terminFahrstunde = TerminFahrstunde.getItemByGuid(TerminFahrstunde.class, termin.getGuid());
			_terminFahrstunde.setTermin(termin);

			// A Termin dated before the 1980 cutoff produces two diagnostic exception strings via
			// Global.getExceptionString; loading continues.
			Calendar cal = CalendarUtils.getNewCalendar(1980, 1, 1);
			if (_terminFahrstunde.getTermin().getDatum().before(cal.getTime())) {
				String exceptionMessage = String.format("TerminFahrstunde with id %d has been loaded with date: %s",
						terminID, Global.getDateString(_terminFahrstunde.getTermin().getDatum()));
				Global.getExceptionString(new Exception(exceptionMessage));

				exceptionMessage = String.format("Termin has been loaded with date: %s",
						Global.getDateString(termin.getDatum()));
				Global.getExceptionString(new Exception(exceptionMessage));
			}

			setDatum(termin.getDatum());
			setSchueler(_terminFahrstunde.getSchueler() != null ?
					_terminFahrstunde.getSchueler().getId() : -1);
			setFahrlehrer(termin.getFahrlehrer());
			// The Termin's own Fahrzeug takes precedence; the TerminFahrstunde's Fahrzeug is used
			// only when the Termin has none.
			if (_terminFahrstunde.getTermin().getFahrzeug() != null) {
				setFahrzeug(_terminFahrstunde.getTermin().getFahrzeug());
			} else {
				setFahrzeug(_terminFahrstunde.getFahrzeug());
			}
			setBegleitfahrzeug(_terminFahrstunde.getFahrzeug2());

			setFahrstundenart(_terminFahrstunde.getFahrstundenart());
			String timeBuchungFrom = _terminFahrstunde.getTermin().getVon();
			String timeBuchungTo   = _terminFahrstunde.getTermin().getBis();

			setTimeVon(new Time(timeBuchungFrom));
			setTimeBis(new Time(timeBuchungTo));

			timeBuchungFrom = _terminFahrstunde.getTermin().getVon();
			timeBuchungTo = _terminFahrstunde.getTermin().getBis();

			Time von = new Time(timeBuchungFrom);
			Time bis = new Time(timeBuchungTo);
			TimeSpan ts = new TimeSpan(von, bis);

			// A negative span means the Termin crosses midnight and gets 1440 added: 23:30 to
			// 00:15 gives -1395, which becomes 45; setDauer then recomputes bis from von.
			int minuten = ts.getMinutes();
			if (minuten < 0)
				minuten += 1440;

			setDauer(minuten);

			// Only the first Termin load sets the remaining minutes; later reloads keep the
			// already reduced value.
			if (_zeitZumVerbuchen == -1) {
				_zeitZumVerbuchen = minuten;
			}

			_dataFromTermin = true;
		} catch(Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
		endUpdate();
	}

	// ==========================================================================
	// COLLECTIONS
	// ==========================================================================
	public List<Fahrlehrer> getFahrlehrerList() {
		return _fahrlehrer;
	}

	public List<Fahrstundenart> getFahrstundenartenList() {
		return _fahrstundenarten;
	}

	public List<Inhalt> getInhalteList() {
		return _inhalte;
	}

	/**
	 * With a Schüler and the device filter on, keeps the Fahrzeuge whose Ausbildungsklassen
	 * contain any of the Schüler's four classes; if none qualifies, the full list is returned
	 * instead of an empty one.
	 */
	public List<Fahrzeug> getFahrzeugeList() {
		List<Fahrzeug> resultSet = _fahrzeuge;

		if (_fahrstunde.getSchueler() != null && SettingsDevice.getInstance().filterFahrzeuge()) {
			List<Fahrzeug> list = new ArrayList<>();

			for (Fahrzeug fahrzeug : _fahrzeuge) {
				List<String> ausbildungsklassenOfCar = fahrzeug.getAusbildungsklassen();

				if (ausbildungsklassenOfCar != null &&
						((_fahrstunde.getSchueler().getAusbildungsklasse1() != null && ausbildungsklassenOfCar.contains(_fahrstunde.getSchueler().getAusbildungsklasse1())) ||
								(_fahrstunde.getSchueler().getAusbildungsklasse2() != null && ausbildungsklassenOfCar.contains(_fahrstunde.getSchueler().getAusbildungsklasse2())) ||
								(_fahrstunde.getSchueler().getAusbildungsklasse3() != null && ausbildungsklassenOfCar.contains(_fahrstunde.getSchueler().getAusbildungsklasse3())) ||
								(_fahrstunde.getSchueler().getAusbildungsklasse4() != null && ausbildungsklassenOfCar.contains(_fahrstunde.getSchueler().getAusbildungsklasse4())))) {
					list.add(fahrzeug);
				}
			}

			if (list.size() > 0) {
				resultSet = list;
			}
		}

		return resultSet;
	}

	public List<Fahrzeug> getBegleitfahrzeugeList() {
		return _fahrzeuge;
	}

	public List<Pruefergebnis> getPruefergebnisse() {
		try {
			return DataCache.getInstance().getPruefergebnisse();
		}
		catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		return null;
	}

	/**
	 * Generates a random UUID on first use when no Pruefung was matched, and returns the same
	 * value afterwards.
	 */
	public String getPruefungId()
	{
		if (Global.isNullOrBlank(_pruefungId)) {
			_pruefungId = UUID.randomUUID().toString();
		}

		return _pruefungId;
	}


	public List<Pruefer> getPrueferList() {
		return _prueferList;
	}

	public void setUnterschrift(Unterschrift unterschrift) {
		_fahrstunde.setUnterschrift(unterschrift);
		doOnDataChanged();
	}

	/**
	 * Stores the derived signed state on the record; store calls this before writing.
	 */
	private void setUnterschrieben() {
		_fahrstunde.setUnterschrieben(getUnterschrieben());
	}

	/**
	 * Returns an empty list without a Schüler and null when loading the Schüler's classes throws.
	 */
	public List<Ausbildungsklasse> getAusbildungsklassenList() {
		if (_fahrstunde.getSchueler() == null) {
			return new ArrayList<>();
		}

		try {
			return _fahrstunde.getSchueler().getAusbildungsklassenList();
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		return null;
	}

	// ##########################################################################
	// PRIVATE METHODS
	// ##########################################################################
	private void setAusbildungsklasse() {
		if (_fahrstunde.getSchueler() == null) {
			return;
		}

		String oldStartwerteKennzeichen = _fahrstunde.getLeistung().getFidausbildungsklasse();

		try {
			IRepository<Fahrzeug> fahrzeugRepository = RepositoryFactory.createRepository(Fahrzeug.class);
			Fahrzeug fahrzeug = fahrzeugRepository.getItem(_fahrstunde.getFidfahrzeug());
			if (fahrzeug != null) {
				String kennung = _fahrstunde.getSchueler().getAusbildungsklassenKennung(_fahrstunde.getFidfahrzeug());

				if (Global.isNullOrBlank(kennung)) {
					kennung = _fahrstunde.getSchueler().getAusbildungsklasse1();
				}

				IRepository<Ausbildungsklasse> ausbildungsklasseRepository = RepositoryFactory.createRepository(Ausbildungsklasse.class);
				if (!Global.isNullOrBlank(kennung)) {
					Ausbildungsklasse klasse = ausbildungsklasseRepository.getItem("kennung = ?",
							new String[]{kennung}, null);
					_fahrstunde.getLeistung().setAusbildungsklasse(klasse);
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		if (oldStartwerteKennzeichen != null &&
				!oldStartwerteKennzeichen.equals(_fahrstunde.getLeistung().getFidausbildungsklasse()) ||
				oldStartwerteKennzeichen == null && _fahrstunde.getLeistung().getFidausbildungsklasse() != null) {
			invalidateUnterschrift();
			_calculatePrice = true;
		}
	}

	/**
	 * Without a Steuer reference the default Fahrstunden Steuersatz is looked up by kennung; an
	 * existing reference is resolved by kennung or guid, so either form stored in fidsteuer is
	 * found again.
	 */
	private void setSteuer() {
		// Kein Steuersatz gesetzt
		if (Global.isNullOrBlank(_fahrstunde.getLeistung().getFidsteuer())) {
			try {
				Steuersatz s;
				IRepository<Steuersatz> repository = RepositoryFactory.createRepository(Steuersatz.class);
				s = repository.getItem("kennung = ?",
						new String[] {SettingsGeneral.getInstance().getDefaultSteuersatzFahrstunden() }, "");

				_fahrstunde.getLeistung().setSteuersatz(s);
			} catch (Exception ex) {
				Log.e(TAG, Global.getExceptionString(ex));
			}
		} else {
			// schon gesetzten Steuersatz validieren
			try {
				Steuersatz s;
				IRepository<Steuersatz> repository = RepositoryFactory.createRepository(Steuersatz.class);
				s = repository.getItem("kennung = ? OR guid = ?",
						new String[]{_fahrstunde.getLeistung().getFidsteuer(), _fahrstunde.getLeistung().getFidsteuer()}, "");

				_fahrstunde.getLeistung().setSteuersatz(s);
			} catch (Exception ex) {
				Log.e(TAG, Global.getExceptionString(ex));
			}
		}
	}

	/**
	 * Returns true when FahrstundenpreisCalculator ran without throwing, false after a logged
	 * exception; validate turns false into a warning.
	 */
	private boolean setPreis() {
		try {
			FahrstundenpreisCalculator fpCalculator = new FahrstundenpreisCalculator();
			_fahrstunde.accept(fpCalculator);

			return true;
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		return false;
	}

	/**
	 * The Leistung takes its Filiale from the Schüler; without a Schüler the current value stays.
	 */
	private void setFiliale() {
		if (_fahrstunde.getSchueler() != null) {
			_fahrstunde.getLeistung().setFiliale(_fahrstunde.getSchueler().getFiliale());
		}
	}

	/**
	 * Runs only when the record is already dirty, so loading an existing record keeps its
	 * signature. It clears and detaches the Unterschrift, resets the signed flag and deletes the
	 * queued blob entry for the Fahrstunde GUID; when a signature was actually removed it sends a
	 * forced data change and marks the record dirty.
	 */
	private void invalidateUnterschrift() {
		if (isDirty()) {
			if (_onUnterschriftInvalidatedListener != null) {
				_onUnterschriftInvalidatedListener.beforeUnterschriftInvalidated();
			}

			boolean unterschriftEntfernt = false;
			if (_fahrstunde.getUnterschrift() != null) {
				_fahrstunde.getUnterschrift().setDaten(null);
				_fahrstunde.setUnterschrift(null);

				unterschriftEntfernt = true;
			}
			_fahrstunde.setUnterschrieben(false);
			CloudSyncManager.deleteBlobEntry(_fahrstunde.getGuid());

			if (_onUnterschriftInvalidatedListener != null) {
				_onUnterschriftInvalidatedListener.afterUnterschriftInvalidated();
			}

			if (unterschriftEntfernt) {
				doOnDataChanged(true);

				_fahrstunde.setDirty(true);
			}
		}
	}

	/**
	 * Scans the Fahrlehrer's Leistungen for the same date and skips planned entries other than
	 * "SF", the record itself, the same Schüler, non-overlapping times and other Fahrstundenarten.
	 * If a remaining "ST" entry with a group-capable art is not itself a Folgeeintrag, this lesson
	 * is marked as one; an existing flag is never cleared here.
	 */
	private void setFolgeeintrag() {
		try {
			List<ViewLehrerLeistung> lehrerLeistungen = getLehrerLeistungenForLehrer(
					_fahrstunde.getFahrlehrerleistung().getFidfahrlehrer(),
					_fahrstunde.getLeistung().getDatum());

			Fahrstundenart type = RepositoryFactory.createRepository(Fahrstundenart.class).getItem(_fahrstunde.getFidfahrstundenart());
			boolean isFolgestunde = false;

			for (ViewLehrerLeistung tempLehrerLeistung : lehrerLeistungen) {
				if (((tempLehrerLeistung.getGeplant() && !tempLehrerLeistung.getLeistungstypkennzeichen().equals("SF")
				) ||
						_fahrstunde.getLeistung().getGuid().equals(tempLehrerLeistung.getGuid()) ||
						(_fahrstunde.getLeistung().getFidschueler().equals(tempLehrerLeistung.getFidschueler()) ||
								!tempLehrerLeistung.getTimeSpan().overlaps(_fahrstunde.getFahrlehrerleistung().getTimeSpan()))) ||
						!type.getGuid().equals(tempLehrerLeistung.getFidfahrstundenart())) {
					continue;
				}

				if (type.getGruppenunterrichtmoeglich() &&
						"ST".equals(tempLehrerLeistung.getLeistungstypkennzeichen()) &&
						!Fahrstunde.getItemByGuid(Fahrstunde.class, tempLehrerLeistung.getGuid()).getFolgeeintrag())
				{
					isFolgestunde = true;
				}
			}
			if (isFolgestunde) {
				_fahrstunde.setFolgeeintrag(true);
			}
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}

	/**
	 * Only the first overlapping, non-planned Leistung of the Fahrlehrer that day is judged: the
	 * same group-capable Fahrstundenart returns null at once, skipping the working-time checks;
	 * with monitoring on, any other entry whose druckauftagesnachweis is not "F" is an error. The
	 * working-time limits are checked only without an error, for unplanned lessons, with a limit
	 * enabled and originalart other than "SI"; exceptions return the generic message.
	 */
	private String validateFahrlehrerAvailable() {
		try {
			List<ViewLehrerLeistung> lehrerLeistungen = getLehrerLeistungenForLehrer(
					_fahrstunde.getFahrlehrerleistung().getFidfahrlehrer(),
					_fahrstunde.getLeistung().getDatum());

			Fahrstundenart art = RepositoryFactory.createRepository(Fahrstundenart.class).getItem(_fahrstunde.getFidfahrstundenart());
			String error = null;
			boolean nurDruckP = "P".equals(art.getDruckauftagesnachweis());

			for (ViewLehrerLeistung tempLehrerLeistung : lehrerLeistungen) {
				if (((tempLehrerLeistung.getGeplant() && !tempLehrerLeistung.getLeistungstypkennzeichen().equals("SF")
				) ||
						_fahrstunde.getLeistung().getGuid().equals(tempLehrerLeistung.getGuid()) ||
						!tempLehrerLeistung.getTimeSpan().overlaps(_fahrstunde.getFahrlehrerleistung().getTimeSpan()))) {
					continue;
				}

				if (art.getGuid().equals(tempLehrerLeistung.getFidfahrstundenart()) &&
						art.getGruppenunterrichtmoeglich()) {
					return null;
				} else if (SettingsGeneral.getInstance().fahrlehrerEinteilungUeberwachen() &&
						!"F".equals(tempLehrerLeistung.getDruckauftagesnachweis())) {
					error = Global.getString(R.string.validation_error_fahrlehrer);
				}

				// nur die erste überschneidende Leistung wird geprüft
				break;
			}

			if (error == null && !_fahrstunde.getGeplant() &&
					(SettingsGeneral.getInstance().gesamtArbeitszeitUeberwachen() ||
							SettingsGeneral.getInstance().praktischeArbeitszeitUeberwachen()) &&
					!"SI".equals(art.getOriginalart())) {
				error = validateFahrlehrerArbeitszeiten(nurDruckP);
			}

			return error;
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		return Global.getString(R.string.validation_exception);
	}

	/**
	 * The existing minutes come from FahrlehrerArbeitszeitenCalculator, which is given this
	 * Leistung's GUID. A "P" art is checked against the practical limit and any other art against
	 * the total limit; for example, a limit of 480 with 450 used and a 45-minute lesson gives 495
	 * and an error naming 450 minutes.
	 */
	private String validateFahrlehrerArbeitszeiten(boolean nurDruckP) throws Exception {
		FahrlehrerArbeitszeitenCalculator fac = new FahrlehrerArbeitszeitenCalculator(_fahrstunde.getLeistung().getDatum(),
				_fahrstunde.getFahrlehrerleistung().getFidfahrlehrer());
		fac.calculateByLeistungen(_fahrstunde.getLeistung().getGuid());
		int praktischeMin = fac.getMinutenPraktischeTaetigkeiten();
		int allgemeineMin = fac.getMinutenGesamt();

		if (nurDruckP && SettingsGeneral.getInstance().praktischeArbeitszeitUeberwachen() &&
				_fahrstunde.getLeistung().getMinuten() + praktischeMin > SettingsGeneral.getInstance().getPraktischeArbeitszeitMinuten()) {
			return Global.getString(R.string.validation_error_arbeitszeit_fahrstunden)
					.replace("{Minuten}", Global.getIntString(praktischeMin));
		} else if (!nurDruckP &&
				SettingsGeneral.getInstance().gesamtArbeitszeitUeberwachen() &&
				allgemeineMin + _fahrstunde.getLeistung().getMinuten() > SettingsGeneral.getInstance().getGesamtArbeitszeitMinuten()) {
			return Global.getString(R.string.validation_error_arbeitszeit)
					.replace("{Minuten}", Global.getIntString(allgemeineMin));
		}

		return null;
	}

	/**
	 * Error when the Schüler has no Ausbildungsklasse kennung for the selected Fahrzeug.
	 */
	private String validateAusbildungsklasse() {
		if (_fahrstunde.getSchueler().getAusbildungsklassenKennung(_fahrstunde.getFidfahrzeug()) == null) {
			return Global.getString(R.string.validation_error_ausbildungsklasse_matching);
		}

		return null;
	}

	private String validateSchecks() {
		Fahrstundenart autobahnArt = null;
		Fahrstundenart ueberlandArt = null;
		Fahrstundenart nachtArt = null;
		String erlaubteKennungen = "";

		// A missing Scheck number becomes eight spaces, so the mode character is a space and the
		// Uebungsfahrt kennung applies.
		String schecknr = _fahrstunde.getSchecknr() != null ? _fahrstunde.getSchecknr() : "        ";
		String klassennummer = "";
		String klassenkennung = Global.rightPad(_fahrstunde.getLeistung().getAusbildungsklasse().getKennung(), 2);

		// The kennung is padded to two characters; the two lists separated by ° are searched with
		// indexOf, so any substring match selects that branch. Example: "B" becomes "B " and
		// yields "5".
		if ("AB°A ".indexOf(klassenkennung) >= 0) {
			klassennummer = "2";
		} else if ("A1".equals(klassenkennung)) {
			klassennummer = "1";
		} else if ("AU°AD".indexOf(klassenkennung) >= 0) {
			klassennummer = "1";
		} else if ("B ".equals(klassenkennung)) {
			klassennummer = "5";
		} else if ("C ".equals(klassenkennung)) {
			klassennummer = "4";
		} else if ("M ".equals(klassenkennung)) {
			klassennummer = "6";
		} else if ("L ".equals(klassenkennung)) {
			klassennummer = "7";
		} else if ("MO".equals(klassenkennung)) {
			klassennummer = "8";
		} else if ("D ".equals(klassenkennung)) {
			klassennummer = "9";
		} else {
			klassennummer = "0";
		}

		autobahnArt = getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Autobahnfahrt);
		ueberlandArt = getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Ueberlandfahrt);
		nachtArt = getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Nachtfahrt);

		// The second character of the Scheck number selects which Fahrstundenart kennungen are
		// allowed; with sonderfahrtenZusammenfassen on, mode "2" allows the Überland, Autobahn and
		// Nacht kennungen joined by °.
		String schlModus = schecknr.length() >= 2 ? schecknr.substring(1, 2) : "";

		if (SettingsGeneral.getInstance().sonderfahrtenZusammenfassen() &&
				"2".equals(schlModus)) {
			erlaubteKennungen = String.format(Locale.GERMAN, "%s°%s°%s",
					ueberlandArt.getKennung(),
					autobahnArt.getKennung(),
					nachtArt.getKennung());
		} else if ("2".equals(schlModus)) {
			erlaubteKennungen = ueberlandArt.getKennung();
		} else if ("3".equals(schlModus)) {
			erlaubteKennungen = getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Pruefungsfahrt).getKennung();
		} else if ("4".equals(schlModus)) {
			erlaubteKennungen = nachtArt.getKennung();
		} else if ("5".equals(schlModus)) {
			erlaubteKennungen = autobahnArt.getKennung();
		} else if ("7".equals(schlModus)) {
			erlaubteKennungen = getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Unterweisung).getKennung();
		} else if ("8".equals(schlModus)) {
			erlaubteKennungen = getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Grundfahrstunde).getKennung();
		} else {
			erlaubteKennungen = getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Uebungsfahrt).getKennung();
		}

		// Ersatzschecks and vorabmodus skip the checks. Otherwise the Scheck must exist, must not
		// be used by another lesson, its mode must allow the lesson's art kennung, and its first
		// character must equal the class number; the first failure is returned.
		if (!_fahrstunde.ersatzscheck() &&
				!_fahrstunde.getLeistung().vorabmodus()) {
			if (!scheckGefunden(schecknr)) {
				return Global.getString(R.string.validation_error_scheck_notfound);
			}

			if (scheckBenutzt(schecknr)) {
				return Global.getString(R.string.validation_error_scheck_used);
			}

			try {
				Fahrstundenart art = RepositoryFactory.createRepository(Fahrstundenart.class).getItem(_fahrstunde.getFidfahrstundenart());
				if (erlaubteKennungen.indexOf(art.getKennung()) < 0) {
					return Global.getString(R.string.validation_error_scheck_invalid_stundenart);
				}
			} catch (Exception ex) {
				Log.e(TAG, Global.getExceptionString(ex));
				return Global.getString(R.string.validation_exception);
			}

			if (!klassennummer.equals(schecknr.substring(0, 1))) {
				return Global.getString(R.string.validation_error_scheck_invalid_fahrzeug);
			}
		}

		return null;
	}

	/**
	 * Converts minutes to units of the art's Abrechnungseinheit (45 when unset) with 3 decimals,
	 * rounding HALF_UP: 90 minutes give 2.000 and 60 give 1.333. The old record's units count only
	 * when it had the same art. A warning is returned when the current Ausbildungsstand minus old
	 * plus new units exceeds a positive Pflichtstunden figure for Autobahn, Nacht or Überland.
	 */
	private String validateSonderfahrten() {
		try {
			Fahrstundenart art = Fahrstundenart.getItemByGuid(Fahrstundenart.class,
					_fahrstunde.getFidfahrstundenart());

			if (art != null && art.isSonderfahrt()) {
				Ausbildungsklasse ausbildungsklasse = _fahrstunde.getLeistung().getAusbildungsklasse();
				int asKlasseNr = 0;
				double anzahlAlt = 0;
				double anzahlNeu = 0;
				int abrechnungseinheit = 45;

				// Finds which of the Schüler's four class slots holds this Ausbildungsklasse; 0
				// stays when none matches.
				for (int i = 1; i <= 4; i++) {
					if (getSchueler().getAusbildungsklasse(i).equals(ausbildungsklasse.getKennung())) {
						asKlasseNr = i;
						break;
					}
				}

				if (art.getAbrechnungseinheit() > 0) {
					abrechnungseinheit = art.getAbrechnungseinheit();
				}

				if (_oldFahrstunde != null && _oldFahrstunde.getFidfahrstundenart().equals(art.getGuid())) {
					anzahlAlt = new BigDecimal(_oldFahrstunde.getLeistung().getMinuten()).
							divide(new BigDecimal(abrechnungseinheit), 3, RoundingMode.HALF_UP).doubleValue();
				}

				anzahlNeu = new BigDecimal(_fahrstunde.getLeistung().getMinuten()).
						divide(new BigDecimal(abrechnungseinheit), 3, RoundingMode.HALF_UP).doubleValue();

				AusbildungsstandLogic.Pflichtstunden p = getSchueler().getPflichtstunden(asKlasseNr);
				Ausbildungsstand as = getSchueler().getAusbildungsstand(asKlasseNr);

				if (p != null && as != null) {
					if (Fahrstundenart.getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Autobahnfahrt).
							equals(art)) {
						if ((as.getAutobahnfahrten() - anzahlAlt + anzahlNeu > p.getAutobahnfahrten()) &&
								p.getAutobahnfahrten() > 0) {
							return Global.getString(R.string.validation_error_sonderfahrten_autobahn);
						}
					} else if (Fahrstundenart.getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Nachtfahrt).
							equals(art)) {
						if ((as.getNachtfahrten() - anzahlAlt + anzahlNeu > p.getNachtfahrten() &&
								p.getNachtfahrten() > 0)) {
							return Global.getString(R.string.validation_error_sonderfahrten_nacht);
						}
					} else if (Fahrstundenart.getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Ueberlandfahrt).
							equals(art)) {
						if ((as.getUeberlandfahrten() - anzahlAlt + anzahlNeu > p.getUeberlandfahrten() &&
								p.getUeberlandfahrten() > 0)) {
							return Global.getString(R.string.validation_error_sonderfahrten_ueberland);
						}
					}
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		return null;
	}

	/**
	 * Prüft, ob gültige Fahrstunden-Eingaben vorliegen
	 *
	 * @return Fehlertext, falls Eingaben ungültig, ansonsten null
	 */
	private String validateInput() {
		if (_fahrstunde.getLeistung().getMinuten() == 0) {
			return Global.getString(R.string.validation_errror_minuten);
		}

		return null;
	}

	private Fahrstundenart getFahrstundenart(Fahrstundenart.FahrstundenartEnum art) {
		return Fahrstundenart.getFahrstundenart(art);
	}

	/**
	 * True when at least one Fahrscheck row carries this number; an exception counts as not found.
	 */
	private boolean scheckGefunden(String schecknr) {
		try {
			IRepository<Fahrscheck> repository = RepositoryFactory.createRepository(Fahrscheck.class);
			List<Fahrscheck> checks = repository.getItems("schecknr = ?", new String[] { schecknr }, "");

			return checks != null && checks.size() > 0;
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		return false;
	}

	/**
	 * A single match counts as used unless it is this lesson; two or more matches count as used,
	 * none as free. An exception counts as unused.
	 */
	private boolean scheckBenutzt(String schecknr) {
		try {
			IRepository<Fahrstunde> repository = RepositoryFactory.createRepository(Fahrstunde.class);
			List<Fahrstunde> stunden = repository.getItems("schecknr = ?", new String[] { schecknr }, "");

			if (stunden != null)  {
				if (stunden.size() == 1) {
					return !stunden.get(0).equals(_fahrstunde);
				} else if (stunden.size() > 1) {
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		return false;
	}

	// ##########################################################################
	// OVERRIDES
	// ##########################################################################
	@Override
	protected void setDefaultValues() {
		beginUpdate();
		try {
			String vorwahl = SettingsDevice.getInstance().getDefaultFahrlehrerKennung();

			if (vorwahl != null) {
				Fahrlehrer lehrer = Fahrlehrer.getItem(Fahrlehrer.class, "kennung = ? OR kennung = ?",
						new String[]{vorwahl, vorwahl.trim()});
				if (lehrer != null) {
					setFahrlehrer(lehrer);
					if (lehrer != null) {
						Fahrzeug vorwahlFahrzeug = lehrer.getFahrzeug();

						if (vorwahlFahrzeug != null) {
							setFahrzeug(vorwahlFahrzeug);
						}
					}
				}
			}

			String defaultFahrstundenart = SettingsGeneral.getInstance().getDefaultFahrstundenart();
			if (defaultFahrstundenart != null) {
				Fahrstundenart art = Fahrstundenart.getItem(Fahrstundenart.class, "originalart = ?",
						new String[]{defaultFahrstundenart});
				if (art != null) {
					setFahrstundenart(art);
				}
			}

			Steuersatz s = null;
			IRepository<Steuersatz> repository = RepositoryFactory.createRepository(Steuersatz.class);
			s = repository.getItem("kennung = ?",
					new String[]{SettingsGeneral.getInstance().getDefaultSteuersatzFahrstunden()}, "");

			_fahrstunde.getLeistung().setSteuersatz(s);
			setSchueler(Global.getLastUsedSchueler());
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		} finally {
			endUpdate();
		}
	}

	@Override
	public boolean isDatapartAktiv() {
		// False when any link from record to Schüler is missing.
		return _fahrstunde != null &&
				_fahrstunde.getLeistung() != null &&
				_fahrstunde.getLeistung().getSchueler() != null &&
				_fahrstunde.getLeistung().getSchueler().isDatapartAktiv();
	}

	/**
	 * A berechnet lesson counts as abgerechnet when Datapart is off, or with flexible Übergabe
	 * when the Schüler's Abrechnungsart is "2"; a lesson that is not berechnet is not. f and its
	 * Schüler must exist.
	 */
	public static boolean fahrstundeabgerechnet(Context context, int fahrstundenID) throws Exception {
		IRepository<Fahrstunde> fahrstundenRepository = RepositoryFactory.createRepository(Fahrstunde.class);
		Fahrstunde f = fahrstundenRepository.getItem(fahrstundenID);
		SchuelerStammdaten stammdaten = f.getSchueler().getSchuelerStammdaten();

		if (f.getLeistung().getBerechnet()) {
			return !SettingsGeneral.getInstance().isDatapartAktiv() ||
					(SettingsGeneral.getInstance().datapartFlexibleUebergabe() &&
					"2".equals(stammdaten.getAbrechnungsart()));
		} else {
			return false;
		}
	}

	/**
	 * Finds the Rechnung by the lesson's Rechnungsnummer or, without one, through a Rechnung-type
	 * Leistung of the same Schüler and day. It subtracts the lesson's Betrag from the Teilbetrag
	 * and offener Betrag slot named by its Steuer "1" to "6" and from the Schüler's berechnet
	 * total. Rechnung and Stammdaten are stored in one transaction; exceptions are logged.
	 */
	public static void rechnungAnpassen(Context context, int fahrstundenID) {
		try {
			ViewLeistungFahrstunde f = RepositoryFactory.createRepository(
					ViewLeistungFahrstunde.class).getItem
					("idfahrstunde = ?", new String[] { ((Integer) fahrstundenID).toString() }, "");
			IRepository<Rechnung> rechnungRepository = RepositoryFactory.createRepository(Rechnung.class);
			Rechnung rechnung = null;
			Leistung leistung = null;

			if (f.getRechnungsnummer() > 0) {
				rechnung = rechnungRepository.getItem("rechnungsnummer = ?", new String[]
						{ ((Integer) f.getRechnungsnummer()).toString() }, "");
			} else {
				IRepository<Leistung> leistungRepository = RepositoryFactory.createRepository(Leistung.class);
				leistung = leistungRepository.getItem("fidschueler = ? AND leistungstypkennzeichen = ? AND datum like ?",
						new String[] { f.getFidschueler(), Leistung.getLeistungstypekennzeichen(Leistungstyp.Rechnung),
								Global.StandardDbDateFormat().format(f.getDatum()) + "%" }, "");

				if(leistung != null) {
					rechnung = rechnungRepository.getItem("fidleistung = ?", new String[] { leistung.getGuid() }, "");
				}
			}

			if (rechnung != null) {
				String steuer = f.getSteuer();

				if ("1".equals(steuer)) {
					rechnung.setTeilbetrag1(rechnung.getTeilbetrag1() - f.getBetrag());
					rechnung.setOffener_betrag1(rechnung.getOffener_betrag1() - f.getBetrag());
				} else if ("2".equals(steuer)) {
					rechnung.setTeilbetrag2(rechnung.getTeilbetrag2() - f.getBetrag());
					rechnung.setOffener_betrag2(rechnung.getOffener_betrag2() - f.getBetrag());
				} else if ("3".equals(steuer)) {
					rechnung.setTeilbetrag3(rechnung.getTeilbetrag3() - f.getBetrag());
					rechnung.setOffener_betrag3(rechnung.getOffener_betrag3() - f.getBetrag());
				} else if ("4".equals(steuer)) {
					rechnung.setTeilbetrag4(rechnung.getTeilbetrag4() - f.getBetrag());
					rechnung.setOffener_betrag4(rechnung.getOffener_betrag4() - f.getBetrag());
				} else if ("5".equals(steuer)) {
					rechnung.setTeilbetrag5(rechnung.getTeilbetrag5() - f.getBetrag());
					rechnung.setOffener_betrag5(rechnung.getOffener_betrag5() - f.getBetrag());
				} else if ("6".equals(steuer)) {
					rechnung.setTeilbetrag6(rechnung.getTeilbetrag6() - f.getBetrag());
					rechnung.setOffener_betrag6(rechnung.getOffener_betrag6() - f.getBetrag());
				}
				if (leistung != null)
					leistung.setBetrag(leistung.getBetrag() - f.getBetrag());
			}

			IRepository<Schueler> schuelerRepository = RepositoryFactory.createRepository(Schueler.class);
			IRepository<SchuelerStammdaten> stammdatenRepository = RepositoryFactory.createRepository(SchuelerStammdaten.class);

			Schueler schueler = schuelerRepository.getItem(f.getFidschueler());
			SchuelerStammdaten stammdaten = stammdatenRepository.getItem(schueler.getFidschuelerstammdaten());
			stammdaten.setBerechnet(stammdaten.getBerechnet() - f.getBetrag());

			TransactionSet set = new TransactionSet();
			try {
				set.addAndStartTransaction(stammdatenRepository);
				if (rechnung != null) {
					set.addAndStartTransaction(rechnungRepository);
					rechnungRepository.store(rechnung);
				}
				stammdatenRepository.store(stammdaten);

				set.commit();
			} catch (Exception ex) {
				set.rollback();

				throw ex;
			}
		} catch (Exception ex) {
			Log.e("FahrstundenDetails", Global.getExceptionString(context, ex));
		}
	}

	/**
	 * Sums the minutes of undated entries for the same Schüler, Ausbildungsklasse and
	 * Fahrstundenart; the ordering does not affect the sum.
	 */
	private int getVorausberechneteMinuten() throws Exception {
		List<ViewLeistungFahrstunde> list = ViewLeistungFahrstunde.getList(ViewLeistungFahrstunde.class,
				"fidschueler = ? AND fidausbildungsklasse = ? AND fidfahrstundenart = ? AND datum IS NULL",
				new String[] { _fahrstunde.getLeistung().getFidschueler(),
								_fahrstunde.getLeistung().getFidausbildungsklasse(),
								_fahrstunde.getFidfahrstundenart() },
				"minuten desc");
		int vorausberechnet = 0;

		for (ViewLeistungFahrstunde f : list) {
			vorausberechnet += f.getMinuten();
		}

		return vorausberechnet;
	}

	/**
	 * Applies only in Create mode for a Pruefungsfahrt: PruefungsdauerCalculator sets the minutes,
	 * and setDauer is then called so bis and the price flag follow.
	 */
	public void setDauerForPruefungsfahrt() {
		if (_editMode == EditMode.Edit) return;
		if (!Fahrstundenart.getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Pruefungsfahrt).
				getGuid().equalsIgnoreCase(getFidFahrstundenart())) {
			return;
		}

		try {
			PruefungsdauerCalculator pruefungsdauerCalculator = new PruefungsdauerCalculator();
			_fahrstunde.accept(pruefungsdauerCalculator);

			setDauer(_fahrstunde.getFahrlehrerleistung().getLeistung().getMinuten());
			doOnDataChanged(true);
		}
		catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}

	public boolean unterschriftNeeded() {
		return true;
	}

	/**
	 * Implemented by the form to react around invalidateUnterschrift: before is called prior to
	 * clearing the signature, after once it is cleared.
	 */
	public interface OnUnterschriftInvalidatedListener {
		void beforeUnterschriftInvalidated();
		void afterUnterschriftInvalidated();
	}
}
