/*
 * Builds an outgoing "fsmdokumentation" SyncObject from a FsmDokumentation. Each field becomes an
 * attribute that carries the previous value from _oldObject and the current value from the visited
 * entity. The finished SyncObject is added to the shared _syncObjects list before the base visit
 * runs.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.FsmDokumentation;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class FsmDokumentationConverter extends Converter<FsmDokumentation> {
    public FsmDokumentationConverter(FsmDokumentation fsmDokumentation) {
        super(fsmDokumentation);
    }

    @Override
    public void visit(IVisitorAcceptor visitor) throws Exception {
        FsmDokumentation fsmDokumentation = (FsmDokumentation) visitor;

        // The record is keyed by the entity's guid and uses the operation held by the base
        // Converter.
        SyncObject so = new SyncObject(fsmDokumentation.getGuid(), "fsmdokumentation", _operation);

        // When no previous state is held (_oldObject is null), every old value is sent as null, as
        // for a newly created record.
        so.addData("id", _oldObject != null ? _oldObject.getGuid() : null, fsmDokumentation.getGuid());
        so.addData("kennung", _oldObject != null ? _oldObject.getKennung() : null, fsmDokumentation.getKennung());
        so.addData("datum", _oldObject != null ? _oldObject.getDatum() : null, fsmDokumentation.getDatum());
        // The Schueler reference goes out under the attribute name "fidkunde", not "fidschueler".
        so.addData("fidkunde", _oldObject != null ? _oldObject.getFidschueler() : null, fsmDokumentation.getFidschueler());
        so.addData("fidsystemleistung", _oldObject != null ? _oldObject.getFidsystemleistung() : null, fsmDokumentation.getFidsystemleistung());
        so.addData("erstellt_datum", _oldObject != null ? _oldObject.getErstellt_datum() : null, fsmDokumentation.getErstellt_datum());
        so.addData("erstellt_zeit", _oldObject != null ? _oldObject.getErstellt_zeit() : null, fsmDokumentation.getErstellt_zeit());
        so.addData("rtftext", _oldObject != null ? _oldObject.getRtftext() : null, fsmDokumentation.getRtftext());
        so.addData("fidsystemdokumentationsart", _oldObject != null ? _oldObject.getFidsystemdokumentationsart() : null, fsmDokumentation.getFidsystemdokumentationsart());
        so.addData("dateitype", _oldObject != null ? _oldObject.getDateitype() : null, fsmDokumentation.getDateitype());
        so.addData("beschreibung", _oldObject != null ? _oldObject.getBeschreibung() : null, fsmDokumentation.getBeschreibung());
        so.addData("fidfahrlehrer", _oldObject != null ? _oldObject.getFidfahrlehrer() : null, fsmDokumentation.getFidfahrlehrer());

        _syncObjects.add(so);

        // The base visit runs only after this SyncObject has been added to _syncObjects.
        super.visit(visitor);
    }
}
