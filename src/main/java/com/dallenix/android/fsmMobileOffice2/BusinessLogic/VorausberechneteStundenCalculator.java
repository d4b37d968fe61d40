/*
 * When cloud sync is active, matches a newly recorded Fahrstunde or Pruefung against precomputed
 * entries that have no date yet and belong to the same student and Ausbildungsklasse, and moves
 * their billing state to the new entry. A Pruefung takes over the first matching entry whole, and
 * that entry is deleted. A Fahrstunde consumes minutes from matching entries, largest first,
 * shrinking or deleting each one. Minutes left uncovered become a separate rest Fahrstunde, read
 * through getRestFahrstunde after the visit. Consumed entries have their balances reversed with
 * LeistungenSaldenCalculator, and each deletion or update is written to the cloud sync log.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistungstyp;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungPruefung;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.List;

public class VorausberechneteStundenCalculator implements IVisitor {
	/**
	 * May be null; repositories then join no transaction, and the value is handed on as is to the
	 * saldo calculators and the sync log.
	 */
	private final TransactionSet _transactionSet;
	/**
	 * Set only when a visited Fahrstunde leaves minutes uncovered and never reset, so it keeps an
	 * earlier value after a visit without remainder (null on a fresh instance).
	 */
	private Fahrstunde _restFahrstunde = null;

	public VorausberechneteStundenCalculator(TransactionSet transactionSet) {
		_transactionSet = transactionSet;
	}

	public void visit(IVisitorAcceptor item) throws Exception {
		// With cloud sync off, every item returns unchanged before the type check, so even
		// unsupported types do not throw.
		if (!SettingsDevice.getInstance().isCloudSyncActive()) {
			return;
		}

		if (item instanceof Fahrstunde)
			processFahrstunde((Fahrstunde) item);
		else if (item instanceof Pruefung)
			processPruefung((Pruefung) item);
		else
			throw new IllegalArgumentException("VorausberechneteStundenCalculator can only be called on Fahrstunde and Pruefung objects");
	}

	/**
	 * Takes over the billing data of a matching precomputed Pruefung and deletes that Pruefung
	 *
	 * @throws Exception
	 */
	private void processPruefung(Pruefung pruefung) throws Exception {
		// Already billed Pruefungen and Leistungen of another type keep their own data.
		if (pruefung.getLeistung().abgerechnet() || pruefung.getLeistung().getLeistungstyp() != Leistungstyp.Pruefung) return;

		List<ViewLeistungPruefung> viewPruefungen;
		// Booleans are bound as "1"/"0", so only an undated entry with the same theorie, praxis
		// and abfahrtkontrolle flags matches; no sort order is given and the first returned row is
		// used.
		viewPruefungen = ViewLeistungPruefung.getList(
				ViewLeistungPruefung.class,
				"datum IS NULL AND fidausbildungsklasse = ? AND fidschueler = ? AND theorie = ? and praxis = ? AND abfahrtkontrolle = ?",
				new String[]{pruefung.getLeistung().getFidausbildungsklasse(),
						pruefung.getLeistung().getFidschueler(), pruefung.getTheorie() ? "1" : "0", pruefung.getPraxis() ? "1" : "0",
						pruefung.getAbfahrtkontrolle() ? "1" : "0"}, "");
		if (viewPruefungen != null && viewPruefungen.size() != 0) {
			IRepository pruefungRepository = RepositoryFactory
					.createRepository(Pruefung.class);
			if (_transactionSet != null)
				_transactionSet.addAndStartTransaction(pruefungRepository);

			Pruefung oldPruefung = Pruefung.getItemByGuid(Pruefung.class, viewPruefungen.get(0).getGuid());
			// The old entry's balance contribution is reversed with multiplier -1 before it is
			// deleted.
			oldPruefung.accept(new LeistungenSaldenCalculator(_transactionSet,
					-1));
			pruefungRepository.delete(oldPruefung);
			CloudSyncManager.addSyncLogEntry(_transactionSet, oldPruefung, "del");

			// Invoice status, date and number of the deleted entry move to the new Pruefung, which
			// is also flagged as vorausberechnet.
			pruefung.getLeistung().setRstatus(oldPruefung.getLeistung().getRstatus());
			pruefung.getLeistung().setRechnungsdatum(oldPruefung.getLeistung().getRechnungsdatum());
			pruefung.getLeistung().setRechnungsnummer(oldPruefung.getLeistung().getRechnungsnummer());

			pruefung.getLeistung().setVk(oldPruefung.getLeistung().getVk());
			pruefung.getLeistung().setVorausberechnet(true);
			pruefung.getLeistung().setDPStatus(oldPruefung.getLeistung().getDPStatus());

			// A billed entry passes its exact tax key and amount; an unbilled one passes only the
			// tax key getFidsteuer yields for the new Pruefung's date, and the amount stays as is.
			if (oldPruefung.getLeistung().abgerechnet()) {
				pruefung.getLeistung().setFidsteuer(oldPruefung.getLeistung().getFidsteuer());
				pruefung.getLeistung().setBetrag(oldPruefung.getLeistung().getBetrag());
			}
			else {
				pruefung.getLeistung().setFidsteuer(oldPruefung.getLeistung().getFidsteuer(pruefung.getLeistung().getDatum()));
			}
			pruefung.getLeistung().setFidleistung_rechnung(oldPruefung.getLeistung().getFidleistung_rechnung());
			pruefung.getLeistung().setFidkostentraeger(oldPruefung.getLeistung().getFidkostentraeger());
		}
	}

	private void processFahrstunde(Fahrstunde newFahrstunde) throws Exception {
		// Billed Fahrstunden are never matched.
		if (newFahrstunde.getLeistung().abgerechnet()) return;

		List<ViewLeistungFahrstunde> viewFahrstunden;
		// Sorted by minutes descending, so the largest undated entry is consumed first.
		viewFahrstunden = ViewLeistungFahrstunde.getList(ViewLeistungFahrstunde.class,
				"datum IS NULL AND fidfahrstundenart = ? AND fidausbildungsklasse = ? AND fidschueler = ?",
				new String[]{ newFahrstunde.getFidfahrstundenart(), newFahrstunde.getLeistung().getFidausbildungsklasse(),
						newFahrstunde.getLeistung().getFidschueler()}, "minuten desc");
		if (viewFahrstunden == null || viewFahrstunden.size() == 0) return;

		IRepository fahrstundeRepository = RepositoryFactory.createRepository(Fahrstunde.class);
		if (_transactionSet != null)
			_transactionSet.addAndStartTransaction(fahrstundeRepository);

		// Copied before the minutes are cleared, so a rest Fahrstunde starts from the new lesson's
		// full data.
		Fahrstunde restFahrstunde = (Fahrstunde) newFahrstunde.clone();

		// Minutes still to be covered; the new Leistung's minutes restart at zero and are rebuilt
		// from what each old entry gives up.
		int newFahrstundeMinuten = newFahrstunde.getLeistung().getMinuten();

		newFahrstunde.getLeistung().setMinuten(0);
		BigDecimal oldTotalBetrag = new BigDecimal(0);
		// These hold the minutes and amount of the most recently visited old entry, not a sum; the
		// final pro-rata price of the new lesson uses them.
		double oldTotalMinuten = 0;
		// SET the Minuten & Betrag from the already imported Fahrstunden

		for (ViewLeistungFahrstunde viewFahrstunde : viewFahrstunden) {
			Fahrstunde oldFahrstunde = Fahrstunde.getItemByGuid(Fahrstunde.class, viewFahrstunde.getGuid());
			// Deep clone taken before any change; it serves as the previous state in the upd sync
			// log entry.
			Fahrstunde oldFahrstundeClone = (Fahrstunde)oldFahrstunde.clone(true);
			int oldFahrstundeMinuten = viewFahrstunde.getMinuten();

			// adjust the Saldos
			oldFahrstunde.accept(new LeistungenSaldenCalculator(_transactionSet, -1));

			oldTotalMinuten = oldFahrstunde.getLeistung().getMinuten();
			oldTotalBetrag = new BigDecimal(oldFahrstunde.getLeistung().getBetrag());

			// The old entry covers the rest: an old 90 min with 45 min still needed leaves the old
			// entry 45 min and adds 45 to the new lesson.
			if (oldFahrstundeMinuten >= newFahrstundeMinuten) {
				oldFahrstunde.getLeistung().setMinuten(oldFahrstundeMinuten - newFahrstundeMinuten);
				newFahrstunde.getLeistung().setMinuten(newFahrstunde.getLeistung().getMinuten() + newFahrstundeMinuten);
				if (oldFahrstunde.getLeistung().abgerechnet()) {
					// A billed entry is reduced pro rata to 3 decimals: 150.00 for 90 min with 45
					// min left gives 150 * 45 / 90 = 75.000.
					oldFahrstunde.getLeistung().setBetrag(oldTotalBetrag.multiply(new BigDecimal(oldFahrstunde.getLeistung().getMinuten())).divide(new BigDecimal(oldTotalMinuten), 3, RoundingMode.HALF_UP).doubleValue());
				}
				else if (oldFahrstunde.getLeistung().getMinuten() > 0) {
					oldFahrstunde.accept(new FahrstundenpreisCalculator());
				}
				else oldFahrstunde.getLeistung().setBetrag(0);

				// An emptied entry is deleted; a shrunk one gets its balance added back with
				// multiplier 1 and is stored with an upd log entry.
				if (oldFahrstunde.getLeistung().getMinuten() == 0) {
					fahrstundeRepository.delete(oldFahrstunde);
					CloudSyncManager.addSyncLogEntry(_transactionSet, oldFahrstunde, "del");
				}
				else {
					oldFahrstunde.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
					fahrstundeRepository.store(oldFahrstunde);
					CloudSyncManager.addSyncLogEntry(_transactionSet, oldFahrstunde, oldFahrstundeClone, "upd");
				}
				newFahrstundeMinuten = 0;
			}
			else {
				// The old entry is smaller than the need, so the new lesson absorbs all of it and
				// it is deleted: 90 needed with an old 60 leaves 30 for the next entry.
				newFahrstunde.getLeistung().setMinuten(newFahrstunde.getLeistung().getMinuten() + oldFahrstundeMinuten);
				fahrstundeRepository.delete(oldFahrstunde);
				CloudSyncManager.addSyncLogEntry(_transactionSet, oldFahrstunde, "del");
				newFahrstundeMinuten = newFahrstundeMinuten - oldFahrstundeMinuten;
			}

			newFahrstunde.getLeistung().setVorausberechnet(true);
			// Billing flags and tax key are overwritten on each pass, so they come from the last
			// consumed entry.
			newFahrstunde.getLeistung().setBerechnet(oldFahrstunde.getLeistung().abgerechnet());

			if (!oldFahrstunde.getLeistung().abgerechnet()) {
				newFahrstunde.getLeistung().setFidsteuer(oldFahrstunde.getLeistung().getFidsteuer(newFahrstunde.getLeistung().getDatum()));
			}
			else {
				newFahrstunde.getLeistung().setFidsteuer(oldFahrstunde.getLeistung().getFidsteuer());
			}

			// Stops once the lesson is fully covered, so the remaining entries stay untouched.
			if (newFahrstundeMinuten == 0) {
				break;
			}
		}

		FahrstundenpreisCalculator calculator = new FahrstundenpreisCalculator();
		// Uncovered minutes become a rest Fahrstunde that is priced but not stored here; vk
		// becomes * and the precomputed flag, DPStatus and kilometers are cleared.
		if (newFahrstundeMinuten > 0) {
			restFahrstunde.getLeistung().setMinuten(newFahrstundeMinuten);
			restFahrstunde.getLeistung().setVk("*");
			restFahrstunde.getLeistung().setVorausberechnet(false);
			restFahrstunde.getLeistung().setDPStatus(null);
			restFahrstunde.setKilometer(0);

			_restFahrstunde = restFahrstunde;

			restFahrstunde.accept(calculator);
		}

		// A billed new lesson is priced from the last consumed entry's minutes and amount: 30 min
		// against an entry of 90 min at 150.00 gives 50.000. Otherwise FahrstundenpreisCalculator
		// recalculates it.
		if (newFahrstunde.getLeistung().abgerechnet()) {
			if (oldTotalMinuten > 0) {
				newFahrstunde.getLeistung().setBetrag(oldTotalBetrag.multiply(new BigDecimal(newFahrstunde.getLeistung().getMinuten())).divide(new BigDecimal(oldTotalMinuten), 3, RoundingMode.HALF_UP).doubleValue());
			}
		}
		else {
			newFahrstunde.accept(calculator);
		}
	}

	public Fahrstunde getRestFahrstunde() {
		return _restFahrstunde;
	}
}
