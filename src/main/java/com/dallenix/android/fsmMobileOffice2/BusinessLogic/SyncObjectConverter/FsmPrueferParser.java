/*
 * Maps a sync record onto a local Pruefer: add creates a new one, upd loads the stored one by
 * guid, and del queues the found record for deletion. Only the id and pruefer attributes are
 * copied, the latter into the name, and the filled record is appended to the result list.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefer;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmPrueferParser extends SyncObjectParser {

	public FsmPrueferParser(TransactionSet transactionSet) {
		super(transactionSet);
	}

	@Override
	public void visit(IVisitorAcceptor acceptor) throws Exception {
		_syncObject = (SyncObject) acceptor;
		Pruefer pruefer = null;
		if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
			pruefer = new Pruefer();
		}
		else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
			pruefer = Pruefer.getItemByGuid(Pruefer.class, getGuid());
			// An update for an unknown guid is dropped without creating a record.
			if (pruefer == null)
				return;
		}
		else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
			pruefer = Pruefer.getItemByGuid(Pruefer.class, getGuid());
			if (pruefer != null)
				_toDeleteObjects.add(pruefer);
			return;
		}
		
		for (SyncObjectData data : _syncObject) {
			
			String attribute = data.getAttribute();
			String value = data.getValue_new();
			
			if ("id".equalsIgnoreCase(attribute)) {
				pruefer.setGuid(value);
			}
			else if ("pruefer".equalsIgnoreCase(attribute)) {
				pruefer.setName(value);
			}
		}
		_resultObjects.add(pruefer);
	}
}
