/*
 * Applies one incoming SyncObject to an Ausbildungsstand and keeps the matching Schueler in step.
 * add creates a record, upd loads the stored one, and del queues it for deletion while clearing
 * the Schueler's class slot. Data entries are copied onto the record, with the class and exam
 * result ids resolved to their kennung; the record is returned only when its Schueler exists, and
 * any Schueler touched is returned as well.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefergebnis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmAusbildungParser extends SyncObjectParser {

	public FsmAusbildungParser(TransactionSet transactionSet) {
		super(transactionSet);
	}

	public void visit(IVisitorAcceptor acceptor) throws Exception {
		_syncObject = (SyncObject) acceptor;
		Ausbildungsstand ausbildungsstand = null;
		// Slot number and Schueler id used by the fidklasse step; on upd they start from the
		// stored record, so that step still has them when the data omits lfdnr or fidschueler.
		int lfdnr = 0;
		String fidSchueler = null;
		if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
			ausbildungsstand = new Ausbildungsstand();
		} else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
			ausbildungsstand = Ausbildungsstand.getItemByGuid(Ausbildungsstand.class, getGuid());
			if (ausbildungsstand == null) {
				return;
			}
			lfdnr = ausbildungsstand.getKlassennr();
			fidSchueler = ausbildungsstand.getFidschueler();
		} else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
			Ausbildungsstand item = Ausbildungsstand.getItemByGuid(Ausbildungsstand.class, getGuid());
			if (item != null) {
				_toDeleteObjects.add(item);
				Schueler schueler = Schueler.getItemByGuid(Schueler.class, item.getFidschueler());
				if (schueler != null) {
					// Setting the slot numbered by the stored klassennr to null detaches the
					// deleted class from the Schueler, which is then saved through the result
					// list.
					schueler.setAusbildungsklasse(item.getKlassennr(), null);
					_resultObjects.add(schueler);
				}
			}
			return;
		}
		// lfdnr and fidschueler are read before the loop because the fidklasse entry may come
		// before them yet needs both. Example: an upd of a stored record with klassennr 2 whose
		// data holds only fidklasse gives setAusbildungsklasse(2, kennung of that class).
		SyncObjectData item = _syncObject.getData("lfdnr");
		if (item != null) {
			lfdnr = Global.getInt(item.getValue_new());
		}
		item = _syncObject.getData("fidschueler");
		if (item != null) {
			fidSchueler = item.getValue_new();
		}
		for (SyncObjectData objectData : _syncObject) {
			String attribute = objectData.getAttribute();
			String value_new = objectData.getValue_new();
			if ("id".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setGuid(value_new);
			} else if ("fidschueler".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setFidschueler(value_new);
			} else if ("fidklasse".equalsIgnoreCase(attribute)) {
				// An unknown class id skips this entry, leaving both the record's klasse and the
				// Schueler unchanged.
				Ausbildungsklasse klasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, value_new);
				if (klasse != null) {
					ausbildungsstand.setKlasse(klasse.getKennung());
					Schueler schueler = Schueler.getItemByGuid(Schueler.class, fidSchueler);
					// A slot number of 0 or less leaves the Schueler's classes as they are, yet
					// the Schueler is still added to the results below.
					if (schueler != null && lfdnr > 0) {
						schueler.setAusbildungsklasse(lfdnr, klasse.getKennung());
					}
					if (schueler != null) {
						_resultObjects.add(schueler);
					}
				}
			} else if ("lfdnr".equalsIgnoreCase(attribute)) {
				// The lfdnr entry also becomes the record's own klassennr.
				ausbildungsstand.setKlassennr(Global.getInt(value_new));
			} else if ("uebungsfahrten".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setUebungsfahrten(Global.getDouble(value_new));
			} else if ("ueberlandfahrten".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setUeberlandfahrten(Global.getDouble(value_new));
			} else if ("autobahnfahrten".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setAutobahnfahrten(Global.getDouble(value_new));
			} else if ("nachtfahrten".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setNachtfahrten(Global.getDouble(value_new));
			} else if ("unterweisungen".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setUnterweisungen(Global.getDouble(value_new));
			} else if ("sonstige_stunden".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setSonstige_stunden(Global.getDouble(value_new));
			} else if ("theoriestunden".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setTheoriestunden(Global.getDouble(value_new));
			} else if ("theoriepruefungen".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setTheoriepruefungen(Global.getInt(value_new));
			} else if ("praxispruefungen".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setPraxispruefungen(Global.getInt(value_new));
			} else if ("datum_theoriepruefung".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setDatum_theoriepruefung(Global.getDate(value_new));
			} else if ("datum_praxispruefung".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setDatum_praxispruefung(Global.getDate(value_new));
			} else if ("pflicht_theoriestunden".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setPflicht_theoriestunden(Global.getInt(value_new));
			} else if ("fidergebnis_theorie".equalsIgnoreCase(attribute)) {
				// Exam results are looked up by integer key rather than by guid, and only their
				// kennung is stored.
				Pruefergebnis pruefergebnis = Pruefergebnis.getItem(Pruefergebnis.class, Global.getInt(value_new));
				if (pruefergebnis != null) {
					ausbildungsstand.setErgebnis_theoriepruefung(pruefergebnis.getKennung());
				}
			} else if ("fidergebnis_praxis".equalsIgnoreCase(attribute)) {
				Pruefergebnis pruefergebnis = Pruefergebnis.getItem(Pruefergebnis.class, Global.getInt(value_new));
				if (pruefergebnis != null) {
					ausbildungsstand.setErgebnis_praxispruefung(pruefergebnis.getKennung());
				}
			} else if ("hintergrund".equalsIgnoreCase(attribute)) {
				ausbildungsstand.setHintergrund(value_new);
			}
		}
		// The record is kept only if its Schueler exists locally; Schueler changes made in the
		// loop are returned either way.
		if (Schueler.exists(Schueler.class, ausbildungsstand.getFidschueler())) {
			_resultObjects.add(ausbildungsstand);
		}
	}

}
