/*
 * Applies one synchronized teacher-theory record while keeping student balances in step through
 * LeistungenSaldenCalculator. Before any change, the existing entry found by guid is counted out
 * with factor -1; it is looked up first as a Lehrertheorie and otherwise as a plain Leistung.
 * After the update, the result is counted in again with +1. A delete queues the linked Leistung,
 * while an add builds a Lehrertheorie attached to the Fahrlehrerleistung of the same guid. The
 * remaining attributes are then applied by FsmFahrlehrerleistungParser, which reads the same
 * SyncObject.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrerleistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Lehrertheorie;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Locale;

public class FsmLehrertheorieParser extends SyncObjectParser
{
    public FsmLehrertheorieParser(TransactionSet transactionSet)
    {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception
    {
        _syncObject = (SyncObject) acceptor;
        String guid = getGuid();
        Lehrertheorie testItem = Lehrertheorie.getItemByGuid(Lehrertheorie.class, guid);
        Leistung vorherigeLeistung = Leistung.getItemByGuid(Leistung.class, guid);
        // Only one of the two is reversed: a found Lehrertheorie takes precedence over a Leistung
        // with the same guid.
        if(testItem!=null)
        {
            testItem.accept(new LeistungenSaldenCalculator(_transactionSet,-1));
        }
        else if (vorherigeLeistung!=null)
        {
            vorherigeLeistung.accept(new LeistungenSaldenCalculator(_transactionSet,-1));
        }


        if ("del".equalsIgnoreCase(_syncObject.getOperation()))
        {
            if(testItem != null){
                // The Lehrertheorie's Leistung is queued for deletion, not the Lehrertheorie
                // object; its share of the balances was already removed above.
                _toDeleteObjects.add(testItem.getLeistung());
            }
            return;
        }

        // An "add" for a guid that already exists skips this block and updates the existing entry.
        if(testItem==null )
        {
            if ("add".equalsIgnoreCase(_syncObject.getOperation()))
            {
                //Neues Element erzeugen
                testItem = new Lehrertheorie();

                Fahrlehrerleistung fahrlehrerleistung = Fahrlehrerleistung.getItemByGuid(Fahrlehrerleistung.class, getGuid());
                if(fahrlehrerleistung!=null)
                {
                    testItem.setFahrlehrerleistung(fahrlehrerleistung);
                }
            }
            else if ("upd".equalsIgnoreCase(_syncObject.getOperation()))
            {
                Log.w("FsmLehrertheorieParser", String.format(Locale.GERMAN, "No Lehrertheorie found with guid %s", guid));
                // The Leistung reversed above with -1 is counted in again with +1, so an update
                // that cannot be applied leaves the balances as they were.
                if (vorherigeLeistung!=null)
                {
                    vorherigeLeistung.accept(new LeistungenSaldenCalculator(_transactionSet,1));
                }
                return;
            }
        }

        for (SyncObjectData syncObjectData : _syncObject)
        {
            String attr = syncObjectData.getAttribute();
            String value_ne = syncObjectData.getValue_new();

            if ("id".equalsIgnoreCase(attr))
            {
                testItem.setGuid(value_ne);
                // The guid doubles as the foreign key to the Fahrlehrerleistung, so both carry one
                // id.
                testItem.setFidfahrlehrerleistung(value_ne);
            }
            else if ("fidsystemtheoriegruppe".equalsIgnoreCase(attr)) {
                testItem.setTheoriegruppe(value_ne);
            }
        }

        // The nested parser reads the same SyncObject and its attribute entries; it runs before
        // the +1 recalculation, so the balance sees the updated values.
        FsmFahrlehrerleistungParser fahrlehrerleistungParser = new FsmFahrlehrerleistungParser(_syncObject, _transactionSet);
        testItem.getFahrlehrerleistung().accept(fahrlehrerleistungParser);
        testItem.accept(new LeistungenSaldenCalculator(_transactionSet,1));
        _resultObjects.add(testItem);
    }
}
