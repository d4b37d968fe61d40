/*
 * Converts a synced change record into a Vorpruefung entity. add creates one, upd loads the stored
 * one by guid, and del queues an existing one in _toDeleteObjects and stops. For add and upd, the
 * attribute/new-value pairs are mapped onto setters without regard to case, and Global parses the
 * boolean, date and integer fields. The entity is then appended to _resultObjects.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Vorpruefung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

/**
 * Vorpruefung Parser
 * 
 * 
 */
public class FsmMaxVorpruefungParser extends SyncObjectParser {

	/**
	 * .ctor
	 * 
	 * @param transactionSet
	 */
	public FsmMaxVorpruefungParser(TransactionSet transactionSet) {
		super(transactionSet);
	}

	/**
	 * An upd for a guid that is not stored locally is skipped, so the attribute loop only runs
	 * on a Vorpruefung that exists.
	 */
	@Override
	public void visit(IVisitorAcceptor syncObject) throws Exception {
		_syncObject = (SyncObject) syncObject;

		Vorpruefung vorpruefung = null;

		if ("add".equalsIgnoreCase(_syncObject.getOperation()))
		{
			vorpruefung = new Vorpruefung();
		}
		else if ("upd".equalsIgnoreCase(_syncObject.getOperation()))
		{
			vorpruefung = Vorpruefung.getItemByGuid(Vorpruefung.class, getGuid());
			if (vorpruefung == null)
				return;
		}
		else if ("del".equalsIgnoreCase(_syncObject.getOperation()))
		{
			vorpruefung = Vorpruefung.getItemByGuid(Vorpruefung.class, getGuid());
			// A del for a guid that is not stored locally leaves both result lists untouched.
			if (vorpruefung != null)
				_toDeleteObjects.add(vorpruefung);
			
			return;
		}

		String propName = "";
		String propValue = "";
		// Pairs are applied in order, so a repeated attribute name keeps its last value. Unmatched
		// names are ignored, and id replaces the guid even on upd.
		for (SyncObjectData objectData : _syncObject)
		{
			propName = objectData.getAttribute();
			propValue = objectData.getValue_new();
			
			if ("id".equalsIgnoreCase(propName))
			{
				vorpruefung.setGuid(propValue);
			}
			else if ("bestanden".equalsIgnoreCase(propName))
			{
				vorpruefung.setBestanden(Global.getBoolean(propValue));
			}
			else if ("datum".equalsIgnoreCase(propName))
			{
				vorpruefung.setDatum(Global.getDate(propValue));
			}
			else if ("fehler".equalsIgnoreCase(propName))
			{
				vorpruefung.setFehler(Global.getInt(propValue));
			}
			else if ("fidschueler".equalsIgnoreCase(propName))
			{
				vorpruefung.setFidschueler(propValue);
			}
			else if ("zeit".equalsIgnoreCase(propName))
			{
				vorpruefung.setZeit(propValue);
			}
		}

		_resultObjects.add(vorpruefung);

	}
}
