/*
 * Returns cursors over vehicles, sorted by name and then license plate. The list is either
 * complete, limited by a where clause, or limited to vehicles that no instructor holds. The last
 * form also keeps the vehicle of the device's default instructor, so that instructor can still
 * choose it.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.database.Cursor;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

public class FahrzeugeListController implements IListController
{

	@Override
	public Cursor getListCursor() throws Exception
	{
		IRepository<Fahrzeug> repository = RepositoryFactory.createRepository(Fahrzeug.class);
		return repository.getCursor("", null, "bezeichnung, kennzeichen");
	}

	@Override
	public Cursor getListCursor(String searchTerm) throws Exception
	{
		IRepository<Fahrzeug> repository = RepositoryFactory.createRepository(Fahrzeug.class);
		// searchTerm is used as the constraint text itself, so it must be an SQL where clause,
		// like the one getListCursor(boolean) builds.
		return repository.getCursor(searchTerm, null, "bezeichnung, kennzeichen");
	}

	public Cursor getListCursor(boolean onlyUnassigned) throws Exception
	{
		Fahrzeug defaultFahrzeug = null;
		String kennungDefaultFahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrerKennung();
		if (kennungDefaultFahrlehrer != null)
		{
			Fahrlehrer fahrlehrer = null;
			String[] queryArguments = new String[2];
			queryArguments[0] = kennungDefaultFahrlehrer;
			// Matches the stored identifier both as given and trimmed, so a padded or an unpadded
			// value finds the instructor.
			queryArguments[1] = kennungDefaultFahrlehrer.trim();
			
			fahrlehrer = Fahrlehrer.getItem(Fahrlehrer.class, "kennung = ? OR kennung = ?", queryArguments);
			if (fahrlehrer != null)
				defaultFahrzeug = fahrlehrer.getFahrzeug();
		}

		// When onlyUnassigned is false, the full list is returned and the lookup above does not
		// affect it.
		if (onlyUnassigned)
		{
			// Nur Fahrzeuge ohne Fahrlehrer, zusätzlich das des Standard-Fahrlehrers
			String where = String.format("guid not IN (select fidfahrzeug from fahrlehrer where fidfahrzeug is not null)");
			if (defaultFahrzeug != null)
			{
				where += String.format(" or guid = '%s'", defaultFahrzeug.getGuid());
			}
			return getListCursor(where);
		}
		else
		{
			return getListCursor();
		}
	}

}
