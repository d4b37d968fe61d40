/*
 * Builds an "fsmzahlungsteilbetrag" SyncObject for one part amount of a payment, holding its
 * payment reference, tax reference and amount.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlungsteilbetrag;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class ZahlungsteilbetragConverter extends Converter<Zahlungsteilbetrag> {

    public ZahlungsteilbetragConverter(Zahlungsteilbetrag oldZahlungsteilbetrag) {
        super(oldZahlungsteilbetrag);
    }

    @Override
    public void visit(IVisitorAcceptor iVisitorAcceptor) throws Exception {
        Zahlungsteilbetrag newZahlungsteilbetrag = (Zahlungsteilbetrag)iVisitorAcceptor;
        SyncObject syncObject = new SyncObject(newZahlungsteilbetrag.getGuid(), "fsmzahlungsteilbetrag", _operation);

        // No "id" entry is added here; the record is identified only by the guid passed to
        // SyncObject.
        syncObject.addData("fidzahlung", _oldObject != null ? _oldObject.getFidzahlung() : null, newZahlungsteilbetrag.getFidzahlung());
        // Without an old part amount, the old tax reference is 0 and the old amount 0.0 instead of
        // null, so a new part reports a change from zero.
        syncObject.addData("fidsteuer", _oldObject != null ? _oldObject.getFidsteuer() : 0, newZahlungsteilbetrag.getFidsteuer());
        syncObject.addData("betrag", _oldObject != null ? _oldObject.getBetrag() : 0d, newZahlungsteilbetrag.getBetrag());

        _syncObjects.add(syncObject);
        super.visit(iVisitorAcceptor);
    }
}
