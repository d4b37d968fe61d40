/*
 * Converts a synced record into a Preisliste entity. add creates one, upd loads the stored one by
 * guid and gives up if none exists, and del queues an existing one in _toDeleteObjects. Attributes
 * are matched to setters without regard to case, and the entity is appended to _resultObjects.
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
public class FsmPreislisteParser extends SyncObjectParser {

	/**
	 * .ctor
	 * 
	 * @param transactionSet
	 */
	public FsmPreislisteParser(TransactionSet transactionSet) {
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
			if (preisliste == null) return;
		}
		else if ("del".equalsIgnoreCase(_syncObject.getOperation()))
		{
			preisliste = Preisliste.getItemByGuid(Preisliste.class, getGuid());
			if (preisliste != null)
				_toDeleteObjects.add(preisliste);
			return;
		}

		// Unlisted attribute names are ignored. fidfirma is named only so it can be skipped
		// explicitly.
		for (SyncObjectData objectData : _syncObject)
		{
			String propName = objectData.getAttribute();
			String propValue = objectData.getValue_new();
			if ("id".equalsIgnoreCase(propName))
				preisliste.setGuid(propValue);
			else if ("bezeichnung".equalsIgnoreCase(propName))
				preisliste.setBezeichnung(propValue);
			else if ("fidfirma".equalsIgnoreCase(propName))
				continue;//no action yet
			else if ("schuelerpreisliste".equalsIgnoreCase(propName))
				preisliste.setIndividuell(Global.getBoolean(propValue));
			else if ("kennung".equalsIgnoreCase(propName))
				preisliste.setKennung(propValue);
			else if ("fidschueler".equalsIgnoreCase(propName) || "fidkunde".equalsIgnoreCase(propName))
				preisliste.setFidschueler(propValue);
		}

		// Only add and upd with an existing target reach this point.
		_resultObjects.add(preisliste);

	}

}
