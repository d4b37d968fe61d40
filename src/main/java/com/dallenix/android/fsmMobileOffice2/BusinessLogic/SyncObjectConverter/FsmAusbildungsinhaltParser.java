/*
 * Applies one incoming SyncObject to the local Ausbildungsinhalt records: add creates one, upd
 * loads the stored one by guid, and del queues the stored one for deletion and stops. Each data
 * entry is matched by attribute name ignoring case, unknown names are skipped, and the filled
 * record joins the results with no further check.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsinhalt;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmAusbildungsinhaltParser extends SyncObjectParser {

	public FsmAusbildungsinhaltParser(TransactionSet transactionSet) {
		super(transactionSet);
	}

	public void visit(IVisitorAcceptor acceptor) throws Exception {
		_syncObject = (SyncObject)acceptor;
		Ausbildungsinhalt ausbildungsinhalt = null;
		if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
			ausbildungsinhalt = new Ausbildungsinhalt();
		} else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
			ausbildungsinhalt = Ausbildungsinhalt.getItemByGuid(Ausbildungsinhalt.class, getGuid());
			// An upd for a guid that is not stored is dropped rather than turned into an insert.
			if (ausbildungsinhalt == null) {
				return;
			}
		} else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
			Ausbildungsinhalt item = Ausbildungsinhalt.getItemByGuid(Ausbildungsinhalt.class, getGuid());
			if (item != null) {
				_toDeleteObjects.add(item);
			}
			return;
		}
		// Entries are applied in order, so an attribute that appears twice ends with its last
		// value.
		for (SyncObjectData objectData : _syncObject) {
			String attribute = objectData.getAttribute();
			String value_new = objectData.getValue_new();
			if ("id".equalsIgnoreCase(attribute)) {
				ausbildungsinhalt.setGuid(value_new);
			} else if ("bezeichnung".equalsIgnoreCase(attribute)) {
				ausbildungsinhalt.setBezeichnung(value_new);
			} else if ("fidklasse".equalsIgnoreCase(attribute)) {
				// The sync name fidklasse fills the record's Fidausbildungsklasse.
				ausbildungsinhalt.setFidausbildungsklasse(value_new);
			} else if ("ausbildungsstufe".equalsIgnoreCase(attribute)) {
				ausbildungsinhalt.setAusbildungsstufe(Global.getInt(value_new));
			} else if ("ausbildungsinhalt".equalsIgnoreCase(attribute)) {
				ausbildungsinhalt.setAusbildungsinhalt(Global.getInt(value_new));
			} else if ("ueberschrift".equalsIgnoreCase(attribute)) {
				// ueberschrift arrives as text and is turned into a boolean by Global.getBoolean.
				ausbildungsinhalt.setUeberschrift(Global.getBoolean(value_new));
			} else if ("nachweistext".equalsIgnoreCase(attribute)) {
				ausbildungsinhalt.setNachweistext(value_new);
			}
		}
		_resultObjects.add(ausbildungsinhalt);
	}

}
