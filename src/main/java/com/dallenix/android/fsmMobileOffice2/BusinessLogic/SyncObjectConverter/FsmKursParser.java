/*
 * Applies one synchronized course record to a local Kurs. "add" creates a new one, "upd" loads the
 * existing one by guid, and "del" queues the stored course for deletion. For add and update the
 * listed attributes are copied onto the course, dates and the participant limit being converted
 * through Global, and the course is placed in the results.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Kurs;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmKursParser extends SyncObjectParser
{

    public FsmKursParser(TransactionSet transactionSet)
    {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception
    {
        _syncObject = (SyncObject) acceptor;


        Kurs kurs = null;
        if ("add".equalsIgnoreCase(_syncObject.getOperation()))
        {
            //Neues Element erzeugen
            kurs = new Kurs();
        }
        else if ("upd".equalsIgnoreCase(_syncObject.getOperation()))
        {
            // Yields null for an unknown guid; the null check below then drops the update.
            kurs = Kurs.getItemByGuid(Kurs.class, getGuid());
        }
        else if ("del".equalsIgnoreCase(_syncObject.getOperation()))
        {
            Kurs s = Kurs.getItemByGuid(Kurs.class, getGuid());
            if (s != null)
            {
                _toDeleteObjects.add(s);
            }
            return;
        }

        // Also reached for an operation other than add, upd or del, since kurs then stays null.
        if (kurs == null)
        {
            return;
        }

        // The SyncObject is iterable over its SyncObjectData entries; unlisted attribute names are
        // ignored and a repeated one overwrites the earlier value.
        for (SyncObjectData syncObjectData : _syncObject)
        {
            String attr = syncObjectData.getAttribute();
            String value_ne = syncObjectData.getValue_new();

            if ("id".equalsIgnoreCase(attr))
            {
                kurs.setGuid(value_ne);
            }
            else if ("bezeichnung".equalsIgnoreCase(attr))
            {
                kurs.setBezeichnung(value_ne);
            }
            else if ("beginn".equalsIgnoreCase(attr))
            {
                kurs.setBeginn(Global.getDate(value_ne));
            }
            else if ("ende".equalsIgnoreCase(attr))
            {
                kurs.setEnde(Global.getDate(value_ne));
            }
            else if ("kennung".equalsIgnoreCase(attr))
            {
                kurs.setKennung(value_ne);
            }
            else if ("maximalteilnehmer".equalsIgnoreCase(attr))
            {
                kurs.setMaximalteilnehmer(Global.getInt(value_ne));
            }
        }

        // For "add" and "upd" the course is added to the results when it exists.
        _resultObjects.add(kurs);
    }
}
