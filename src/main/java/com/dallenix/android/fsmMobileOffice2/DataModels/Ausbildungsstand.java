/*
 * Maps the ausbildungsstaende table, adjusts three getters of the generated base, and links a row
 * to its Ausbildungsklasse through the Klasse code. patch overwrites six running totals with the
 * sums from a ViewModelAusbildung.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.DataTransferModels.ViewModelAusbildung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.AusbildungsstandFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.AusbildungsstandBase;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

/**
 * OR Mappings for class AUSBILDUNGSSTAND
 */
@ORObject(primaryKeyColumn = "_id", tableName = "ausbildungsstaende")
public class Ausbildungsstand extends AusbildungsstandBase implements ISyncableObject {
	@Override
	public IDataObjectFactory<Ausbildungsstand> getFactory () {
		return new AusbildungsstandFactory();
	}

	/**
	 * For Klasse "96", 1.7 is cast to float and widened back, so callers get 1.7000000476837158
	 * rather than exactly 1.7.
	 */
	@Override
	public double getPflicht_theoriestunden () {
		if ("96".equals(Klasse))
			return (float) 1.7;
		else
			return Pflicht_theoriestunden;
	}

	/**
	 * The stored count is reported only once a theory exam date exists; without a date the result
	 * is 0 whatever the column holds.
	 */
	@Override
	public int getTheoriepruefungen () {
		if (getDatum_theoriepruefung() != null)
			return super.getTheoriepruefungen();
		else
			return 0;
	}

	@Override
	public int getPraxispruefungen () {
		if (getDatum_praxispruefung() != null)
			return super.getPraxispruefungen();
		else
			return 0;
	}

	/**
	 * Compares the practical exam result against one fixed one-character code.
	 */
	public boolean ausbildungAbgeschlossen () {
		return "\u00B9".equals(getErgebnis_praxispruefung());
	}

	/**
	 * Klasse is matched against the kennung column. Any exception is logged and turned into null.
	 */
	public Ausbildungsklasse getAusbildungsklasse () {
		try {
			return Ausbildungsklasse.getItem(Ausbildungsklasse.class, "kennung = ?", new String[]{getKlasse()});
		} catch (final Exception e) {
			Log.e("Ausbildungsstand", Global.getExceptionString(e));
			return null;
		}
	}

	public void patch (ViewModelAusbildung vm) {
		// Patch sums of ViewModelAusbildung to ausbildungsstand
		this.setAutobahnfahrten(vm.autobahnfahrten);
		this.setUeberlandfahrten(vm.ueberlandfahrten);
		this.setNachtfahrten(vm.nachtfahrten);
		this.setUebungsfahrten(vm.uebungsfahrten);
		this.setSonstige_stunden(vm.sonstige_stunden);
		this.setUnterweisungen(vm.unterweisungen);
	}
}
