/*
 * Builds an "fsmtheoriestunde" SyncObject for a theory lesson. Its times and instructor are read
 * from the lesson's Fahrlehrerleistung, and an ILeistungConverter constructed with the same
 * SyncObject and the old lesson is then visited by the new lesson. The record is added to the list
 * after that nested visit, and old values are null when no previous lesson exists.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theoriestunde;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class TheoriestundeConverter extends Converter<Theoriestunde> {

    public TheoriestundeConverter(Theoriestunde oldTheoriestunde){
        super(oldTheoriestunde);
    }

    @Override
    public void visit(IVisitorAcceptor iVisitorAcceptor) throws Exception {
        Theoriestunde newTheorieStunde = (Theoriestunde)iVisitorAcceptor;
        SyncObject theoriestundeSync = new SyncObject(newTheorieStunde.getGuid(), "fsmtheoriestunde", _operation);

        theoriestundeSync.addData("id", _oldObject != null ? _oldObject.getGuid() : null, newTheorieStunde.getGuid());
        // von, bis and fidfahrlehrer all read through getFahrlehrerleistung, on the old lesson as
        // well whenever one exists, so both must carry a Fahrlehrerleistung.
        theoriestundeSync.addData("von", _oldObject != null ? _oldObject.getFahrlehrerleistung().getVon() : null, newTheorieStunde.getFahrlehrerleistung().getVon());
        theoriestundeSync.addData("bis", _oldObject != null ? _oldObject.getFahrlehrerleistung().getBis() : null, newTheorieStunde.getFahrlehrerleistung().getBis());
        theoriestundeSync.addData("fidfahrlehrer", _oldObject != null ? _oldObject.getFahrlehrerleistung().getFidfahrlehrer() : null, newTheorieStunde.getFahrlehrerleistung().getFidfahrlehrer());

        // Given theoriestundeSync and the old lesson, so its work concerns this same record.
        ILeistungConverter iLeistungConverter = new ILeistungConverter(theoriestundeSync, _oldObject);
        newTheorieStunde.accept(iLeistungConverter);

        _syncObjects.add(theoriestundeSync);
        super.visit(iVisitorAcceptor);
    }
}
