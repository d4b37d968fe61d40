/*
 * Computes the required lesson counts for a pupil from the classes being trained, the classes
 * already held and when those were obtained. Apart from constants, AusbildungsstandLogic only
 * creates Pflichtstunden objects, and their constructor does all the work at once. It converts old
 * codes in the held-class list to current ones and maps each trained class to its official code
 * through the Ausbildungsklasse table. It then walks one long if/else chain on the selected class
 * to set the driving-lesson counts. Finally it calls calculatePflichttheorieGrundwissen, which
 * reads the pupil's stored Ausbildungsstand rows to set the required theory hours.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AusbildungsstandLogic {
	/**
	 * calculatePflichttheorieGrundwissen compares these two codes ignoring case, and only they
	 * receive the 12 or 6 hour theory base; any other value starts from 0.
	 */
	public static final String ERTEILUNGSART_ERWEITERUNG = "W";
	public static final String ERTEILUNGSART_ERSTERWERB = "E";
	/**
	 * The constructor compares this exactly with its hintergrund argument, but
	 * calculatePflichttheorieGrundwissen compares it ignoring case with the first character of
	 * each stored row's hintergrund.
	 */
	public static final String HINTERGRUND_AUSBILDUNG_A = "A";

	public AusbildungsstandLogic() {
	}

	/**
	 * Pflichtstunden is a non-static inner class, so it needs this enclosing instance; the
	 * returned object is fully computed by its constructor.
	 */
	public Pflichtstunden getPflichtstunden(String fidSchueler,
			int klasseAnzahl, String[] klassen, Date stichtag,
			String klasseBekannt, Date klasseBekanntMit, String hintergrund, String erteilungsart) {
		return new Pflichtstunden(fidSchueler, klasseAnzahl, klassen, stichtag,
				klasseBekannt, klasseBekanntMit, hintergrund, erteilungsart);
	}

	/**
	 * Every field stays 0 or false unless a constructor branch sets it, so a class that no branch
	 * of the chain matches reports no required drives.
	 */
	public class Pflichtstunden {
		private int _pflichtTheorie;
		/**
		 * Set to true when the selected class, after mapping, starts with D, C or T.
		 */
		private boolean _unterweisung;

		// Mindestfahrstunden
		private int _ueberlandfahrten;
		private int _autobahnfahrten;
		private int _nachtfahrten;

		// Mindestfahrstunden für einen gemeinsamen Ausbildungsgang
		private int _ueberlandfahrtenGemeinsamerAusbildungsgang;
		/**
		 * This field and its two neighbours are set only when C is trained with CE, or C1 with C1E
		 * or C2; the cceKomplett setting chooses between value sets.
		 */
		private int _autobahnfahrtenGemeinsamerAusbildungsgang;
		private int _nachtfahrtenGemeinsamerAusbildungsgang;
		/**
		 * Set only in the D, DE, D1, D1E and D2 branches; everywhere else it stays 0.
		 */
		private int _uebungsfahrten;
		/**
		 * Set to 6 only when the selected class is 96.
		 */
		private int _sonstige;

		public int getUebungsfahrten() {
			return _uebungsfahrten;
		}

		public int getUeberlandfahrten() {
			return _ueberlandfahrten;
		}

		public int getAutobahnfahrten() {
			return _autobahnfahrten;
		}

		public int getNachtfahrten() {
			return _nachtfahrten;
		}

		public int getPflichttheorie() {
			return _pflichtTheorie;
		}

		public boolean unterweisung() {
			return _unterweisung;
		}

		public int getSonstige() {
			return _sonstige;
		}

		public int getUeberlandfahrtenGemeinsamerAusbildungsgang() {
			return _ueberlandfahrtenGemeinsamerAusbildungsgang;
		}

		public int getAutobahnfahrtenGemeinsamerAusbildungsgang() {
			return _autobahnfahrtenGemeinsamerAusbildungsgang;
		}

		public int getNachtfahrtenGemeinsamerAusbildungsgang() {
			return _nachtfahrtenGemeinsamerAusbildungsgang;
		}

		/**
		 * klassen holds the classes being trained, and klasseAnzahl picks the 1-based entry to
		 * evaluate. klasseBekannt is a comma-separated list of held classes, and klasseBekanntMit
		 * is the date they were obtained. A null stichtag means now.
		 */
		public Pflichtstunden(String fidSchueler, int klasseAnzahl,
				String[] klassen, Date stichtag, // optionally
				String klasseBekannt, // optionally
				Date klasseBekanntMit, // optionally
				String hintergrund,
				String erteilungsart) {
			// When no mandatory hours apply, the object returns with every count at 0, and neither
			// the argument check nor the theory calculation runs.
			if (!SchuelerStammdaten
					.pflichtstundenNeccessary(erteilungsart)) {
				return;
			}

			// Datum, ab dem die bekannte Klasse zwei Jahre besessen wird
			Calendar klasseBekanntMitDatum;
			// Moving the acquisition date forward two years lets later checks ask whether that
			// date is on or before the reference day, which means the class has been held at least
			// two years. Example: a class obtained 18 months before stichtag gives a date that
			// still lies after it, so the check fails.
			if (klasseBekanntMit != null) {
				klasseBekanntMitDatum = Calendar.getInstance();
				klasseBekanntMitDatum.setTime(klasseBekanntMit);
				klasseBekanntMitDatum.add(Calendar.YEAR, 2);
			} else {
				klasseBekanntMitDatum = null;
			}

			Date heute;
			if (stichtag == null) {
				heute = Calendar.getInstance().getTime();
			} else {
				heute = stichtag;
			}

			// Validated only when mandatory hours apply.
			if (klasseAnzahl < 1 || klasseAnzahl > 4) {
				throw new IllegalArgumentException(
						"klasse may only be of value 1-4");
			}

			// The raw list is kept because conversion turns the old codes 3 and 2 into B and C, so
			// checks for those old codes must run on the unconverted text.
			String klasseBekanntAlt = klasseBekannt;
			klasseBekannt = getNeueKlassen(klasseBekannt);

			// klasse1 is the entry chosen by klasseAnzahl, and its slot among klasse2-4 is filled
			// with klassen[0], so those three hold the remaining entries. Example: klasseAnzahl 3
			// with [B, BE, C, CE] gives C, BE, B, CE. Missing or null entries stay as empty
			// strings, and a non-empty array needs at least klasseAnzahl entries.
			String klasse1 = "";
			if (klassen.length > 0 && klassen[klasseAnzahl - 1] != null) {
				klasse1 = getAmtlicheAusbildungsklasse(klassen[klasseAnzahl - 1]
						.toUpperCase(Locale.GERMAN));
			}
			String klasse2 = "";
			if (klassen.length > 1 && klassen[(klasseAnzahl - 1 == 1) ? 0 : 1] != null) {
				klasse2 = getAmtlicheAusbildungsklasse(klassen[(klasseAnzahl - 1 == 1) ? 0
						: 1].toUpperCase(Locale.GERMAN));
			}
			String klasse3 = "";
			if (klassen.length > 2 && klassen[(klasseAnzahl - 1 == 2) ? 0 : 2] != null) {
				klasse3 = getAmtlicheAusbildungsklasse(klassen[(klasseAnzahl - 1 == 2) ? 0
						: 2].toUpperCase(Locale.GERMAN));
			}
			String klasse4 = "";
			if (klassen.length > 3 && (klassen[(klasseAnzahl - 1 == 3) ? 0 : 3] != null)) {
				klasse4 = getAmtlicheAusbildungsklasse(klassen[(klasseAnzahl - 1 == 3) ? 0
						: 3].toUpperCase(Locale.GERMAN));
			}

			if (!Global.isNullOrBlank(klasse1)) {
				_unterweisung = klasse1.substring(0, 1).equals("D")
						|| klasse1.substring(0, 1).equals("C")
						|| klasse1.substring(0, 1).equals("T");
			}

			// The chain is ordered and the first matching test wins, so later tests for C, C1 or
			// A2 only see cases that the combined-course and A-step tests above rejected. Counts
			// below are given as Übungs/Überland/Autobahn/Nacht or Überland/Autobahn/Nacht.
			if (klasse1.equals("C")
					&& (klasse2.equals("CE") || klasse3.equals("CE") || klasse4
							.equals("CE"))) {
				_ueberlandfahrten = 3;
				_autobahnfahrten = 1;
				_nachtfahrten = 0;
				// When the global cceKomplett setting is on, the largest shared-course set is used
				// whether or not C1 is already held.
				if (SettingsGeneral.getInstance().cceKomplett()) {
					_ueberlandfahrtenGemeinsamerAusbildungsgang = 5;
					_autobahnfahrtenGemeinsamerAusbildungsgang = 2;
					_nachtfahrtenGemeinsamerAusbildungsgang = 3;
				} else if (klasseVorhanden("C1", klasseBekannt)
						|| klasseVorhanden("3", klasseBekanntAlt)
						|| klasse2.equals("C1") || klasse3.equals("C1")
						|| klasse4.equals("C1")) {
					_ueberlandfahrtenGemeinsamerAusbildungsgang = 0;
					_autobahnfahrtenGemeinsamerAusbildungsgang = 0;
					_nachtfahrtenGemeinsamerAusbildungsgang = 1;
				} else {
					_ueberlandfahrtenGemeinsamerAusbildungsgang = 2;
					_autobahnfahrtenGemeinsamerAusbildungsgang = 1;
					_nachtfahrtenGemeinsamerAusbildungsgang = 3;
				}
			} else if (klasse1.equals("C1")
					&& (klasse2.equals("C1E") || klasse3.equals("C1E")
							|| klasse4.equals("C1E") || klasse2.equals("C2")
							|| klasse3.equals("C2") || klasse4.equals("C2"))) {
				_ueberlandfahrten = 1;
				_autobahnfahrten = 1;
				_nachtfahrten = 0;
				if (SettingsGeneral.getInstance().cceKomplett()) {
					_ueberlandfahrtenGemeinsamerAusbildungsgang = 3;
					_autobahnfahrtenGemeinsamerAusbildungsgang = 1;
					_nachtfahrtenGemeinsamerAusbildungsgang = 2;
				} else {
					_ueberlandfahrtenGemeinsamerAusbildungsgang = 2;
					_autobahnfahrtenGemeinsamerAusbildungsgang = 0;
					_nachtfahrtenGemeinsamerAusbildungsgang = 1;
				}
			} else if (klasse1.equals("C1E") || klasse1.equals("C2")) {
				if (klasse2.equals("C1") || klasse3.equals("C1")
						|| klasse4.equals("C1")) {
					_ueberlandfahrten = 3;
					_autobahnfahrten = 1;
					_nachtfahrten = 2;
				} else {
					_ueberlandfahrten = 3;
					_autobahnfahrten = 1;
					_nachtfahrten = 1;
				}
			} else if (((klasse1.equals("A2") && klasseVorhanden("A1", klasseBekannt))
					|| ((klasse1.equals("A_") || klasse1.equals("AU")) && klasseVorhanden(
							"A2", klasseBekannt)))
					&& (HINTERGRUND_AUSBILDUNG_A.equals(hintergrund)
							|| (klasseBekanntMit != null && !klasseBekanntMitDatum
									.getTime().after(heute)))
					&& heute.after(CalendarUtils.getNewCalendar(2013, Calendar.JANUARY, 18).getTime())) {
				// Reached for A2 after A1, or for A_ or AU after A2, when hintergrund is A or the
				// lower class has been held two years, and the reference day lies after a fixed
				// cutoff; no special drives are then required. klasseBekanntMitDatum is non-null
				// whenever klasseBekanntMit is, which the short-circuit relies on.
				_ueberlandfahrten = 0;
				_autobahnfahrten = 0;
				_nachtfahrten = 0;
			} else if (klasse1.equals("A2") && klasseVorhanden("A1", klasseBekannt)) {
				// A2 after A1 without the conditions above gets 3/2/1 instead of the 5/4/3 that A2
				// without A1 receives further down.
				_ueberlandfahrten = 3;
				_autobahnfahrten = 2;
				_nachtfahrten = 1;
			} else {
				// A held "1" passes through getNeueKlasse unchanged, so it is matched directly
				// here alongside A1 and A2.
				if ((klasse1.equals("A_") || klasse1.equals("AU"))
						&& (klasseVorhanden("A2", klasseBekannt)
								|| klasseVorhanden("A1", klasseBekannt)
								|| klasseVorhanden("1", klasseBekannt))) {
					_ueberlandfahrten = 3;
					_autobahnfahrten = 2;
					_nachtfahrten = 1;
				} else if ((klasse1.equals("A_") || klasse1.equals("AU"))
						&& klasseVorhanden("B", klasseBekannt) && klasseBekanntMit != null
						&& klasseBekanntMit.before(CalendarUtils.getNewCalendar(1980, Calendar.APRIL, 1).getTime())) {
					// A_ or AU after B also gets the reduced set if B was obtained before a fixed
					// cutoff date; without klasseBekanntMit this case is skipped.
					_ueberlandfahrten = 3;
					_autobahnfahrten = 2;
					_nachtfahrten = 1;
				} else if (klasse1.equals("BE")
						&& (klasseVorhanden("B", klasseBekannt)
								|| klasse2.equals("B")
								|| klasse3.equals("B") || klasse4
									.equals("B"))
						|| klasse1.equals("C1")
						&& (klasseVorhanden("B", klasseBekannt)
								|| klasse2.equals("B")
								|| klasse3.equals("B") || klasse4
									.equals("B"))) {
					// C1 reaches this branch only when neither C1E nor C2 is trained alongside it.
					_ueberlandfahrten = 3;
					_autobahnfahrten = 1;
					_nachtfahrten = 1;
				} else if (klasse1.equals("C")
						&& (klasseVorhanden("C1", klasseBekannt)
								|| klasseVorhanden("3", klasseBekanntAlt)
								|| klasse2.equals("C1")
								|| klasse3.equals("C1") || klasse4
									.equals("C1"))) {
					// Reached only when C is trained without CE, because that combination was
					// caught at the top of the chain.
					_ueberlandfahrten = 3;
					_autobahnfahrten = 1;
					_nachtfahrten = 1;
				} else if (klasse1.equals("C")
						&& (klasseVorhanden("B", klasseBekannt)
								|| klasse2.equals("B")
								|| klasse3.equals("B") || klasse4
									.equals("B"))) {
					_ueberlandfahrten = 5;
					_autobahnfahrten = 2;
					_nachtfahrten = 3;
				} else if (klasse1.equals("CE")) {
					_ueberlandfahrten = 5;
					_autobahnfahrten = 2;
					_nachtfahrten = 3;
				} else if (klasse1.equals("B")
						|| klasse1.equals("BA")
						|| klasse1.equals("A1")
						|| klasse1.equals("A2")
						|| klasse1.equals("AU")
						|| klasse1.equals("A_")) {
					// A2 arrives here only when A1 is not held.
					_ueberlandfahrten = 5;
					_autobahnfahrten = 4;
					_nachtfahrten = 3;
				} else if (klasse1.equals("DE")) {
					// Holding CE, or the old class 2 in the raw list, removes every DE
					// requirement, including _uebungsfahrten.
					if (klasseVorhanden("CE", klasseBekannt)
							|| klasseVorhanden("2", klasseBekanntAlt)) {
						_uebungsfahrten = 0;
						_ueberlandfahrten = 0;
						_autobahnfahrten = 0;
						_nachtfahrten = 0;
					} else {
						_uebungsfahrten = 4;
						_ueberlandfahrten = 3;
						_autobahnfahrten = 1;
						_nachtfahrten = 1;
					}
				} else if (klasse1.equals("D1E") || klasse1.equals("D2")) {
					if (klasseVorhanden("CE", klasseBekannt)
							|| klasseVorhanden("C1E", klasseBekannt)
							|| klasseVorhanden("2", klasseBekanntAlt)) {
						_uebungsfahrten = 0;
						_ueberlandfahrten = 0;
						_autobahnfahrten = 0;
						_nachtfahrten = 0;
					} else {
						_uebungsfahrten = 4;
						_ueberlandfahrten = 3;
						_autobahnfahrten = 1;
						_nachtfahrten = 1;
					}
				} else if (klasse1.equals("D")) {
					// For D the held classes pick the tier in this order: C, 2 or CE held; then C
					// trained alongside; then D1 held; then C1 or B. Tiers based on a held class
					// use a smaller set once that class has been held two years. Example: C
					// obtained 18 months before the reference day gives 14/16/8/6, and after 30
					// months it gives 7/8/4/3.
					if (klasseVorhanden("C", klasseBekannt.trim())
							|| klasseVorhanden("2", klasseBekannt)
							|| klasseVorhanden("CE", klasseBekannt)) {
						// bekannte Klasse bereits seit mindestens zwei Jahren
						if (klasseBekanntMit == null
								|| (klasseBekanntMitDatum != null
										&& heute != null
										&& (klasseBekanntMitDatum.getTime().equals(heute)
												|| klasseBekanntMitDatum.getTime().before(heute)))) {
							// A missing acquisition date counts as held long enough.
							_uebungsfahrten = 7;
							_ueberlandfahrten = 8;
							_autobahnfahrten = 4;
							_nachtfahrten = 3;
						} else {
							_uebungsfahrten = 14;
							_ueberlandfahrten = 16;
							_autobahnfahrten = 8;
							_nachtfahrten = 6;
						}
					} else if (klasseVorhanden("C", klasse2)
							|| klasseVorhanden("C", klasse3)
							|| klasseVorhanden("C", klasse4)) {
						// C that is only trained alongside, not yet held, gets the larger set
						// without a date check.
						_uebungsfahrten = 14;
						_ueberlandfahrten = 16;
						_autobahnfahrten = 8;
						_nachtfahrten = 6;
					} else if (klasseVorhanden("D1", klasseBekannt)) {
						_uebungsfahrten = 20;
						_ueberlandfahrten = 5;
						_autobahnfahrten = 5;
						_nachtfahrten = 5;
					} else if (klasseVorhanden("C1", klasseBekannt.trim())
							|| klasseVorhanden("C1", klasse2)
							|| klasseVorhanden("C1", klasse3)
							|| klasseVorhanden("C1", klasse4)
							|| klasseVorhanden("B", klasseBekannt)
							|| klasseVorhanden("3", klasseBekannt)) {
						// bekannte Klasse bereits seit mindestens zwei Jahren
						if (klasseBekanntMit == null
								|| (klasseBekanntMitDatum != null
										&& heute != null
										&& (klasseBekanntMitDatum.getTime().equals(heute)
												|| klasseBekanntMitDatum.getTime().before(heute)))) {
							_uebungsfahrten = 33;
							_ueberlandfahrten = 12;
							_autobahnfahrten = 8;
							_nachtfahrten = 5;
						} else {
							_uebungsfahrten = 45;
							_ueberlandfahrten = 22;
							_autobahnfahrten = 14;
							_nachtfahrten = 8;
						}
					} else {
						_uebungsfahrten = 45;
						_ueberlandfahrten = 22;
						_autobahnfahrten = 14;
						_nachtfahrten = 8;
					}
				} else if (klasse1.equals("D1")) {
					// D1 uses the same two-year rule: C1 or B gives 16/8/4/4 after two years and
					// 41/19/12/7 before.
					if (klasseVorhanden("C1", klasseBekannt.trim())
							|| klasseVorhanden("C1", klasse2)
							|| klasseVorhanden("C1", klasse3)
							|| klasseVorhanden("C1", klasse4)
							|| klasseVorhanden("B", klasseBekannt)
							|| klasseVorhanden("3", klasseBekannt)) {
						// bekannte Klasse bereits seit mindestens zwei Jahren
						if (klasseBekanntMit == null
								|| (klasseBekanntMitDatum != null
										&& heute != null
										&& (klasseBekanntMitDatum.getTime().equals(heute)
												|| klasseBekanntMitDatum.getTime().before(heute)))) {
							_uebungsfahrten = 16;
							_ueberlandfahrten = 8;
							_autobahnfahrten = 4;
							_nachtfahrten = 4;
						} else {
							_uebungsfahrten = 41;
							_ueberlandfahrten = 19;
							_autobahnfahrten = 12;
							_nachtfahrten = 7;
						}
					} else if (klasseVorhanden("C", klasseBekannt.trim())
							|| klasseVorhanden("C", klasse2)
							|| klasseVorhanden("C", klasse3)
							|| klasseVorhanden("C", klasse4)
							|| klasseVorhanden("2", klasseBekannt)) {
						// bekannte Klasse noch keine zwei Jahre
						if (klasseBekanntMit != null
								&& (klasseBekanntMitDatum == null
										|| heute == null
										|| !klasseBekanntMitDatum.getTime().equals(heute)
										&& !klasseBekanntMitDatum.getTime().before(heute))) {
							// This test negates the two-year check: only a known acquisition date
							// whose two-year mark lies after the reference day selects the larger
							// 8/8/4/4 set, and a missing date gives 6/4/2/2.
							_uebungsfahrten = 8;
							_ueberlandfahrten = 8;
							_autobahnfahrten = 4;
							_nachtfahrten = 4;
						} else {
							_uebungsfahrten = 6;
							_ueberlandfahrten = 4;
							_autobahnfahrten = 2;
							_nachtfahrten = 2;
						}
					} else {
						_uebungsfahrten = 41;
						_ueberlandfahrten = 19;
						_autobahnfahrten = 12;
						_nachtfahrten = 7;
					}
				}
			}

			// "96" is not in the pass-through list, so it matches only if the Ausbildungsklasse
			// lookup leaves it unchanged. The value is set independently of the chain, which
			// leaves the driving counts at 0 for 96.
			if ("96".equals(klasse1)) {
				_sonstige = 6;
			}

			// Receives the already converted held-class list, which is converted a second time
			// inside.
			calculatePflichttheorieGrundwissen(fidSchueler, klassen,
					klasseBekannt, erteilungsart);
		}

		/**
		 * Konvertiert die alten Klassenbezeichnungen in die neuen quasi
		 * entsprechenden Bezeichnungen
		 */
		private String getNeueKlassen(String klasseBekannt) {
			if (Global.isNullOrBlank(klasseBekannt)) {
				return "";
			}
			// Each comma-separated entry is converted, and a trailing $ marks the end so the last
			// separator can be stripped. Example: "3, 1a" becomes "B,A2,$" and then "B,A2"; blank
			// input gives "".
			String[] auszubildendeKlassen = klasseBekannt.split(",");
			String klasseBekanntNeu = "";
			if (auszubildendeKlassen == null
					|| auszubildendeKlassen.length <= 0) {
				klasseBekanntNeu = "";
			} else {
				for (String string : auszubildendeKlassen) {
					klasseBekanntNeu = klasseBekanntNeu
							+ getNeueKlasse(string) + ",";
				}
				klasseBekanntNeu = klasseBekanntNeu + "$";
			}

			klasseBekanntNeu = klasseBekanntNeu.replace(",$", "").replace("$",
					"");

			return klasseBekanntNeu;
		}

		private String getNeueKlasse(String altKlasse) {
			if (altKlasse == null) {
				return "";
			}
			// Inner commas and spaces become semicolons, which klasseVorhanden later treats as
			// separators.
			altKlasse = altKlasse.trim().replace(',', ';').replace(' ', ';');
			altKlasse = altKlasse.toUpperCase(Locale.GERMAN);
			// Tests run in order: exact 3 and 1A, then substring 1B, 4 and 5, then exact 2, then
			// substring KO. So "1B" maps to A1 before the 4 and 5 tests, and anything unmatched,
			// such as "1" or "C1", is returned upper-cased as is.
			if (altKlasse.equals("3")) {
				altKlasse = "B";
			} else if (altKlasse.equals("1A")) {
				altKlasse = "A2";
			} else if (altKlasse.contains("1B")) {
				altKlasse = "A1";
			} else if (altKlasse.contains("4")) {
				altKlasse = "AM";
			} else if (altKlasse.contains("5")) {
				altKlasse = "L";
			} else if (altKlasse.equals("2")) {
				altKlasse = "C";
			} else if (altKlasse.contains("KO")) {
				altKlasse = "D";
			}
			return altKlasse;
		}

		// Nicht amtliche Kürzel werden über die Ausbildungsklassen-Tabelle
		// auf ihre Entsprechung abgebildet
		private String getAmtlicheAusbildungsklasse(String kuerzel) {
			// Codes in this list are returned without a database lookup; any other code, such as
			// AU or MO, is looked up by kennung ignoring case. Callers pass a non-null,
			// upper-cased code.
			if (kuerzel.equals("B") || kuerzel.equals("C")
					|| kuerzel.equals("CE") || kuerzel.equals("BA")
					|| kuerzel.equals("T") || kuerzel.equals("BE")
					|| kuerzel.equals("S") || kuerzel.equals("C1")
					|| kuerzel.equals("D1") || kuerzel.equals("A1")
					|| kuerzel.equals("A2") || kuerzel.equals("AM")
					|| kuerzel.equals("A_") || kuerzel.equals("A#")
					|| kuerzel.equals("L") || kuerzel.equals("D")
					|| kuerzel.equals("DE") || kuerzel.equals("C2")
					|| kuerzel.equals("D2")) {
				return kuerzel;
			}
			try {
				Ausbildungsklasse item = Ausbildungsklasse.getItem(
						Ausbildungsklasse.class, "kennung = ? collate nocase",
						new String[] { kuerzel });
				// A missing row or a row without a mapping also leaves the code unchanged.
				if (item != null && item.getEntspricht() != null) {
					return item.getEntspricht();
				}
			} catch (Exception e) {
				// Kürzel unverändert übernehmen
			}
			return kuerzel;
		}

		// Prüft, ob klasse als eigener Eintrag in klasseBekannt vorkommt
		// (Trennzeichen: Komma, Leerzeichen, . + / - ;)
		private boolean klasseVorhanden(String klasse, String klasseBekannt) {
			if (klasseBekannt == null) {
				return false;
			}
			// Both ends are padded with commas and all separators become commas, so only whole
			// entries match. Example: C against "B/CE" gives ",B,CE,", which lacks ",C,", while
			// against "B C" it matches. An empty list never matches.
			String klasseErweitert = klasse.trim();
			String klasseBekanntErweitert = klasseBekannt.trim();
			klasseBekanntErweitert = ("," + klasseBekanntErweitert + ",");
			klasseBekanntErweitert = klasseBekanntErweitert.replace(' ', ',')
					.replace('.', ',').replace('+', ',').replace('/', ',')
					.replace('-', ',').replace(';', ',');
			return klasseBekanntErweitert.indexOf("," + klasseErweitert + ",") >= 0;
		}

		/**
		 * Sets only _pflichtTheorie. Unlike the constructor, it takes klassen[0] as the trained
		 * class, not the entry chosen by klasseAnzahl.
		 */
		public void calculatePflichttheorieGrundwissen(String fidSchueler,
				String[] klassen, String klasseBekannt, String erteilungsart) {
			klasseBekannt = getNeueKlassen(klasseBekannt);

			String klasse1 = "";
			if (klassen.length > 0 && klassen[0] != null) {
				klasse1 = getAmtlicheAusbildungsklasse(klassen[0]
						.toUpperCase(Locale.GERMAN));
			}

			boolean istMo = klasse1.equalsIgnoreCase("MO");

			// If loading the pupil's rows fails, the error is logged and the list stays null,
			// which is treated like having no rows.
			List<Ausbildungsstand> ausbildungsstandListe = null;
			try {
				ausbildungsstandListe = Ausbildungsstand.getList(
						Ausbildungsstand.class, "fidschueler = ?",
						new String[] { fidSchueler }, "");
			} catch (Exception e) {
				Log.e("AussbildungsstandLogic", Global.getExceptionString(e));
			}
			if (ERTEILUNGSART_ERSTERWERB.equalsIgnoreCase(erteilungsart)
					|| ERTEILUNGSART_ERWEITERUNG.equalsIgnoreCase(erteilungsart)) {
				int gefahrenePflichtTheoriestunden = 0;
				if (ausbildungsstandListe != null
						&& ausbildungsstandListe.size() > 0) {
					for (Iterator<Ausbildungsstand> iterator = ausbildungsstandListe
							.iterator(); iterator.hasNext();) {
						Ausbildungsstand as = iterator.next();

						gefahrenePflichtTheoriestunden += as
								.getPflicht_theoriestunden();
					}
				}

				// The base is 6 hours for MO and 12 otherwise, and a held class starting with one
				// of the listed characters, except MO, subtracts 6. Example: training B with AM
				// held and some hours recorded gives 12 - 6 = 6. MO keeps its result even with no
				// hours recorded.
				if (istMo) {
					_pflichtTheorie = 6;
				} else {
					_pflichtTheorie = 12;
				}

				if (!Global.isNullOrBlank(klasseBekannt)
						&& "12345ABCDTLMS".contains(klasseBekannt.substring(0,
								1)) && !klasseBekannt.toUpperCase().startsWith("MO")) {
					_pflichtTheorie -= 6;
				}
				if (_pflichtTheorie < 0) {
					_pflichtTheorie = 0;
				}

				// Bisher keine theoretischen Pflichtstunden gefahren: keine
				// Stunden vorgeschrieben
				if (!istMo && gefahrenePflichtTheoriestunden == 0) {
					_pflichtTheorie = 0;
				}
			} else {
				// Other Erteilungsart values require no theory here, though the override below can
				// still set 6.
				_pflichtTheorie = 0;
			}
			int gefahrenePflichtTheoriestundenOhneAusbildung = 0;
			boolean hatAusbildung = false;
			// A second pass overrides the result for any pupil with a row whose hintergrund starts
			// with A, regardless of erteilungsart or MO. The result is 6 if rows with another
			// background recorded theory, else 0. Example: an A row with 3 hours and a blank row
			// with 2 hours give 6, while A rows alone give 0.
			if (ausbildungsstandListe != null
					&& ausbildungsstandListe.size() > 0) {

				for (Iterator<Ausbildungsstand> iterator = ausbildungsstandListe
						.iterator(); iterator.hasNext();) {
					Ausbildungsstand as = iterator.next();
					String hintergrund = as.getHintergrund();
					if (!Global.isNullOrBlank(hintergrund)
							&& HINTERGRUND_AUSBILDUNG_A
									.equalsIgnoreCase(hintergrund.substring(0,
											1))) {
						hatAusbildung = true;
					} else {
						gefahrenePflichtTheoriestundenOhneAusbildung += as
								.getPflicht_theoriestunden();
					}
				}
			}
			if (hatAusbildung) {
				if (gefahrenePflichtTheoriestundenOhneAusbildung > 0) {
					_pflichtTheorie = 6;
				} else {
					_pflichtTheorie = 0;
				}
			}
		}
	}
}
