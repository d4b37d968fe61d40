/*
 * Turns one synchronized customer-price record into local objects. A Kundenpreis links a student
 * to a Preisliste in one of three numbered slots, chosen by lfdnr. The visitor branches on the
 * operation: "del" queues the Kundenpreis for deletion and blanks the student's matching slot.
 * "add" and "upd" copy the record's attributes and then, only when the referenced student exists,
 * emit the Kundenpreis, one IndividuellerPreis per list price for an individual assignment, and
 * the student with the slot filled in. All output goes into the inherited _resultObjects and
 * _toDeleteObjects lists rather than being stored directly.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstundenart;
import com.dallenix.android.fsmMobileOffice2.DataModels.IndividuellerPreis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kundenpreis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Preis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Preisliste;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.List;
import java.util.Locale;

public class FsmKundenpreisParser extends SyncObjectParser
{
    public FsmKundenpreisParser(TransactionSet transactionSet)
    {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception
    {
        // The acceptor must be a SyncObject; it is kept in the inherited field that the operation
        // checks and the attribute loop below read.
        _syncObject = (SyncObject) acceptor;

        Kundenpreis kundenpreis = null;

        if ("add".equalsIgnoreCase(_syncObject.getOperation()))
        {
            kundenpreis = new Kundenpreis();
        }
        else if ("upd".equalsIgnoreCase(_syncObject.getOperation()))
        {
            kundenpreis = Kundenpreis.getItemByGuid(Kundenpreis.class, getGuid());
            // An update for a guid that is not stored locally is dropped without creating
            // anything.
            if (kundenpreis == null)
            {
                return;
            }
        }
        else if ("del".equalsIgnoreCase(_syncObject.getOperation()))
        {
            // Das übergebene Objekt löschen
            Kundenpreis kp = Kundenpreis.getItemByGuid(Kundenpreis.class, getGuid());
            if (kp != null)
            {
                _toDeleteObjects.add(kp);
                // Die Preislistenreferenz beim Schüler löschen
                Schueler schueler = Schueler.getItemByGuid(Schueler.class, kp.getFidschueler());

                if (schueler != null)
                {
                    // lfdnr picks which of the student's three Preisliste slots pointed at the
                    // deleted assignment; for a value outside 1 to 3 no slot changes, but the
                    // student is still added to the results.
                    if (kp.getLfdnr() == 1)
                    {
                        schueler.getSchuelerStammdaten().setPreisliste1(null);
                    }
                    else if (kp.getLfdnr() == 2)
                    {
                        schueler.getSchuelerStammdaten().setPreisliste2(null);
                    }
                    else if (kp.getLfdnr() == 3)
                    {
                        schueler.getSchuelerStammdaten().setPreisliste3(null);
                    }
                    _resultObjects.add(schueler);
                }
            }
            return;
        }

        // Attribute names are compared case-insensitively; an unlisted attribute is ignored, and a
        // repeated one overwrites the earlier value.
        for (SyncObjectData syncObjectData : _syncObject.getObjectData())
        {
            String attr = syncObjectData.getAttribute();
            String value_ne = syncObjectData.getValue_new();

            if ("id".equalsIgnoreCase(attr))
            {
                kundenpreis.setGuid(value_ne);
            }
            else if ("fidkunde".equalsIgnoreCase(attr))
            {
                kundenpreis.setFidschueler(value_ne);
            }
            else if ("fidpreisliste".equalsIgnoreCase(attr))
            {
                kundenpreis.setFidpreisliste(value_ne);
            }
            else if ("individuell".equalsIgnoreCase(attr))
            {
                kundenpreis.setIndividuell(Global.getBoolean(value_ne));
            }
            else if ("gueltig_ab".equalsIgnoreCase(attr))
            {
                kundenpreis.setGueltig_ab(Global.getDate(value_ne));
            }
            else if ("lfdnr".equalsIgnoreCase(attr))
            {
                kundenpreis.setLfdnr(Global.getInt(value_ne));
            }
        }

        // Without a matching local student nothing is emitted for an add or update, not even the
        // Kundenpreis itself.
        Schueler schueler = Schueler.getItemByGuid(Schueler.class, kundenpreis.getFidschueler());
        if (schueler != null)
        {
            _resultObjects.add(kundenpreis);
            if (kundenpreis.getIndividuell())
            {
                // For an individual assignment every price of the referenced list is copied into a
                // student-specific IndividuellerPreis; an empty list yields no copies.
                List<Preis> prices = Preis.getList(Preis.class, "fidpreisliste = ?", new String[]{kundenpreis.getFidpreisliste()}, "");
                for (Preis p : prices)
                {
                    IndividuellerPreis individuellerPreis = new IndividuellerPreis();
                    individuellerPreis.setAbfahrtkontrolle(p.getAbfahrtkontrolle());
                    individuellerPreis.setBetrag(p.getBetrag(null));
                    individuellerPreis.setBezeichnung(p.getBezeichnung());
                    individuellerPreis.setFidausbildungsklasse(p.getFidausbildungsklasse());
                    individuellerPreis.setFidfahrstundenart(p.getFidfahrstundenart());
                    individuellerPreis.setFidfahrzeug(p.getFidfahrzeug());
                    individuellerPreis.setFidschueler(kundenpreis.getFidschueler());
                    individuellerPreis.setFidsteuersatz(p.getFidsteuersatz(null));
                    // The copy takes the guid of the source Preis rather than a new one.
                    individuellerPreis.setGuid(p.getGuid());
                    // The Kennung is "P" followed by the slot number, e.g. lfdnr 2 gives "P2".
                    individuellerPreis.setKennung(String.format(Locale.GERMAN, "P%s", kundenpreis.getLfdnr()));

                    Fahrstundenart fahrstundenart = Fahrstundenart.getItemByGuid(Fahrstundenart.class, p.getFidfahrstundenart());
                    // If the lesson type is not found locally, the Leistungsartkennzeichen is left
                    // unset.
                    if (fahrstundenart != null)
                    {
                        individuellerPreis.setLeistungsartkennzeichen(fahrstundenart.getKennung());
                    }
                    individuellerPreis.setPraxis(p.getPraxis());
                    individuellerPreis.setTheorie(p.getTheorie());

                    _resultObjects.add(individuellerPreis);
                }
            }

            Preisliste preisliste = Preisliste.getItemByGuid(Preisliste.class, kundenpreis.getFidpreisliste());

            // The student is only updated when the referenced Preisliste exists locally; the slot
            // stores the list's Kennung, not its guid.
            if (schueler != null && preisliste != null)
            {
                // Slot 1 takes no validity date, while slots 2 and 3 also store gueltig_ab. An
                // lfdnr outside 1 to 3 changes no slot, yet the student is still added.
                if (kundenpreis.getLfdnr() == 1)
                {
                    schueler.getSchuelerStammdaten().setPreisliste1(preisliste.getKennung());
                    schueler.getSchuelerStammdaten().setIndividuelle_preise1(kundenpreis.getIndividuell());
                }
                else if (kundenpreis.getLfdnr() == 2)
                {
                    schueler.getSchuelerStammdaten().setPreisliste2(preisliste.getKennung());
                    schueler.getSchuelerStammdaten().setListe2_gueltig_ab(kundenpreis.getGueltig_ab());
                    schueler.getSchuelerStammdaten().setIndividuelle_preise2(kundenpreis.getIndividuell());

                }
                else if (kundenpreis.getLfdnr() == 3)
                {
                    schueler.getSchuelerStammdaten().setPreisliste3(preisliste.getKennung());
                    schueler.getSchuelerStammdaten().setListe3_gueltig_ab(kundenpreis.getGueltig_ab());
                    schueler.getSchuelerStammdaten().setIndividuelle_preise3(kundenpreis.getIndividuell());
                }
                _resultObjects.add(schueler);
            }
        }
    }
}
