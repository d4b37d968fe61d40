/*
 * Turns one SyncObject into a Firma change. An "add" creates a new Firma, an "upd" edits the
 * stored one found by guid, and a "del" queues the stored Firma, if any, in _toDeleteObjects. For
 * add and upd, the id, name and kennung attributes are copied from each entry's new value, and the
 * Firma is appended to _resultObjects.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Firma;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmFirmaParser extends SyncObjectParser {
    public FsmFirmaParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception {
        _syncObject = (SyncObject)acceptor;

        Firma result = null;

        if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
            result = new Firma();
        }
        else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
            result = Firma.getItemByGuid(Firma.class, this.getGuid());
            if (null == result) {
                // An update for an unknown guid changes nothing.
                return;
            }
        }
        else if ("del".equalsIgnoreCase(_syncObject.getOperation()))
        {
            // A delete for an unknown guid queues nothing and produces no result.
            Firma f = Firma.getItemByGuid(Firma.class, this.getGuid());
            if (null != f) {
                _toDeleteObjects.add(f);
            }
            return;
        }

        for (SyncObjectData data : _syncObject) {
            String attr = data.getAttribute();
            String value = data.getValue_new();
            // Matching ignores case and skips other attributes. An id entry overwrites the guid of
            // a Firma loaded by the lookup above.
            if ("id".equalsIgnoreCase(attr)) {
                result.setGuid(value);
            }
            else if ("name".equalsIgnoreCase(attr)) {
                result.setName(value);
            }
            else if ("kennung".equalsIgnoreCase(attr)) {
                result.setKennung(value);
            }
        }
        _resultObjects.add((result));
    }
}
