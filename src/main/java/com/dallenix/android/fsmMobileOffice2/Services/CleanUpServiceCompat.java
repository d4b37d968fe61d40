/*
 * Deletes finished students once the default instructor has pda_abgeschlossen set. It runs as an
 * IntentService or through the static cleanUp that CleanUpService calls. A ViewSchueler row is
 * deleted when its atype is "S", its open balance is effectively zero, and every Ausbildungsstand
 * row for it matches the marker string compared in the loop.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.List;

public class CleanUpServiceCompat extends IntentService implements IBackgroundService {
    private static final String TAG = CleanUpServiceCompat.class.getSimpleName();

	public CleanUpServiceCompat() {
		super(CleanUpServiceCompat.class.getSimpleName());
	}

	public static void cleanUp() {
		try {
	    	// A null default instructor throws in the next statement; the exception is caught and
	    	// logged, and nothing is deleted.
	    	Fahrlehrer fahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();

	    	if(fahrlehrer.getPda_abgeschlossen())
	    		cleanUpAbgeschlossen();
		} catch(Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}

	private static void cleanUpAbgeschlossen() throws Exception {
		IRepository<Schueler> repository = RepositoryFactory.createRepository(Schueler.class);
		List<ViewSchueler> fahrschuelerList = ViewSchueler.getList(ViewSchueler.class);

		for(ViewSchueler fs : fahrschuelerList) {
			// Each student has its own try, so one failing lookup or delete does not stop the
			// rest.
			try {
				String[] selectionArgsAusbildungsstand = { fs.getGuid() };

				List<Ausbildungsstand> ausbildungsstandList = Ausbildungsstand.getList(Ausbildungsstand.class, "fidschueler = ?", selectionArgsAusbildungsstand, "");
				// Starting at true means a student with no Ausbildungsstand rows passes this
				// check.
				boolean pruefungenOk = true;

				for(Ausbildungsstand ausbildungsstand : ausbildungsstandList) {
					if(!"\u00b9".equals(ausbildungsstand.getErgebnis_praxispruefung()))
						pruefungenOk = false;
				}

				// Delete students of type 'S' with no open balance whose practical exams all passed
				if("S".equals(fs.getAtype()) && Math.abs(fs.getOffen()) < 0.01f && pruefungenOk) {
					// The 0.01 tolerance counts float remainders such as 0.004 as no open balance.
					// The row is deleted through the Schueler repository using the view row's id.
					repository.delete(fs.getId());
				}
			} catch(Exception ex) {
				Log.e(TAG, Global.getExceptionString(ex));
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		cleanUp();
	}

    @Override
    public int getJobId() {
        // Uses the same job id as CleanUpService.
        return 2;
    }
}
