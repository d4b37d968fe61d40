/*
 * Turns one price sync record into local price rows. Depending on the add, upd or del operation it
 * creates, loads or queues for deletion a Preis and, where the price list is individual, an
 * IndividuellerPreis. Both records are filled from the same attribute list, the individual one
 * with a smaller set of fields. Whatever exists at the end goes into the inherited result list,
 * while deletions go into the inherited delete list and skip the mapping.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.IndividuellerPreis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kundenpreis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Preis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Preisliste;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmPreispositionParser extends SyncObjectParser {

	public FsmPreispositionParser(TransactionSet transactionSet) {
		super(transactionSet);
	}

	@Override
	public void visit(IVisitorAcceptor acceptor) throws Exception {
		// The acceptor is always a SyncObject here; it is kept in the inherited field because
		// getData and the loops below read the current record through it.
		_syncObject = (SyncObject) acceptor;
		Preis preis = null;
		IndividuellerPreis individuellerPreis = null;
		// Operation names are compared case-insensitively; any other operation leaves both records
		// null, so nothing is mapped or added to the results.
		if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
			SyncObjectData data = _syncObject.getData("fidpreisliste");
			if (data != null) {
				Preisliste preisliste = Preisliste.getItemByGuid(Preisliste.class, data.getValue_new());
				// An IndividuellerPreis is created only when the referenced Preisliste exists and
				// is flagged individual; a missing fidpreisliste attribute or an unknown list
				// yields a plain Preis only.
				if (preisliste != null && preisliste.getIndividuell()) {
					individuellerPreis = new IndividuellerPreis();
					// Looks up a Kundenpreis bound to this price list; its data is copied only
					// when that customer price is itself individual, otherwise kennung and
					// fidschueler stay unset.
					Kundenpreis kundenpreis = Kundenpreis.getItem(Kundenpreis.class, "fidpreisliste = ?", new String[] { preisliste.getGuid() });
					if (kundenpreis != null && kundenpreis.getIndividuell()) {
						// The key is P followed by the running number, e.g. lfdnr 12 gives P12.
						individuellerPreis.setKennung(String.format("P%d", kundenpreis.getLfdnr()));
						individuellerPreis.setFidschueler(kundenpreis.getFidschueler());
					}
				}
			}
			// A Preis is created for every add, independently of the individual branch, so an add
			// on an individual list produces two records.
			preis = new Preis();
		}
		else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
			String guid = getGuid();
			// Both records are looked up with the same guid; either may be missing, and only the
			// ones found are updated below.
			preis = Preis.getItemByGuid(Preis.class, guid);
			individuellerPreis = IndividuellerPreis.getItemByGuid(IndividuellerPreis.class, guid);
		}
		else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
			String guid = getGuid();
			preis = Preis.getItemByGuid(Preis.class, guid);
			individuellerPreis = IndividuellerPreis.getItemByGuid(IndividuellerPreis.class, guid);
			if (preis != null)
				_toDeleteObjects.add(preis);
			if (individuellerPreis != null)
				_toDeleteObjects.add(individuellerPreis);
			// Deletions return before the attribute mapping and never reach the result list.
			return;
		}

		Fahrstundenart art;
		if (individuellerPreis != null) {
			// Attributes not named here, such as aufpreis or fidpreisliste, are ignored for the
			// individual price.
			for (SyncObjectData data : _syncObject) {
				String attribute = data.getAttribute();
				String value = data.getValue_new();

				if ("id".equalsIgnoreCase(attribute)) {
					individuellerPreis.setGuid(value);
				}
				else if ("abfahrtkontrolle".equalsIgnoreCase(attribute)) {
					individuellerPreis.setAbfahrtkontrolle(Global.getBoolean(value));
				}
				else if ("betrag".equalsIgnoreCase(attribute)) {
					individuellerPreis.setBetrag(Global.getDouble(value));
				}
				else if ("bezeichnung".equalsIgnoreCase(attribute)) {
					individuellerPreis.setBezeichnung(value);
				}
				else if ("fidklasse".equalsIgnoreCase(attribute)) {
					individuellerPreis.setFidausbildungsklasse(value);
				}
				else if ("fidleistungsart".equalsIgnoreCase(attribute)) {
					individuellerPreis.setFidfahrstundenart(value);
					// Besides the foreign key, the Fahrstundenart's kennung is copied in; if that
					// Fahrstundenart is not stored locally, leistungsartkennzeichen keeps its
					// previous value.
					art = Fahrstundenart.getItemByGuid(Fahrstundenart.class, value);
					if (art != null) {
						individuellerPreis.setLeistungsartkennzeichen(art.getKennung());
					}
				}
				else if ("fidfahrzeug".equalsIgnoreCase(attribute)) {
					individuellerPreis.setFidfahrzeug(value);
				}
				else if ("fidsteuersatz".equalsIgnoreCase(attribute)) {
					individuellerPreis.setFidsteuersatz(value);
				}
				else if ("praxis".equalsIgnoreCase(attribute)) {
					individuellerPreis.setPraxis(Global.getBoolean(value));
				}
				else if ("theorie".equalsIgnoreCase(attribute)) {
					individuellerPreis.setTheorie(Global.getBoolean(value));
				}
				else if ("splitbetrag".equalsIgnoreCase(attribute)) {
					individuellerPreis.setSplitbetrag(Global.getDouble(value));
				}
				else if ("fidsplitsteuersatz".equalsIgnoreCase(attribute)) {
					individuellerPreis.setFidsplitsteuersatz(value);
				}
			}
		}
		if (preis != null) {
			// The same attribute list is read a second time; the Preis maps more fields, including
			// fidpreisliste and the booking flags.
			for (SyncObjectData data : _syncObject) {
				String attribute = data.getAttribute();
				String value = data.getValue_new();

				if ("id".equalsIgnoreCase(attribute)) {
					preis.setGuid(value);
				}
				else if ("abfahrtkontrolle".equalsIgnoreCase(attribute)) {
					preis.setAbfahrtkontrolle(Global.getBoolean(value));
				}
				else if ("aufpreis".equalsIgnoreCase(attribute)) {
					preis.setAufpreis(Global.getDouble(value));
				}
				else if ("betrag".equalsIgnoreCase(attribute)) {
					preis.setBetrag(Global.getDouble(value));
				}
				else if ("bezeichnung".equalsIgnoreCase(attribute)) {
					preis.setBezeichnung(value);
				}
				else if ("druck_auf_vertrag".equalsIgnoreCase(attribute)) {
					preis.setDruck_auf_vertrag(Global.getBoolean(value));
				}
				else if ("fidklasse".equalsIgnoreCase(attribute)) {
					preis.setFidausbildungsklasse(value);
				}
				else if ("fidleistungsart".equalsIgnoreCase(attribute)) {
					preis.setFidfahrstundenart(value);
				}
				else if ("fidfahrzeug".equalsIgnoreCase(attribute)) {
					preis.setFidfahrzeug(value);
				}
				else if ("fidpreisliste".equalsIgnoreCase(attribute)) {
					preis.setFidpreisliste(value);
				}
				else if ("fidsteuersatz".equalsIgnoreCase(attribute)) {
					preis.setFidsteuersatz(value);
				}
				else if ("grundgebuehr_bei_erweiterung".equalsIgnoreCase(attribute)) {
					preis.setGrundgebuehr_bei_erweiterung(Global.getBoolean(value));
				}
				else if ("halbe_grundgebuehr".equalsIgnoreCase(attribute)) {
					preis.setHalbe_grundgebuehr(Global.getBoolean(value));
				}
				else if ("praxis".equalsIgnoreCase(attribute)) {
					preis.setPraxis(Global.getBoolean(value));
				}
				else if ("theorie".equalsIgnoreCase(attribute)) {
					preis.setTheorie(Global.getBoolean(value));
				}
				else if ("verbuchen_bei_anmeldung".equalsIgnoreCase(attribute)) {
					preis.setVerbuchen_bei_anmeldung(Global.getBoolean(value));
				}
				else if ("splitbetrag".equalsIgnoreCase(attribute)) {
					preis.setSplitbetrag(Global.getDouble(value));
				}
				else if ("fidsplitsteuersatz".equalsIgnoreCase(attribute)) {
					preis.setFidsplitsteuersatz(value);
				}
			}
		}
		// Records are appended Preis first, then IndividuellerPreis.
		if (preis != null)
			_resultObjects.add(preis);
		if (individuellerPreis != null)
			_resultObjects.add(individuellerPreis);
	}
}
