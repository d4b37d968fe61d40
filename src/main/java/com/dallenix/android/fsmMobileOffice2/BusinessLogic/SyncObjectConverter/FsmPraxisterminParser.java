/*
 * Builds a TerminFahrstunde from a synced record and pairs it with its Termin. add creates a new
 * one and upd loads the stored one; both attach any Termin already stored under the same guid. del
 * only queues an existing one for deletion. After the attributes are mapped, the same record runs
 * through an FsmTerminParser: its first result becomes the attached Termin, and its deletions are
 * merged into this parser's. Last, if the Termin's fidfahrlehrer matches the SettingsDevice
 * default Fahrlehrer and no Schueler exists for fidschueler, that id is passed to
 * addToQuerySchueler.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

/**
 * Praxistermin Parser
 * 
 * 
 */
public class FsmPraxisterminParser extends SyncObjectParser {

	/**
	 * .ctor
	 * 
	 * @param transactionSet
	 */
	public FsmPraxisterminParser(TransactionSet transactionSet) {
		super(transactionSet);
	}

	@Override
	public void visit(IVisitorAcceptor syncObject) throws Exception {
		_syncObject = (SyncObject) syncObject;

		TerminFahrstunde terminFS = null;
		
		if ("add".equalsIgnoreCase(_syncObject.getOperation()))
		{
			terminFS = new TerminFahrstunde();
			// The Termin is looked up under the TerminFahrstunde's own guid. This early link is
			// replaced after the loop by the Termin parsed from the record.
			Termin termin =  Termin.getItemByGuid(Termin.class, getGuid());
			if (termin != null)
				terminFS.setTermin(termin);
		}
		else if ("upd".equalsIgnoreCase(_syncObject.getOperation()))
		{
			// An upd for a TerminFahrstunde not stored under that guid is dropped.
			terminFS = TerminFahrstunde.getItemByGuid(TerminFahrstunde.class, getGuid());
			if (terminFS == null) return;
			Termin termin =  Termin.getItemByGuid(Termin.class, getGuid());
			if (termin != null)
				terminFS.setTermin(termin);
		}
		else if ("del".equalsIgnoreCase(_syncObject.getOperation()))
		{
			terminFS = TerminFahrstunde.getItemByGuid(TerminFahrstunde.class, getGuid());			
			if (terminFS != null)
			{
				_toDeleteObjects.add(terminFS);
			}
			return;
		}

		for (SyncObjectData objectData : _syncObject)
		{
			String propName = objectData.getAttribute();
			String propValue = objectData.getValue_new();
			
			if ("id".equalsIgnoreCase(propName)) {
				// id writes one value to both guid and fidtermin, so the entity and its Termin
				// reference share that id.
				terminFS.setGuid(propValue);
				terminFS.setFidtermin(propValue);
			}
			else if ("fidleistungsart".equalsIgnoreCase(propName))
			{
				// The record's fidleistungsart is stored in the fidfahrstundenart field.
				terminFS.setFidfahrstundenart(propValue);
			}
			else if ("fidfahrzeug".equalsIgnoreCase(propName))
			{
				terminFS.setFidfahrzeug(propValue);
			}
			else if ("fidfahrzeug2".equalsIgnoreCase(propName))
			{
				terminFS.setFidfahrzeug2(propValue);
			}
			else if ("fidschueler".equalsIgnoreCase(propName))
			{
				terminFS.setFidschueler(propValue);
			}
			else if ("fidklasse".equalsIgnoreCase(propName))
			{
				// The class guid is resolved against local data. If no Ausbildungsklasse has it,
				// neither the class name nor its id is set, and earlier values remain.
				Ausbildungsklasse klasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, propValue);
				if (klasse != null)
				{
					terminFS.setAusbildungsklasseName(klasse.getKennung());
					terminFS.setFidausbildungsklasse(klasse.getGuid());
				}
			}
		}
		
		// The same record is parsed a second time, this time by an FsmTerminParser that shares
		// this parser's transaction set.
		FsmTerminParser terminParser = new FsmTerminParser(_transactionSet);
		_syncObject.accept(terminParser);		
		
		// Assumes the Termin parser produced at least one result. Index 0 becomes this entity's
		// Termin and overrides the link set above.
		terminFS.setTermin((Termin)terminParser.getResultObjects().get(0));
		_resultObjects.add(terminFS);
		_toDeleteObjects.addAll(terminParser.getToDeleteObjects());

		// This check runs after the results are stored, and any exception in it is logged and
		// swallowed. A failure here therefore never drops the parsed appointment.
		try
		{
			// for own appointments, request the student if not known locally
			Termin termin = (Termin)terminParser.getResultObjects().get(0);
			if (SettingsDevice.getInstance().getDefaultFahrlehrer().getGuid().equals(termin.getFidfahrlehrer()))
			{
				if (!Schueler.exists(Schueler.class, terminFS.getFidschueler()))
					addToQuerySchueler(terminFS.getFidschueler());
			}
		}
		catch(Exception ex)
		{
			Log.e("PraxisterminParser", Global.getExceptionString(ex));
		}
	}

}
