/*
 * Maps one SyncObject onto a Kassenbuch. "add" creates one, "upd" edits the stored Kassenbuch for
 * the guid or does nothing when none exists, and "del" queues the stored one for deletion. For add
 * and upd, each entry's new value is copied onto the matching field, converted to int or boolean
 * through Global where the field needs it. The Kassenbuch is then appended to _resultObjects.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuch;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmKassenbuchParser extends SyncObjectParser {
    public FsmKassenbuchParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception {
        _syncObject = (SyncObject)acceptor;

        Kassenbuch result = null;

        if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
            result = new Kassenbuch();
        }
        else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
            result = Kassenbuch.getItemByGuid(Kassenbuch.class, this.getGuid());
            if (result == null) return;
        }
        else if ("del".equalsIgnoreCase(_syncObject.getOperation()))
        {
            Kassenbuch f = Kassenbuch.getItemByGuid(Kassenbuch.class, this.getGuid());
            if (null != f) {
                _toDeleteObjects.add(f);
            }
            return;
        }

        for (SyncObjectData data : _syncObject) {
            String attr = data.getAttribute();
            String value = data.getValue_new();
            if ("id".equalsIgnoreCase(attr)) {
                result.setGuid(value);
            }
            else if ("bezeichnung".equalsIgnoreCase(attr)) {
                result.setBezeichnung(value);
            }
            else if ("fidfahrlehrer".equalsIgnoreCase(attr)) {
                // Stores the Kennung of the Fahrlehrer with this guid. An unknown guid leaves the
                // field as it was.
                Fahrlehrer f = Fahrlehrer.getItemByGuid(Fahrlehrer.class, value);
                if (null != f)
                    result.setFahrlehrer(f.getKennung());
            }
            else if ("kennung".equalsIgnoreCase(attr)) {
                // Attribute and field names cross here: kennung fills Nummer as an int, and
                // kontonummer below fills Kennung.
                result.setNummer(Global.getInt(value));
            }
            else if("kontonummer".equalsIgnoreCase(attr)) {
                result.setKennung(value);
            }
            else if ("fidfiliale".equalsIgnoreCase(attr)) {
                // fidfiliale is kept as the raw guid, unlike fidfahrlehrer, which is resolved to a
                // Kennung.
                result.setFidfiliale(value);
            }
            else if ("tse".equalsIgnoreCase(attr)) {
                result.setTSE(Global.getBoolean(value));
            }
        }
        _resultObjects.add((result));
    }
}
