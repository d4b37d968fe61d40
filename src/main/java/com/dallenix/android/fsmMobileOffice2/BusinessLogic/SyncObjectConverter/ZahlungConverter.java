/*
 * Builds an "fsmzahlung" SyncObject for a payment: cash book and instructor references, remark and
 * payment flags, with null old values for a new payment. An ILeistungConverter constructed with
 * the same SyncObject and the old payment is then visited by the new payment, and only after that
 * nested visit is the record added to the list.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class ZahlungConverter extends Converter<Zahlung> {

    public ZahlungConverter(Zahlung oldZahlung) {
        super(oldZahlung);
    }

    @Override
    public void visit(IVisitorAcceptor iVisitorAcceptor) throws Exception {
        Zahlung newZahlung = (Zahlung)iVisitorAcceptor;
        SyncObject syncObject = new SyncObject(newZahlung.getGuid(), "fsmzahlung", _operation);

        syncObject.addData("id", _oldObject != null ? _oldObject.getGuid() : null, newZahlung.getGuid());
        syncObject.addData("fidkassenbuch", _oldObject != null ? _oldObject.getFidkassenbuch() : null, newZahlung.getFidkassenbuch());
        syncObject.addData("fidfahrlehrer", _oldObject != null ? _oldObject.getFidfahrlehrer() : null, newZahlung.getFidfahrlehrer());
        syncObject.addData("bemerkung", _oldObject != null ? _oldObject.getBemerkung() : null, newZahlung.getBemerkung());
        syncObject.addData("zahlung_zu_stunde", _oldObject != null ? _oldObject.getZahlung_zu_stunde() : null, newZahlung.getZahlung_zu_stunde());
        syncObject.addData("steuerfrei_verbuchen", _oldObject != null ? _oldObject.getSteuerfrei_verbuchen() : null, newZahlung.getSteuerfrei_verbuchen());
        syncObject.addData("datapartzahlung", _oldObject != null ? _oldObject.getDatapartzahlung() : null, newZahlung.getDatapartzahlung());

        // Shares syncObject and the old payment, so whatever it records concerns this payment
        // record.
        ILeistungConverter iLeistungConverter = new ILeistungConverter(syncObject, _oldObject);
        newZahlung.accept(iLeistungConverter);

        // Added after the nested visit so the list receives the record in its final state.
        _syncObjects.add(syncObject);
        super.visit(iVisitorAcceptor);
    }
}
