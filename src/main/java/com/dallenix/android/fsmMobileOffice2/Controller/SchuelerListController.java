/*
 * Supplies cursors for a list of Schueler records sorted by name, then first names, and looks up
 * phone numbers for a single record. The unfiltered list reads the Schueler repository and the
 * filtered one reads the ViewSchueler repository. Each call creates its own repository.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.database.Cursor;

import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

public class SchuelerListController extends CallableListController {

    public SchuelerListController() {
        super();
    }

    @Override
    public Cursor getListCursor() throws Exception {
        IRepository<Schueler> repository = RepositoryFactory.createRepository(Schueler.class);

        // No selection text and no arguments are passed, so no filter is applied here.
        String[] selectionArgs = null;
        String sortOrder = "name, vornamen";
        return repository.getCursor("", selectionArgs, sortOrder);
    }

    @Override
    public Cursor getListCursor(String filter) throws Exception {
        IRepository<ViewSchueler> repository = RepositoryFactory.createRepository(ViewSchueler.class);

        // The filter text is passed to the view repository unchanged as the selection, with no
        // arguments, so any values must already be written into it.
        String sortOrder = "name, vornamen";
        return repository.getCursor(filter, null, sortOrder);
    }

    @Override
    public String getTelefonMobil(int position) throws Exception {
        IRepository<Schueler> repository = RepositoryFactory.createRepository(Schueler.class);
        String telefonMobil = null;
        // The position argument is passed to getItem as the record id. Null is returned when no
        // record has that id or the record has no mobile number.
        Schueler schueler = repository.getItem(position);
        if (schueler != null && schueler.getTelefonmobil() != null) {
            telefonMobil = schueler.getTelefonmobil();
        }

        return telefonMobil;
    }

    @Override
    public String getTelefonPrivat(int position) throws Exception {
        IRepository<Schueler> repository = RepositoryFactory.createRepository(Schueler.class);
        String telefonPrivat = null;
        // Same lookup as getTelefonMobil, returning the private number or null.
        Schueler schueler = repository.getItem(position);
        if (schueler != null && schueler.getTelefonprivat() != null) {
            telefonPrivat = schueler.getTelefonprivat();
        }

        return telefonPrivat;
    }

}
