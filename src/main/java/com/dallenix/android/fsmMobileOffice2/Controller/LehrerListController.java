/*
 * Feeds the Fahrlehrer list screen with cursors sorted by name, then vorname, and looks up one
 * Fahrlehrer's phone numbers by id. Each call creates a fresh repository, and repository
 * exceptions propagate to the caller.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.database.Cursor;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.ormapper.RepositoryFactory;

public class LehrerListController extends CallableListController {

	@Override
	public Cursor getListCursor() throws Exception{
		// This has the same query as the filtered variant below, but with an empty filter string.
		return RepositoryFactory.<Fahrlehrer>createRepository(Fahrlehrer.class).getCursor("", null, "name, vorname");
	}

	@Override
	public Cursor getListCursor(String filterText) throws Exception{
		return RepositoryFactory.<Fahrlehrer>createRepository(Fahrlehrer.class).getCursor(filterText, null, "name, vorname");
	}
	
	@Override
	public String getTelefonMobil(int id) throws Exception {
		Fahrlehrer fahrlehrer = RepositoryFactory.<Fahrlehrer>createRepository(Fahrlehrer.class).getItem(id);
		String telefon = null;
		if (fahrlehrer != null && fahrlehrer.getMobil() != null) {
			telefon = fahrlehrer.getMobil();
		}
		return telefon;
	}
	
	@Override
	public String getTelefonPrivat(int id) throws Exception {
		Fahrlehrer fahrlehrer = RepositoryFactory.<Fahrlehrer>createRepository(Fahrlehrer.class).getItem(id);
		String telefon = null;
		if (fahrlehrer != null && fahrlehrer.getTelefon() != null) {
			telefon = fahrlehrer.getTelefon();
		}
		return telefon;
	}
}
