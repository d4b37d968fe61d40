/*
 * Recomputes the Schalterstunden value in a student's master data as the sum of qualifying lesson
 * minutes divided by 45. Master data not yet attached is loaded by the student's guid, and the
 * visit ends without change when none exists. Students without the B197 flag end at 0. For the
 * others, each lesson counts if its vehicle is found and has no automatic, unless the lesson's
 * kind code is SI, PF or FE.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungFahrstunde;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;

import java.util.List;

/**
 * Diese Klasse ist für das Ermitteln von Schülerstammdaten verantwortlich.
 * Zu einem Schüler wird ermittelt, wie viele Schaltstunden (Fahrstunden auf
 * Fahrzeugen ohne Automatik) er bereits gefahren ist.
 */
public class SchalterstundenCalculator implements IVisitor {
    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception {
        if (acceptor instanceof Schueler == false){
            throw new IllegalArgumentException("SchalterstundenCalculator can only be called on Schueler objects");
        }

        Schueler schueler = (Schueler)acceptor;
        if (schueler.getSchuelerStammdaten() == null){
            schueler.setSchuelerStammdaten(SchuelerStammdaten.getItemByGuid(SchuelerStammdaten.class, schueler.getGuid()));
            if (schueler.getSchuelerStammdaten() == null){
                return;
            }
        }

        // Resetting before summing keeps repeated visits from adding onto an earlier total.
        schueler.getSchuelerStammdaten().setSchalterstunden(0.0);
        if (schueler.getB197()) {
            List<ViewLeistungFahrstunde> fahrstunden = ViewLeistungFahrstunde.getList(ViewLeistungFahrstunde.class, "fidschueler = ?", new String[]{schueler.getGuid()}, "");
            if (fahrstunden != null && fahrstunden.size() > 0) {
                for (ViewLeistungFahrstunde fahrstunde : fahrstunden) {
                    // Lessons whose Fahrzeug record is missing are skipped, as are lessons on
                    // automatic vehicles.
                    Fahrzeug fahrzeug = Fahrzeug.getItemByGuid(Fahrzeug.class, fahrstunde.getFidfahrzeug());
                    if (fahrzeug != null && fahrzeug.getAutomatik() == false) {
                        if (fahrstunde.getFahrstundenartkennung().equals("SI") == false
                           && fahrstunde.getFahrstundenartkennung().equals("PF") == false
                           && fahrstunde.getFahrstundenartkennung().equals("FE") == false) {
                            // Minutes are divided as doubles in 45-minute units: a 90-minute
                            // lesson adds 2.0, a 30-minute lesson about 0.67.
                            schueler.getSchuelerStammdaten().setSchalterstunden(schueler.getSchuelerStammdaten().getSchalterstunden() + ((double) fahrstunde.getMinuten() / (double) 45));
                        }
                    }
                }
            }
        }
    }
}
