/*
 * Applies one incoming SyncObject to the local Bewertung records: add creates one, upd loads the
 * stored one by guid, and del queues the stored one for deletion and stops. The entries
 * fidschueler, zeitpunkt, fidbewertungsstufe and fidausbildungsinhalt fill the record, which joins
 * the results only if its Schueler is stored locally.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Bewertung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmBewertungParser extends SyncObjectParser {

	public FsmBewertungParser(TransactionSet transactionSet) {
		super(transactionSet);
	}

	public void visit(IVisitorAcceptor acceptor) throws Exception {
		_syncObject = (SyncObject) acceptor;
		Bewertung bewertung = null;
		if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
			bewertung = new Bewertung();
		} else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
			bewertung = Bewertung.getItemByGuid(Bewertung.class, getGuid());
			// A missing record on upd ends the visit with nothing returned.
			if (bewertung == null) {
				return;
			}
		} else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
			Bewertung item = Bewertung.getItemByGuid(Bewertung.class, getGuid());
			if (item != null) {
				_toDeleteObjects.add(item);
			}
			return;
		}
		for (SyncObjectData item : _syncObject) {
			String attribute = item.getAttribute();
			String value_new = item.getValue_new();
			if ("id".equalsIgnoreCase(attribute)) {
				bewertung.setGuid(value_new);
			} else if ("fidschueler".equalsIgnoreCase(attribute)) {
				bewertung.setFidschueler(value_new);
			} else if ("zeitpunkt".equalsIgnoreCase(attribute)) {
				// zeitpunkt is the only entry parsed, via Global.getDate; the other ids are stored
				// as text.
				bewertung.setZeitpunkt(Global.getDate(value_new));
			} else if ("fidbewertungsstufe".equalsIgnoreCase(attribute)) {
				bewertung.setFidbewertungsstufe(value_new);
			} else if ("fidausbildungsinhalt".equalsIgnoreCase(attribute)) {
				bewertung.setFidausbildungsinhalt(value_new);
			}
		}
		// The Schueler id checked is the one after the loop, so an incoming fidschueler overrides
		// the stored one; if no such Schueler exists, the rating is dropped on add and upd alike.
		if (Schueler.exists(Schueler.class, bewertung.getFidschueler())) {
			_resultObjects.add(bewertung);
		}
	}

}
