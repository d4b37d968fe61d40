/*
 * Applies one synchronized service (Leistung) record, or applies a SyncObject given at
 * construction to a Leistung passed in directly. With balance calculation enabled, the stored
 * Leistung is counted out of the student balances with factor -1 before changes and counted in
 * with +1 afterwards through LeistungenSaldenCalculator. The student referenced before the change
 * and the one set by the record are both passed to addToQuerySchuelerSalden. A delete queues the
 * Leistung and its student, while add and update map the attributes. The Leistung is emitted only
 * when it has no student or that student exists locally.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Rechnung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Locale;

public class FsmLeistungParser extends SyncObjectParser
{
    /**
     * Off by default; when true, visit wraps the update in a -1/+1 balance recalculation.
     */
    private boolean _calculateSalden = false;
    /**
     * syncObject may be null when the parser is only visited by SyncObjects, since visit then
     * replaces it.
     */
    public FsmLeistungParser(SyncObject syncObject, TransactionSet transactionSet, boolean calculateSalden) {
        super(transactionSet);
        _syncObject = syncObject;
        _calculateSalden = calculateSalden;
    }
    public FsmLeistungParser(SyncObject syncObject, TransactionSet transactionSet) {
        this(syncObject,transactionSet,false);
    }
    public FsmLeistungParser(TransactionSet transactionSet, boolean calculateSalden) {
        this(null,transactionSet,calculateSalden);
    }
    public FsmLeistungParser(TransactionSet transactionSet) {
        this(null,transactionSet,false);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception
    {
        Leistung l = null;

        // A Leistung acceptor skips the lookup and the delete path; it relies on the SyncObject
        // from the constructor, because the operation check and the attribute loop below read
        // _syncObject.
        if(acceptor instanceof Leistung) {
            l = (Leistung) acceptor;
        }
        else {
            _syncObject = (SyncObject) acceptor;
            String guid = getGuid();
            l = Leistung.getItemByGuid(Leistung.class, guid);
            // Only a stored Leistung is reversed; a new one has nothing to take out of the
            // balances.
            if(_calculateSalden && l!=null)
                l.accept(new LeistungenSaldenCalculator(_transactionSet,-1));
            if ("del".equalsIgnoreCase(_syncObject.getOperation()))
            {
                // A delete queues the Leistung for deletion and the student's balances for
                // recalculation. Nothing is added to the results.
                if(l!=null)
                {
                    _toDeleteObjects.add(l);
                    if (!Global.isNullOrBlank(l.getFidschueler())) {
                        addToQuerySchuelerSalden(l.getFidschueler());
                    }
                }
                return;
            }

            if(l==null)
            {
                // An "add" for a guid that already exists leaves this block and updates the stored
                // Leistung.
                if ("add".equalsIgnoreCase(_syncObject.getOperation()))
                {
                    //Neues Element erzeugen
                    l = new Leistung();
                    l.setVk(null);
                }
                else if ("upd".equalsIgnoreCase(_syncObject.getOperation()))
                {
                    Log.w("FsmLeistungParser", String.format(Locale.GERMAN, "No Leistung found with guid %s", guid));
                    return;
                }
            }
        }
        // The student referenced before the update is queued here, so moving a Leistung to another
        // customer queues both the old student and, via fidkunde, the new one.
        if(l!=null)
        {
            if (!Global.isNullOrBlank(l.getFidschueler())) {
                addToQuerySchuelerSalden(l.getFidschueler());
            }
        }

        //auf jeden Fall zuerst das VK wieder löschen, dann wird es nacher wieder abgefüllt, falls notwendig
        if ("add".equalsIgnoreCase(_syncObject.getOperation()))
        {
            l.setVk(null);
        }

        for (SyncObjectData syncObjectData : _syncObject)
        {
            String attr = syncObjectData.getAttribute();
            String value_ne = syncObjectData.getValue_new();

            if ("id".equalsIgnoreCase(attr))
            {
                l.setGuid(value_ne);
            }

            else if ("berechnet".equalsIgnoreCase(attr)) {
                l.setBerechnet(Global.getBoolean(value_ne));
            }

            else if ("vorabberechnet".equalsIgnoreCase(attr)) {
                l.setVorausberechnet(Global.getBoolean(value_ne));
            }


            else if ("beschreibung".equalsIgnoreCase(attr))
            {
                l.setBeschreibung(value_ne);
            }
            else if ("fidklasse".equalsIgnoreCase(attr))
            {
                l.setFidausbildungsklasse(value_ne);
            }
            else if("betrag".equalsIgnoreCase(attr))
            {
                l.setBetrag(Global.getDouble(value_ne));
            }
            else if ("datum".equalsIgnoreCase(attr))
            {
                l.setDatum(Global.getDate(value_ne));
            }
            else if ("fidsystemleistung".equalsIgnoreCase(attr))
            {
                // One attribute value fills both the Leistungstyp and the Erfassungsart code.
                l.setLeistungstypkennzeichen(value_ne);
                l.setErfassungsartkennzeichen(value_ne);
            }
            else if ("fidfiliale".equalsIgnoreCase(attr))
            {
                l.setFidfiliale(value_ne);
            }
            else if("fidkunde".equalsIgnoreCase(attr))
            {
                l.setFidschueler(value_ne);
                addToQuerySchuelerSalden(value_ne);
            }
            else if ("fidsteuer".equalsIgnoreCase(attr))
            {
                l.setFidsteuer(value_ne);
            }
            else if ("minuten".equalsIgnoreCase(attr))
            {
                l.setMinuten(Global.getInt(value_ne));
            }
            else if ("verarbeitungskennzeichen".equalsIgnoreCase(attr))
            {
                l.setVk(value_ne);
            }
            else if ("dpstatus".equalsIgnoreCase(attr))
            {
                l.setDPStatus(value_ne);
            }
            else if("fidleistung_rechnung".equalsIgnoreCase(attr))
            {
                l.setFidleistung_rechnung(value_ne);
                // A null invoice reference clears the invoice date and sets the number to 0; an
                // unknown Rechnung guid leaves the previous invoice data in place.
                if(value_ne==null)
                {
                    l.setRechnungsdatum(null);
                    l.setRechnungsnummer(0);
                }
                else
                {
                    Rechnung r = Rechnung.getItemByGuid(Rechnung.class,value_ne);
                    if(r!=null)
                    {
                        l.setRechnungsdatum(r.getDruckdatum());
                        // The Rechnung keeps its number in a form that Global.getInt converts to
                        // the Leistung's int field.
                        l.setRechnungsnummer(Global.getInt(r.getRechnungsnummer()));
                    }
                }
            }
        }
        // The +1 recalculation runs whether or not the Leistung is emitted below.
        if(_calculateSalden)
            l.accept(new LeistungenSaldenCalculator(_transactionSet,1));
        // Leistung speichern, wenn der fidschueler gleich null ist oder ein entsprechender Kunde/Schüler existiert
        String fidschueler = l.getFidschueler();
        if(Global.isNullOrBlank(fidschueler) || Schueler.exists(Schueler.class, fidschueler))
            _resultObjects.add(l);
    }
}
