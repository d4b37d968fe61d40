/*
 * Applies one incoming SyncObject to the local Ausbildungsklasse records: add creates one, while
 * upd and del act only on a record already stored under the guid, and del ends after queuing it
 * for deletion. Recognised entries are copied onto the record, the tuev values parsed with
 * Global.getDouble, and the record then joins the results.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmAusbildungsklasseParser extends SyncObjectParser {

	public FsmAusbildungsklasseParser(TransactionSet transactionSet) {
		super(transactionSet);
	}

	public void visit(IVisitorAcceptor acceptor) throws Exception {
		_syncObject = (SyncObject) acceptor;
		Ausbildungsklasse ausbildungsklasse = null;
		if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
			ausbildungsklasse = new Ausbildungsklasse();
		} else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
			ausbildungsklasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, getGuid());
			if (ausbildungsklasse == null) {
				// Nothing is returned for an upd of a missing record, so it is not created here.
				return;
			}
		} else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
			Ausbildungsklasse item = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, getGuid());
			if (item != null) {
				_toDeleteObjects.add(item);
			}
			return;
		}
		// Attribute names are matched ignoring case; entries with any other name are ignored, and
		// a repeated name ends with its last value.
		for (SyncObjectData objectData : _syncObject) {
			String attribute = objectData.getAttribute();
			String value_new = objectData.getValue_new();
			if ("id".equalsIgnoreCase(attribute)) {
				ausbildungsklasse.setGuid(value_new);
			} else if ("kennung".equalsIgnoreCase(attribute)) {
				ausbildungsklasse.setKennung(value_new);
			} else if ("bezeichnung".equalsIgnoreCase(attribute)) {
				ausbildungsklasse.setBezeichnung(value_new);
			} else if ("abkuerzung".equalsIgnoreCase(attribute)) {
				ausbildungsklasse.setAbkuerzung(value_new);
			} else if ("tuev_theorie".equalsIgnoreCase(attribute)) {
				ausbildungsklasse.setTuev_theorie(Global.getDouble(value_new));
			} else if ("tuev_pruefungsfahrt".equalsIgnoreCase(attribute)) {
				ausbildungsklasse.setTuev_pruefungsfahrt(Global.getDouble(value_new));
			} else if ("tuev_abfahrtkontrolle".equalsIgnoreCase(attribute)) {
				// tuev_abfahrtkontrolle goes to the setter spelt setTuev_abfahrtkontroll.
				ausbildungsklasse.setTuev_abfahrtkontroll(Global.getDouble(value_new));
			} else if ("fidsystemklasse".equalsIgnoreCase(attribute)) {
				// fidsystemklasse is kept through setEntspricht, so code that needs the system
				// class must read that field.
				ausbildungsklasse.setEntspricht(value_new);
			}
		}
		_resultObjects.add(ausbildungsklasse);
	}

}
