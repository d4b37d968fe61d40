/*
 * Sums one instructor's working minutes for one day into two totals, practical and other
 * activities. calculateByLeistungen reads recorded Leistungen; calculateByTermine reads
 * non-deleted appointments. Each resets both totals first, so the getters reflect only the last
 * call and return 0 before any call. For group-capable lesson types only the first entry per slot
 * (same date, start time and lesson type) is counted, so a shared lesson adds its minutes once.
 * Lessons whose class corresponds to "B1" always count as other activity; the rest are split by
 * type flags.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistungstyp;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewLehrerLeistung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FahrlehrerArbeitszeitenCalculator {
    /**
     * Only the formatted date of this value is used, as a prefix in LIKE queries, so every entry
     * on that day matches.
     */
    private final Date _datum;
    private final String _fidFahrlehrer;

    /**
     * Totals in minutes, written only by the two calculate methods.
     */
    private int _minutenPraktischeTaetigkeiten = 0;
    private int _minutenSonstigeTaetigkeiten = 0;

    public FahrlehrerArbeitszeitenCalculator(Date datum, String lehrerGuid) {
        _datum = datum;
        _fidFahrlehrer = lehrerGuid;
    }

    public void calculateByLeistungen() throws Exception {
        // Passing null excludes no Leistung.
        calculateByLeistungen(null);
    }

    /**
     * Berechnet die Arbeitszeiten eines Lehrers anhand seiner Leistungen
     * Fahrstunden-Leistungen, die als geplant markiert sind oder die Folgeleistungen sind,
     * werden ignoriert
     * @param ignoreLeistungGuid Leistung, die nicht berechnet werden soll
     * @throws Exception
     */
    public void calculateByLeistungen(final String ignoreLeistungGuid) throws Exception {
        // Resetting keeps repeated calls from adding onto earlier results.
        _minutenPraktischeTaetigkeiten = 0;
        _minutenSonstigeTaetigkeiten = 0;

        IRepository repository= RepositoryFactory.createRepository(ViewLehrerLeistung.class);
        String where = "fidfahrlehrer = ? AND datum LIKE ? AND leistungstypkennzeichen = ?";
        // With datumsString + "%", the query matches every row whose datum text begins with the
        // formatted day.
        String datumsString = Global.StandardDbDateFormat().format(_datum);
        List<ViewLehrerLeistung> items = repository.getItems(
                where, new String[]{_fidFahrlehrer, datumsString + "%", Leistung.getLeistungstypekennzeichen(Leistungstyp.Fahrstunde)}, "");

        // Dummy-Listen zusammenstellen um Gruppenunterricht zu erkennen
        List<ViewLehrerLeistung> dummyFahrstundenListe = new ArrayList<>();

        for(ViewLehrerLeistung item : items) {
            // Skipped items are neither counted nor recorded as a slot, so they cannot hide a
            // later lesson in the same slot.
            if((ignoreLeistungGuid != null && item.getGuid().equals(ignoreLeistungGuid)) || item.getGeplant() || item.getFolgeeintrag())
                continue;

            if(item.getGruppenunterrichtmoeglich()) {
                // Dummy-Fahrstunde suchen
                boolean found = false;
                for(ViewLehrerLeistung dummyItem : dummyFahrstundenListe) {
                    if(CalendarUtils.isSameDate(dummyItem.getDatum(), item.getDatum()) &&
                            dummyItem.getVon().equals(item.getVon()) &&
                            dummyItem.getFidfahrstundenart().equals(item.getFidfahrstundenart())) {
                        found = true;
                        break;
                    }
                }

                // A lesson whose slot is already recorded adds nothing: three students in one
                // 90-minute group lesson add 90 minutes, not 270.
                if(found)
                    continue;
            }

            // Every counted lesson is recorded here, group-capable or not; only group-capable
            // lessons are later matched against this list.
            ViewLehrerLeistung dummyItem = new ViewLehrerLeistung();
            dummyItem.setDatum(item.getDatum());
            dummyItem.setVon(item.getVon());
            dummyItem.setFidfahrstundenart(item.getFidfahrstundenart());
            dummyFahrstundenListe.add(dummyItem);

            // Klasse ermitteln, um zu prüfen, ob es sich um eine B-Fahrstunde handelt
            Ausbildungsklasse ausbildungsklasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, item.getFidausbildungsklasse());

            // A missing class falls through to the flag rules below.
            if(ausbildungsklasse != null && "B1".equalsIgnoreCase(ausbildungsklasse.getEntspricht())) {
                // bei B-Fahrstunden wird die Zeit immer unter sonstige Tätigkeit geführt
                _minutenSonstigeTaetigkeiten += item.getMinuten();
            }
            else {
                // Only flag "P" counts as practical, and only if the lesson is neither a
                // Fehlstunde nor of original type "UW".
                if("P".equals(item.getDruckauftagesnachweis()) && !item.isFehlstunde() && !"UW".equals(item.getOriginalart())) {
                    _minutenPraktischeTaetigkeiten += item.getMinuten();
                }
                else if("S".equals(item.getDruckauftagesnachweis()) || item.isFehlstunde() || "UW".equals(item.getOriginalart())) {
                    _minutenSonstigeTaetigkeiten += item.getMinuten();
                }
            }
        }

        // Theorie-Leistungen des Lehrers bestimmen
        where = "fidfahrlehrer = ? AND datum LIKE ? AND leistungstypkennzeichen = ?";
        // Theory Leistungen are not filtered by ignoreLeistungGuid, geplant or folgeeintrag; those
        // filters apply only to the lesson loop above.
        items = repository.getItems(
                where, new String[] {_fidFahrlehrer, datumsString + "%", Leistung.getLeistungstypekennzeichen(Leistungstyp.LehrerTheorie)}, "");
        for(ViewLehrerLeistung item : items) {
            // Theorieunterricht ist auf jeden Fall "sonstige Tätigkeit"
            _minutenSonstigeTaetigkeiten += item.getMinuten();
        }

        // Sonstige Tätigkeiten bestimmen
        where = "fidfahrlehrer = ? AND datum LIKE ? AND leistungstypkennzeichen = ?";
        items = repository.getItems(
                where, new String[] {_fidFahrlehrer, datumsString + "%", Leistung.getLeistungstypekennzeichen(Leistungstyp.SonstigeTaetigkeit)}, "");
        // Here the praktischetaetigkeit flag alone decides the total: a 30-minute item with the
        // flag set adds 30 to practical.
        for(ViewLehrerLeistung item : items) {
            // Unterscheiden, ob es sich um eine praktische oder eine sonstige Tätigkeit handelt
            if(item.getPraktischetaetigkeit()) {
                // praktische T
                _minutenPraktischeTaetigkeiten += item.getMinuten();
            }
            else {
                // sonstige T
                _minutenSonstigeTaetigkeiten += item.getMinuten();
            }
        }
    }

    /**
     * Berechnet die Arbeitszeiten eines Lehrers anhand seiner Termine
     * @throws Exception
     */
    public void calculateByTermine() throws Exception {
        // Resetting again means this method does not combine with an earlier calculateByLeistungen
        // result.
        _minutenPraktischeTaetigkeiten = 0;
        _minutenSonstigeTaetigkeiten = 0;

        IRepository repository= RepositoryFactory.createRepository(Termin.class);
        // Appointments marked deleted are left out; a null geloescht counts as not deleted.
        String where = "fidfahrlehrer = ? AND datum LIKE ? AND (geloescht IS NULL OR geloescht = 0)";
        String datumsString = Global.StandardDbDateFormat().format(_datum);
        List<Termin> items = repository.getItems(
                where, new String[]{_fidFahrlehrer, datumsString + "%"}, "");

        // Dummy-Listen zusammenstellen um Gruppenunterricht zu erkennen
        IRepository terminFahrstundeRepository = RepositoryFactory.createRepository(TerminFahrstunde.class);
        List<TerminFahrstunde> dummyFahrstundenListe = new ArrayList<>();

        for(Termin item : items) {
            if(item.getTerminart() == Termin.Terminart.Fahrstunde) {
                // The lesson details are loaded with the appointment's own guid and cast to
                // TerminFahrstunde.
                TerminFahrstunde fahrstunde = (TerminFahrstunde)terminFahrstundeRepository.getItem(item.getGuid());
                // Lesson types flagged "F" are skipped entirely, without being counted or recorded
                // as a slot.
                if("F".equals(fahrstunde.getFahrstundenart().getDruckauftagesnachweis()))
                    continue;

                // Unlike the Leistungen variant, only group-capable lessons are recorded in the
                // slot list here.
                if(fahrstunde.getFahrstundenart().getGruppenunterrichtmoeglich()) {
                    // Dummy-Fahrstunde suchen
                    boolean found = false;
                    for(TerminFahrstunde dummyFahrstunde : dummyFahrstundenListe) {
                        // The instructor is compared too, but the query already limits items to
                        // one instructor, so that part always matches.
                        if(CalendarUtils.isSameDate(item.getDatum(), dummyFahrstunde.getTermin().getDatum()) &&
                                item.getVon().equals(dummyFahrstunde.getTermin().getVon()) &&
                                item.getFidfahrlehrer().equals(dummyFahrstunde.getTermin().getFidfahrlehrer()) &&
                                fahrstunde.getFidfahrstundenart().equals(dummyFahrstunde.getFidfahrstundenart())) {
                            found = true;
                            break;
                        }
                    }

                    if(found)
                        continue;

                    // The placeholder carries only the fields compared above.
                    TerminFahrstunde dummyFahrstunde = new TerminFahrstunde();
                    dummyFahrstunde.getTermin().setDatum(item.getDatum());
                    dummyFahrstunde.getTermin().setVon(item.getVon());
                    dummyFahrstunde.getTermin().setFidfahrlehrer(item.getFidfahrlehrer());
                    dummyFahrstunde.setFidfahrstundenart(fahrstunde.getFidfahrstundenart());
                    dummyFahrstundenListe.add(dummyFahrstunde);
                }

                // Klasse ermitteln, um zu prüfen, ob es sich um eine B-Fahrstunde handelt
                Ausbildungsklasse ausbildungsklasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, fahrstunde.getFidausbildungsklasse());

                if(ausbildungsklasse != null && "B1".equalsIgnoreCase(ausbildungsklasse.getEntspricht())) {
                    // bei B-Fahrstunden wird die Zeit immer unter sonstige Tätigkeit geführt
                    _minutenSonstigeTaetigkeiten += item.getMin();
                }
                else {
                    // Only "SI" and "UW" go to other activity; every other lesson type counts as
                    // practical, so no lesson is dropped here.
                    if("SI".equals(fahrstunde.getFahrstundenart().getOriginalart()) || "UW".equals(fahrstunde.getFahrstundenart().getOriginalart())) {
                        _minutenSonstigeTaetigkeiten += item.getMin();
                    }
                    else {
                        _minutenPraktischeTaetigkeiten += item.getMin();
                    }
                }
            }
            else if(item.getTerminart() == Termin.Terminart.Theoriestunde || item.getTerminart() == Termin.Terminart.Sonstiges) {
                //Theorieunterricht und Sonstiges ist auf jeden Fall "sonstige Tätigkeit"
                _minutenSonstigeTaetigkeiten += item.getMin();
            }
        }
    }

    public int getMinutenPraktischeTaetigkeiten() {
        return _minutenPraktischeTaetigkeiten;
    }

    public int getMinutenSonstigeTaetigkeiten() {
        return _minutenSonstigeTaetigkeiten;
    }

    /**
     * The sum of both totals from the last calculate call.
     */
    public int getMinutenGesamt() {
        return _minutenPraktischeTaetigkeiten + _minutenSonstigeTaetigkeiten;
    }
}
