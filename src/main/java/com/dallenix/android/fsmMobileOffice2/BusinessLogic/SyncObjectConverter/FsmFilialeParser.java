/*
 * Converts one SyncObject into a Filiale change. An "add" builds a new Filiale, an "upd" loads the
 * stored one by guid, and a "del" queues any stored Filiale in _toDeleteObjects. For add and upd,
 * each SyncObjectData entry is matched by its attribute name, its new value is copied onto the
 * Filiale, and the Filiale is appended to _resultObjects. Nothing is written here: the caller
 * works with the two collections after visit returns.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.Firma;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmFilialeParser extends SyncObjectParser {
    public FsmFilialeParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception {
        _syncObject = (SyncObject)acceptor;

        Filiale result = null;

        if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
            result = new Filiale();
        }
        else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
            // An update for a guid that has no stored Filiale is dropped and produces no result.
            result = Filiale.getItemByGuid(Filiale.class, this.getGuid());
            if (null == result) {
                return;
            }
        }
        else if ("del".equalsIgnoreCase(_syncObject.getOperation()))
        {
            Filiale f = Filiale.getItemByGuid(Filiale.class, this.getGuid());
            if (null != f) {
                _toDeleteObjects.add(f);
            }
            return;
        }

        for (SyncObjectData data : _syncObject) {
            String attr = data.getAttribute();
            String value = data.getValue_new();
            // Attribute names match case-insensitively, unknown attributes are ignored, and when
            // an attribute repeats, its last value wins.
            if ("id".equalsIgnoreCase(attr)) {
                result.setGuid(value);
            }
            else if ("name".equalsIgnoreCase(attr)) {
                result.setBezeichnung(value);
            }
            else if ("datapartnummer".equalsIgnoreCase(attr)) {
                result.setDatapart_filiale(value);
            }
            else if ("fidpreisliste".equalsIgnoreCase(attr)) {
                result.setFidpreisliste(value);
            }
            else if ("kennung".equalsIgnoreCase(attr)) {
                result.setKennung(value);
            }
            else if ("fidfirma".equalsIgnoreCase(attr)) {
                // The payload carries a Firma guid, but the Filiale stores that Firma's Kennung.
                // If no Firma has that guid, the field keeps its previous value.
                Firma firma = Firma.getItemByGuid(Firma.class, value);
                if (null != firma)
                    result.setFirma(firma.getKennung());
            }
        }
        _resultObjects.add((result));
    }
}
