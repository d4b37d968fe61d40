/*
 * Turns one SyncObject into a Taetigkeit change: add builds a new record, upd loads the stored one
 * by guid, and del queues the stored one in _toDeleteObjects. The attribute loop copies "id" to
 * the guid and "kennung" to the name, and the finished record is put into _resultObjects for the
 * caller to persist.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Taetigkeit;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmTaetigkeitParser extends SyncObjectParser {

    public FsmTaetigkeitParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
        _syncObject = (SyncObject) visitorAcceptor;

        // Starts with a fresh object, so any operation other than upd or del, not only add, falls
        // through to the attribute loop with a new Taetigkeit.
        Taetigkeit taetigkeit = new Taetigkeit();
        if("add".equalsIgnoreCase(_syncObject.getOperation())) {
            taetigkeit = new Taetigkeit();

        } else if("upd".equalsIgnoreCase(_syncObject.getOperation())) {
            taetigkeit = Taetigkeit.getItemByGuid(Taetigkeit.class, getGuid());
            if(taetigkeit == null) {
                // An update for a guid not stored on the device is dropped without a result.
                return;
            }

        } else if("del".equalsIgnoreCase(_syncObject.getOperation())) {
            Taetigkeit tDel = Taetigkeit.getItemByGuid(Taetigkeit.class, getGuid());
            if(tDel != null) {
                _toDeleteObjects.add(tDel);
            }
            return;
        }

        for(SyncObjectData data : _syncObject) {
            String key = data.getAttribute();
            String value = data.getValue_new();

            if("id".equalsIgnoreCase(key)) {
                taetigkeit.setGuid(value);
            } else if("kennung".equalsIgnoreCase(key)) {
                taetigkeit.setName(value);
            }
        }

        _resultObjects.add(taetigkeit);
    }
}
