/*
 * Converts a Lehrertheorie into one SyncObject for the table fsmlehrertheorie, pairing each field
 * with the previous record's value or null. The times and the Fahrlehrer reference come from each
 * record's Fahrlehrerleistung. ILeistungConverter then adds the shared service fields to the same
 * object before it is queued.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Lehrertheorie;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class LehrertheorieConverter extends Converter<Lehrertheorie> {

    public LehrertheorieConverter(Lehrertheorie oldTheorie){
        super(oldTheorie);
    }

    public void visit(IVisitorAcceptor object) throws Exception {
        Lehrertheorie theorie = (Lehrertheorie)object;
        SyncObject syncObject = new SyncObject(theorie.getGuid(), "fsmlehrertheorie", _operation);
        syncObject.addData("id", _oldObject != null ? _oldObject.getGuid() : null, theorie.getGuid());
        // The group "Grundstoff" is sent as "*". The old value is mapped the same way.
        String theoriegruppe = "Grundstoff".equals(theorie.getTheoriegruppe()) ? "*" :  theorie.getTheoriegruppe();
        syncObject.addData("fidsystemtheoriegruppe",  _oldObject != null ? ("Grundstoff".equals(_oldObject.getTheoriegruppe()) ? "*" : _oldObject.getTheoriegruppe()) : null, theoriegruppe);
        // Both records must have a Fahrlehrerleistung, since von, bis and fidfahrlehrer are read
        // from it without a null check.
        syncObject.addData("von", _oldObject != null ? _oldObject.getFahrlehrerleistung().getVon() : null, theorie.getFahrlehrerleistung().getVon());
        syncObject.addData("bis", _oldObject != null ? _oldObject.getFahrlehrerleistung().getBis() : null, theorie.getFahrlehrerleistung().getBis());
        syncObject.addData("fidfahrlehrer", _oldObject != null ? _oldObject.getFahrlehrerleistung().getFidfahrlehrer() : null, theorie.getFahrlehrerleistung().getFidfahrlehrer());
        theorie.accept(new ILeistungConverter(syncObject,  _oldObject));
        _syncObjects.add(syncObject);
        super.visit(object);
    }
}
