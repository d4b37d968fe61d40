/*
 * Applies a SyncObject to a Theoriekapitel: add creates one, upd loads it by guid, and del queues
 * the stored chapter for deletion. Both "fidsystemtheoriegruppe" and "fidklasse" write the
 * chapter's Klasse, so whichever comes later in the attribute order wins.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theoriekapitel;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmTheoriekapitelParser extends SyncObjectParser {

    public FsmTheoriekapitelParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
        _syncObject = (SyncObject) visitorAcceptor;

        Theoriekapitel theoriekapitel = null;
        if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
            theoriekapitel = new Theoriekapitel();
        }
        else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
            theoriekapitel = Theoriekapitel.getItemByGuid(Theoriekapitel.class, getGuid());
            if (theoriekapitel == null) {
                // An update for a guid unknown on the device yields no result.
                return;
            }
        } else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
            Theoriekapitel tkDel = Theoriekapitel.getItemByGuid(Theoriekapitel.class, getGuid());
            if (tkDel != null) {
                _toDeleteObjects.add(tkDel);
            }
            return;
        }

        for (SyncObjectData data : _syncObject) {
            String key = data.getAttribute();
            String value = data.getValue_new();

            if ("id".equalsIgnoreCase(key)) {
                theoriekapitel.setGuid(value);
            }
            else if("bezeichnung".equalsIgnoreCase(key)) {
                theoriekapitel.setBezeichnung(value);
            }
            else if("fidsystemtheoriegruppe".equalsIgnoreCase(key)) {
                // The group id is stored unchanged as the Klasse.
                theoriekapitel.setKlasse(value);
            }
            else if("fidklasse".equalsIgnoreCase(key)) {
                // Here the value is an Ausbildungsklasse guid, and its Kennung is stored instead;
                // if no such class is on the device, the previous Klasse is kept.
                Ausbildungsklasse klasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, value);

                if (klasse != null)
                    theoriekapitel.setKlasse(klasse.getKennung());
            }
        }

        _resultObjects.add(theoriekapitel);
    }
}
