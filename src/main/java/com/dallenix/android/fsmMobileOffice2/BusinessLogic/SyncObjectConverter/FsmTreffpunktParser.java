/*
 * Applies a SyncObject to a Treffpunkt: add creates a new one, upd loads the stored one by guid,
 * and del queues it for deletion. The loop copies "id" to the guid and "treffpunkt" to the name
 * before the record goes into _resultObjects.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Treffpunkt;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmTreffpunktParser extends SyncObjectParser {

    public FsmTreffpunktParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
        _syncObject = (SyncObject) visitorAcceptor;

        Treffpunkt treffpunkt = null;
        if("add".equalsIgnoreCase(_syncObject.getOperation())) {
            treffpunkt = new Treffpunkt();
        } else if("upd".equalsIgnoreCase(_syncObject.getOperation())) {
            treffpunkt = Treffpunkt.getItemByGuid(Treffpunkt.class, getGuid());
            if(treffpunkt == null) {
                // An update for a guid not on the device is dropped without a result.
                return;
            }
        } else if("del".equalsIgnoreCase(_syncObject.getOperation())) {
            Treffpunkt tDel = Treffpunkt.getItemByGuid(Treffpunkt.class, getGuid());
            if(tDel != null) {
                _toDeleteObjects.add(tDel);
            }
            return;
        }

        for(SyncObjectData data : _syncObject) {
            String key = data.getAttribute();
            String value = data.getValue_new();

            if("id".equalsIgnoreCase(key)) {
                treffpunkt.setGuid(value);
            } else if("treffpunkt".equalsIgnoreCase(key)) {
                treffpunkt.setName(value);
            }
        }

        _resultObjects.add(treffpunkt);
    }
}
