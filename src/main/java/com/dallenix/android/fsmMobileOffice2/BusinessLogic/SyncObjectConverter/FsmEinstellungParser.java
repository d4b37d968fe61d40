/*
 * Turns one incoming sync record into a change to a locally stored Setting. An add creates the
 * entity, an update loads it by guid, and a delete queues the stored one for removal. For add and
 * update, every attribute value is copied as a string onto the Setting, which is then queued as a
 * result.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Setting;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmEinstellungParser extends SyncObjectParser {
    public FsmEinstellungParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitor) throws Exception {
        _syncObject = (SyncObject) visitor;

        Setting einstellung = null;

        if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
            einstellung = new Setting();

        } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
            einstellung = Setting.getItemByGuid(Setting.class, getGuid());
            // An update for a guid with no stored Setting is dropped without a result.
            if (einstellung == null) return;
        } else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
            Setting item = Setting.getItemByGuid(Setting.class, getGuid());

            if (item != null) {
                _toDeleteObjects.add(item);
            }

            // Deletes return before the attribute loop, so their data isn't applied.
            return;
        }

        // Unknown attributes are ignored, and if one repeats the last value wins.
        for (SyncObjectData syncObjectData : _syncObject) {
            String attribute = syncObjectData.getAttribute();
            String value = syncObjectData.getValue_new();

            if ("id".equalsIgnoreCase(attribute)) {
                einstellung.setGuid(value);
            } else if ("gruppe".equalsIgnoreCase(attribute)) {
                einstellung.setGruppe(value);
            } else if ("einstellung".equalsIgnoreCase(attribute)) {
                // The wire attribute "einstellung" maps to the settingid field, unlike the other
                // attributes, whose names match their setters.
                einstellung.setSettingid(value);
            } else if ("type".equalsIgnoreCase(attribute)) {
                einstellung.setType(value);
            } else if ("untergruppe".equalsIgnoreCase(attribute)) {
                einstellung.setUntergruppe(value);
            } else if ("wert".equalsIgnoreCase(attribute)) {
                einstellung.setWert(value);
            }
        }

        // The Setting is queued for both add and update.
        _resultObjects.add(einstellung);
    }
}
