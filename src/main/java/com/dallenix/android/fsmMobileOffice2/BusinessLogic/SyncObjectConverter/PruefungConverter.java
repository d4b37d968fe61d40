/*
 * Converts a Pruefung into one SyncObject for the table fsmpruefung, pairing each field with the
 * previous record's value or null when there is none. The three result fields, for theory,
 * practice and the departure check, are not sent as stored but passed through
 * Pruefergebnis.getByteValue on both sides. ILeistungConverter then adds the shared service fields
 * to the same object, and only after that is it queued in the base list and the base visit run.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefergebnis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class PruefungConverter extends Converter<Pruefung> {

    public PruefungConverter(Pruefung pruefung){
        super(pruefung);
    }
    public void visit(IVisitorAcceptor object) throws Exception {
        Pruefung pruefung = (Pruefung)object;
        SyncObject syncObject = new SyncObject(pruefung.getGuid(), "fsmpruefung", _operation);
        syncObject.addData("id", _oldObject != null ? _oldObject.getGuid() : null, pruefung.getGuid());
        syncObject.addData("beginn",  _oldObject != null ? _oldObject.getBeginn() : null, pruefung.getBeginn());
        syncObject.addData("theorie", _oldObject != null ? _oldObject.getTheorie() : null, pruefung.getTheorie());
        // The old and new result go through the same conversion, so a comparison of the two values
        // stays like for like.
        syncObject.addData("fidergebnis_theorie", _oldObject != null ? Pruefergebnis.getByteValue(_oldObject.getErgebnis_theorie())  : null, Pruefergebnis.getByteValue(pruefung.getErgebnis_theorie()));
        syncObject.addData("praxis", _oldObject != null ? _oldObject.getPraxis() : null, pruefung.getPraxis());
        syncObject.addData("fidergebnis_praxis", _oldObject != null ? Pruefergebnis.getByteValue(_oldObject.getErgebnis_praxis())  : null, Pruefergebnis.getByteValue(pruefung.getErgebnis_praxis()));
        syncObject.addData("abfahrtkontrolle", _oldObject != null ? _oldObject.getAbfahrtkontrolle() : null, pruefung.getAbfahrtkontrolle());
        syncObject.addData("fidergebnis_abfahrtkontrolle", _oldObject != null ? Pruefergebnis.getByteValue(_oldObject.getErgebnis_abfahrtkontrolle()) : null, Pruefergebnis.getByteValue(pruefung.getErgebnis_abfahrtkontrolle()));
        syncObject.addData("pruefer", _oldObject != null ? _oldObject.getPruefer() : null, pruefung.getPruefer());
        syncObject.addData("tuev_gebuehr", _oldObject != null ? _oldObject.getTuev_gebuehr() : null, pruefung.getTuev_gebuehr());
        syncObject.addData("lfdnr_theorie", _oldObject != null ? _oldObject.getLfdnr_theorie() : null, pruefung.getLfdnr_theorie());
        syncObject.addData("lfdnr_praxis", _oldObject != null ? _oldObject.getLfdnr_praxis() : null, pruefung.getLfdnr_praxis());
        syncObject.addData("letzte_pruefung",  _oldObject != null ? _oldObject.getLetzte_pruefung() : null, pruefung.getLetzte_pruefung());
        syncObject.addData("erste_pruefung", _oldObject != null ? _oldObject.getErste_pruefung() : null, pruefung.getErste_pruefung());
        syncObject.addData("punkte", _oldObject != null ? _oldObject.getPunkte() : null, pruefung.getPunkte());
        syncObject.addData("vortest", _oldObject != null ? _oldObject.getVortest() : null, pruefung.getVortest());
        syncObject.addData("pruefzeit", _oldObject != null ? _oldObject.getPruefzeit() : null, pruefung.getPruefzeit());
        syncObject.addData("verstaendigt", _oldObject != null ? _oldObject.getVerstaendigt() : null, pruefung.getVerstaendigt());
        syncObject.addData("geplant",  _oldObject != null ? _oldObject.getGeplant() : null, pruefung.getGeplant());
        syncObject.addData("fidfahrlehrer", _oldObject != null ? _oldObject.getFidfahrlehrer() : null, pruefung.getFidfahrlehrer());
        // The previous Pruefung is also the previous service record, so the shared fields get
        // their old values from it.
        pruefung.accept(new ILeistungConverter(syncObject,  _oldObject));
        _syncObjects.add(syncObject);
        super.visit(object);
    }
}
