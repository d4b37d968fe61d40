/*
 * Builds one "fsmpraxistermin" SyncObject for a driving lesson appointment, combining the lesson's
 * own references with the fields of its underlying Termin. visit records the lesson fields, then
 * hands the same object to a TerminConverter for the nested Termin, so both sets of fields end up
 * in a single record. Old values are null when there is no previous lesson.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminFahrstunde;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class TerminFahrstundeConverter extends Converter<TerminFahrstunde>{

    public TerminFahrstundeConverter(TerminFahrstunde oldTerminFahrstunde){
        super(oldTerminFahrstunde);
    }

    @Override
    public void visit(IVisitorAcceptor iVisitorAcceptor) throws Exception {
        TerminFahrstunde newTerminFahrstunde = (TerminFahrstunde)iVisitorAcceptor;
        SyncObject syncObject = new SyncObject(newTerminFahrstunde.getGuid(), "fsmpraxistermin", _operation);

        syncObject.addData("id", _oldObject != null ? _oldObject.getGuid() : null, newTerminFahrstunde.getGuid());
        syncObject.addData("fidtermin", _oldObject != null ? _oldObject.getFidtermin() : null, newTerminFahrstunde.getFidtermin());
        syncObject.addData("fidfahrzeug2", _oldObject != null ? _oldObject.getFidfahrzeug2() : null, newTerminFahrstunde.getFidfahrzeug2());
        // Model names differ from sync keys here: Fidausbildungsklasse goes out as "fidklasse" and
        // Fidfahrstundenart as "fidleistungsart".
        syncObject.addData("fidklasse", _oldObject != null ? _oldObject.getFidausbildungsklasse() : null, newTerminFahrstunde.getFidausbildungsklasse());
        syncObject.addData("fidschueler", _oldObject != null ? _oldObject.getFidschueler() : null, newTerminFahrstunde.getFidschueler());
        syncObject.addData("fidleistungsart", _oldObject != null ? _oldObject.getFidfahrstundenart() : null, newTerminFahrstunde.getFidfahrstundenart());

        // Passing syncObject makes TerminConverter skip creating its own object and "id" entry.
        // Without an old lesson the old Termin is null, so all Termin old values are null; the new
        // lesson must have a Termin.
        TerminConverter converter = new TerminConverter(syncObject, _oldObject != null ? _oldObject.getTermin() : null);
        newTerminFahrstunde.getTermin().accept(converter);

        // Added only after the nested visit, so the record already holds the Termin fields.
        _syncObjects.add(syncObject);
        super.visit(iVisitorAcceptor);
    }
}
