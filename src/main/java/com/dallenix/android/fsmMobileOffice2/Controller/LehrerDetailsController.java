/*
 * Loads one Fahrlehrer by id, together with the Fahrzeug that its foreign key points to, and turns
 * their fields into read-only strings for a details screen. initData must run before the getters.
 * Until a Fahrlehrer has been loaded, or when none exists for the id, every Fahrlehrer getter
 * returns "-". isDirty, validate and store do nothing, so nothing entered on this screen is ever
 * saved.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.Locale;

public class LehrerDetailsController extends DetailsController {

	private Fahrlehrer _fahrlehrer;
	private Fahrzeug _fahrzeug ;
	
	public LehrerDetailsController(){

	}
	
	@Override
	public void initData(int id) {
		try{
			_fahrlehrer = RepositoryFactory.<Fahrlehrer>createRepository(Fahrlehrer.class).getItem(id);
			if (_fahrlehrer == null) {
				// This is thrown only to reach the catch below, which logs it; _fahrlehrer stays
				// null and _fahrzeug is not reloaded.
				throw new Exception(String.format(Locale.GERMAN, "Fahrlehrer with id '%s' not found", id));
			}
			// The vehicle lookup depends on the Fahrlehrer loaded above. If it fails, the catch
			// logs it while _fahrlehrer stays set.
			_fahrzeug = RepositoryFactory.<Fahrzeug>createRepository(Fahrzeug.class).getItem(_fahrlehrer.getFidfahrzeug());
		}
		catch (Exception e){
			Log.e(TAG, Global.getExceptionString(e));
		}
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public String validate() {
		return null;
	}

	@Override
	public void store() throws Exception {
	}

	
	public String getName() {
		if (_fahrlehrer == null) return "-";
		// The format is "name, vorname (kennung)"; for example, N, V and K give "N, V (K)".
		return String.format(Locale.GERMAN, "%s, %s (%s)", _fahrlehrer.getName(), _fahrlehrer.getVorname(), _fahrlehrer.getKennung());
	}

	public String getStrasse() {
		if (_fahrlehrer == null) return "-";
		return Global.getString(_fahrlehrer.getStrasse());
	}

	public String getOrt() {
		if (_fahrlehrer == null) return "-";
		return Global.getString(_fahrlehrer.getOrt());
	}

	public String getTelefonPrivat() {
		if (_fahrlehrer == null) return "-";
		return Global.getPhoneString(_fahrlehrer.getTelefon());
	}
	
	public String getTelefonMobil() {
		if (_fahrlehrer == null) return "-";
		return Global.getPhoneString(_fahrlehrer.getMobil());
	}

	public String getEmail() {
		if (_fahrlehrer == null) return "-";
		return Global.getString(_fahrlehrer.getEmail());
	}

	public String getGeburtsdatum() {
		if (_fahrlehrer == null) return "-";
		return Global.getDateString(_fahrlehrer.getGeburtsdatum());
	}
	
	public String getAusbildungsklassen() {
		if (_fahrlehrer == null) return "-";
		return Global.getString(_fahrlehrer.getAusbildungsklassen());
	}

	/**
	 * This checks _fahrzeug on its own rather than _fahrlehrer, because the vehicle can be missing
	 * while the Fahrlehrer exists.
	 */
	public String getFahrzeug() {
		String fahrzeug = "-";
		if (_fahrzeug != null){
			fahrzeug = _fahrzeug.getBezeichnung();
		}
		return fahrzeug;
	}
}
