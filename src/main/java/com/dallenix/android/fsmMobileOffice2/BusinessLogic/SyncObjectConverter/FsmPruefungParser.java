/*
 * Applies a sync record to a Pruefung and its underlying Leistung while keeping student balances
 * in step. Before any change, the stored Pruefung, or failing that a Leistung with the same guid,
 * is run through LeistungenSaldenCalculator with -1. After the attributes are mapped,
 * FsmLeistungParser updates the Leistung and the Pruefung runs through the calculator again with
 * 1. Deletions queue the Pruefung and stop, and the Pruefung reaches the result list only if its
 * Schueler exists.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class FsmPruefungParser extends SyncObjectParser {

	public FsmPruefungParser(TransactionSet transactionSet) {
		super(transactionSet);
	}

	@Override
	public void visit(IVisitorAcceptor acceptor) throws Exception {
		_syncObject = (SyncObject) acceptor;
		String guid = getGuid();
		// Pruefung and Leistung share one guid, so the same key finds both; the Leistung serves as
		// fallback when no Pruefung is stored yet.
		Pruefung pruefung = Pruefung.getItemByGuid(Pruefung.class, guid);
		Leistung leistungCompare = Leistung.getItemByGuid(Leistung.class, guid);
		if (pruefung != null) {
			// This -1 pass on the stored state pairs with the +1 pass near the end of the method.
			pruefung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
		}
		else if (leistungCompare != null) {
			leistungCompare.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
		}

		// For del, the -1 pass above has already run and no +1 pass follows.
		if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
			if (pruefung != null)
				_toDeleteObjects.add(pruefung);
			return;
		}
		else {
			// An add whose guid already has a Pruefung falls through and updates that record
			// instead of creating a second one.
			if (pruefung == null) {
				if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
					pruefung = new Pruefung();
					Leistung leistung = Leistung.getItemByGuid(Leistung.class, getGuid());
					if (leistung != null) {
						pruefung.setLeistung(leistung);
					}
				}
				else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
				   Log.w("FsmPruefungParser", String.format(Locale.GERMAN, "No Pruefung found with guid %s", guid));
				   // The earlier -1 pass ran on this Leistung, so a +1 pass is applied to it
				   // before the update is abandoned.
				   if (leistungCompare != null)
					   leistungCompare.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
				   return;
				}
			}

			SyncObjectData data = _syncObject.getData("id");
			if (data != null) {
				pruefung.setGuid(data.getValue_new());
				// The id also serves as the foreign key to the Leistung, keeping the shared guid.
				pruefung.setFidleistung(data.getValue_new());
			}
			data = _syncObject.getData("abfahrtkontrolle");
			if (data != null) {
				pruefung.setAbfahrtkontrolle(Global.getBoolean(data.getValue_new()));
			}
			data = _syncObject.getData("beginn");
			if (data != null) {
				pruefung.setBeginn(data.getValue_new());
			}
			data = _syncObject.getData("fidergebnis_abfahrtkontrolle");
			if (data != null) {
				// The three result fields arrive as numeric values and are stored as one-character
				// codes via getPruefergebnisKennung.
				pruefung.setErgebnis_abfahrtkontrolle(getPruefergebnisKennung(data.getValue_new()));
			}
			data = _syncObject.getData("fidergebnis_theorie");
			if (data != null) {
				pruefung.setErgebnis_theorie(getPruefergebnisKennung(data.getValue_new()));
			}
			data = _syncObject.getData("fidergebnis_praxis");
			if (data != null) {
				pruefung.setErgebnis_praxis(getPruefergebnisKennung(data.getValue_new()));
			}
			data = _syncObject.getData("fidfahrlehrer");
			if (data != null) {
				pruefung.setFidfahrlehrer(data.getValue_new());
			}
			data = _syncObject.getData("erste_pruefung");
			if (data != null) {
				pruefung.setErste_pruefung(Global.getBoolean(data.getValue_new()));
			}
			data = _syncObject.getData("letzte_pruefung");
			if (data != null) {
				pruefung.setLetzte_pruefung(Global.getDate(data.getValue_new()));
			}
			data = _syncObject.getData("lfdnr_praxis");
			if (data != null) {
				pruefung.setLfdnr_praxis(Global.getInt(data.getValue_new()));
			}
			data = _syncObject.getData("lfdnr_theorie");
			if (data != null) {
				pruefung.setLfdnr_theorie(Global.getInt(data.getValue_new()));
			}
			data = _syncObject.getData("praxis");
			if (data != null) {
				pruefung.setPraxis(Global.getBoolean(data.getValue_new()));
			}
			data = _syncObject.getData("pruefer");
			if (data != null) {
				pruefung.setPruefer(data.getValue_new());
			}
			data = _syncObject.getData("pruefzeit");
			if (data != null) {
				pruefung.setPruefzeit(data.getValue_new());
			}
			data = _syncObject.getData("theorie");
			if (data != null) {
				pruefung.setTheorie(Global.getBoolean(data.getValue_new()));
			}
			data = _syncObject.getData("tuev_gebuehr");
			if (data != null) {
				pruefung.setTuev_gebuehr(Global.getDouble(data.getValue_new()));
			}
			data = _syncObject.getData("verstaendigt");
			if (data != null) {
				pruefung.setVerstaendigt(data.getValue_new());
			}
			data = _syncObject.getData("vortest");
			if (data != null) {
				pruefung.setVortest(data.getValue_new());
			}
			data = _syncObject.getData("punkte");
			if (data != null) {
				pruefung.setPunkte(Global.getInt(data.getValue_new()));
			}
			data = _syncObject.getData("geplant");
			if (data != null) {
				pruefung.setGeplant(Global.getBoolean(data.getValue_new()));
			}
			// The same sync record is also applied to the Leistung, and the Schueler balances it
			// wants refreshed are handed on through this parser.
			FsmLeistungParser leistungParser = new FsmLeistungParser(_syncObject, _transactionSet);
			pruefung.getLeistung().accept(leistungParser);
			addToQuerySchuelerSalden(leistungParser.getToQuerySchuelerSalden());
			
			pruefung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
			// The +1 pass above runs even when this check fails; only the result entry depends on
			// the Schueler existing.
			if (Schueler.exists(Schueler.class, pruefung.getLeistung().getFidschueler())) {
				_resultObjects.add(pruefung);
			}
		}
	}
	
	/**
	 * Turns an integer string into a one-character ISO-8859-1 string, e.g. "65" becomes "A". The
	 * byte cast keeps only the low eight bits, so 321 also gives "A". Zero, or an exception from
	 * the conversion, yields an empty string, the latter after logging.
	 */
	private String getPruefergebnisKennung(String pruefergebnis_byte_string) {
		try {
			int b = Global.getInt(pruefergebnis_byte_string);;
			if (0 != b)
			{
				byte[] bArr = new byte[1];
				bArr[0] = (byte)b;
				return new String(bArr, StandardCharsets.ISO_8859_1);
			}
		}
		catch (Exception e) {
			Log.e("FsmPruefungParser", Global.getExceptionString(e));
		}
		return "";
	}
}
