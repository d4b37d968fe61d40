/*
 * Applies one incoming SyncObject to the local Anmeldegrund records: add builds a new record, upd
 * loads the stored one by guid, and del queues the stored one for deletion and stops. The entries
 * id, bezeichnung and kennung are copied onto the record, which then joins the result list.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Anmeldegrund;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmAnmeldegrundParser extends SyncObjectParser {

	public FsmAnmeldegrundParser(TransactionSet transactionSet) {
		super(transactionSet);
	}

	public void visit(IVisitorAcceptor acceptor) throws Exception {
		_syncObject = (SyncObject) acceptor;
		Anmeldegrund anmeldegrund = null;
		// Operation names are compared case-sensitively here, so for example "ADD" matches no
		// branch and the method ends at the null check below.
		if ("add".equals(_syncObject.getOperation())) {
			anmeldegrund = new Anmeldegrund();
		} else if ("upd".equals(_syncObject.getOperation())) {
			anmeldegrund = Anmeldegrund.getItemByGuid(Anmeldegrund.class, getGuid());
		} else if ("del".equals(_syncObject.getOperation())) {
			Anmeldegrund item = Anmeldegrund.getItemByGuid(Anmeldegrund.class, getGuid());
			if (item != null) {
				_toDeleteObjects.add(item);
			}
			return;
		}
		// Reached with null for an unknown operation or for an upd whose guid is not stored; both
		// produce nothing.
		if (anmeldegrund == null) {
			return;
		}
		for (SyncObjectData item : _syncObject) {
			String attribute = item.getAttribute();
			String value_new = item.getValue_new();
			if ("id".equalsIgnoreCase(attribute)) {
				anmeldegrund.setGuid(value_new);
			} else if ("bezeichnung".equalsIgnoreCase(attribute)) {
				anmeldegrund.setBezeichnung(value_new);
			} else if ("kennung".equalsIgnoreCase(attribute)) {
				anmeldegrund.setKennung(value_new);
			}
		}
		_resultObjects.add(anmeldegrund);
	}

}
