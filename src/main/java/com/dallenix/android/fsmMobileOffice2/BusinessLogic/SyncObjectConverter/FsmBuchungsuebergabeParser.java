/*
 * Turns one incoming sync record into a change to a locally stored Buchungsuebergabe. An add
 * creates the entity, an update loads it by guid, and a delete queues the stored one for removal.
 * For add and update, every attribute is applied to the entity before it is queued as a result.
 * Values arrive as strings and are converted to booleans, numbers or dates through Global helpers
 * where the field needs it.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Buchungsuebergabe;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmBuchungsuebergabeParser extends SyncObjectParser {
    public FsmBuchungsuebergabeParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitor) throws Exception {
        _syncObject = (SyncObject) visitor;

        Buchungsuebergabe buchungsuebergabe = null;

        if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
            buchungsuebergabe = new Buchungsuebergabe();
        } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
            buchungsuebergabe = Buchungsuebergabe.getItemByGuid(Buchungsuebergabe.class, getGuid());
            // An update for an unknown guid is skipped, so no partial entity is ever created from
            // an update.
            if (buchungsuebergabe == null) return;
        } else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
            Buchungsuebergabe item = Buchungsuebergabe.getItemByGuid(Buchungsuebergabe.class, getGuid());

            if (item != null) {
                _toDeleteObjects.add(item);
            }

            // Deletes return before the attribute loop, so their attribute data has no effect.
            return;
        }

        // Unknown attributes fall through every branch and are ignored, and a repeated attribute
        // overwrites the earlier value.
        for (SyncObjectData syncObjectData : _syncObject) {
            String attribute = syncObjectData.getAttribute();
            String value = syncObjectData.getValue_new();

            if ("id".equalsIgnoreCase(attribute)) {
                buchungsuebergabe.setGuid(value);
            } else if ("auswahl".equalsIgnoreCase(attribute)) {
                // The boolean is parsed by Global.getBoolean, and betrag, the fid numbers and
                // datum are likewise converted by Global helpers rather than stored as text.
                buchungsuebergabe.setAuswahl(Global.getBoolean(value));
            } else if ("beleg".equalsIgnoreCase(attribute)) {
                buchungsuebergabe.setBeleg(value);
            } else if ("betrag".equalsIgnoreCase(attribute)) {
                buchungsuebergabe.setBetrag(Global.getDouble(value));
            } else if ("buchungstext".equalsIgnoreCase(attribute)) {
                buchungsuebergabe.setBuchungstext(value);
            } else if ("einnahme_ausgabe".equalsIgnoreCase(attribute)) {
                buchungsuebergabe.setEinnahme_ausgabe(value);
            } else if ("extern".equalsIgnoreCase(attribute) || "_extern".equalsIgnoreCase(attribute)) {
                buchungsuebergabe.setExtern(value);
            } else if ("fidfirma".equalsIgnoreCase(attribute)) {
                buchungsuebergabe.setFidfirma(value);
            } else if ("fidgegenkonto".equalsIgnoreCase(attribute)) {
                // The account and tax references are stored as ints, while fidfirma above stays a
                // string.
                buchungsuebergabe.setFidgegenkonto(Global.getInt(value));
            } else if ("fidkonto".equalsIgnoreCase(attribute)) {
                buchungsuebergabe.setFidkonto(Global.getInt(value));
            } else if ("fidsteuer".equalsIgnoreCase(attribute)) {
                buchungsuebergabe.setFidsteuer(Global.getInt(value));
            } else if ("datum".equalsIgnoreCase(attribute)) {
                buchungsuebergabe.setDatum(Global.getDate(value));
            }
        }

        // The entity is queued for both add and update, including an add whose record carried no
        // attributes at all.
        _resultObjects.add(buchungsuebergabe);
    }
}
