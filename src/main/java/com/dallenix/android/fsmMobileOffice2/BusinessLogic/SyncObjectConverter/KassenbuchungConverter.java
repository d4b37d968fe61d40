/*
 * Converts a Kassenbuchung into one SyncObject for the table fsmkassenbuchung, using the operation
 * held by the base class. Each booking field is paired with its value in the previous booking, or
 * with null when there is none. The same object then goes through ILeistungConverter for the
 * shared service fields before it is queued in the base list.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuchung;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class KassenbuchungConverter extends Converter<Kassenbuchung>{

    public KassenbuchungConverter(Kassenbuchung oldBooking){
        super(oldBooking);
    }
    /**
     * The guid serves both as the object key and as the id entry, so the old id differs only when
     * the previous booking has another guid.
     */
    public void visit(IVisitorAcceptor object) throws Exception {
        Kassenbuchung kassenbuchung = (Kassenbuchung)object;
        SyncObject syncObject = new SyncObject(kassenbuchung.getGuid(), "fsmkassenbuchung", _operation);
        syncObject.addData("id", _oldObject != null ? _oldObject.getGuid() : null, kassenbuchung.getGuid());
        syncObject.addData("einnahme_ausgabe", _oldObject != null ? _oldObject.getEinnahme_ausgabe() : null, kassenbuchung.getEinnahme_ausgabe());
        syncObject.addData("fidzahlung", _oldObject != null ? _oldObject.getFidzahlung() : null, kassenbuchung.getFidzahlung());
        syncObject.addData("fidkassensonderfall", _oldObject != null ? _oldObject.getFidkassensonderfall() : null, kassenbuchung.getFidkassensonderfall());
        syncObject.addData("fidkassenbuch", _oldObject != null ? _oldObject.getFidkassenbuch() : null, kassenbuchung.getFidkassenbuch());
        syncObject.addData("beleg", _oldObject != null ? _oldObject.getBeleg() : null, kassenbuchung.getBeleg());
        syncObject.addData("storniert", _oldObject != null ? _oldObject.getStorniert() : null, kassenbuchung.getStorniert());
        syncObject.addData("saldo", _oldObject != null ? _oldObject.getSaldo() : null, kassenbuchung.getSaldo());
        syncObject.addData("debitorenkreis", _oldObject != null ? _oldObject.getDebitorenkreis() : null, kassenbuchung.getDebitorenkreis());
        syncObject.addData("fidfirma", _oldObject != null ? _oldObject.getFidFirma() : null, kassenbuchung.getFidFirma());
        syncObject.addData("gegenkonto", _oldObject != null ? _oldObject.getGegenkonto() : null, kassenbuchung.getGegenkonto());
        syncObject.addData("fidtsstransaction", _oldObject != null ? _oldObject.getFidTSSTransaction() : null, kassenbuchung.getFidTSSTransaction());
        syncObject.addData("nummer", _oldObject != null ? _oldObject.getNummer() : null, kassenbuchung.getNummer());
        // The previous booking is also passed as the previous service record, so the shared fields
        // get matching old values; this must happen before the object is queued so it is complete.
        kassenbuchung.accept(new ILeistungConverter(syncObject, _oldObject));
        _syncObjects.add(syncObject);
        super.visit(object);
    }
}
