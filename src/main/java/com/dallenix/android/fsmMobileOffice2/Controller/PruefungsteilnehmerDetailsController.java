/*
 * Shows one Prueftermin and the people taking part in it. initData loads the Prueftermin by id and
 * skips an id of -1. The getters read it without null checks, so they need a successful load
 * first. getPruefteilnehmerListCursor lists Leistung rows on the same day and at the same start
 * time, sorted by name.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.database.Cursor;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistungstyp;
import com.dallenix.android.fsmMobileOffice2.DataModels.Prueftermin;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungPruefung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.RepositoryFactory;

public class PruefungsteilnehmerDetailsController extends DetailsController {

	private Prueftermin _prueftermin;
	
	public PruefungsteilnehmerDetailsController() {
	}

	@Override
	public void initData(int id) {
		// An id of -1 leaves _prueftermin unchanged, which is null on a fresh controller.
		if (id == -1){
			return;
		}

		try {
			_prueftermin = Prueftermin.getItem(Prueftermin.class, id);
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

	public String getPruefungsdatum() {
		return Global.StandardDateFormat().format(_prueftermin.getDatum());
	}
	
	public String getPruefungszeit() {
		return _prueftermin.getUhrzeit();
	}
	
	public boolean getPruefungGebucht() {
		return _prueftermin.getGebucht();
	}
	
	public Cursor getPruefteilnehmerListCursor() {
		try {
			// A booked Prueftermin matches Pruefung entries; otherwise it matches GeplantePruefung
			// entries. The date is matched as a prefix, and beginn must equal the Uhrzeit exactly.
			// The cursor is null on error.
			Leistungstyp leistungsTyp = _prueftermin.getGebucht() ? Leistungstyp.Pruefung : Leistungstyp.GeplantePruefung;  
			return RepositoryFactory.<ViewLeistungPruefung>createRepository(ViewLeistungPruefung.class).getCursor("leistungstypkennzeichen = ? AND datum LIKE ? AND beginn = ?", new String[]{Leistung.getLeistungstypekennzeichen(leistungsTyp), Global.StandardDbDateFormat().format(_prueftermin.getDatum()) + "%", _prueftermin.getUhrzeit()}, "name asc, vornamen asc");
		}
		catch (Exception e) {
			Log.e(TAG, Global.getExceptionString(e));
		}
		return null;
	}

}
