/*
 * Works out the examination fee for one Pruefung as a visitor and writes the total back with
 * setTuev_gebuehr. visit adds up to three parts: a theory fee, a driving-test fee and a
 * departure-check fee, each taken from GetTheorie, GetPraxis or GetAbfahrtkontrolle. Those getters
 * read the amount from the Ausbildungsklasse record when the exam date falls inside the
 * Global.MwSt2020 window, and from the built-in class table otherwise. A final step rescales a
 * handful of exact totals inside that window.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungPruefung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TUEVGebuehrCalculator implements IVisitor
{
    /**
     * Flat driving-test amount used instead of the two-thirds share for students whose
     * Ausbildungsstand Hintergrund is "A" on or after Global.MwSt2020End().
     */
    private static final float AUFSTIEG_PRUEFUNGSFAHRT_GEBUEHR = (float) 141.13;
    /**
     * Fixed fee table filled once in the constructor and searched by GetTuevGebuehr for dates
     * outside the Global.MwSt2020 window.
     */
    private final ArrayList<TuevGebuehr> _tuevGebuehren;

    public TUEVGebuehrCalculator()
    {
         // Constructor arguments run Abfahrtkontrolle, Pruefungsfahrt, Theorie, so the "B" row
         // means 0.00 check, 129.83 driving test and 24.99 theory.
         _tuevGebuehren = new ArrayList<>();
        _tuevGebuehren.add(new TuevGebuehr("A_",  (float)0.00,  (float)162.67,  (float)24.99));
        _tuevGebuehren.add(new TuevGebuehr("A1",  (float)0.00,  (float)162.67,  (float)24.99));
        _tuevGebuehren.add(new TuevGebuehr("A2",  (float)0.00,  (float)162.67,  (float)24.99));
        _tuevGebuehren.add(new TuevGebuehr("AM",  (float)0.00,  (float)129.83,  (float)24.99));
        _tuevGebuehren.add(new TuevGebuehr("B",   (float)0.00,  (float)129.83,  (float)24.99));
        _tuevGebuehren.add(new TuevGebuehr("BA",  (float)0.00,  (float)129.83,  (float)24.99));
        _tuevGebuehren.add(new TuevGebuehr("BE",  (float)23.09, (float)106.74,  (float)0.00));
        _tuevGebuehren.add(new TuevGebuehr("C",   (float)23.09, (float)172.67,  (float)24.99));
        _tuevGebuehren.add(new TuevGebuehr("CE",  (float)23.09, (float)172.67,  (float)24.99));
        _tuevGebuehren.add(new TuevGebuehr("C1",  (float)23.09, (float)172.67,  (float)24.99));
        _tuevGebuehren.add(new TuevGebuehr("C2",  (float)23.09, (float)172.67,  (float)0.00));
        _tuevGebuehren.add(new TuevGebuehr("D",   (float)34.51, (float)161.25,  (float)24.99));
        _tuevGebuehren.add(new TuevGebuehr("DE",  (float)23.08, (float)163.39,  (float)0.00));
        _tuevGebuehren.add(new TuevGebuehr("D1",  (float)34.51, (float)161.25,  (float)24.99));
        _tuevGebuehren.add(new TuevGebuehr("D2",  (float)23.08, (float)163.39,  (float)0.00));
        _tuevGebuehren.add(new TuevGebuehr("L",   (float)0.00,  (float)0.00,    (float)24.99));
        _tuevGebuehren.add(new TuevGebuehr("MO",  (float)0.00,  (float)0.00,    (float)26.54));
        _tuevGebuehren.add(new TuevGebuehr("T",   (float)46.17, (float)116.50,  (float)24.99));
    }

    /**
     * Linear, case-insensitive search on Fidsystemklasse, so "b" also finds the "B" row.
     */
    private TuevGebuehr GetTuevGebuehr(String fidsystemklasse)
    {
        for (TuevGebuehr tuevGebuehr : _tuevGebuehren)
        {
            if(tuevGebuehr.Fidsystemklasse.equalsIgnoreCase(fidsystemklasse))
            {
                return tuevGebuehr;
            }
        }
         // An unknown class gets an all-zero row, so every fee part for it adds nothing.
         return new TuevGebuehr("", 0,0,0);
    }

    private double GetTheorie(Ausbildungsklasse ausbildungsklasse, Date datum)
    {
        // Both bounds are exclusive, so a date exactly equal to either bound uses the table value;
        // the other two getters use the same rule.
        if(datum.after(Global.MwSt2020Start()) && datum.before(Global.MwSt2020End()))
        {
            return ausbildungsklasse.getTuev_theorie();
        }

        return GetTuevGebuehr(ausbildungsklasse.getEntspricht()).Theorie;
    }

    private double GetPraxis(Ausbildungsklasse fidausbildungsklasse, Date datum)
    {
        if(datum.after(Global.MwSt2020Start()) && datum.before(Global.MwSt2020End()))
        {
            return fidausbildungsklasse.getTuev_pruefungsfahrt();
        }

        return GetTuevGebuehr(fidausbildungsklasse.getEntspricht()).Pruefungsfahrt;
    }

    private double GetAbfahrtkontrolle(Ausbildungsklasse ausbildungsklasse, Date datum)
    {
        if(datum.after(Global.MwSt2020Start()) && datum.before(Global.MwSt2020End()))
        {
            return ausbildungsklasse.getTuev_abfahrtkontroll();
        }

        return GetTuevGebuehr(ausbildungsklasse.getEntspricht()).Abfahrtkontrolle;
    }

    @Override
    public void visit(IVisitorAcceptor entity) throws Exception
    {
        if(!(entity instanceof Pruefung))
        {
            throw new IllegalArgumentException("TUEVGebuehrCalculator can only be called on Pruefung objects");
        }
        Pruefung pruefung =  (Pruefung) entity;

        double tuev_gebuehren = 0.0F;
        Schueler schueler = pruefung.getLeistung().getSchueler();
        Ausbildungsklasse ausbildungsklasse = pruefung.getLeistung().getAusbildungsklasse();
        // Can be null when the student has no record for this class, and then the normal
        // driving-test fee applies.
        Ausbildungsstand ausbildungsstand = Ausbildungsstand.getItem(Ausbildungsstand.class, "fidschueler = ? AND klasse = ?",new String[]{schueler.getGuid(),ausbildungsklasse.getKennung()});

        Date datum;
        if(pruefung.getLeistung().getDatum() != null )
        {
            datum = pruefung.getLeistung().getDatum();
        }
        else
        {
            // Without a service date, today's date chooses the fee source and the window
            // rescaling.
            datum = new Date();
        }

        boolean testfahrt_anrechnen = false;

        // The theory fee is charged only when the exam includes theory and the class requires a
        // theory exam.
        if (pruefung.getTheorie() && ausbildungsklasse.theoretischePruefungErforderlich())
        {
            boolean theorie_pfg = true;
            // The date is matched as a prefix with LIKE, so every entry of this student on the
            // same day is returned regardless of time.
            List<ViewLeistungPruefung>  views = ViewLeistungPruefung.getList(ViewLeistungPruefung.class,"fidschueler = ? AND datum LIKE ?", new String[]{schueler.getGuid(), Global.StandardDbDateFormat().format(datum) + "%"}, "");
            for(ViewLeistungPruefung leistung: views)
            {
                // Another entry at the same start time that is marked as a first exam means its
                // theory fee already covers this slot.
                if (!leistung.getGuid().equals(pruefung.getFidleistung()) &&
                        leistung.getBeginn().equals(pruefung.getBeginn()) &&
                        leistung.getErste_pruefung())
                {
                    theorie_pfg = false;
                }
            }

            // When this setting is on and the student has no earlier theory exam in this class,
            // the driving-test and departure-check fees are added even if this exam does not
            // include them.
            if(SettingsGeneral.getInstance().tuevFuerPraxisBeiTheorieBerechnen())
            {
                List<ViewLeistungPruefung> pr = ViewLeistungPruefung.getList(ViewLeistungPruefung.class,"fidschueler = ? AND datum < ? AND klasse = ? AND theorie = 1", new String[]{schueler.getGuid(), Global.StandardDbDateFormat().format(datum), ausbildungsklasse.getKennung()}, "");
                if(pr == null || pr.size()== 0)
                {
                    testfahrt_anrechnen = true;
                }
            }

            if (theorie_pfg)
            {
                tuev_gebuehren += GetTheorie(ausbildungsklasse, datum);
            }

            schueler.getSchuelerStammdaten().getSprache();
        }

        if (pruefung.getPraxis() || testfahrt_anrechnen)
        {
            // Students with Hintergrund "A" pay a reduced driving-test fee.
            if (ausbildungsstand != null && "A".equals(ausbildungsstand.getHintergrund()))
            {
                    if(datum.before(Global.MwSt2020End()))
                    {
                        // Before the window ends the fee is two-thirds of the normal one, rounded
                        // half-up to three decimals; for example, A2's 162.67 in the table gives
                        // about 108.447.
                        BigDecimal x = new BigDecimal(GetPraxis(ausbildungsklasse, datum)).multiply(new BigDecimal(2));
                        x = x.divide(new BigDecimal(3), 3, RoundingMode.HALF_UP);
                        tuev_gebuehren += x.doubleValue();
                    }
                    else
                    {
                        tuev_gebuehren += AUFSTIEG_PRUEFUNGSFAHRT_GEBUEHR;
                    }

            }
            else
            {
                tuev_gebuehren += GetPraxis(ausbildungsklasse, datum);
            }
        }

        if (pruefung.getAbfahrtkontrolle() || testfahrt_anrechnen)
        {
            // The departure-check fee applies only to classes that need a second exam part.
            if (ausbildungsklasse.zweiterPruefungsteilErforderlich())
            {
                tuev_gebuehren += GetAbfahrtkontrolle(ausbildungsklasse, datum);
            }
        }

        if(datum.after(Global.MwSt2020Start())
                && datum.before(Global.MwSt2020End())
                && istAlterBetrag(tuev_gebuehren))
        {
            // Scales the total by 116/119 inside the window, so a total of 119.00 would become
            // 116.00; this only happens for the exact amounts istAlterBetrag lists.
            tuev_gebuehren = (tuev_gebuehren / 119.00f) * 116.00f;
        }
        pruefung.setTuev_gebuehr(tuev_gebuehren);
    }

    private boolean istAlterBetrag(double betrag)
    {
        // Compares for exact double equality, so a total that differs from a listed amount in any
        // digit is not rescaled.
        if(betrag == 22.49 || betrag == 121.38 || betrag == 91.75 || betrag == 80.92 || betrag == 40.46 ||
                betrag == 71.52  ||betrag == 20.23  ||betrag == 130.90 || betrag == 29.75 || betrag == 122.57 ||
                betrag == 23.80 || betrag == 151.13 || betrag == 142.80 || betrag == 121.38)
        {
            return true;
        }

        return false;
    }

    /**
     * One row of the fee table; the public fields are read directly by the three fee getters.
     */
    public class TuevGebuehr
    {
        public String Fidsystemklasse;
        public TuevGebuehr(String fidsystemklasse, float abfahrtkontrolle, float pruefungsfahrt, float theorie)
        {
            this.Fidsystemklasse = fidsystemklasse;
            Abfahrtkontrolle = abfahrtkontrolle;
            Pruefungsfahrt = pruefungsfahrt;
            Theorie = theorie;
        }

        public float Abfahrtkontrolle;
        public float Pruefungsfahrt;
        public float Theorie;
    }
}
