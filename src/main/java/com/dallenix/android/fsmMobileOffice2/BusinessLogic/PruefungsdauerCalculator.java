/*
 * Sets the duration in minutes of a test-drive lesson on its Leistung, derived from the Leistung's
 * training class. For A_ and A2 the duration also depends on the student's Ausbildungsstand. Only
 * lessons whose Fahrstundenart guid equals that of Pruefungsfahrt, compared case-insensitively,
 * are changed. Other lessons keep their minutes, as do lessons whose Ausbildungsklasse cannot be
 * found. The class is matched on its trimmed Entspricht value.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class PruefungsdauerCalculator implements IVisitor {

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception {
        if (acceptor instanceof Fahrstunde == false){
            throw  new IllegalArgumentException("PruefungsdauerCalculator can only be called on Fahrstunde objects");
        }

        Fahrstunde fahrstunde = (Fahrstunde) acceptor;

        Fahrstundenart pruefungsfahrtArt = Fahrstundenart.getFahrstundenart(Fahrstundenart.FahrstundenartEnum.Pruefungsfahrt);
        if (pruefungsfahrtArt.getGuid().equalsIgnoreCase(fahrstunde.getFidfahrstundenart())){
            Ausbildungsklasse ausbildungsklasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, fahrstunde.getLeistung().getFidausbildungsklasse());
            if (ausbildungsklasse == null){
                return;
            }

            // Looked up by student and by the kennung of the Leistung's class; a missing record
            // counts as not having background A.
            Ausbildungsstand ausbildungsstand = Ausbildungsstand.getItem(Ausbildungsstand.class, "fidschueler = ? AND klasse = ?",
                    new String[]{fahrstunde.getLeistung().getFidschueler(), fahrstunde.getLeistung().getAusbildungsklasse().getKennung()});
            boolean hintergrundA = false;
            if (ausbildungsstand != null && "A".equals(ausbildungsstand.getHintergrund())){
                hintergrundA = true;
            }

            // 55 is kept for any Entspricht value not listed below, for example B.
            int minuten = 55;
            switch (ausbildungsklasse.getEntspricht().trim()) {
                case "A1":
                case "T":
                    minuten = 70;
                    break;

                // A_ and A2 take 60 minutes with background A and 70 otherwise.
                case "A_":
                case "A2":
                    if (hintergrundA)
                        minuten = 60;
                    else
                        minuten = 70;
                    break;


                case "C":
                case "C1":
                case "D":
                case "D1":
                case "CE":
                case "C2":
                    // All six C and D codes in this group share 85 minutes, while D2 and DE below
                    // take 80.
                    minuten = 85;
                    break;

                case "D2":
                case "DE":
                    minuten = 80;
                    break;
            }

            // The value is written to the Leistung in memory; nothing here stores it.
            fahrstunde.getLeistung().setMinuten(minuten);
        }
    }
}
