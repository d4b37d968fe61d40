/*
 * Prices one exam Pruefung and writes the amount, tax rate id and description into its Leistung.
 * The student's price list comes from PreislistenCalculator, for the Leistung date or for the
 * current date when none is set. An individual list is searched in ViewIndividuellerPreis and a
 * regular one in ViewPreis. Both searches are keyed by the exam's practice, theory and pre-drive
 * check flags and accept either the Pruefung or the Pruefungsfahrt kind. Each search tries up to
 * three queries from most to least specific. An individual search that finds nothing can switch to
 * a regular list and continue with the regular search.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.Preisliste;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewIndividuellerPreis;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewPreis;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.Date;

/**
 * Diese Klasse ist für das Ermitteln von Prüfungspreisen abhängig von den Prüfungseinheiten verantwortlich.
 * Wenn für den Schüler ein individueller Preis für die spezielle Prüfungseinheit hinterlegt ist, wird
 * dieser herangezogen. Trifft dies nicht zu wird der Preis anhand der Preisliste ermittelt.
 */
public class PruefungspreisCalculator implements IVisitor {

    /**
     * Set at the start of each visit and only read within that visit.
     */
    private Pruefung _pruefung;

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception {
        IRepository individuellerPreisRepo = RepositoryFactory.createRepository(ViewIndividuellerPreis.class);
        IRepository preisRepo = RepositoryFactory.createRepository(ViewPreis.class);

        if (acceptor instanceof Pruefung == false){
            throw new IllegalArgumentException("PrufungspreisCalculator can only be called on Pruefung objects");
        }

        _pruefung = (Pruefung)acceptor;

        PreislistenCalculator preislistenCalculator;
        if (_pruefung.getLeistung().getDatum() == null){
            preislistenCalculator = new PreislistenCalculator(new Date());
        }
        else {
            preislistenCalculator = new PreislistenCalculator(_pruefung.getLeistung().getDatum());
        }

        // Runs the list lookup on the exam's student; the result must be non-null, as it is
        // dereferenced below.
        _pruefung.getLeistung().getSchueler().accept(preislistenCalculator);
        Preisliste resultPreisliste = preislistenCalculator.getResultPreisliste();

        // Flags become 0 or 1 and are passed as strings, matching the 0/1 comparisons in the
        // queries.
        int resultPraxis = _pruefung.getPraxis() ? 1 : 0;
        int resultTheorie = _pruefung.getTheorie() ? 1 : 0;
        int resultAbfahrtskontrolle = _pruefung.getAbfahrtkontrolle() ? 1 : 0;

        Fahrstundenart fahrstundenart = Fahrstundenart.getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Pruefung);
        Fahrstundenart fahrstundenartPruefungsfahrt = Fahrstundenart.getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Pruefungsfahrt);

        // True only for a practical exam in a class whose Entspricht is B, when the student has
        // the B197 or B78 flag. Only then is an automatic-transmission price (automatik = 1,
        // praxis fixed to 1) tried first.
        boolean a197AndPraktischePruefungB = isB197AndPraktischePruefungB(_pruefung.getLeistung().getSchueler(),
                                                                          _pruefung.getLeistung().getFidausbildungsklasse(),
                                                                          _pruefung.getPraxis());

        ViewIndividuellerPreis pruefungspreis = null;
        ViewPreis wiederholungspreis = null;
        if (resultPreisliste.getIndividuell())
        {
            if (a197AndPraktischePruefungB == true){
                pruefungspreis = (ViewIndividuellerPreis) individuellerPreisRepo.getItem("fidschueler = ? AND (fidfahrstundenart = ? OR fidfahrstundenart = ?) AND praxis = 1 AND theorie = ? AND abfahrtkontrolle = ? AND fidausbildungsklasse = ? AND automatik = 1",
                        new String[]{_pruefung.getLeistung().getFidschueler(), fahrstundenart.getGuid(), fahrstundenartPruefungsfahrt.getGuid(), Integer.valueOf(resultTheorie).toString(), Integer.valueOf(resultAbfahrtskontrolle).toString(), _pruefung.getLeistung().getFidausbildungsklasse()}, "");
            }

            // Second query: the same keys restricted to non-automatic prices, with automatik null
            // or 0. It runs for every student when the first query was skipped or found nothing.
            if (pruefungspreis == null) {
                pruefungspreis = (ViewIndividuellerPreis) individuellerPreisRepo.getItem("fidschueler = ? AND (fidfahrstundenart = ? OR fidfahrstundenart = ?) AND praxis = ? AND theorie = ? AND abfahrtkontrolle = ? AND fidausbildungsklasse = ? AND (automatik IS NULL OR automatik = 0)",
                        new String[]{_pruefung.getLeistung().getFidschueler(), fahrstundenart.getGuid(), fahrstundenartPruefungsfahrt.getGuid(), Integer.valueOf(resultPraxis).toString(), Integer.valueOf(resultTheorie).toString(), Integer.valueOf(resultAbfahrtskontrolle).toString(), _pruefung.getLeistung().getFidausbildungsklasse()}, "");
            }

            // Third query drops the automatik condition, so an automatic price can still match
            // here when the earlier queries missed.
            if (pruefungspreis == null) {
                pruefungspreis = (ViewIndividuellerPreis) individuellerPreisRepo.getItem("fidschueler = ? AND (fidfahrstundenart = ? OR fidfahrstundenart = ?) AND praxis = ? AND theorie = ? AND abfahrtkontrolle = ? AND fidausbildungsklasse = ?",
                        new String[]{_pruefung.getLeistung().getFidschueler(), fahrstundenart.getGuid(), fahrstundenartPruefungsfahrt.getGuid(), Integer.valueOf(resultPraxis).toString(), Integer.valueOf(resultTheorie).toString(), Integer.valueOf(resultAbfahrtskontrolle).toString(), _pruefung.getLeistung().getFidausbildungsklasse()}, "");
            }


            if (pruefungspreis != null) {
                double betrag;
                // First exams are charged getBetrag for the Leistung date; repeat exams are
                // charged getZahlung instead.
                if (_pruefung.getErste_pruefung() == true) {
                    betrag = pruefungspreis.getBetrag(_pruefung.getLeistung().getDatum());
                } else {
                    betrag = pruefungspreis.getZahlung();
                }


                _pruefung.getLeistung().setBetrag(betrag);
                _pruefung.getLeistung().setFidsteuer(pruefungspreis.getFidsteuersatz(_pruefung.getLeistung().getDatum()));
                _pruefung.getLeistung().setBeschreibung(pruefungspreis.getBezeichnung());
            }
            else
            {
                // Befinden wir uns hier, so wurde kein individueller Preis für diese Prüfungseinheit gefunden. Die
                // Preisliste wird dann über den Schüler ermittelt, dessen Karteinummer der Nummer aus der Kennung
                // der Preisliste entspricht.

                int preislisteNummer = 0;
                try{
                    // Reads the text after the first two characters of the code as an integer. A
                    // null code, a code shorter than two characters or a non-numeric remainder
                    // throws. The exception is swallowed and 0 is used as karteinr.
                    preislisteNummer = Integer.parseInt(resultPreisliste.getKennung().substring(2));
                }
                catch (Exception e){

                }
                // When a student with that karteinr exists, its list for the same code replaces
                // the individual one. If no such student exists, or the replacement is still
                // individual, nothing is written to the Leistung.
                ViewSchueler schueler = ViewSchueler.getItem(ViewSchueler.class, "karteinr = ?", new String[] {Integer.valueOf(preislisteNummer).toString()});
                if (schueler != null){
                    resultPreisliste = schueler.getPreisliste(resultPreisliste.getKennung());
                }
            }
        }

        // Reached for regular lists from PreislistenCalculator and for a list swapped in above. In
        // this block a missing Fahrstundenart is replaced by the string 0 in the query arguments.
        if (resultPreisliste.getIndividuell() == false) {
            if (a197AndPraktischePruefungB == true){
                // Same three-step order as the individual search: the automatic price for the
                // B197/B78 case, then non-automatic, then any.
                wiederholungspreis = (ViewPreis) preisRepo.getItem("fidpreisliste = ? AND fidausbildungsklasse = ? AND (fidfahrstundenart = ? OR fidfahrstundenart = ?) AND theorie = ? AND praxis = 1 AND abfahrtkontrolle = ? AND automatik = 1",
                        new String[]{resultPreisliste.getGuid(), _pruefung.getLeistung().getFidausbildungsklasse(), (fahrstundenart != null ? fahrstundenart.getGuid() : "0"), (fahrstundenartPruefungsfahrt != null ? fahrstundenartPruefungsfahrt.getGuid() : "0"),
                                Integer.valueOf(resultTheorie).toString(), Integer.valueOf(resultAbfahrtskontrolle).toString()}, "");
            }

            if (wiederholungspreis == null) {
                wiederholungspreis = (ViewPreis) preisRepo.getItem("fidpreisliste = ? AND fidausbildungsklasse = ? AND (fidfahrstundenart = ? OR fidfahrstundenart = ?) AND theorie = ? AND praxis = ? AND abfahrtkontrolle = ? AND (automatik IS NULL OR automatik = 0)",
                        new String[]{resultPreisliste.getGuid(), _pruefung.getLeistung().getFidausbildungsklasse(), (fahrstundenart != null ? fahrstundenart.getGuid() : "0"), (fahrstundenartPruefungsfahrt != null ? fahrstundenartPruefungsfahrt.getGuid() : "0"),
                                Integer.valueOf(resultTheorie).toString(), Integer.valueOf(resultPraxis).toString(), Integer.valueOf(resultAbfahrtskontrolle).toString()}, "");
            }

            if (wiederholungspreis == null) {
                wiederholungspreis = (ViewPreis) preisRepo.getItem("fidpreisliste = ? AND fidausbildungsklasse = ? AND (fidfahrstundenart = ? OR fidfahrstundenart = ?) AND theorie = ? AND praxis = ? AND abfahrtkontrolle = ?",
                        new String[]{resultPreisliste.getGuid(), _pruefung.getLeistung().getFidausbildungsklasse(), (fahrstundenart != null ? fahrstundenart.getGuid() : "0"), (fahrstundenartPruefungsfahrt != null ? fahrstundenartPruefungsfahrt.getGuid() : "0"),
                                Integer.valueOf(resultTheorie).toString(), Integer.valueOf(resultPraxis).toString(), Integer.valueOf(resultAbfahrtskontrolle).toString()}, "");
            }


            // When no price matches, the amount is still written as 0.0, while tax rate and
            // description keep their previous values.
            double betrag = 0.0;
            if (wiederholungspreis != null) {

                if (_pruefung.getErste_pruefung() == true) {
                    betrag = wiederholungspreis.getBetrag(_pruefung.getLeistung().getDatum());
                } else {
                    // Repeat exams use getAufpreis here, not the getZahlung used for individual
                    // prices.
                    betrag = wiederholungspreis.getAufpreis();

                }
                _pruefung.getLeistung().setFidsteuer(wiederholungspreis.getFidsteuersatz(_pruefung.getLeistung().getDatum()));
                _pruefung.getLeistung().setBeschreibung(wiederholungspreis.getBezeichnung());
            }

            _pruefung.getLeistung().setBetrag(betrag);
        }


    }

    /**
     * Entspricht must equal B exactly, without the trimming PruefungsdauerCalculator applies; an
     * unknown class id gives false.
     */
    private boolean isB197AndPraktischePruefungB(Schueler schueler, String ausbildungsklassenId, boolean isPraxis) throws Exception {
        Ausbildungsklasse klasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, ausbildungsklassenId);
        return (schueler.getB197() == true || schueler.getB78() == true) && klasse != null && "B".equals(klasse.getEntspricht()) && isPraxis == true;
    }
}
