/*
 * Abstract base for editing one Leistung. It holds the edited copy and, for an existing entry, its
 * earlier state for comparison. Subclasses call init, may turn on default values and implement
 * setDefaultValues. validate first runs prepareData to resolve Ausbildungsklasse and Filiale. It
 * then checks the Schueler, the date range, accounted and synced state and the Datapart start, and
 * returns the first error text, or null. In this class store only assigns the Kostentraeger, and
 * only when isDirty is true.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.ILeistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistungstyp;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLehrerLeistung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class LeistungDetailsController extends DetailsController 
{
	// local data
	protected ILeistung _leistung;
	/**
	 * This is null for a new entry, and then every comparison check in validate is skipped.
	 */
	protected ILeistung _oldLeistung;
	// set by subclasses
	protected boolean _useDefaultValues = false;
	
	/**
	 * Deletion is refused for an accounted entry unless it is vorausberechnet. It is also refused
	 * when cloud sync is active, Datapart is active for its Schueler and the entry is synced. Null
	 * means deletion is allowed; leistung and its Leistung must not be null.
	 */
	protected static String validateDelete(ILeistung leistung) {
		if (leistung.getLeistung().abgerechnet() && !leistung.getLeistung().getVorausberechnet()) {
			return Global.getString(R.string.validation_error_leistung_accounted);
		}
		if (SettingsDevice.getInstance().isCloudSyncActive() 
				&& isDatapartAktiv(leistung)
				&& leistung.getLeistung().isSynced()) {
			return Global.getString(R.string.validation_error_leistung_synced);
		}
		return null;
	}
	
	/**
	 * This is null-safe at each link and returns false when the ILeistung, its Leistung or its
	 * Schueler is missing.
	 */
	public static boolean isDatapartAktiv(ILeistung leistung) {
		return leistung != null 
				&& leistung.getLeistung() != null
				&& leistung.getLeistung().getSchueler() != null
				&& leistung.getLeistung().getSchueler().isDatapartAktiv();
	}

	/**
	 * The fields are assigned before init() and setDefaultValues, so the subclass hook can already
	 * use _leistung; newLeistung must not be null.
	 */
	protected void init(ILeistung newLeistung, ILeistung oldLeistung) throws Exception {
		_leistung = newLeistung;
		_oldLeistung = oldLeistung;
		_leistung.getLeistung().init();
		if (_useDefaultValues) {
			setDefaultValues();
		}
	}
	
	@Override
	public String validate()
	{
		try{
			prepareData();
			if (_leistung.schuelerNeccessary()) {
				if (_leistung.getLeistung().getSchueler() == null) {
					return Global.getString(R.string.validation_error_schueler);
				} 
				if ((_leistung.getLeistung().getSchueler().getSchuelerStammdaten() != null)
						&& (_leistung.getLeistung().getSchueler().getSchuelerStammdaten().getAnmeldedatum() != null)
						&& (_leistung.getLeistung().getSchueler().getSchuelerStammdaten().getAnmeldedatum().after(_leistung.getLeistung().getDatum()))) {
					return Global.getString(R.string.validation_error_datum_before_anmeldung);
				}
				// A karteiNr of 0 means no separate Kostentraeger. Any other value must match an
				// existing Schueler by karteinr. Null Stammdaten at this point end in the catch
				// below.
				int karteiNr = _leistung.getLeistung().getSchueler().getSchuelerStammdaten().getKostentraeger();
				if (karteiNr != 0) {
					Schueler kostentraeger = Schueler.getItem(Schueler.class, "karteinr = ?", new String[]{Global.getIntString(karteiNr)});
					if (kostentraeger == null) {
						return Global.getString(R.string.validation_error_missing_kostentraeger);
					}
				}
			}
			// A date more than 90 days ahead only raises a warning, and validation goes on. A date
			// more than four years back is an error; for example, today minus four years and one
			// day fails.
			Calendar futureTime = Calendar.getInstance();
			futureTime.add(Calendar.DAY_OF_YEAR, 90);
			if (_leistung.getLeistung().getDatum().after(futureTime.getTime())) {
				doOnValidationWarning(Global.getString(R.string.warning_leistungsdatum_too_far_in_future)); 
			}
			
			Calendar outdatedTime = Calendar.getInstance();
			outdatedTime.add(Calendar.YEAR, -4);
			if (_leistung.getLeistung().getDatum().before(outdatedTime.getTime())) {
				return Global.getString(R.string.validation_error_leistungsdatum_too_far_in_past);
			}
			
			// For an accounted existing entry, a changed Betrag, or a non-null Fidsteuer that
			// differs from the old one, is rejected. Setting Fidsteuer to null is not checked.
			if ((_oldLeistung != null) && 
				((_oldLeistung.getLeistung().abgerechnet()) &&
				((_oldLeistung.getLeistung().getBetrag() != _leistung.getLeistung().getBetrag()) 
					||  ((_leistung.getLeistung().getFidsteuer() != null) && !_leistung.getLeistung().getFidsteuer().equals(_oldLeistung.getLeistung().getFidsteuer()))))) {
				return Global.getString(R.string.validation_error_leistung_accounted);
			}
			// The same Betrag and Fidsteuer rule applies to synced entries when cloud sync and
			// Datapart are both active, but it returns the synced message.
			if ((SettingsDevice.getInstance().isCloudSyncActive()
					&& _oldLeistung != null 
					&& isDatapartAktiv()) 
					&& (_oldLeistung.getLeistung().isSynced())) {
				if (_oldLeistung.getLeistung().getBetrag() != _leistung.getLeistung().getBetrag() ||
						(_leistung.getLeistung().getFidsteuer() != null && !_leistung.getLeistung().getFidsteuer().equals(_oldLeistung.getLeistung().getFidsteuer()))) {
					return Global.getString(R.string.validation_error_leistung_synced);
				}
			}
			// An existing entry whose old date is null is rejected with the vorabberechnung
			// message.
			if (_oldLeistung != null &&
				_oldLeistung.getLeistung() != null &&
				(_oldLeistung.getLeistung().getDatum() == null || 
				"".equals(_oldLeistung.getLeistung().getDatum()))) {
				return Global.getString(R.string.validation_error_vorabberechnung);
			}
			// Datum darf den Datapart-Start nicht überschreiten, wenn Datapart aktiv und Leistung synced
			if ((isDatapartAktiv() && 
				_oldLeistung != null && 
				_leistung.getLeistung() != null && 
				_leistung.getLeistung().isSynced() &&
				_oldLeistung.getLeistung().getDatum() != null && 
				!_oldLeistung.getLeistung().getDatum().equals(_leistung.getLeistung().getDatum()))) { 
				// Moving a synced entry's date across the Datapart start S is rejected in either
				// direction. For example, old date before S and new date equal to S gives
				// datum_after; old date on or after S and new date before S gives datum_before.
				// Moves that stay on one side of S pass, and so does any move when no start is
				// set.
				Date oldDate = _oldLeistung.getLeistung().getDatum();
				Date newDate = _leistung.getLeistung().getDatum();
				Date dpStartDate = SettingsGeneral.getInstance().getDatapartStart();
				if (dpStartDate != null) {
					if (oldDate.before(dpStartDate) &&
						(newDate.after(dpStartDate) || newDate.equals(dpStartDate))){
						return Global.getString(R.string.validation_error_datapart_datum_after);
					}
					else if (((oldDate.after(dpStartDate) || oldDate.equals(dpStartDate)) && 
							newDate.before(dpStartDate))){
						return Global.getString(R.string.validation_error_datapart_datum_before);
					}
				}
			} 
			return null;	
		} catch(Exception e){
			Log.e(TAG, Global.getExceptionString(e));
			return Global.getString(R.string.validation_exception);
		}
	}
	
	public boolean isDatapartAktiv() {
		return isDatapartAktiv(_leistung);
	}
	
	@Override
	public void store() throws Exception{
		if (!isDirty()){
			return;
		}

		setKostentraeger();

	}
	
	public void prepareData() throws Exception{
		setAusbildungsklasse();
		setFiliale();
	}
	
	public Date getDatum(){
		return _leistung.getLeistung().getDatum();
	}

	/**
	 * A null string is ignored. An unparseable string is logged and leaves the date unchanged,
	 * with no change event.
	 */
	public void setDatum(String dateString){
		if(dateString == null) return;
		try {
			setDatum(Global.StandardDateFormat().parse(dateString));
		} catch (Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
		}
	}
	
	public void setDatum(Date datum){
		_leistung.getLeistung().setDatum(datum);
		doOnDataChanged();
	}
	
	public String getSchuelerName(){
		if (_leistung.getLeistung().getSchueler() == null){
			return Global.getString(R.string.select_schueler);
		}
		return _leistung.getLeistung().getSchueler().toString();
	}

	/**
	 * An id of -1 clears the Schueler. Otherwise the Schueler is loaded through an int cast,
	 * stored as the last used one, and a change event fires. On failure the error is logged and
	 * nothing changes.
	 */
	public void setSchueler(long id){
		if (id == -1) {
			_leistung.getLeistung().setSchueler(null);
			doOnDataChanged();
			return;
		}
		try {
			_leistung.getLeistung().setSchueler(RepositoryFactory.<Schueler> createRepository(Schueler.class).getItem((int)id));
			Global.setLastUsedSchueler((int)id);
			doOnDataChanged();
		} catch (Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
		}
	}
	
	/**
	 * When karteiNr is not 0, fidkostentraeger gets the guid of the Schueler with that karteinr;
	 * when it is 0, fidkostentraeger is cleared. The lookup assumes that Schueler exists, which
	 * validate checks. The Leistungstyp branches below have no effect.
	 */
	protected void setKostentraeger() throws Exception {
		if (_leistung.schuelerNeccessary()) {
			int karteiNr = _leistung.getLeistung().getSchueler().getSchuelerStammdaten().getKostentraeger();
			if (karteiNr != 0) {
				Schueler kostentraeger = Schueler.getItem(Schueler.class, "karteinr = ?", new String[]{Global.getIntString(karteiNr)});
				_leistung.getLeistung().setFidkostentraeger(kostentraeger.getGuid());

				if (_leistung.getLeistung().getLeistungstyp() == Leistungstyp.Lehrmaterial || _leistung.getLeistung().getLeistungstyp() == Leistungstyp.Grundbetrag || _leistung.getLeistung().getLeistungstyp() == Leistungstyp.SonstigeGebuehr) {
					// do nothing
				} else if (_leistung.getLeistung().getLeistungstyp() == Leistungstyp.Zahlung) {
					// do nothing
				} else {
					// do nothing
				}
			} else {
				_leistung.getLeistung().setFidkostentraeger(null);
			}
		}
	}
	
	

	/**
	 * Without a fidausbildungsklasse the current Ausbildungsklasse object is left as it is.
	 */
	private void setAusbildungsklasse() throws Exception
	{
		if (_leistung.getLeistung().getFidausbildungsklasse() == null) {
			return;
		}
		_leistung.getLeistung().setAusbildungsklasse(RepositoryFactory.<Ausbildungsklasse>createRepository(Ausbildungsklasse.class).getItem(_leistung.getLeistung().getFidausbildungsklasse()));
	}

	/**
	 * Filiale is copied from the Schueler found by guid. It is left unchanged when no Schueler is
	 * needed, none is set or none is found.
	 */
	private void setFiliale() throws Exception
	{
		if (_leistung.schuelerNeccessary() && _leistung.getLeistung().getFidschueler() != null) {
			Schueler schueler = Schueler.getItemByGuid(Schueler.class, _leistung.getLeistung().getFidschueler());
			if (schueler != null) {
				_leistung.getLeistung().setFidfiliale(schueler.getFidfiliale());
			}
		}
	}
	
	/**
	 * The LIKE pattern matches rows whose datum starts with the formatted ganzerLohnDatum. The
	 * result is null on any error.
	 */
	protected List<ViewLehrerLeistung> getLehrerLeistungenForLehrer(String fahrlehrerGuid, Date ganzerLohnDatum){
		try
		{
			return RepositoryFactory.<ViewLehrerLeistung>createRepository(ViewLehrerLeistung.class).getItems("fidfahrlehrer = ? AND datum LIKE ?", new String[]{fahrlehrerGuid, Global.StandardDbDateFormat().format(ganzerLohnDatum) + "%"}, null);
		}
		catch (Exception e)
		{
			Log.e(TAG, Global.getExceptionString(e));
			return null;
		}
	}
	
	/**
	 * init calls this only when _useDefaultValues is true.
	 */
	protected abstract void setDefaultValues(); 
}
