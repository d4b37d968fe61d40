/*
 * Chooses the price list that applies to a student on a given date and exposes it through
 * getResultPreisliste after visit. The student's master data has three numbered slots, each with a
 * list code and an individual-prices flag; slots 3 and 2 also carry a start date. The highest slot
 * whose start date is set and not later than the date wins, and slot 1 is the default. A slot with
 * the individual flag yields a new, unsaved Preisliste marked individuell with code P1, P2 or P3.
 * Any other slot is looked up in the Preisliste table, first as a student-specific list and then
 * as the shared list of that code.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import com.dallenix.android.fsmMobileOffice2.DataModels.Preisliste;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.Date;

/**
 * Diese Klasse wird für das Bestimmen der zu einem Schüler zugehörigen
 * Preisliste verwendet.
 */
public class PreislistenCalculator implements IVisitor {

    /**
     * Null until visit runs, and null again after a visit in which neither the student-specific
     * nor the shared list was found.
     */
    private Preisliste _resultPreisliste;

    /**
     * Reference date compared with the slot start dates; it is final, so one instance evaluates
     * every visit against the same date.
     */
    private final Date _date;

    public PreislistenCalculator(Date date){
        _date = date;
    }

    public Preisliste getResultPreisliste(){
        return _resultPreisliste;
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception {
        if (acceptor instanceof ViewSchueler == false && acceptor instanceof Schueler == false){
            throw new IllegalArgumentException("PreislistenCalculator can only be called on ViewSchueler or Schueler objects");
        }

        // getSchuelerStammdaten must return non-null here, because every branch below dereferences
        // it without a check.
        Schueler schueler = (Schueler) acceptor;
        IRepository preislistenRepo = RepositoryFactory.createRepository(Preisliste.class);
        // This fresh object only carries the individual flag and code. In a non-individual branch
        // it is replaced by the query result, which may be null.
        Preisliste foundPreisliste = new Preisliste();

        // after(_date) == false makes the start date inclusive, so a slot whose start equals the
        // reference date already applies. Slot 3 is tested before slot 2, so slot 3 wins when both
        // have started.
        if (schueler.getSchuelerStammdaten().getListe3_gueltig_ab() != null
                && schueler.getSchuelerStammdaten().getListe3_gueltig_ab().after(_date) == false) {
            foundPreisliste.setIndividuell(schueler.getSchuelerStammdaten().getIndividuelle_preise3());
            if (foundPreisliste.getIndividuell()) {
                foundPreisliste.setKennung("P3");
            }
            else
            {
                // Prefers a list bound to this student through fidschueler; the shared list with
                // the same code is the fallback below.
                foundPreisliste = (Preisliste) preislistenRepo.getItem("kennung = ? AND fidschueler = ?",
                        new String[]{schueler.getSchuelerStammdaten().getPreisliste3(), schueler.getGuid()}, "");
                if (foundPreisliste == null){
                    // Wenn keine schuelerspezifische Preisliste gefunden, dann verwende zum
                    // Preis 3 gehörige standardpreisliste
                    foundPreisliste = (Preisliste) preislistenRepo.getItem("kennung = ? AND fidschueler IS NULL",
                            new String[]{schueler.getSchuelerStammdaten().getPreisliste3()}, "");
                }
            }

        } else if (schueler.getSchuelerStammdaten().getListe2_gueltig_ab() != null
                && schueler.getSchuelerStammdaten().getListe2_gueltig_ab().after(_date) == false) {
            foundPreisliste.setIndividuell(schueler.getSchuelerStammdaten().getIndividuelle_preise2());
            if (foundPreisliste.getIndividuell()) {
                foundPreisliste.setKennung("P2");
            }
            else
            {
                foundPreisliste = (Preisliste) preislistenRepo.getItem("kennung = ? AND fidschueler = ?",
                        new String[]{schueler.getSchuelerStammdaten().getPreisliste2(), schueler.getGuid()}, "");
                if (foundPreisliste == null){
                    // Wenn keine schuelerspezifische Preisliste gefunden, dann verwende zum
                    // Preis 2 gehörige standardpreisliste
                    foundPreisliste = (Preisliste) preislistenRepo.getItem("kennung = ? AND fidschueler IS NULL",
                            new String[]{schueler.getSchuelerStammdaten().getPreisliste2()}, "");
                }
            }
        } else {
            // Slot 1 has no start date and is used whenever neither slot 3 nor slot 2 has started,
            // including when their start dates are null.
            foundPreisliste.setIndividuell(schueler.getSchuelerStammdaten().getIndividuelle_preise1());
            if (foundPreisliste.getIndividuell()) {
                foundPreisliste.setKennung("P1");
            }
            else
            {
                foundPreisliste = (Preisliste) preislistenRepo.getItem("kennung = ? AND fidschueler = ?",
                        new String[]{schueler.getSchuelerStammdaten().getPreisliste1(), schueler.getGuid()}, "");
                if (foundPreisliste == null){
                    // Wenn keine schuelerspezifische Preisliste gefunden, dann verwende zum
                    // Preis 1 gehörige standardpreisliste
                    foundPreisliste = (Preisliste) preislistenRepo.getItem("kennung = ? AND fidschueler IS NULL",
                            new String[]{schueler.getSchuelerStammdaten().getPreisliste1()}, "");
                }
            }
        }

        _resultPreisliste = foundPreisliste;
    }


}
