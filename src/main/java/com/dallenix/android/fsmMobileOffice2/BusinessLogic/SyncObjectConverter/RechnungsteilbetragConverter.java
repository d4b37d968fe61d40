/*
 * Converts a Rechnungsteilbetrag into a SyncObject for the table fsmrechnungsteilbetrag without an
 * id entry. It does not read the base class's previous object: the old values are fixed, apart
 * from the open amount, which the record itself keeps.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Rechnungsteilbetrag;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class RechnungsteilbetragConverter extends Converter<Rechnungsteilbetrag>{

    public RechnungsteilbetragConverter(Rechnungsteilbetrag rechnungsteilbetrag){
        super(rechnungsteilbetrag);
    }

    public void visit(IVisitorAcceptor object) throws Exception {
        Rechnungsteilbetrag teilbetrag = (Rechnungsteilbetrag)object;
        SyncObject syncObject = new SyncObject(teilbetrag.getGuid(), "fsmrechnungsteilbetrag", _operation);
        // Fixed old values (null, 0 and 0.0) replace a previous record, and idNeccessary is
        // cleared because no id entry is added.
        syncObject.addData("fidrechnung", null, teilbetrag.fidRechnung);
        syncObject.addData("fidsteuer", 0, teilbetrag.fidSteuer);
        syncObject.addData("betrag", 0.0, teilbetrag.betrag);
        syncObject.addData("offener_teilbetrag", teilbetrag.offenerTeilbetragOld, teilbetrag.offenerTeilbetrag);
        syncObject.idNeccessary = false;

        _syncObjects.add(syncObject);
        super.visit(object);
    }
}
