/*
 * Maps one SyncObject onto an Inhalt. "add" starts a new Inhalt, "upd" loads the stored one by
 * guid and stops if none exists, and "del" queues any stored Inhalt in _toDeleteObjects. For add
 * and upd, the id and inhalt attributes from each entry's new value are copied onto it,
 * case-insensitively, and the Inhalt is appended to _resultObjects.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Inhalt;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmInhaltParser extends SyncObjectParser {
    public FsmInhaltParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception {
        _syncObject = (SyncObject)acceptor;

        Inhalt result = null;

        if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
            result = new Inhalt();
        }
        else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
            result = Inhalt.getItemByGuid(Inhalt.class, this.getGuid());
            if (result == null) return;
        }
        else if ("del".equalsIgnoreCase(_syncObject.getOperation()))
        {
            Inhalt e = Inhalt.getItemByGuid(Inhalt.class, this.getGuid());
            if (null != e) {
                _toDeleteObjects.add(e);
            }
            return;
        }

        for (SyncObjectData data : _syncObject) {
            String attr = data.getAttribute();
            String value = data.getValue_new();
            if ("id".equalsIgnoreCase(attr)) {
                result.setGuid(value);
            }
            else if ("inhalt".equalsIgnoreCase(attr)) {
                // The inhalt attribute fills the Bezeichnung field, not a field named after it.
                result.setBezeichnung(value);
            }
        }
        _resultObjects.add((result));
    }
}
