/*
 * Turns one synced change record into an FlMaxData entity, or queues an existing one for deletion.
 * visit checks the record's operation: add starts a fresh FlMaxData, upd loads the stored one by
 * guid, and del only looks it up and queues it in _toDeleteObjects. For add and upd, each
 * attribute/new-value pair is matched against known column names and written through the matching
 * setter. Global converts dates, integers and booleans from their string form. The filled entity
 * is appended to _resultObjects, which is inherited from SyncObjectParser.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.FlMaxData;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

/**
 * FlMaxStand Parser
 * 
 * 
 */
public class FsmMaxStandParser extends SyncObjectParser {

	/**
	 * .ctor
	 * 
	 * @param transactionSet
	 */
	public FsmMaxStandParser(TransactionSet transactionSet) {
		super(transactionSet);
	}

	@Override
	public void visit(IVisitorAcceptor syncObject) throws Exception {
		// The cast assumes only SyncObject instances accept this visitor; anything else throws
		// ClassCastException. The field is set first because the operation checks and the
		// attribute loop read it.
		_syncObject = (SyncObject) syncObject;

		FlMaxData fmaxStand = null;

		if ("add".equalsIgnoreCase(_syncObject.getOperation()))
		{
			fmaxStand = new FlMaxData();
		}
		else if ("upd".equalsIgnoreCase(_syncObject.getOperation()))
		{
			// Yields null when no FlMaxData is stored under this guid; the null check below
			// handles that case.
			fmaxStand = FlMaxData.getItemByGuid(FlMaxData.class, getGuid());
		}
		else if ("del".equalsIgnoreCase(_syncObject.getOperation()))
		{
			// A del needs no attributes. A found entity is queued for deletion and a missing one
			// is quietly skipped, and the method returns before the loop either way.
			fmaxStand = FlMaxData.getItemByGuid(FlMaxData.class, getGuid());
			if (fmaxStand != null)
				_toDeleteObjects.add(fmaxStand);
			return;
		}

		// Null here means an upd targeted an unknown guid, or the operation was none of add, upd
		// or del; the record is logged and dropped rather than applied.
		if (fmaxStand == null)
		{
			Log.e("FsmMaxStandParser",
					String.format("Error. No FLMaxStand found for %s, operation %s",
							getGuid(), _syncObject.getOperation()));
			return;
		}

		String propName = "";
		String propValue = "";
		// Pairs are applied in iteration order, so an attribute name that appears twice keeps its
		// later value. Names not listed below are ignored, and an id attribute replaces the guid
		// even on upd.
		for (SyncObjectData objectData : _syncObject)
		{
			propName = objectData.getAttribute();
			propValue = objectData.getValue_new();
			
			// Every comparison ignores case, so DATUM and datum reach the same setter. For
			// numeric, boolean and date fields, Global's parsers decide what an empty or malformed
			// string becomes.
			if ("id".equalsIgnoreCase(propName))
				fmaxStand.setGuid(propValue);
			else if ("datum".equalsIgnoreCase(propName))
				fmaxStand.setDatum(Global.getDate(propValue));
			else if ("fidschueler".equalsIgnoreCase(propName))
				fmaxStand.setFidschueler(propValue);
			else if ("flmaxid".equalsIgnoreCase(propName))
				fmaxStand.setFlmaxid(Global.getInt(propValue));
			else if ("fragen_falsch".equalsIgnoreCase(propName))
				fmaxStand.setFragen_falsch(Global.getInt(propValue));
			else if ("fragen_nicht_beantwortet".equalsIgnoreCase(propName))
				fmaxStand.setFragen_nicht_beantwortet(Global.getInt(propValue));
			else if ("fragen_richtig".equalsIgnoreCase(propName))
				fmaxStand.setFragen_richtig(Global.getInt(propValue));
			else if ("gefuehrter_lernweg".equalsIgnoreCase(propName))
				fmaxStand.setGefuehrter_lernweg(Global.getBoolean(propValue));
			else if ("gefuehrter_lernweg_bogen".equalsIgnoreCase(propName))
				fmaxStand.setGefuehrter_lernweg_bogen(Global.getInt(propValue));
			else if ("gefuehrter_lernweg_niveau".equalsIgnoreCase(propName))
				fmaxStand.setGefuehrter_lernweg_niveau(Global.getInt(propValue));
			else if ("gefuehrter_lernweg_schritt".equalsIgnoreCase(propName))
				fmaxStand.setGefuehrter_lernweg_schritt(Global.getInt(propValue));
			else if ("pruefboegen_bearbeitet".equalsIgnoreCase(propName))
				fmaxStand.setPruefboegen_bearbeitet(Global.getInt(propValue));
			else if ("pruefboegen_bestanden".equalsIgnoreCase(propName))
				fmaxStand.setPruefboegen_bestanden(Global.getInt(propValue));
			else if ("themenboegen_bearbeitet".equalsIgnoreCase(propName))
				fmaxStand.setThemenboegen_bearbeitet(Global.getInt(propValue));
			else if ("themenboegen_fragen_bearbeitet".equalsIgnoreCase(propName))
				fmaxStand.setThemenboegen_fragen_bearbeitet(Global.getInt(propValue));
			else if ("themenboegen_fragen_gesamt".equalsIgnoreCase(propName))
				fmaxStand.setThemenboegen_fragen_gesamt(Global.getInt(propValue));
			else if ("themenboegen_gesamt".equalsIgnoreCase(propName))
				fmaxStand.setThemenboegen_gesamt(Global.getInt(propValue));
			else if ("top_thema".equalsIgnoreCase(propName))
				fmaxStand.setTop_thema(propValue);
			else if ("uebungsboegen_bearbeitet".equalsIgnoreCase(propName))
				fmaxStand.setUebungsboegen_bearbeitet(Global.getInt(propValue));
			else if ("uebungsboegen_fragen_bearbeitet".equalsIgnoreCase(propName))
				fmaxStand.setUebungsboegen_fragen_bearbeitet(Global.getInt(propValue));
			else if ("uebeungsboegen_fragen_gesamt".equalsIgnoreCase(propName))
				fmaxStand.setUebungsboegen_fragen_gesamt(Global.getInt(propValue));
			else if ("uebungsboegen_gesamt".equalsIgnoreCase(propName))
				fmaxStand.setUebungsboegen_gesamt(Global.getInt(propValue));
			else if ("uebungsfortschritt_fragen".equalsIgnoreCase(propName))
				fmaxStand.setUebungsfortschritt_fragen(Global.getInt(propValue));
			else if ("uebungsfortschritt_stunden".equalsIgnoreCase(propName))
				fmaxStand.setUebungsfortschritt_stunden(Global.getInt(propValue));
			else if ("vorpruefungen_bearbeitet".equalsIgnoreCase(propName))
				fmaxStand.setVorperuefungen_bearbeitet(Global.getInt(propValue));
			else if ("vorpruefungen_bestanden".equalsIgnoreCase(propName))
				fmaxStand.setVorpruefungen_bestanden(Global.getInt(propValue));
			else if ("zeit".equalsIgnoreCase(propName))
				fmaxStand.setZeit(propValue);
		}

		// Only add and upd reach this point with a non-null entity. It is collected here, and
		// nothing is written to storage in this method.
		_resultObjects.add(fmaxStand);

	}

}
