/*
 * Applies one charge, payment or lesson (an ILeistung) to a student's running balances and
 * training counters, or takes it back again. The object arrives through visit, which loads the
 * student, the student's SchuelerStammdaten, the Datapart and the Steuersatz. processLeistung then
 * books the amount on the student and returns the Leistungstyp. Type-specific steps for payments,
 * theory lessons, driving lessons and exams follow, and processKostentraeger may move the same
 * amount onto a paying third party's record. storeData writes everything at the end. Every amount
 * and counter is multiplied by _faktor, so one pass with a negative factor undoes an earlier
 * positive one.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DataModels.Datapart;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.ILeistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistungstyp;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.Steuersatz;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungPruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Visitor over ILeistung objects. An instance keeps _faktor and the current object between the
 * private helpers of one visit, so helpers must only be called from inside visit.
 */
public class LeistungenSaldenCalculator implements IVisitor {
	/**
	 * Replaced on every visit, and read by processLeistung and processKostentraeger instead of
	 * being passed to them.
	 */
	private ILeistung _leistung;
	/**
	 * May be null. When it is given, each repository used here is registered with it before it
	 * writes.
	 */
	private final TransactionSet _transactionSet;
	/**
	 * Multiplies every amount and counter. Dates and the last instructor only move forward when it
	 * is positive, and the fallback lookups for previous exams run when it is not. visit turns 0
	 * into 1, so the field holds 1 from then on.
	 */
	private int _faktor;
	
	/**
	 * faktor 0 marks a newly created entry, a positive value books it, and a negative value takes
	 * it back (for example -1 after a prior +1).
	 */
	public LeistungenSaldenCalculator(TransactionSet transactionSet, int faktor) {
		_faktor = faktor;
		_transactionSet = transactionSet;
	}	
	
	/**
	 * Loads the related records, books the amount, applies the type-specific updates and stores
	 * the results, in that order. Returns early without changing anything when a needed student
	 * cannot be found. Exceptions from loading or storing propagate to the caller; only the TÜV
	 * point calculation is caught and logged.
	 */
	@Override
	public void visit(IVisitorAcceptor o) throws Exception {
		if (!(o instanceof ILeistung) && (!( o instanceof Leistung))) {
			throw new IllegalArgumentException(
					"LeistungenSaldenCalculator can only be called on ILeistung objects");
		}
		_leistung = (ILeistung) o;

		Schueler s = null;
		SchuelerStammdaten stammdaten = null;
		Datapart datapart = null;
		// Fresh repositories are created per visit, so the transaction set receives the ones that
		// will later store the student, master data and Datapart.
		IRepository<Schueler> schuelerRepository = RepositoryFactory
				.createRepository(Schueler.class);
		IRepository<SchuelerStammdaten> stammdatenRepository = RepositoryFactory
				.createRepository(SchuelerStammdaten.class);
		IRepository<Datapart> datapartRepository = RepositoryFactory
				.createRepository(Datapart.class);
		if (_transactionSet != null) {
			_transactionSet.addAndStartTransaction(schuelerRepository);
			_transactionSet.addAndStartTransaction(stammdatenRepository);
			_transactionSet.addAndStartTransaction(datapartRepository);
		}
		
		// Only objects that need a student load one. Otherwise s, stammdaten and datapart stay
		// null, and the later steps that use them are skipped or receive null.
		if (_leistung.schuelerNeccessary()) {

			// The cached relation is reused only when its guid still matches fidschueler.
			// Otherwise the student is reloaded by guid, so a changed foreign key is followed.
			if ((_leistung.getLeistung().getSchueler() == null)
					|| !_leistung
							.getLeistung()
							.getFidschueler()
							.equals(_leistung.getLeistung().getSchueler()
									.getGuid())) {
				s = Schueler.getItemByGuid(Schueler.class, _leistung
						.getLeistung().getFidschueler());
			} else {
				s = _leistung.getLeistung().getSchueler();
			}
			if (s != null) {
				stammdaten = s.getSchuelerStammdaten();
				datapart = Datapart.getItem(Datapart.class,
						"fidschueler = ?", new String[] { s.getGuid() });
			} else {
				// Without a student there is nothing to book against, so no balance, counter or
				// repository write happens.
				return;
			}
		}
		// a factor of 0 marks a newly created entry, which is counted once
		boolean istNeuanlage = false;
		// Because the field itself is changed, processLeistung's check for _faktor == 1 also
		// covers new entries.
		if (_faktor == 0) {
			istNeuanlage = true;
			_faktor = 1;
		}
		Steuersatz ss = _leistung.getLeistung().getSteuersatz();
		// The cached tax rate is reloaded when it is missing or its kennung differs from
		// fidsteuer. The query matches fidsteuer against both kennung and guid. The result can
		// still be null, in which case no Teilbetrag field is touched later.
		if (ss == null
				|| (!_leistung.getLeistung().getFidsteuer()
						.equals(ss.getKennung()))) {
			ss = Steuersatz.getItem(
					Steuersatz.class,
					"kennung = ? or guid = ?",
					new String[] { _leistung.getLeistung().getFidsteuer(),
							_leistung.getLeistung().getFidsteuer() });
		}
        // a cheque number starting with "0" or blank counts as invalid
        boolean schecknrUngueltig = false;
        // Only relevant with cheques enabled and for driving lessons. The Fahrstunde is taken
        // directly when the visited object is one, otherwise it is loaded by the same guid.
        if (SettingsGeneral.getInstance().schecksAktiv() && _leistung.getLeistung().getLeistungstyp() == Leistungstyp.Fahrstunde) {
            Fahrstunde f = (_leistung instanceof Fahrstunde) ? (Fahrstunde) _leistung : Fahrstunde.getItemByGuid(Fahrstunde.class, _leistung.getGuid());
            if (f != null)
            {
                String scheck = f.getSchecknr();
                // Padding a null or empty number to spaces keeps substring(0,1) from throwing, and
                // the number then falls into the invalid case through its leading blank.
                if (scheck == null || "".equals(scheck))
                    scheck = "        ";
                if ("0".equals(scheck.substring(0,1)) || " ".equals(scheck.substring(0,1)))
                    schecknrUngueltig = true;
            }
        }
		// A plain Leistung gets only the general booking and the third-party step. Payment, lesson
		// and exam handling below needs the specific subclasses the casts expect.
		if (o instanceof Leistung) {
			storeData(s, stammdaten, processKostentraeger(schecknrUngueltig, stammdaten, null, istNeuanlage,
					ss, processLeistung(schecknrUngueltig, s, stammdaten, datapart,
							istNeuanlage, ss)), datapart, schuelerRepository,
					stammdatenRepository, datapartRepository);
			return;
		}
		// Returns the type that selects the branch below, after the amount has already been booked
		// on the student where the type requires it.
		Leistungstyp lStatus = processLeistung(schecknrUngueltig, s, stammdaten, datapart, istNeuanlage,
				ss);

		// A payment raises gezahlt by its amount and lowers each of the six partial balances by
		// the payment's own share. Example: gezahlt 100, Betrag 50, faktor 1 gives 150;
		// Teilbetrag1 80 minus a share of 30 gives 50.
		if (lStatus == Leistungstyp.Zahlung) {
			Zahlung z = (Zahlung) _leistung;
			// Going through BigDecimal with three decimals and HALF_UP removes binary noise from
			// double sums. For example, 0.1 + 0.2 is stored as 0.3 instead of 0.30000000000000004.
			stammdaten
					.setGezahlt(new BigDecimal(stammdaten.getGezahlt()
							+ z.getLeistung().getBetrag() * _faktor).setScale(3,
							RoundingMode.HALF_UP).doubleValue());
			stammdaten.setTeilbetrag1(new BigDecimal(stammdaten
					.getTeilbetrag1() - z.getTeilbetrag1() * _faktor)
					.setScale(3, RoundingMode.HALF_UP).doubleValue());
			stammdaten.setTeilbetrag2(new BigDecimal(stammdaten
					.getTeilbetrag2() - z.getTeilbetrag2() * _faktor)
					.setScale(3, RoundingMode.HALF_UP).doubleValue());
			stammdaten.setTeilbetrag3(new BigDecimal(stammdaten
					.getTeilbetrag3() - z.getTeilbetrag3() * _faktor)
					.setScale(3, RoundingMode.HALF_UP).doubleValue());
			stammdaten.setTeilbetrag4(new BigDecimal(stammdaten
					.getTeilbetrag4() - z.getTeilbetrag4() * _faktor)
					.setScale(3, RoundingMode.HALF_UP).doubleValue());
			stammdaten.setTeilbetrag5(new BigDecimal(stammdaten
					.getTeilbetrag5() - z.getTeilbetrag5() * _faktor)
					.setScale(3, RoundingMode.HALF_UP).doubleValue());
			stammdaten.setTeilbetrag6(new BigDecimal(stammdaten
					.getTeilbetrag6() - z.getTeilbetrag6() * _faktor)
					.setScale(3, RoundingMode.HALF_UP).doubleValue());
		} else if (((lStatus == Leistungstyp.Theoriestunde)
				|| (lStatus == Leistungstyp.Fahrstunde) || (lStatus == Leistungstyp.Pruefung))
				&& (_leistung.getLeistung().getDatum() != null)) {
			// Lessons and exams update the per-class training state (Ausbildungsstand) of the
			// student. Undated entries skip this whole block, and that state is stored only at the
			// end if one was found.
			IRepository<Ausbildungsstand> ausbildungsstandRepository = RepositoryFactory
					.createRepository(Ausbildungsstand.class);
			
			Ausbildungsstand asStand = null;
			Ausbildungsklasse aK = _leistung.getLeistung()
					.getAusbildungsklasse();
			// The same staleness check as for the student: the cached class is reloaded by
			// fidausbildungsklasse when it does not match.
			if ((aK == null)
					|| (!_leistung.getLeistung().getFidausbildungsklasse()
							.equals(aK.getGuid()))) {
				aK = Ausbildungsklasse
						.getItemByGuid(Ausbildungsklasse.class, _leistung
								.getLeistung().getFidausbildungsklasse());
			}
			String theoriepassed = " ";
			if (lStatus == Leistungstyp.Theoriestunde) {
				asStand = ausbildungsstandRepository.getItem(
						"fidschueler = ? AND klasse = ?",
						new String[] { _leistung.getLeistung()
								.getFidschueler(), (aK != null) ? aK.getKennung() : "" },
						"");
				// Theory time counts in units of 90 minutes. Example: 45 minutes with faktor 1
				// gives 0.5, and with faktor -1 gives -0.5.
				double v = _leistung.getLeistung().getMinuten() / 90d * _faktor;
				// Without a per-class record, or when the class could not be resolved, the hours
				// go onto the student's master data instead.
				if (asStand != null && aK != null)
					asStand.setTheoriestunden(v + asStand.getTheoriestunden());
				else
				stammdaten
						.setTheoriestunden(stammdaten.getTheoriestunden() + v);
				// Only a forward booking can move the date of the last theory lesson, and only to
				// a later date. A revert leaves it as it is.
				if (_faktor > 0)
					if(stammdaten.getDatum_letzte_theoriestunde() == null) 
					{
						stammdaten.setDatum_letzte_theoriestunde(_leistung.getLeistung().getDatum());
					}else
					if (stammdaten.getDatum_letzte_theoriestunde().before(
							_leistung.getLeistung().getDatum())) {
						stammdaten.setDatum_letzte_theoriestunde(_leistung.getLeistung()
								.getDatum());
					}
			} else if (lStatus == Leistungstyp.Fahrstunde) {
				Fahrstunde f = (Fahrstunde) _leistung;
				
				
                IRepository<Fahrstundenart> fahrstundenartRepository = RepositoryFactory.createRepository(Fahrstundenart.class);
				Fahrstundenart fa = f.getFahrstundenart();
				// Unlike the class, the lesson type is loaded through a repository by
				// fidfahrstundenart when the cached one is missing or stale.
				if ((fa == null)
						|| !f.getFidfahrstundenart().equals(fa.getGuid()))
					fa = fahrstundenartRepository.getItem(f
							.getFidfahrstundenart());
				
				Ausbildungsklasse ak = f.getLeistung().getAusbildungsklasse();
				if ((ak == null)
						|| (!f.getLeistung().getFidausbildungsklasse().equals(ak.getGuid())))
					ak = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, f.getLeistung().getFidausbildungsklasse());
				// ak.getKennung() is called directly here, so this path needs a resolvable class,
				// unlike the theory path, which substitutes an empty string.
				asStand = ausbildungsstandRepository.getItem(
						"fidschueler = ? AND klasse = ?",
						new String[] { _leistung.getLeistung()
								.getFidschueler(), ak.getKennung() }, "");
				
				if ((_leistung.getLeistung().getDatum() != null) && (_faktor>0)) {
					if (stammdaten.getDatum_letzte_fahrstunde() == null) {
						stammdaten.setDatum_letzte_fahrstunde(_leistung.getLeistung().getDatum());
					}
					else if (stammdaten.getDatum_letzte_fahrstunde().before(_leistung.getLeistung().getDatum()))
						stammdaten.setDatum_letzte_fahrstunde(_leistung.getLeistung().getDatum());
				}
				
				// B197: lessons on a manual-gearbox vehicle are counted as shift lessons
				if (s.getB197() && "B".equalsIgnoreCase(ak.getEntspricht().trim()))
				{
					// The vehicle is reloaded by fidfahrzeug on every visit, so a changed vehicle
					// id is picked up before the gearbox check.
					if (f.getFidfahrzeug() != null)
						f.setFahrzeug(Fahrzeug.getItemByGuid(Fahrzeug.class, f.getFidfahrzeug()));
					// Shift hours count in units of 45 minutes and only for vehicles without
					// automatik and lesson types other than SI, PF and FE. Example: 90 minutes
					// with faktor 1 adds 2.0.
					if ((f.getFahrzeug() != null) && !f.getFahrzeug().getAutomatik() && !fa.getKennung().equals("SI") && !fa.getKennung().equals("PF") && !fa.getKennung().equals("FE"))
						 stammdaten.setSchalterstunden(stammdaten.getSchalterstunden() + (double)_faktor * ((double)_leistung.getLeistung().getMinuten() / 45.0d)); 
						
				}
                // The last instructor is taken from the lesson's Fahrlehrerleistung on every
                // forward booking, regardless of the lesson date.
                if (_faktor > 0)
                	stammdaten.setFid_letzter_fahrlehrer(f.getFahrlehrerleistung().getFidfahrlehrer());
				String sum = "";
				// Summenbildung chooses which per-class counter the lesson feeds. Null is treated
				// like an empty code, which counts nowhere.
				if (fa.getSummenbildung() != null)
					sum = fa.getSummenbildung();
				// The codes Y, PF and empty are compared after trimming and excluded. The routing
				// below compares the untrimmed code, so only an exact match changes a counter.
				if ((asStand != null) && (_leistung.getLeistung().getDatum() != null)) {
					if (!"".equals(fa.getKennung())
							&& (!"Y".equals(sum.trim()))
							&& !"PF".equals(sum.trim())
							&& !"".equals(sum.trim())) {
						// Lesson time is divided by the lesson type's billing unit. Example: 90
						// minutes with a unit of 45 and faktor -1 gives -2.0.
						double v = _leistung.getLeistung().getMinuten()
								/ (double) fa.getAbrechnungseinheit() * _faktor;
						if ("UF".equals(sum)) {
							asStand.setUebungsfahrten(asStand
									.getUebungsfahrten() + v);
						} else if ("UL".equals(sum)) {
							asStand.setUeberlandfahrten(asStand
									.getUeberlandfahrten() + v);
						} else if ("AF".equals(sum)) {
							asStand.setAutobahnfahrten(asStand
									.getAutobahnfahrten() + v);
						} else if ("NF".equals(sum)) {
							asStand.setNachtfahrten(asStand.getNachtfahrten()
									+ v);
						} else if ("GF".equals(sum)) {
							asStand.setSonstige_stunden(asStand
									.getSonstige_stunden() + v);
						} else if ("UW".equals(sum)) {
							asStand.setUnterweisungen(asStand
									.getUnterweisungen() + v);
						}
					}
					// After a revert, the last instructor is cleared once the Uebungsfahrten
					// counter stands at 0. This check runs whichever counter the lesson changed.
					if (_faktor < 0)
						if (asStand.getUebungsfahrten() == 0) {
							stammdaten.setFid_letzter_fahrlehrer(null);
						}
				}
			} else if (lStatus == Leistungstyp.Pruefung) {
				Pruefung p = (Pruefung) _leistung;
				Ausbildungsklasse aK2 = p.getLeistung().getAusbildungsklasse();
				if ((aK2 == null)
						|| (!p.getLeistung().getFidausbildungsklasse()
								.equals(aK2.getGuid())))
					aK2 = Ausbildungsklasse.getItemByGuid(
							Ausbildungsklasse.class, p.getLeistung()
									.getFidausbildungsklasse());
				// The class kennung is passed as null when the class cannot be resolved. The
				// lookup result decides whether any exam counters change.
				asStand = ausbildungsstandRepository.getItem(
						"fidschueler = ? AND klasse = ?",
						new String[] {
								_leistung.getLeistung().getFidschueler(),
								(aK2 != null) ? aK2.getKennung() : null }, "");
				if ((asStand != null) && (_leistung.getLeistung().getDatum() != null)) {
					// The practical exam count moves by faktor. The stored result is then derived
					// from the practice and departure-check results depending on which parts
					// count.
					if (p.anyPraktischePruefungZaehlbar()) {
						asStand.setPraxispruefungen(asStand
								.getPraxispruefungen() + _faktor);
						String ergpraxis = (p.getErgebnis_praxis() != null) ? p
								.getErgebnis_praxis() : " ";					
						String ergabfahr = (p.getErgebnis_abfahrtkontrolle() != null) ? p
								.getErgebnis_abfahrtkontrolle() : " ";
						// When both parts count, a "Ý" in either one wins. When the practice part
						// alone does not count, the departure-check result is used.
						if (p.praktischePruefungenKomplettZaehlbar()) {
							if ("Ý".equals(ergpraxis)
									|| ("Ý".equals(ergabfahr))) {
								ergpraxis = "Ý";
							}
						} else if (!p.praxisPruefungZaehlbar())
							ergpraxis = ergabfahr;

						// A forward booking replaces the stored practical exam date and result
						// when none is set, the date is the same day, or it is later. The previous
						// date is kept on the exam as letzte_pruefung.
						if (_faktor > 0) {
							if (((p.getLeistung().getDatum() != null) && (asStand
									.getDatum_praxispruefung() == null))
									|| CalendarUtils
											.isSameDate(
													asStand.getDatum_praxispruefung(),
													p.getLeistung()
															.getDatum())
									|| p.getLeistung().getDatum()
											.after(asStand
													.getDatum_praxispruefung())) {
								p.setLetzte_pruefung(asStand
										.getDatum_praxispruefung());
								asStand.setDatum_praxispruefung(_leistung.getLeistung()
										.getDatum());
								asStand.setErgebnis_praxispruefung(ergpraxis);
							}
						} else {
							// reverting: fall back to the latest remaining countable practical exam
							IRepository<ViewLeistungPruefung> pruefungsViewRepository = RepositoryFactory
									.createRepository(ViewLeistungPruefung.class);
							// Sorted newest first, so the first countable entry other than this
							// exam is the latest one that remains.
							List<ViewLeistungPruefung> items = pruefungsViewRepository
									.getItems("fidschueler = ? and praxis = 1",
											new String[] { _leistung.getLeistung()
													.getFidschueler() }, "datum desc");
							if (items != null) {
								// A single entry is taken to be this exam itself, so the date and
								// result are cleared.
								if (items.size() > 1) {
									boolean pFound = false;
									for (ViewLeistungPruefung vP : items) {
										if (vP.getGuid().equals(p.getGuid())) {
											continue;
										}
										if (Pruefung.pruefungZaehlbar(vP
												.getErgebnis_praxis()) || Pruefung.pruefungZaehlbar(vP.getErgebnis_abfahrkontrolle())) {
											pFound = true;
											if (Pruefung.pruefungZaehlbar(vP.getErgebnis_praxis())
													&& Pruefung.pruefungZaehlbar(vP
															.getErgebnis_abfahrkontrolle())) {
												if ("Ý".equals(vP.getErgebnis_praxis()) || "Ý".equals(vP.getErgebnis_abfahrkontrolle()))
												ergpraxis = "Ý";
												else
												ergpraxis = vP
														.getErgebnis_praxis();
											} else { 
												ergpraxis = Pruefung.pruefungZaehlbar(vP.getErgebnis_praxis()) ? 
													vP.getErgebnis_praxis() : vP.getErgebnis_abfahrkontrolle();
											}
											asStand.setDatum_praxispruefung(vP.getDatum());
											break;
										}
									}
									// If no other countable exam exists, only the result is reset
									// to a blank.
									if (!pFound) {
										ergpraxis = " ";
									}
								} else {
									asStand.setDatum_praxispruefung(null);
									ergpraxis = " ";
								}
							} else {
								ergpraxis = " ";
							}
							asStand.setErgebnis_praxispruefung(ergpraxis);
						}
					}
					// The same pattern for the theory exam: the count moves by faktor, a forward
					// booking takes a same-day or later date, and a revert searches the remaining
					// theory exams.
					if (p.theoriepruefungZaehlbar()) {
						asStand.setTheoriepruefungen(asStand
								.getTheoriepruefungen() + _faktor);

						if (_faktor > 0) {
							if ((asStand.getDatum_theoriepruefung() == null) 
									|| CalendarUtils.isSameDate(
											asStand.getDatum_theoriepruefung(),
											p.getLeistung().getDatum())
									|| p.getLeistung().getDatum().after(asStand.getDatum_theoriepruefung())) {
								p.setLetzte_pruefung(asStand
										.getDatum_theoriepruefung());
								asStand.setDatum_theoriepruefung(p.getLeistung()
										.getDatum());
								asStand.setErgebnis_theoriepruefung(p
										.getErgebnis_theorie());
							}
						} else {
							// reverting: fall back to the latest remaining countable theory exam
							IRepository<ViewLeistungPruefung> pruefungsViewRepository = RepositoryFactory
									.createRepository(ViewLeistungPruefung.class);
							List<ViewLeistungPruefung> items = pruefungsViewRepository
									.getItems("fidschueler = ? AND theorie = 1",
											new String[] { _leistung.getLeistung()
													.getFidschueler() }, "datum desc");
							if (items != null) {
								// When no other countable theory exam is found, theoriepassed
								// keeps its initial blank, and that blank is written as the
								// result.
								if (items.size() > 1) {
									for (ViewLeistungPruefung vP : items) {
										if (vP.getGuid().equals(p.getGuid())) {
											continue;
										}
										if (Pruefung.pruefungZaehlbar(vP
												.getErgebnis_theorie())) {
											theoriepassed = vP.getErgebnis_theorie();
											asStand.setDatum_theoriepruefung(vP.getDatum());
											break;
										}									
									}
								} else {
									asStand.setDatum_theoriepruefung(null);
									theoriepassed = " ";
								}
							}
							asStand.setErgebnis_theoriepruefung(theoriepassed);
						}
					}
				}
				// The TÜV points use the same transaction set and factor. A failure there is only
				// logged, so the balances and counters above are still stored.
				try {
					p.accept(new TUEVPunkteCalculator(_transactionSet, _faktor));
				} catch (Exception e) {
					Log.e("LeistungenSaldenCalc", Global.getExceptionString(e));
				}
			}
			// The training-state repository joins the transaction set only when there is a record
			// to write.
			if (asStand != null) {
				if (_transactionSet != null) {
					_transactionSet.addAndStartTransaction(ausbildungsstandRepository);
				}
				ausbildungsstandRepository.store(asStand);
			}
			
		} else if (lStatus == Leistungstyp.GeplantePruefung) {
			// A planned exam changes no balances or counters of its own and only recalculates TÜV
			// points.
			Pruefung p = (Pruefung) o;
			try {
				p.accept(new TUEVPunkteCalculator(_transactionSet, _faktor));
			} catch (Exception e) {
				Log.e("LeistungenSaldenCalc", Global.getExceptionString(e));
			}
		}
		// Stores the student's master data and, if returned, the third party's master data that
		// processKostentraeger changed.
		storeData(s, stammdaten, processKostentraeger(schecknrUngueltig, stammdaten, null, istNeuanlage,
				ss, lStatus), datapart, schuelerRepository,
				stammdatenRepository, datapartRepository);
	}

	/**
	 * Receives the student's master data as schuelerStammdaten and a third party's master data (or
	 * null) as stammdaten. The master data is attached to the student before the student is
	 * stored. Each null argument skips its write.
	 */
	private void storeData(Schueler s, SchuelerStammdaten schuelerStammdaten,
			SchuelerStammdaten stammdaten, Datapart datapart,
			IRepository<Schueler> schuelerRepository,
			IRepository<SchuelerStammdaten> stammdatenRepository,
			IRepository<Datapart> datapartRepository) throws Exception {
		if (schuelerStammdaten != null) {
			s.setSchuelerStammdaten(schuelerStammdaten);
			schuelerRepository.store(s);
		}
		if (stammdaten != null)
			stammdatenRepository.store(stammdaten);

		if (datapart != null)
			datapartRepository.store(datapart);
	}

	/**
	 * With BKF active, repeats the charge booking on the record of the student whose karteinr
	 * equals this student's Kostentraeger number, and returns that record so it can be stored.
	 * Returns orgStammdaten, which visit always passes as null, when nothing qualifies.
	 */
	private SchuelerStammdaten processKostentraeger(boolean schecknrUngueltig,
			SchuelerStammdaten stammdaten,
			SchuelerStammdaten orgStammdaten, boolean istNeuanlage,
			Steuersatz ss, Leistungstyp lStatus) throws Exception {
		SchuelerStammdaten k = orgStammdaten;
		if (stammdaten != null) {
			if (SettingsGeneral.getInstance().isBKFActive()) {
				Schueler kostentraeger = null;
				// A third party only pays when a number is set and the student is not marked as
				// Selbstzahler.
				if (stammdaten.getKostentraeger() > 0
						&& (stammdaten.getSelbstzahler() == false)) {
					kostentraeger = Schueler.getItem(
							Schueler.class,
							"karteinr = ?",
							new String[] { Global.getIntString(stammdaten
									.getKostentraeger()) });
					// The same charge rule as in processLeistung, but the third-party record must
					// also exist. Its guid is then written onto the entry as fidkostentraeger.
					if (((lStatus == Leistungstyp.SonstigeGebuehr)
							|| (lStatus == Leistungstyp.Grundbetrag)
							|| (lStatus == Leistungstyp.Lehrmaterial)
							|| (lStatus == Leistungstyp.Pruefung) 
							|| (schecknrUngueltig)
							|| ((!SettingsGeneral
							.getInstance().schecksAktiv()) && (lStatus == Leistungstyp.Fahrstunde)) 
							|| (istNeuanlage && (lStatus == Leistungstyp.Fahrstunde)))
						        && (kostentraeger != null)) {
						_leistung.getLeistung().setFidkostentraeger(
								kostentraeger.getGuid());
						k = kostentraeger.getSchuelerStammdaten();
						// As on the student, an undated entry is only booked when vorabInsSoll is
						// enabled.
						if ((k != null)
								&& (SettingsGeneral.getInstance()
										.vorabInsSoll() || _leistung.getLeistung()
										.getDatum() != null)) {
							if ((_leistung.getLeistung().getDatum() != null) &&
								(_faktor > 0) && 
									((k.getDatum_letzte_leistung() == null) ||
												(k.getDatum_letzte_leistung()
														.before(_leistung.getLeistung()
																.getDatum()))))
								k.setDatum_letzte_leistung(_leistung.getLeistung()
										.getDatum());
							
							// For a new entry with a Zid, its Zahlung value is added to the third
							// party's berechnet without the factor.
							if (istNeuanlage && !Global.isNullOrBlank(_leistung.getLeistung().getZid()))
									k.setBerechnet(k.getBerechnet() + _leistung.getLeistung().getZahlung());
							// The third party's zuzahlen and the partial balance chosen by the tax
							// kennung change exactly as the student's own fields do for
							// self-payers. Kennung 2 to 6 selects Teilbetrag2 to 6, and anything
							// else selects Teilbetrag1.
							k.setZuzahlen(new BigDecimal(k.getZuzahlen()
									+ _leistung.getLeistung().getBetrag() * _faktor)
									.setScale(3, RoundingMode.HALF_UP)
									.doubleValue());
						
							if (ss != null) {
							if ("2".equals(ss.getKennung())) {
								k.setTeilbetrag2(new BigDecimal(k
										.getTeilbetrag2()
										+ _leistung.getLeistung().getBetrag()
										* _faktor).setScale(3,
										RoundingMode.HALF_UP).doubleValue());
							} else if ("3".equals(ss.getKennung())) {
								k.setTeilbetrag3(new BigDecimal(k
										.getTeilbetrag3()
										+ _leistung.getLeistung().getBetrag()
										* _faktor).setScale(3,
										RoundingMode.HALF_UP).doubleValue());
							} else if ("4".equals(ss.getKennung())) {
								k.setTeilbetrag4(new BigDecimal(k
										.getTeilbetrag4()
										+ _leistung.getLeistung().getBetrag()
										* _faktor).setScale(3,
										RoundingMode.HALF_UP).doubleValue());
							} else if ("5".equals(ss.getKennung())) {
								k.setTeilbetrag5(new BigDecimal(k
										.getTeilbetrag5()
										+ _leistung.getLeistung().getBetrag()
										* _faktor).setScale(3,
										RoundingMode.HALF_UP).doubleValue());
							} else if ("6".equals(ss.getKennung())) {
								k.setTeilbetrag6(new BigDecimal(k
										.getTeilbetrag6()
										+ _leistung.getLeistung().getBetrag()
										* _faktor).setScale(3,
										RoundingMode.HALF_UP).doubleValue());
							} else {
								k.setTeilbetrag1(new BigDecimal(k
										.getTeilbetrag1()
										+ _leistung.getLeistung().getBetrag()
										* _faktor).setScale(3,
										RoundingMode.HALF_UP).doubleValue());
							}
							}
						}
					}
				}
				// For atype K the entry's fidkostentraeger is set whatever its type. It falls back
				// to the student's own master data guid when no third party is found.
				if ("K".equals(stammdaten.getAtype())) {
					kostentraeger = Schueler
							.getItem(Schueler.class, "karteinr = ?", new String[] { Global
									.getIntString(stammdaten.getKostentraeger()) });
					_leistung
							.getLeistung()
							.setFidkostentraeger(
									(kostentraeger != null) ? kostentraeger
											.getGuid() : stammdaten.getGuid());
				}
			}
			
		}
		// Null unless the charge branch found the third party's master data.
		return k;
	}

	/**
	 * Books the entry on the student and returns its type. The cheque flag, new-entry flag and tax
	 * rate decide whether and where the amount lands.
	 */
	private Leistungstyp processLeistung(boolean schecknrUngueltig, Schueler s,
			SchuelerStammdaten stammdaten, Datapart datapart,
			boolean istNeuanlage, Steuersatz ss) {
		// The date of the last account entry only moves on a factor of exactly 1 and only forward.
		// It stays unchanged for reverts.
		if ((_leistung.getLeistung().getDatum() != null) &&  (_faktor == 1) && (s != null)) {
			if ((stammdaten.getDatum_letzter_kontoeintrag() == null)
					|| (stammdaten.getDatum_letzter_kontoeintrag().before(_leistung
							.getLeistung().getDatum()))) {
				stammdaten.setDatum_letzter_kontoeintrag(_leistung.getLeistung()
						.getDatum());
			}
		}
		
		final Leistungstyp lStatus = _leistung.getLeistung().getLeistungstyp();
	
		// A Datapart settlement raises both the Datapart's Abrechnungen and the student's gezahlt
		// by the amount times faktor.
		if (lStatus == Leistungstyp.Datapartabrechnung)
		{
			datapart.setAbrechnungen(new BigDecimal(datapart.getAbrechnungen()
					+ _leistung.getLeistung().getBetrag() * _faktor)
					.setScale(3, RoundingMode.HALF_UP).doubleValue());
			stammdaten.setGezahlt(new BigDecimal(stammdaten
					.getGezahlt() + _leistung.getLeistung().getBetrag()
					* _faktor).setScale(3, RoundingMode.HALF_UP)
					.doubleValue());
		}			
		
		// Fees, teaching material, exams, invalid cheques, driving lessons without cheques, and
		// new driving lessons are charged. Undated entries count only when vorabInsSoll is
		// enabled. Other types, such as payments, fall through with only the date and Datapart
		// steps applied.
		if (((schecknrUngueltig) || (lStatus == Leistungstyp.Grundbetrag)
				|| (lStatus == Leistungstyp.Lehrmaterial)
				|| (lStatus == Leistungstyp.SonstigeGebuehr)
				|| (lStatus == Leistungstyp.Pruefung)                                          
				|| ((!SettingsGeneral.getInstance().schecksAktiv()) && (lStatus == Leistungstyp.Fahrstunde)) 
				|| (istNeuanlage && (lStatus == Leistungstyp.Fahrstunde)))
				&& (SettingsGeneral.getInstance().vorabInsSoll() || _leistung
						.getLeistung().getDatum() != null)) {
			if ((_leistung.getLeistung().getDatum() != null) &&  (stammdaten.getDatum_letzte_leistung() == null
					|| stammdaten.getDatum_letzte_leistung().before(
							_leistung.getLeistung().getDatum())) &&  (_faktor > 0))
				stammdaten.setDatum_letzte_leistung(_leistung.getLeistung()
						.getDatum());
			if (istNeuanlage && !Global.isNullOrBlank(_leistung.getLeistung().getZid()))
				stammdaten.setBerechnet(stammdaten.getBerechnet() + _leistung.getLeistung().getZahlung());
			// Self-payers, and students with no third-party number, owe the amount themselves.
			// Otherwise it goes into the Kostentraeger fields and processKostentraeger books it on
			// the third party.
			if ((stammdaten.getKostentraeger() == 0)
					|| stammdaten.getSelbstzahler()) {
				// The Datapart total only grows for students with Datapart active and entries
				// dated after the configured start date.
				if ((datapart != null) && (s.isDatapartAktiv()) && (_leistung.getLeistung().getDatum() != null) &&
						 (_leistung.getLeistung().getDatum().after(SettingsGeneral.getInstance().getDatapartStart())))
					datapart.setLeistungen(new BigDecimal(datapart
							.getLeistungen()
							+ _leistung.getLeistung().getBetrag() * _faktor)
							.setScale(3, RoundingMode.HALF_UP).doubleValue());
				stammdaten.setZuzahlen(new BigDecimal(stammdaten.getZuzahlen()
						+ _leistung.getLeistung().getBetrag() * _faktor)
						.setScale(3, RoundingMode.HALF_UP).doubleValue());
				// Kennung 2 to 6 selects Teilbetrag2 to 6. Any other kennung goes to Teilbetrag1,
				// and a missing tax rate updates none of them.
				if (ss != null) {
					if ("2".equals(ss.getKennung())) {
						stammdaten.setTeilbetrag2(new BigDecimal(stammdaten
								.getTeilbetrag2()
								+ _leistung.getLeistung().getBetrag() * _faktor)
								.setScale(3, RoundingMode.HALF_UP)
								.doubleValue());
					} else if ("3".equals(ss.getKennung())) {
						stammdaten.setTeilbetrag3(new BigDecimal(stammdaten
								.getTeilbetrag3()
								+ _leistung.getLeistung().getBetrag() * _faktor)
								.setScale(3, RoundingMode.HALF_UP)
								.doubleValue());
					} else if ("4".equals(ss.getKennung())) {
						stammdaten.setTeilbetrag4(new BigDecimal(stammdaten
								.getTeilbetrag4()
								+ _leistung.getLeistung().getBetrag() * _faktor)
								.setScale(3, RoundingMode.HALF_UP)
								.doubleValue());
					} else if ("5".equals(ss.getKennung())) {
						stammdaten.setTeilbetrag5(new BigDecimal(stammdaten
								.getTeilbetrag5()
								+ _leistung.getLeistung().getBetrag() * _faktor)
								.setScale(3, RoundingMode.HALF_UP)
								.doubleValue());
					} else if ("6".equals(ss.getKennung())) {
						stammdaten.setTeilbetrag6(new BigDecimal(stammdaten
								.getTeilbetrag6()
								+ _leistung.getLeistung().getBetrag() * _faktor)
								.setScale(3, RoundingMode.HALF_UP)
								.doubleValue());
					} else {
						stammdaten.setTeilbetrag1(new BigDecimal(stammdaten
								.getTeilbetrag1()
								+ _leistung.getLeistung().getBetrag() * _faktor)
								.setScale(3, RoundingMode.HALF_UP)
								.doubleValue());
					}
				}
			} else {
				// This amount is added without the three-decimal rounding used elsewhere.
				stammdaten
						.setKostentraeger_zu_zahlen(stammdaten
								.getKostentraeger_zu_zahlen()
								+ _leistung.getLeistung().getBetrag() * _faktor);
				// The amount also counts as billed to the third party only when vk is a single
				// blank and rstatus is K.
				if (" ".equals(_leistung.getLeistung().getVk()) && "K".equals(_leistung.getLeistung().getRstatus())) {
					stammdaten.setKostentraeger_berechnet(stammdaten
							.getKostentraeger_berechnet()
							+ _leistung.getLeistung().getBetrag() * _faktor);
				}
			}
		}
		// visit uses this type to pick the branch for payments, lessons and exams.
		return lStatus;
	}
	
}
