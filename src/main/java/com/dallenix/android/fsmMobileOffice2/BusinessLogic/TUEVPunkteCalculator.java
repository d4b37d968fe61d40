/*
 * Works out exam points for single Pruefung records and the planned point load of a Prueftermin,
 * the slot given by a date and a start time. Visiting a Pruefung finds its slot and adds that
 * exam's points to the slot. Visiting a Prueftermin resets the slot's totals, reloads every exam
 * at that date and start time, recalculates each one and stores both the exam and the slot. Points
 * depend on the class code, which exam parts are taken, the student's Hintergrund and language,
 * and the TUEVPunkteKennung and PlanungTuev settings. Stores are enlisted in the optional
 * TransactionSet before they are written.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DataModels.Prueftermin;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLeistungPruefung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TUEVPunkteCalculator implements IVisitor
{

    /**
     * May be null, and then repositories store without being added to a transaction.
     */
    private final TransactionSet _transactionSet;
    /**
     * Multiplies each exam's contribution to the slot's planned points and theory count.
     */
    private final int _faktor;

    public TUEVPunkteCalculator(TransactionSet transactionSet, int faktor)
    {
        _transactionSet = transactionSet;
        _faktor = faktor;
    }

    @Override
    public void visit(IVisitorAcceptor entity) throws Exception
    {
        boolean calculatePruefung = false;
        boolean calculatePruefterminAndPruefung = false;
        if(entity instanceof Pruefung)
        {
            calculatePruefung = true;
        }
        else if(entity instanceof Prueftermin)
        {
            calculatePruefterminAndPruefung = true;
        }
        else
        {
            throw new IllegalArgumentException("TUEVPunkteCalculator can only be called on Pruefung or Prueftermin objects");
        }

        if(calculatePruefung)
        {
            calculatePruefung((Pruefung)entity, null);
        }
        else if(calculatePruefterminAndPruefung)
        {
            Prueftermin prueftermin = (Prueftermin) entity;
            // Reset because each calculatePruefung call below adds onto the current planned
            // points and theory count.
            prueftermin.setVerplante_punkte(0);
            prueftermin.setAnzahlTheoriepruefungen(0);

            // The date is matched by prefix and the start time exactly, so this finds every exam
            // sharing the slot.
            List<ViewLeistungPruefung>views = ViewLeistungPruefung.getList(ViewLeistungPruefung.class, "datum like ? AND beginn = ?", new String[] {Global.StandardDbDateFormat().format(prueftermin.getDatum()) +"%", prueftermin.getUhrzeit()}, "");
            boolean nurTheorie = true;
            int anzahTheoriepruefungen = 0;
            if(views != null && views.size()>0)
            {
                for(ViewLeistungPruefung pruefung :views)
                {
                    calculatePruefung(pruefung, prueftermin);
                    // Stays true only if every exam in the slot includes theory, and also when the
                    // slot has no exams.
                    nurTheorie = nurTheorie && pruefung.getTheorie();
                    if(pruefung.getTheorie())
                        anzahTheoriepruefungen++;
                }
            }
            // A slot with only theory exams (or none) gets the plain count of theory exams as its
            // planned points, replacing the total built up by the calls above.
            if(nurTheorie)
            prueftermin.setVerplante_punkte(anzahTheoriepruefungen);
        }
    }

    private void calculatePruefung(ViewLeistungPruefung viewLeistungPruefung, Prueftermin prueftermin) throws Exception
    {
        Pruefung pruefung = Pruefung.getItemByGuid(Pruefung.class,viewLeistungPruefung.getGuid());
        calculatePruefung(pruefung ,prueftermin);
        // Loaded here, so its points are stored here too.
        IRepository repository = RepositoryFactory.createRepository(Pruefung.class);
        if (_transactionSet != null)
        {
            _transactionSet.addAndStartTransaction(repository);
        }
        repository.store(pruefung);
    }

    private void calculatePruefung(Pruefung pruefung, Prueftermin prueftermin) throws Exception
    {
        // Called from a single Pruefung visit, so the slot is looked up from the exam's service
        // date and start time.
        if(prueftermin == null)
        {
            prueftermin = Prueftermin.getItem(Prueftermin.class,"datum LIKE ? AND uhrzeit = ?", new String[]{Global.StandardDbDateFormat().format(pruefung.getLeistung().getDatum()) + "%",  pruefung.getBeginn()});
        }

        // With no matching slot nothing is computed or stored, and the exam keeps its old points.
        if(prueftermin != null)
        {
            double punkte_pro_pruefung = 0;
            Schueler schueler = Schueler.getItemByGuid(Schueler.class, pruefung.getLeistung().getFidschueler());

            // The extra theory points apply only under the "S" setting and only to students whose
            // language is "HIL".
            if ( pruefung.getTheorie() && "S".equals(SettingsGeneral.getInstance().getTUEVPunkteKennung()))
            {
                if ("HIL".equals(schueler.getSchuelerStammdaten().getSprache()))
                {
                    punkte_pro_pruefung += 2;
                }
            }

            // Loads the class on demand, because the class code is read below; if it cannot be
            // found, getKennung will fail.
            if(pruefung.getLeistung().getAusbildungsklasse() == null)
            {
                Ausbildungsklasse ausbildungsklasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, pruefung.getLeistung().getFidausbildungsklasse());
                if(ausbildungsklasse != null)
                {
                    pruefung.getLeistung().setAusbildungsklasse(ausbildungsklasse);
                }
            }

            // The lists below hold one-letter codes followed by a space, such as "B " and "T ", so
            // the padded code is tested against them with substring checks.
            String klasse = Global.rightPad(pruefung.getLeistung().getAusbildungsklasse().getKennung(), 2);
            if (pruefung.getPraxis() || pruefung.getAbfahrtkontrolle())
            {
                // In this group Hintergrund "A" earns 3 points and every other student 4.
                if ("AU°AB°AD°A °A2°A_".contains(klasse))
                {
                    Ausbildungsstand _ausbildungsstand = Ausbildungsstand.getItem(Ausbildungsstand.class,"fidschueler = ? AND klasse = ?", new String[] {pruefung.getLeistung().getFidschueler(),pruefung.getLeistung().getAusbildungsklasse().getKennung()});
                    if(_ausbildungsstand != null && "A".equals(_ausbildungsstand.getHintergrund()))
                    {
                        punkte_pro_pruefung += 3;
                    }
                    else
                    {
                        punkte_pro_pruefung  += 4;
                    }
                }
                else if ("B °BA".contains(klasse))
                {
                    punkte_pro_pruefung  += 3;
                } else if ("A1".equals(klasse))
                {
                    punkte_pro_pruefung += 4;
                }
                else if ("M °S °AM".contains(klasse))
                {
                    punkte_pro_pruefung += 3;
                }
                else
                {
                    // For the remaining classes the points depend on whether the driving test, the
                    // departure check, or both are taken.
                    if (pruefung.getPraxis() && pruefung.getAbfahrtkontrolle())
                    {
                        if ("D °CE°C °D1°C1°C2°DE°D2".contains(klasse))
                        {
                            punkte_pro_pruefung  += 5;
                        }
                        else if ("BE".equals(klasse))
                        {
                            punkte_pro_pruefung += 3;
                        }
                        else if ("T ".contains(klasse))
                        {
                            punkte_pro_pruefung  += 4;
                        }
                    }
                    else if (pruefung.getPraxis())
                    {
                        if ("D °CE°C °D1°C1°C2°DE°D2°".contains(klasse))
                        {
                            punkte_pro_pruefung += 4;
                            // Under the "H" setting these classes get an extra half point, which
                            // setPunkte later truncates.
                            if ("CE°C °C1°C2°D2°".contains(klasse) && "H".equals(SettingsGeneral.getInstance().getTUEVPunkteKennung()))
                            {
                                punkte_pro_pruefung += .5;
                            }
                        }
                        else if ("BE".equals(klasse))
                        {
                            punkte_pro_pruefung += 2;
                        }
                        else if ("T ".contains(klasse))
                        {
                            punkte_pro_pruefung += 3;
                        }

                    }
                    else if (pruefung.getAbfahrtkontrolle())
                    {
                        punkte_pro_pruefung += 1;
                    }
                }
            }

            // Calendar months start at zero, so 11 is the twelfth month; only year, month and day
            // are set, so the time of day stays at the current clock time.
            Calendar tuev_2020_calendar = Calendar.getInstance();
            tuev_2020_calendar.set(2020, 11,31);
            if (pruefung.getLeistung().getDatum() != null && pruefung.getLeistung().getDatum().after(tuev_2020_calendar.getTime()))
            {
                if (punkte_pro_pruefung > 0)
                {
                    if(Arrays.asList("H", "S", "N").contains(SettingsGeneral.getInstance().getTUEVPunkteKennung()))
                    {
                        // A base of 4 points becomes 4 × 3 + 2 = 14 under the H, S or N settings.
                        punkte_pro_pruefung = punkte_pro_pruefung * 3 + 2;
                    }

                    // This deduction applies whenever the points are positive, whatever the
                    // setting.
                    if("DE°D2°".contains(klasse))
                    {
                        punkte_pro_pruefung -= 1;
                    }
                }
            }

            // The bonus point for Hintergrund "A" comes after the scaling above, so it is never
            // tripled.
            if ((pruefung.getPraxis() || pruefung.getAbfahrtkontrolle()) && "AU°A2°A_°A ".contains(klasse))
            {
                Ausbildungsstand ausb = Ausbildungsstand.getItem(Ausbildungsstand.class,"fidschueler = ? AND klasse = ?",new String[] {pruefung.getLeistung().getFidschueler(),pruefung.getLeistung().getAusbildungsklasse().getKennung()});
                if(ausb != null && "A".equals(ausb.getHintergrund()))
                {
                    punkte_pro_pruefung += 1;
                }
            }

            // Under "S", a departure check taken alone in these classes loses 2 points; after the
            // cutoff, 1 point becomes 1 × 3 + 2 − 2 = 3.
            if ("S".equals(SettingsGeneral.getInstance().getTUEVPunkteKennung()) &&
                    (pruefung.getAbfahrtkontrolle() && !pruefung.getPraxis() && !pruefung.getTheorie()) &&
                    ("D °CE°C °D1°C1°C2°DE°D2°T °BE").contains(klasse))
            {
                punkte_pro_pruefung -= 2;
            }

            IRepository repository2 = RepositoryFactory.createRepository(Prueftermin.class);
            if (_transactionSet != null)
            {
                _transactionSet.addAndStartTransaction(repository2);
            }
            // The cast truncates, so a total of 15.5 is stored as 15.
            pruefung.setPunkte((int) punkte_pro_pruefung);
            double faktor = prueftermin.getVerplante_punkte();
            // A theory exam adds only _faktor to the slot, whatever points it earned.
            if(pruefung.getTheorie())
            {
                prueftermin.setAnzahlTheoriepruefungen(prueftermin.getAnzahlTheoriepruefungen() + _faktor);
                prueftermin.setVerplante_punkte(prueftermin.getVerplante_punkte() +  _faktor);
            }
            else
            {
                // Unless PlanungTuev is "H", a practical exam counts five times in the slot's
                // planning; for example, 4 points with _faktor 1 add 20.
                if (!"H".equalsIgnoreCase(SettingsGeneral.getInstance().getPlanungTuev()))
                {
                    punkte_pro_pruefung *= 5;
                }
                prueftermin.setVerplante_punkte(faktor + punkte_pro_pruefung * _faktor);
            }

            // The slot is saved after every exam, so a Prueftermin visit writes it once per exam.
            repository2.store(prueftermin);
        }
    }
}
