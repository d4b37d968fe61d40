/*
 * Maps a sync record onto a local Prueftermin with the same add, upd, del handling: add creates,
 * upd changes an existing record or does nothing when the guid is unknown, and del queues the
 * found record for deletion. Text fields are copied as they are, while datum, gebucht and punkte
 * pass through the Global date, boolean and integer converters.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Prueftermin;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmPruefterminParser extends SyncObjectParser {

	public FsmPruefterminParser(TransactionSet transactionSet) {
		super(transactionSet);
	}

	@Override
	public void visit(IVisitorAcceptor acceptor) throws Exception {
		_syncObject = (SyncObject) acceptor;
		Prueftermin prueftermin = null;
		if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
			prueftermin = new Prueftermin();
		}
		else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
			prueftermin = Prueftermin.getItemByGuid(Prueftermin.class, getGuid());
			if (prueftermin == null)
				return;
		}
		else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
			prueftermin = Prueftermin.getItemByGuid(Prueftermin.class, getGuid());
			if (prueftermin != null)
				_toDeleteObjects.add(prueftermin);
			return;
		}
		
		// Unrecognised attributes are skipped; their order does not matter since each one sets its
		// own field.
		for (SyncObjectData data : _syncObject) {
			
			String attribute = data.getAttribute();
			String value = data.getValue_new();
			
			if ("id".equalsIgnoreCase(attribute)) {
				prueftermin.setGuid(value);
			}
			else if ("bemerkungen".equalsIgnoreCase(attribute)) {
				// The incoming plural bemerkungen maps to the singular bemerkung field.
				prueftermin.setBemerkung(value);
			}
			else if ("datum".equalsIgnoreCase(attribute)) {
				prueftermin.setDatum(Global.getDate(value));
			}
			else if ("gebucht".equalsIgnoreCase(attribute)) {
				prueftermin.setGebucht(Global.getBoolean(value));
			}
			else if ("punkte".equalsIgnoreCase(attribute)) {
				// punkte is stored in the total score field gesamtpunkte.
				prueftermin.setGesamtpunkte(Global.getInt(value));
			}
			else if ("uhrzeit".equalsIgnoreCase(attribute)) {
				prueftermin.setUhrzeit(value);
			}
		}
		_resultObjects.add(prueftermin);
	}
}
