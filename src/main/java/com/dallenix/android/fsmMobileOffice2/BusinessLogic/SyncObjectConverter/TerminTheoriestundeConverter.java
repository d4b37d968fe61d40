/*
 * Builds one "fsmtheorietermin" SyncObject for a theory lesson appointment: its id, Termin and
 * Filiale references and theory group, then the fields of its underlying Termin via a
 * TerminConverter that shares the same object. Old values are null when no previous state exists.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminTheoriestunde;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class TerminTheoriestundeConverter extends Converter<TerminTheoriestunde> {

    public TerminTheoriestundeConverter(TerminTheoriestunde oldTerminTheoriestunde) {
        super(oldTerminTheoriestunde);
    }

    @Override
    public void visit(IVisitorAcceptor iVisitorAcceptor) throws Exception {
        TerminTheoriestunde newTerminTheoriestunde = (TerminTheoriestunde)iVisitorAcceptor;
        SyncObject theoriestundeSync = new SyncObject(newTerminTheoriestunde.getGuid(), "fsmtheorietermin", _operation);

        theoriestundeSync.addData("id", _oldObject != null ? _oldObject.getGuid() : null, newTerminTheoriestunde.getGuid());
        theoriestundeSync.addData("fidtermin", _oldObject != null ? _oldObject.getFidtermin() : null, newTerminTheoriestunde.getFidtermin());
        theoriestundeSync.addData("fidfiliale", _oldObject != null ? _oldObject.getFidfiliale() : null, newTerminTheoriestunde.getFidfiliale());
        // "Grundstoff" is sent as "*"
        theoriestundeSync.addData("idsystemtheoriegruppe", _oldObject != null && _oldObject.getAusbildungsklasseName() != null ? _oldObject.getAusbildungsklasseName().replace("Grundstoff", "*") : null, newTerminTheoriestunde.getAusbildungsklasseName() != null ? newTerminTheoriestunde.getAusbildungsklasseName().replace("Grundstoff", "*") : null);

        // Sharing theoriestundeSync merges the Termin fields into this record; the old Termin is
        // null for a new lesson.
        TerminConverter converter = new TerminConverter(theoriestundeSync, _oldObject != null ? _oldObject.getTermin() : null);
        newTerminTheoriestunde.getTermin().accept(converter);

        // Added after the nested visit, so the record is complete when listed.
        _syncObjects.add(theoriestundeSync);
        super.visit(iVisitorAcceptor);
    }
}
