/*
 * Resolves, for one Leistung visited through the IVisitor interface, the database id of the single
 * detail record behind it and keeps that id for getDetailItemId. The Leistung's type code selects
 * the path. Driving lessons, theory lessons and other activities are reached in two steps through
 * the Fahrlehrerleistung that references the Leistung. Notes, fees, payments and exams are looked
 * up directly by their fidleistung column through a repository. A visit that finds nothing leaves
 * the stored id as it was.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import com.dallenix.android.fsmMobileOffice2.DataModels.Bemerkung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrerleistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Gebuehr;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.SonstigeTaetigkeit;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theoriestunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.RepositoryFactory;

/**
 * Diese Klasse ermittelt anhand einer Leistung, welche Leistungsdetails (z.B. Pruefung) dazugehören. Besitzt
 * die Leistung ein zugehöriges Detail, so wird dessen Primary Key, also die Id, abgespeichert.
 */
public class LeistungDetailCalculator implements IVisitor {

    /**
     * Holds the result of the last successful lookup; -1 means this instance has not found any
     * detail yet.
     */
    private int _detailItemId;

    public LeistungDetailCalculator(){
        _detailItemId = -1;
    }

    /**
     * Precondition: the acceptor is a Leistung, otherwise the cast below throws a
     * ClassCastException.
     */
    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception {
        Leistung leistung = (Leistung) acceptor;
        IRepository repo = null;

        switch (Leistung.getLeistungstyp(leistung.getLeistungstypkennzeichen())){
            case Fahrstunde:
                // Fahrstunde, Theoriestunde and SonstigeTaetigkeit rows hang off a
                // Fahrlehrerleistung, not off the Leistung itself. The Fahrlehrerleistung whose
                // fidleistung matches the Leistung's guid is fetched first, and its guid then
                // finds the detail row.
                Fahrlehrerleistung fahrlehrerleistung = Fahrlehrerleistung.getItem(Fahrlehrerleistung.class, "fidleistung = ?", new String[] {leistung.getGuid()});
                if (fahrlehrerleistung != null){
                    Fahrstunde fahrstunde = Fahrstunde.getItem(Fahrstunde.class, "fidfahrlehrerleistung = ?", new String[] {fahrlehrerleistung.getGuid()});
                    if (fahrstunde != null) {
                        _detailItemId = fahrstunde.getId();
                        return;
                    }
                }
                // Returning here skips the shared repository lookup after the switch, whether or
                // not a detail was found.
                return;
            case Bemerkung:
                repo = RepositoryFactory.createRepository(Bemerkung.class);
                break;

            case Theoriestunde:
                fahrlehrerleistung = Fahrlehrerleistung.getItem(Fahrlehrerleistung.class, "fidleistung = ?", new String[] {leistung.getGuid()});
                if (fahrlehrerleistung != null){
                    Theoriestunde theoriestunde = Theoriestunde.getItem(Theoriestunde.class, "fidfahrlehrerleistung = ?", new String[] {fahrlehrerleistung.getGuid()});
                    if (theoriestunde != null) {
                        _detailItemId = theoriestunde.getId();
                        return;
                    }
                }

                return;
            // The three fee types share the Gebuehr table, so they fall through to one repository.
            case Grundbetrag:
            case SonstigeGebuehr:
            case Lehrmaterial:
                repo = RepositoryFactory.createRepository(Gebuehr.class);
                break;

            case SonstigeTaetigkeit:
                fahrlehrerleistung = Fahrlehrerleistung.getItem(Fahrlehrerleistung.class, "fidleistung = ?", new String[] {leistung.getGuid()});
                if (fahrlehrerleistung != null){
                    SonstigeTaetigkeit sonstigeTaetigkeit = SonstigeTaetigkeit.getItem(SonstigeTaetigkeit.class, "fidfahrlehrerleistung = ?", new String[] {fahrlehrerleistung.getGuid()});
                    if (sonstigeTaetigkeit != null) {
                        _detailItemId = sonstigeTaetigkeit.getId();
                        return;
                    }
                }

                return;
                case Zahlung:
                repo = RepositoryFactory.createRepository(Zahlung.class);
                break;

            // Planned and held exams both resolve to a Pruefung row.
            case GeplantePruefung:
            case Pruefung:
                repo = RepositoryFactory.createRepository(Pruefung.class);
                break;
        }

        // repo stays null for any type without a case above, and the id then keeps its previous
        // value.
        if (repo != null) {
            // Direct lookup of the row whose fidleistung equals the Leistung's guid; the two-step
            // types never get here because their cases return.
            IDataObject obj = repo.getItem("fidleistung = ?", new String[] {leistung.getGuid()}, "");
            if (obj != null) {
                _detailItemId = obj.getId();
            }
        }
    }

    /**
     * Liefert die Id des Objekts zurück, welches zu der Leistung gehört. Falls kein Detailobjekt zugeordnet wurde,
     * wird -1 zurückgegeben.
     */
    public int getDetailItemId(){ return _detailItemId;}

}
