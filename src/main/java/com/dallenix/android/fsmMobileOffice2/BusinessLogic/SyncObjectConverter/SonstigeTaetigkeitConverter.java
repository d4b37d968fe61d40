/*
 * Turns a SonstigeTaetigkeit into one SyncObject of type "fsmsonstigetaetigkeit". Each field's
 * current value is paired with its old value, or with null when there is no old object. Time span
 * and instructor id come from the nested Fahrlehrerleistung. An ILeistungConverter then visits the
 * same object, and only afterwards is the record queued and the base visit run.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SonstigeTaetigkeit;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class SonstigeTaetigkeitConverter extends Converter<SonstigeTaetigkeit> {
    public SonstigeTaetigkeitConverter(SonstigeTaetigkeit obj) {
        super(obj);
    }

    @Override
    public void visit(IVisitorAcceptor visitedObject) throws Exception {
        SonstigeTaetigkeit sonstigetaetigkeit = (SonstigeTaetigkeit) visitedObject;
        SyncObject sonstigetaetigkeitSync = new SyncObject(sonstigetaetigkeit.getGuid(), "fsmsonstigetaetigkeit", this._operation);

        sonstigetaetigkeitSync.addData("id", _oldObject != null ? _oldObject.getGuid() : null, sonstigetaetigkeit.getGuid());
        // von, bis and fidfahrlehrer are read through getFahrlehrerleistung, so it must return
        // non-null on the current object and on any old object.
        sonstigetaetigkeitSync.addData("von", _oldObject != null ? _oldObject.getFahrlehrerleistung().getVon() : null, sonstigetaetigkeit.getFahrlehrerleistung().getVon());
        sonstigetaetigkeitSync.addData("bis", _oldObject != null ? _oldObject.getFahrlehrerleistung().getBis() : null, sonstigetaetigkeit.getFahrlehrerleistung().getBis());
        sonstigetaetigkeitSync.addData("fidfahrlehrer", _oldObject != null ? _oldObject.getFahrlehrerleistung().getFidfahrlehrer() : null, sonstigetaetigkeit.getFahrlehrerleistung().getFidfahrlehrer());
        sonstigetaetigkeitSync.addData("bezahlt", _oldObject != null ? _oldObject.getBezahlt() : null, sonstigetaetigkeit.getBezahlt());
        sonstigetaetigkeitSync.addData("praktischetaetigkeit", _oldObject != null ? _oldObject.getPraktischetaetigkeit() : null, sonstigetaetigkeit.getPraktischetaetigkeit());
        sonstigetaetigkeitSync.addData("fidfahrzeug", _oldObject != null ? _oldObject.getFidfahrzeug() : null, sonstigetaetigkeit.getFidfahrzeug());
        sonstigetaetigkeitSync.addData("kilometer", _oldObject != null ? _oldObject.getKilometer() : null, sonstigetaetigkeit.getKilometer());

        // The ILeistungConverter receives this same SyncObject and the old object, and it runs
        // before the record is added to _syncObjects.
        sonstigetaetigkeit.accept(new ILeistungConverter(sonstigetaetigkeitSync, _oldObject));
        _syncObjects.add(sonstigetaetigkeitSync);

        super.visit(visitedObject);
    }
}
