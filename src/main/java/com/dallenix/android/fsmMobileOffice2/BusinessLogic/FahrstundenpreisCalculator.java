/*
 * Visitor that prices one Fahrstunde and writes the total amount and tax rate into its Leistung.
 * It first finds the valid Preisliste by sending a PreislistenCalculator to the student, using the
 * Leistung date or, if that is missing, the current date. It then looks up a unit price: from
 * IndividuellerPreis rows, filtered by student and the first two characters of the list's Kennung,
 * when the list is individual, or else from the list's Preis rows. Prüfungsfahrten are priced
 * according to the settings; other lesson types try a vehicle-specific price, then an
 * automatic-vehicle price, then a price without vehicle. The unit price is finally scaled by
 * minutes per billing unit.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.IPreis;
import com.dallenix.android.fsmMobileOffice2.DataModels.IndividuellerPreis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Preis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Preisliste;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

public class FahrstundenpreisCalculator implements IVisitor {
    /**
     * Holds the lesson of the current visit; each visit overwrites it.
     */
    private Fahrstunde _fahrstunde;

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception {
        IRepository preisRepository = RepositoryFactory.createRepository(Preis.class);
        IRepository individuellerPreisRepository = RepositoryFactory.createRepository(IndividuellerPreis.class);
        IRepository fahrstundenartRepository = RepositoryFactory.createRepository(Fahrstundenart.class);

        // The type check runs before the cast, so a wrong acceptor gives an
        // IllegalArgumentException instead of a ClassCastException.
        if(!(acceptor instanceof Fahrstunde))
            throw new IllegalArgumentException("FahrstundenpreisCalculator can only be called on Fahrstunde objects");

        _fahrstunde = (Fahrstunde)acceptor;

        // Gültige Preisliste bestimmen
        PreislistenCalculator calculator;
        if(_fahrstunde.getLeistung().getDatum() == null)
            calculator = new PreislistenCalculator(new Date());
        else
            calculator = new PreislistenCalculator(_fahrstunde.getLeistung().getDatum());
        // The student object drives the calculator, which stores its result for
        // getResultPreisliste.
        _fahrstunde.getLeistung().getSchueler().accept(calculator);
        // Das Ergebnis des Schüler liegt jetzt vor
        Preisliste preisliste = calculator.getResultPreisliste();
        if(preisliste == null)
            throw new Exception("No Preisliste found!");

        // Preis für diese Fahrstunde bestimmen
        double betrag = -1;

        // The lesson type is loaded from the lesson's own id before fahrstundenartGuid may be
        // switched to Übungsfahrt, so the billing unit always comes from the original type.
        Fahrstundenart fahrstundenart = (Fahrstundenart)fahrstundenartRepository.getItem(_fahrstunde.getFidfahrstundenart());
        String fahrstundenartGuid = _fahrstunde.getFidfahrstundenart();

        String pruefungsfahrtGuid = Fahrstundenart.getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Pruefungsfahrt).getGuid();
        String uebungsfahrtGuid = Fahrstundenart.getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Uebungsfahrt).getGuid();

        if(preisliste.getIndividuell()) {
            // Wenn individuelle Preisliste, dann werden die Daten aus den individuellen Preisen gezogen
            String kennung = preisliste.getKennung().substring(0, Math.min(2, preisliste.getKennung().length()));

            if(fahrstundenartGuid.equals(pruefungsfahrtGuid)) {
                // Prüfungsfahrt
                if((!_fahrstunde.ersatzscheck() && SettingsGeneral.getInstance().schecksAktiv()) || !SettingsGeneral.getInstance().pruefungsfahrtBerechnen()) {
                    // An Ersatzscheck with pruefungsfahrtAlsFahrscheck uses the student's
                    // practical Prüfungsfahrt price; if no such row exists, betrag stays -1 and
                    // the visit throws.
                    if(_fahrstunde.ersatzscheck() && SettingsGeneral.getInstance().pruefungsfahrtAlsFahrscheck()) {
                        IndividuellerPreis individuellerPreis = (IndividuellerPreis) individuellerPreisRepository.getItem(
                                "fidfahrstundenart = ? AND fidausbildungsklasse = ? AND fidSchueler = ? AND kennung = ? AND praxis = 1 AND theorie = 0",
                                new String[]{pruefungsfahrtGuid, _fahrstunde.getLeistung().getFidausbildungsklasse(), _fahrstunde.getLeistung().getFidschueler(), kennung}, "");
                        if (individuellerPreis != null) {
                            betrag = individuellerPreis.getBetrag(_fahrstunde.getLeistung().getDatum());
                            // Steuersatz eintragen
                            _fahrstunde.getLeistung().setFidsteuer(individuellerPreis.getFidsteuersatz(_fahrstunde.getLeistung().getDatum()));
                        }
                    } else {
                        // Preis ist 0, Steuersatz der Übungsfahrt wird übernommen
                        betrag = 0.0;

                        // This lookup only supplies a tax rate and filters by class and Kennung,
                        // not by student.
                        IndividuellerPreis individuellerPreis = (IndividuellerPreis) individuellerPreisRepository.getItem(
                                "fidfahrstundenart = ? AND fidausbildungsklasse = ? AND kennung = ?",
                                new String[]{uebungsfahrtGuid, _fahrstunde.getLeistung().getFidausbildungsklasse(), kennung}, "");
                        if (individuellerPreis != null) {
                            // Steuersatz eintragen
                            _fahrstunde.getLeistung().setFidsteuer(individuellerPreis.getFidsteuersatz(_fahrstunde.getLeistung().getDatum()));
                        }
                    }
                } else {
                    // Switching the type id makes the rest of the visit treat this Prüfungsfahrt
                    // as an Übungsfahrt.
                    fahrstundenartGuid = uebungsfahrtGuid;
                    betrag = -1;

                    // Übungsfahrt-Preis ermitteln
                    IndividuellerPreis individuellerPreis = (IndividuellerPreis) individuellerPreisRepository.getItem(
                            "fidfahrstundenart = ? AND fidausbildungsklasse = ? AND fidschueler = ? AND kennung = ?",
                            new String[]{uebungsfahrtGuid, _fahrstunde.getLeistung().getFidausbildungsklasse(), _fahrstunde.getLeistung().getFidschueler(), kennung}, "");
                    if (individuellerPreis != null) {
                        betrag = individuellerPreis.getBetrag(_fahrstunde.getLeistung().getDatum());
                        // Steuersatz eintragen
                        _fahrstunde.getLeistung().setFidsteuer(individuellerPreis.getFidsteuersatz(_fahrstunde.getLeistung().getDatum()));
                    }
                }
            }
            else {
                // Sonstige Fahrstunde
                // erst nach Fahrzeug schauen, falls nichts gefunden wird, nach generischem individuellen Preis schauen
                IndividuellerPreis individuellerPreis = (IndividuellerPreis)individuellerPreisRepository.getItem(
                        "fidfahrstundenart = ? AND fidausbildungsklasse = ? AND fidfahrzeug = ? AND fidschueler = ? AND kennung = ?",
                        new String[]{fahrstundenartGuid, _fahrstunde.getLeistung().getFidausbildungsklasse(), _fahrstunde.getFidfahrzeug(), _fahrstunde.getLeistung().getFidschueler(), kennung}, "");
                // Fallback order: exact vehicle, then a price bound to any automatic vehicle, then
                // a price without vehicle.
                if(individuellerPreis == null) {
                    // Automatic prices are only tried when the lesson has a vehicle and that
                    // vehicle is automatic.
                    if (_fahrstunde.getFahrzeug() != null && _fahrstunde.getFahrzeug().getAutomatik()) {
                        // Automatik-Fahrzeug, deswegen spezielle Automatikpreise laden
                        List<IndividuellerPreis> individuellerPreise = (List<IndividuellerPreis>) individuellerPreisRepository.getItems(
                                "fidfahrstundenart = ? AND fidausbildungsklasse = ? AND fidschueler = ? AND kennung = ? AND fidfahrzeug IS NOT NULL",
                                new String[]{fahrstundenartGuid, _fahrstunde.getLeistung().getFidausbildungsklasse(), _fahrstunde.getLeistung().getFidschueler(), kennung}, "");
                        individuellerPreis = getAutomatikPreis(individuellerPreise);
                    }
                    if(individuellerPreis == null) {
                        individuellerPreis = (IndividuellerPreis)individuellerPreisRepository.getItem(
                                "fidfahrstundenart = ? AND fidausbildungsklasse = ? AND fidschueler = ? AND kennung = ? AND (fidfahrzeug IS NULL OR fidfahrzeug = '')",
                                new String[]{fahrstundenartGuid, _fahrstunde.getLeistung().getFidausbildungsklasse(), _fahrstunde.getLeistung().getFidschueler(), kennung}, "");
                    }
                }
                if(individuellerPreis != null) {
                    betrag = individuellerPreis.getBetrag(_fahrstunde.getLeistung().getDatum());
                    // Steuersatz eintragen
                    _fahrstunde.getLeistung().setFidsteuer(individuellerPreis.getFidsteuersatz(_fahrstunde.getLeistung().getDatum()));
                }
                else {
                    // Preisliste über die Karteinummer aus der Kennung ermitteln
                    int nummer = 0;
                    try {
                        // The digits after the first two characters are read as the file number,
                        // e.g. "AB123" gives 123; if parsing fails the number stays 0.
                        nummer = Integer.parseInt(preisliste.getKennung().substring(2));
                    }
                    catch (Exception exc) { }

                    ViewSchueler schueler = ViewSchueler.getItem(ViewSchueler.class, "karteinr = ?", new String[]{Integer.valueOf(nummer).toString()});
                    if(schueler != null) {
                        // The list is replaced by the student's list for this Kennung; if that
                        // list is not individual, the block below prices the lesson with it.
                        preisliste = schueler.getPreisliste(preisliste.getKennung());
                    }

                    // Without a replacement list that is not individual, the -1 reaches the check
                    // at the end and the visit throws.
                    betrag = -1;
                }
            }
        }

        // This is a separate check rather than an else, so a list replaced above is still priced
        // here.
        if(!preisliste.getIndividuell()) {
            // Wenn nicht-individuelle Preisliste, dann werden die Daten aus den Preisen der Preisliste gezogen
            if(fahrstundenartGuid.equals(pruefungsfahrtGuid)) {
                // Prüfungsfahrt
                if((!_fahrstunde.ersatzscheck() && SettingsGeneral.getInstance().schecksAktiv()) || !SettingsGeneral.getInstance().pruefungsfahrtBerechnen()) {
                    if(_fahrstunde.ersatzscheck() && SettingsGeneral.getInstance().pruefungsfahrtAlsFahrscheck()) {
                        Preis preis = (Preis) preisRepository.getItem("fidfahrstundenart = ? AND fidausbildungsklasse = ? AND fidpreisliste = ? AND praxis = 1 AND theorie = 0",
                                new String[]{pruefungsfahrtGuid, _fahrstunde.getLeistung().getFidausbildungsklasse(), preisliste.getGuid()}, "");
                        if (preis != null) {
                            betrag = preis.getBetrag(_fahrstunde.getLeistung().getDatum());
                            // Steuersatz eintragen
                            _fahrstunde.getLeistung().setFidsteuer(preis.getFidsteuersatz(_fahrstunde.getLeistung().getDatum()));
                        }
                    } else {
                        // Preis ist 0, Steuersatz der Übungsfahrt wird übernommen
                        betrag = 0.0;

                        // The price stays 0; only the tax rate is taken from the list's
                        // Übungsfahrt price, if one exists.
                        Preis preis = (Preis) preisRepository.getItem("fidfahrstundenart = ? AND fidausbildungsklasse = ? AND fidpreisliste = ?",
                                new String[]{uebungsfahrtGuid, _fahrstunde.getLeistung().getFidausbildungsklasse(), preisliste.getGuid()}, "");
                        if (preis != null) {
                            // Steuersatz eintragen
                            _fahrstunde.getLeistung().setFidsteuer(preis.getFidsteuersatz(_fahrstunde.getLeistung().getDatum()));
                        }
                    }
                } else {
                    // Übungsfahrt-Preis ermitteln
                    Preis preis = (Preis) preisRepository.getItem("fidfahrstundenart = ? AND fidausbildungsklasse = ? AND fidpreisliste = ?",
                            new String[]{uebungsfahrtGuid, _fahrstunde.getLeistung().getFidausbildungsklasse(), preisliste.getGuid()}, "");
                    if (preis != null) {
                        betrag = preis.getBetrag(_fahrstunde.getLeistung().getDatum());
                        // Steuersatz eintragen
                        _fahrstunde.getLeistung().setFidsteuer(preis.getFidsteuersatz(_fahrstunde.getLeistung().getDatum()));
                    }
                }
            }
            else {
                // Sonstige Fahrstunde
                Preis preis = (Preis)preisRepository.getItem("fidfahrstundenart = ? AND fidausbildungsklasse = ? AND fidpreisliste = ? AND fidfahrzeug = ?",
                        new String[]{fahrstundenartGuid, _fahrstunde.getLeistung().getFidausbildungsklasse(), preisliste.getGuid(), _fahrstunde.getFidfahrzeug()}, "");
                // Same fallback order as for individual prices: vehicle, automatic vehicle, no
                // vehicle.
                if(preis == null) {
                    if (_fahrstunde.getFahrzeug() != null && _fahrstunde.getFahrzeug().getAutomatik()) {
                        // Automatik-Fahrzeug, deswegen spezielle Automatikpreise laden
                        List<Preis> preise = (List<Preis>) preisRepository.getItems("fidfahrstundenart = ? AND fidausbildungsklasse = ? AND fidpreisliste = ? AND fidfahrzeug IS NOT NULL",
                                new String[]{fahrstundenartGuid, _fahrstunde.getLeistung().getFidausbildungsklasse(), preisliste.getGuid()}, "");
                        preis = getAutomatikPreis(preise);
                    }
                    if(preis == null) {
                        preis = (Preis)preisRepository.getItem("fidfahrstundenart = ? AND fidausbildungsklasse = ? AND fidpreisliste = ? AND (fidfahrzeug IS NULL OR fidfahrzeug = '')",
                                new String[]{fahrstundenartGuid, _fahrstunde.getLeistung().getFidausbildungsklasse(), preisliste.getGuid()}, "");
                    }
                }
                if(preis != null) {
                    betrag = preis.getBetrag(_fahrstunde.getLeistung().getDatum());
                    // Steuersatz eintragen
                    _fahrstunde.getLeistung().setFidsteuer(preis.getFidsteuersatz(_fahrstunde.getLeistung().getDatum()));
                }
            }
        }

        // -1 means no branch found a price; a zero-priced Prüfungsfahrt passes because it sets
        // 0.0.
        if(betrag == -1)
            throw new Exception("No Preis found!");

        // Amount = unit price × minutes ÷ billing unit, rounded half-up to 3 decimals: 42.50 for a
        // 45-minute unit over 90 minutes gives 3825 ÷ 45 = 85.000, and 40 over 50 minutes gives
        // 2000 ÷ 45 = 44.444. A billing unit of 0 makes divide throw an ArithmeticException.
        double betragGesamt = (new BigDecimal(betrag)).multiply(new BigDecimal(_fahrstunde.getLeistung().getMinuten()))
                .divide(new BigDecimal(fahrstundenart.getAbrechnungseinheit()), 3, RoundingMode.HALF_UP).doubleValue();
        _fahrstunde.getLeistung().setBetrag(betragGesamt);
    }

    /**
     * Returns the first price in list order whose vehicle exists and is automatic; it need not be
     * the lesson's vehicle. A null or empty list, or one with no such price, gives null.
     */
    private <T extends IPreis> T getAutomatikPreis(List<T> preise) throws Exception {
        if(preise != null && preise.size() > 0) {
            for (T preis : preise) {
                if(preis.getFidfahrzeug() != null) {
                    Fahrzeug fahrzeug = Fahrzeug.getItemByGuid(Fahrzeug.class, preis.getFidfahrzeug());
                    if(fahrzeug != null && fahrzeug.getAutomatik())
                        return preis;
                }
            }
        }

        return null;
    }
}
