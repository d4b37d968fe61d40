/*
 * Turns one incoming sync record into a change to a locally stored Bewertungsstufe. An add builds
 * a new entity, an update loads the stored one by guid, and a delete queues the stored one for
 * removal. For add and update, each attribute's new value is copied onto the entity, which is then
 * queued as a result.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Bewertungsstufe;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmBewertungsstufenParser extends SyncObjectParser {
    public FsmBewertungsstufenParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitor) throws Exception {
        _syncObject = (SyncObject) visitor;

        Bewertungsstufe bewertungsstufe = null;

        // Operation names are compared case-insensitively, so "ADD" and "add" take the same
        // branch.
        if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
            bewertungsstufe = new Bewertungsstufe();
        } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
            bewertungsstufe = Bewertungsstufe.getItemByGuid(Bewertungsstufe.class, getGuid());
            // An update for a guid that isn't stored locally is dropped without queuing anything.
            if (bewertungsstufe == null) return;
        } else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
            Bewertungsstufe item = Bewertungsstufe.getItemByGuid(Bewertungsstufe.class, getGuid());

            if (item != null) {
                _toDeleteObjects.add(item);
            }

            // Deletes stop here, so the attribute data of a delete record is never read.
            return;
        }

        // Attributes not named below are ignored, and if an attribute repeats, its last value
        // wins.
        for (SyncObjectData syncObjectData : _syncObject) {
            String attribute = syncObjectData.getAttribute();
            String value = syncObjectData.getValue_new();

            if ("id".equalsIgnoreCase(attribute)) {
                bewertungsstufe.setGuid(value);
            } else if ("kennung".equalsIgnoreCase(attribute)) {
                bewertungsstufe.setKennung(value);
            } else if ("bezeichnung".equalsIgnoreCase(attribute)) {
                bewertungsstufe.setBezeichnung(value);
            }
        }

        _resultObjects.add(bewertungsstufe);
    }
}
