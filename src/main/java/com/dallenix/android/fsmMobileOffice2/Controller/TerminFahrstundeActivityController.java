/*
 * Edits a driving-lesson appointment: a TerminFahrstunde record that holds its own Termin,
 * together with the chosen student, lesson type and any series entry. initData loads the lookup
 * lists, then either loads an existing appointment and keeps a clone(true) copy as the
 * before-image, or creates a new one with defaults; after that it calls the base initData. The
 * setters change the shared _terminFahrstunde and call doOnDataChanged. validate requires a
 * student and warns when the vehicle is already booked. store derives the class, text and
 * Kennzeichen, then writes the appointment, a MobiData entry and a sync log entry in one
 * transaction. Static helpers build a confirmation text for sharing, SMS and mail from a stored
 * appointment id.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.content.Context;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.Serientermin;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Treffpunkt;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewTerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TerminFahrstundeActivityController extends TerminActivityController
{

	// ////////////////////////////////////////////////////////////
	// Data
	// ////////////////////////////////////////////////////////////
	private List<Fahrstundenart> _fahrstundenarten		= null;
	private List<Treffpunkt>	 _treffpunkte			= null;
	private List<Fahrzeug>		 _fahrzeuge				= null;
	private TerminFahrstunde	 _terminFahrstunde;

	private Fahrstundenart		 _fahrstundenart;
	private Schueler			 _schueler;
	private Serientermin		 _serientermin;
	private TerminFahrstunde	 _oldTerminFahrstunde;

	// ////////////////////////////////////////////////////////////
	// Static Methods
	// ////////////////////////////////////////////////////////////
	public static void share(Context context, int terminId) {
		// Builds a confirmation for a Fahrstunde appointment and passes it to Global.share with a
		// subject line and the student's e-mail address, or null when no ViewSchueler is found.
		// Any exception is logged under the TerminkalenderActivity tag and is not rethrown.
		try {
			Termin t = Termin.getItem(Termin.class, terminId);

			// An unknown id or any other kind of appointment does nothing.
			if ((t != null) && (t.getTerminart() == Termin.Terminart.Fahrstunde)) {
				TerminFahrstunde terminFahrstunde = TerminFahrstunde.getItemByGuid(TerminFahrstunde.class, t.getGuid());
				ViewSchueler schueler = ViewSchueler.getItemByGuid(ViewSchueler.class, terminFahrstunde.getFidschueler());

				// The Bemerkung holds the meeting point, because setTreffpunkt writes it there. A
				// blank value adds nothing; otherwise it becomes a suffix that starts with a
				// space, e.g. " Treffpunkt: Bahnhof".
				String text = t.getBemerkung();
				if (!Global.isNullOrBlank(text)) {
					text = String.format(Locale.GERMAN, " Treffpunkt: %s", text);
				}
				else {
					text = "";
				}

				// When no lesson type is linked, the generic word "Fahrstunde" is used instead of
				// the type's Bezeichnung.
				String fahrstundenart = "Fahrstunde";
				if (terminFahrstunde.getFahrstundenart() != null) {
					fahrstundenart = terminFahrstunde.getFahrstundenart().getBezeichnung();
				}

				// Example: type "Sonderfahrt", Von "14:00", 90 minutes and meeting point "Bahnhof"
				// give the body "Terminbestätigung der Sonderfahrt am <date> um 14:00 (90
				// Minuten). Treffpunkt: Bahnhof" and the subject "Fahrstunde am <date> um 14:00".
				Global.share(context, String.format(Locale.GERMAN, "Terminbestätigung der %s am %s um %s (%d Minuten).%s",
						fahrstundenart,
						Global.StandardDateFormat().format(t.getDatum()),
						t.getVon(),
						t.getMin(),
						text), String.format(Locale.GERMAN, "Fahrstunde am %s um %s",
						Global.StandardDateFormat().format(t.getDatum()),
						t.getVon()),
						schueler != null ? schueler.getEmail() : null);
			}
		} catch (Exception ex) {
			Log.e("TerminkalenderActivity", Global.getExceptionString(context, ex));
		}
	}

	public static void sendAsSMS(Context context, int terminId) {
		// Sends the same confirmation body as share, as an SMS to the student's mobile number.
		// Nothing is sent when no student is linked or the mobile number is blank. Errors are
		// logged and swallowed.
		try {
			Termin termin = Termin.getItem(Termin.class, terminId);

			if ((termin != null) && (termin.getTerminart() == Termin.Terminart.Fahrstunde)) {
				TerminFahrstunde terminFahrstunde = TerminFahrstunde.getItemByGuid(TerminFahrstunde.class, termin.getGuid());

				Schueler schueler = terminFahrstunde.getSchueler();
				if ((schueler != null) && (!Global.isNullOrBlank(schueler.getTelefonmobil()))) {
					String text = termin.getBemerkung();
					if (!Global.isNullOrBlank(text)) {
						text = String.format(Locale.GERMAN, " Treffpunkt: %s", text);
					}
					else {
						text = "";
					}

					String fahrstundenart = "Fahrstunde";
					if (terminFahrstunde.getFahrstundenart() != null) {
						fahrstundenart = terminFahrstunde.getFahrstundenart().getBezeichnung();
					}

					Global.sendSMS(context, schueler.getTelefonmobil(), String.format(Locale.GERMAN, "Terminbestätigung der %s am %s um %s (%d Minuten).%s",
							fahrstundenart,
							Global.StandardDateFormat().format(termin.getDatum()),
							termin.getVon(),
							termin.getMin(),
							text));
				}
			}
		} catch (Exception ex) {
			Log.e("TerminkalenderActivity", Global.getExceptionString(context, ex));
		}
	}

	public static void sendAsMail(Context context, int terminId) {
		try {
			// Builds the same subject and body as share and passes them to Global.sendMail. The
			// mail is addressed to the e-mail in the student's master data, or to an empty address
			// when no student is linked.
			Termin termin = Termin.getItem(Termin.class, terminId);

			if ((termin != null) && (termin.getTerminart() == Termin.Terminart.Fahrstunde)) {
				TerminFahrstunde terminFahrstunde = TerminFahrstunde.getItemByGuid(TerminFahrstunde.class, termin.getGuid());
				Schueler schueler = terminFahrstunde.getSchueler();

				String text = termin.getBemerkung();
				if (!Global.isNullOrBlank(text)) {
					text = String.format(Locale.GERMAN, " Treffpunkt: %s", text);
				}
				else {
					text = "";
				}

				String fahrstundenart = "Fahrstunde";
				if (terminFahrstunde.getFahrstundenart() != null) {
					fahrstundenart = terminFahrstunde.getFahrstundenart().getBezeichnung();
				}

				Global.sendMail(context, schueler != null ? schueler.getSchuelerStammdaten().getEmail() : "", String.format(Locale.GERMAN, "Fahrstunde am %s um %s",
						Global.StandardDateFormat().format(termin.getDatum()),
						termin.getVon()), String.format(Locale.GERMAN, "Terminbestätigung der %s am %s um %s (%d Minuten).%s",
						fahrstundenart,
						Global.StandardDateFormat().format(termin.getDatum()),
						termin.getVon(),
						termin.getMin(),
						text));
			}
		} catch (Exception ex) {
			Log.e("TerminkalenderActivity", Global.getExceptionString(context, ex));
		}
	}

	public static int getFahrschuelerId(Context context, int terminId) {
		// Returns the Schueler id behind an appointment. The result is -1 when the appointment or
		// its student is not found, and also on any exception. The Terminart is not checked here.
		try {
			Termin termin = Termin.getItem(Termin.class, terminId);

			if (termin != null) {
				TerminFahrstunde terminFahrstunde = TerminFahrstunde.getItemByGuid(TerminFahrstunde.class, termin.getGuid());
				Schueler schueler = terminFahrstunde.getSchueler();

				if (schueler != null) {
					return schueler.getId();
				}
			}

			return -1;
		} catch (Exception ex) {
			Log.e("TerminkalenderActivity", Global.getExceptionString(context, ex));
			return -1;
		}
	}

	// ////////////////////////////////////////////////////////////
	// Construction
	// ////////////////////////////////////////////////////////////
	public TerminFahrstundeActivityController()
	{
		super();
	}

	// ////////////////////////////////////////////////////////////
	// Methods
	// ////////////////////////////////////////////////////////////
	public void initData(int terminId) {
		// Lookup lists are loaded first, then the appointment. super.initData runs last, after
		// _termin is set, and it still runs when loading failed, because the catch only logs.
		try {
			// load lists
			_treffpunkte = loadObjectList(_treffpunkte, Treffpunkt.class);
			_fahrzeuge = loadObjectList(_fahrzeuge, Fahrzeug.class);

			// Only lesson types with a druckauftagesnachweis value are offered, sorted by
			// bezeichnung.
			_fahrstundenarten = Fahrstundenart.getList(Fahrstundenart.class, "druckauftagesnachweis IS NOT NULL", new String[0], "bezeichnung");

			// load data for termin
			if (terminId != -1) {
				// The Termin loaded by id only supplies the guid used to fetch the lesson record.
				_termin = Termin.getItem(Termin.class, terminId);
				IRepository repository = RepositoryFactory.createRepository(TerminFahrstunde.class);
				_terminFahrstunde = (TerminFahrstunde) repository.getItem(_termin.getGuid());
				// This copy is the before-image that store passes to the sync log.
				_oldTerminFahrstunde = (TerminFahrstunde) _terminFahrstunde.clone(true);

				// _termin is switched to the lesson's own Termin, so changes made through either
				// reference reach the same object that store writes.
				_termin = _terminFahrstunde.getTermin();

				if (_terminFahrstunde.getFidschueler() != null) {
					_schueler = RepositoryFactory.createRepository(Schueler.class).getItem(_terminFahrstunde.getFidschueler());
				}
				if (_terminFahrstunde.getFidfahrstundenart() != null) {
					_fahrstundenart = RepositoryFactory.createRepository(Fahrstundenart.class).getItem(_terminFahrstunde.getFidfahrstundenart());
				}

				// Any Serientermin whose fidtermin is this appointment's guid marks it as part of
				// a series, which getIsSerientermin reports.
				_serientermin = Serientermin.getItem(Serientermin.class, "fidtermin = ?", new String[] { _termin.getGuid() });

				_editMode = DetailsController.EditMode.Edit;
			}
			else {
				// A new lesson has no before-image; setDefaultValues then fills the vehicle,
				// lesson type and student.
				_terminFahrstunde = new TerminFahrstunde();
				_termin = _terminFahrstunde.getTermin();
				_oldTerminFahrstunde = null;

				setDefaultValues();
				_editMode = DetailsController.EditMode.Create;
			}

			_termin.init();

		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		super.initData(terminId);
	}

	@Override
	public boolean isDirty() {
		// The appointment counts as changed when either the lesson record or its Termin has
		// unsaved changes.
		boolean isDirty = false;

		isDirty |= _terminFahrstunde != null ? _terminFahrstunde.isDirty() : false;
		isDirty |= (_terminFahrstunde.getTermin() != null ? _terminFahrstunde.getTermin().isDirty() : false);

		return isDirty;
	}

	// ////////////////////////////////////////////////////////////
	// DetailsController Implementation
	// ////////////////////////////////////////////////////////////
	public String validate()
	{
		// basic validation
		String result = super.validate();

		// The extra checks run only when base validation passed. A missing student ends validation
		// with an error. A vehicle clash only raises a warning. A date before the student's
		// Anmeldedatum makes the result an error.
		if (result == null) {
			// Zusatzlich: Pflichtfeld Tabelle '1 Schüler'
			if (_schueler == null) {
				result = Global.getString(R.string.validation_error_schueler);
				return result;

			}
			else {
				// Zusatzlich: Warnung für Tabelle '2 termin'
				if (!isFahrzeugAvailable()) {
					doOnValidationWarning(Global.getString(R.string.warning_fahrzeug_eingeteilt));
				}
			}

			if (_termin.getDatum().before(_schueler.getSchuelerStammdaten().getAnmeldedatum())) {
				result = Global.getString(R.string.validation_error_datum_before_anmeldung);
			}
		}

		return result;
	}

	public void store() throws Exception
	{
		// Nothing is written when neither the lesson nor its Termin has changed.
		if (!isDirty()) return;

		// Class, text and Kennzeichen are derived before the transaction starts, so the stored row
		// and its MobiData string both carry them.
		setKlasse();
		setText();
		setTerminart();

		IRepository repository = RepositoryFactory.createRepository(TerminFahrstunde.class);
		// The appointment, the MobiData entry and the sync log entry are written in one
		// transaction. Any failure rolls back all three, is logged and is rethrown to the caller.
		TransactionSet set = new TransactionSet();
		try {
			set.addAndStartTransaction(repository);
			repository.store(_terminFahrstunde);

			MobiData.addEntry(set, "NT", _terminFahrstunde.toMobiDataString(_terminFahrstunde.getTermin()), _terminFahrstunde.getTermin().getFsmid());
			// The sync log gets the before-image, which is null for a new lesson, and the action
			// "add" in Create mode or "upd" otherwise.
			CloudSyncManager.addSyncLogEntry(set, _terminFahrstunde, _oldTerminFahrstunde, _editMode == DetailsController.EditMode.Create ? "add" : "upd");
			set.commit();
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
			set.rollback();
			throw ex;
		}
	}

	@Override
	protected void setDefaultValues()
	{
		// Base defaults are applied first. If a lookup throws, the remaining defaults are skipped,
		// but endUpdate is still reached because the catch only logs.
		super.setDefaultValues();

		beginUpdate();
		try {
			// set fahrzeug from device default fahrlehrer
			String kennung = SettingsDevice.getInstance().getDefaultFahrlehrerKennung();
			if (kennung != null) {
				// The Kennung is matched both as stored and trimmed, so a padded setting still
				// finds the instructor. That instructor's vehicle becomes the default.
				Fahrlehrer fahrlehrer = Fahrlehrer.getItem(Fahrlehrer.class, "kennung = ? OR kennung = ?", new String[] { kennung, kennung.trim() });

				if (fahrlehrer != null) {
					Fahrzeug fahrzeug = fahrlehrer.getFahrzeug();
					if (fahrzeug != null) {
						setFahrzeug(fahrzeug);
					}
				}
			}

			String originalart = SettingsGeneral.getInstance().getDefaultFahrstundenart();
			if (originalart != null) {
				// The default lesson type is the one whose originalart equals the general setting.
				Fahrstundenart fahrstundenart = Fahrstundenart.getItem(Fahrstundenart.class, "originalart = ?", new String[] { originalart });

				if (fahrstundenart != null) {
					setFahrstundenart(fahrstundenart);
				}
			}

			// setFahrschueler ignores an id of -1.
			setFahrschueler(Global.getLastUsedSchueler());
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
		endUpdate();
	}

	private void setTerminart()
	{
		// The Kennzeichen is derived from the Fahrstunde type together with the Termin's gebucht
		// flag.
		_terminFahrstunde.getTermin().setKennzeichen(Termin.getTerminartKennzeichen(Termin.Terminart.Fahrstunde, _terminFahrstunde.getTermin().getGebucht()));
	}

	protected void setText()
	{
		_terminFahrstunde.setText();
	}

	private void setKlasse()
	{
		// The class comes from the student, chosen for the appointment's vehicle. When none is
		// found, both the abbreviation and the guid are cleared. getKlasse needs _schueler to be
		// set.
		Ausbildungsklasse ausbildungsklasse = getKlasse();
		_terminFahrstunde.setAusbildungsklasseName(ausbildungsklasse != null ? ausbildungsklasse.getAbkuerzung() : null);
		_terminFahrstunde.setFidausbildungsklasse(ausbildungsklasse != null ? ausbildungsklasse.getGuid() : null);
	}

	private Ausbildungsklasse getKlasse()
	{
		return _schueler.getAusbildungsklasse(_terminFahrstunde.getTermin().getFidfahrzeug());
	}

	private boolean isFahrzeugAvailable()
	{
		// Returns true when vehicle monitoring is off. Otherwise it collects the appointments of
		// the main vehicle and of the escort vehicle from getDateVon on, and checks each one that
		// overlaps this appointment.
		if (!SettingsGeneral.getInstance().fahrzeugEinteilungUeberwachen()) return true;

		List<ViewTerminFahrstunde> termine = getTermineForFahrzeug(_terminFahrstunde.getTermin().getFidfahrzeug(), getDateVon());
		termine.addAll(getTermineForFahrzeug(_terminFahrstunde.getFidfahrzeug2(), getDateVon()));

		for (ViewTerminFahrstunde check : termine) {
			// The appointment being edited is skipped so that it does not clash with itself.
			if (!check.equals(_terminFahrstunde.getTermin())) {
				if (check.getTimeSpan().overlaps(_terminFahrstunde.getTermin().getTimeSpan())) {
					try {
						if (check.getTerminart() == Termin.Terminart.Fahrstunde) {
							TerminFahrstunde terminFahrstunde = RepositoryFactory.createRepository(TerminFahrstunde.class).getItem(check.getGuid());
							Fahrstundenart fahrstundenart = terminFahrstunde.getFidfahrstundenart() != null ? RepositoryFactory.createRepository(Fahrstundenart.class).getItem(terminFahrstunde.getFidfahrstundenart()) : null;

							// A clash is tolerated only for group lessons: both lessons must have
							// the same lesson type, and that type must allow group teaching.
							// Example: two overlapping lessons of one type with
							// getGruppenunterrichtmoeglich true may share a vehicle. A
							// non-Fahrstunde appointment always blocks it. If a lookup fails, the
							// error is logged and that candidate is skipped.
							if ((fahrstundenart == null) || (_fahrstundenart == null) || !fahrstundenart.equals(_fahrstundenart) || !_fahrstundenart.getGruppenunterrichtmoeglich()) {
								return false;
							}
						}
						else {
							return false;
						}
					} catch (Exception ex) {
						Log.e(TAG, Global.getExceptionString(ex));
					}
				}
			}
		}

		return true;
	}

	// ////////////////////////////////////////////////////////////
	// Properties
	// ////////////////////////////////////////////////////////////
	public List<Fahrstundenart> getFahrstundenartenList()
	{
		return _fahrstundenarten;
	}

	public List<Fahrzeug> getFahrzeugeList()
	{
		List<Fahrzeug> result = _fahrzeuge;

		// With a student set and filtering enabled, only vehicles whose class list contains one of
		// the student's four classes are kept. Example: for class "B", a vehicle listing
		// ["B","BE"] stays and one listing ["A"] is dropped. Vehicles without a class list are
		// dropped, and an empty result falls back to the full list.
		if ((_schueler != null) && SettingsDevice.getInstance().filterFahrzeuge()) {
			result = new ArrayList<Fahrzeug>();

			for (Fahrzeug fahrzeug : _fahrzeuge) {
				List<String> klassenListe = fahrzeug.getAusbildungsklassen();

				if (klassenListe == null) continue;

				if (((_schueler.getAusbildungsklasse1() != null) && klassenListe.contains(_schueler.getAusbildungsklasse1())) ||
						((_schueler.getAusbildungsklasse2() != null) && klassenListe.contains(_schueler.getAusbildungsklasse2())) ||
						((_schueler.getAusbildungsklasse3() != null) && klassenListe.contains(_schueler.getAusbildungsklasse3())) ||
						((_schueler.getAusbildungsklasse4() != null) && klassenListe.contains(_schueler.getAusbildungsklasse4()))) {
					result.add(fahrzeug);
				}
			}

			if (result.size() <= 0) {
				result = _fahrzeuge;
			}
		}

		return result;
	}

	public List<Fahrzeug> getBegleitfahrzeugeList()
	{
		// The escort-vehicle list is never filtered by the student's classes.
		return _fahrzeuge;
	}

	public List<Treffpunkt> getTreffpunkteList()
	{
		return _treffpunkte;
	}

	public String getFidFahrzeug()
	{
		return _terminFahrstunde.getTermin().getFidfahrzeug();
	}

	public String getFidBegleitfahrzeug()
	{
		return _terminFahrstunde.getFidfahrzeug2();
	}

	public String getFahrstundenart()
	{
		// Returns the lesson type's guid rather than the object, or null when none is chosen.
		return _fahrstundenart != null ? _fahrstundenart.getGuid() : null;
	}

	public String getFahrschuelerName()
	{
		if (_schueler != null) {
			// Formats the name as "Name, Vornamen"; without a student, the select_schueler prompt
			// string is returned.
			return String.format(Locale.GERMAN, "%s, %s", _schueler.getName(), _schueler.getVornamen());
		}
		else {
			return Global.getString(R.string.select_schueler);
		}
	}

	public int getSchuelerId()
	{
		return _schueler != null ? _schueler.getId() : -1;
	}

	public String getTreffpunkt()
	{
		// The meeting point is stored in the Termin's Bemerkung field.
		return _terminFahrstunde.getTermin().getBemerkung();
	}

	public boolean getIsSerientermin()
	{
		return _serientermin != null;
	}

	public void isSerientermin()
	{
		// Clears the series link, so getIsSerientermin then returns false.
		_serientermin = null;
	}

	public void setFahrzeug(Fahrzeug fahrzeug)
	{
		// The vehicle is written both to the Termin and to the lesson record.
		_terminFahrstunde.getTermin().setFahrzeug(fahrzeug);
		_terminFahrstunde.setFahrzeug(fahrzeug);
		doOnDataChanged();
	}

	public void setBegleitfahrzeug(Fahrzeug fahrzeug)
	{
		_terminFahrstunde.setFahrzeug2(fahrzeug);
		doOnDataChanged();
	}

	public void setFahrstundenart(Fahrstundenart fahrstundenart)
	{
		try {
			_fahrstundenart = fahrstundenart;
			_terminFahrstunde.setFahrstundenart(fahrstundenart);

			// When the new type needs no instructor and none is set, setFahrlehrer(null) is
			// called. Exceptions are logged and not rethrown.
			if (!fahrstundenart.fahrlehrerNotwendig() && (_fahrlehrer == null)) {
				setFahrlehrer(null);
			}
			doOnDataChanged();
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}

	public void setFahrschueler(long id)
	{
		// -1 means no student was selected. Any other id is narrowed to int, loaded, and stored as
		// the last used student.
		if (id == -1) return;

		try {
			IRepository repository = RepositoryFactory.createRepository(Schueler.class);
			_schueler = (Schueler) repository.getItem((int) id);
			_terminFahrstunde.setSchueler(_schueler);

			Global.setLastUsedSchueler((int) id);
			doOnDataChanged();

		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}

	public void setTreffpunkt(String value)
	{
		// The literal text "null" is treated as no meeting point.
		_terminFahrstunde.getTermin().setBemerkung("null".equals(value) ? null : value);
		doOnDataChanged();
	}

	public void setTreffpunkt(Treffpunkt value)
	{
		// Stores the meeting point's name; a null Treffpunkt clears it.
		_terminFahrstunde.getTermin().setBemerkung(value != null ? value.getName() : null);
		doOnDataChanged();
	}
}
