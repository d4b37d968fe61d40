/*
 * Converts a synced record into a Preisliste entity, with the same add, upd and del handling as
 * the other parsers: add creates, upd loads by guid or gives up, and del queues an existing entity
 * for deletion. Only id, bezeichnung, schuelerpreisliste and kennung are mapped onto the entity
 * before it is appended to _resultObjects.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Preisliste;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

/**
 * Preisliste Parser
 * 
 * 
 */
public class FsmPreislistenParser extends SyncObjectParser {

	/**
	 * .ctor
	 * 
	 * @param transactionSet
	 */
	public FsmPreislistenParser(TransactionSet transactionSet) {
		super(transactionSet);
	}


	@Override
	public void visit(IVisitorAcceptor syncObject) throws Exception {
		_syncObject = (SyncObject) syncObject;

		Preisliste preisliste = null;
		
		if ("add".equalsIgnoreCase(_syncObject.getOperation()))
			preisliste = new Preisliste();
		else if ("upd".equalsIgnoreCase(_syncObject.getOperation()))
		{
			preisliste = Preisliste.getItemByGuid(Preisliste.class, getGuid());
			// An upd for a guid that is not stored locally is dropped, and nothing is added to
			// either list.
			if (preisliste == null) return;
		}
		else if ("del".equalsIgnoreCase(_syncObject.getOperation()))
		{
			preisliste = Preisliste.getItemByGuid(Preisliste.class, getGuid());
			if (preisliste != null)
				_toDeleteObjects.add(preisliste);
			return;
		}

		// Any other attribute name, such as fidschueler or fidfirma, falls through every branch
		// and is ignored. A repeated name keeps its last value.
		for (SyncObjectData objectData : _syncObject)
		{
			String propName = objectData.getAttribute();
			String propValue = objectData.getValue_new();
			if ("id".equalsIgnoreCase(propName))
				preisliste.setGuid(propValue);
			else if ("bezeichnung".equalsIgnoreCase(propName))
				preisliste.setBezeichnung(propValue);
			else if ("schuelerpreisliste".equalsIgnoreCase(propName))
				preisliste.setIndividuell(Global.getBoolean(propValue));
			else if ("kennung".equalsIgnoreCase(propName))
				preisliste.setKennung(propValue);
		}

		// The entity is only collected here, and nothing is written to storage in this method.
		_resultObjects.add(preisliste);

	}

}
