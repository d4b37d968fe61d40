/*
 * Turns a Bemerkung into a change record for the "fsmdokumentation" table. When visited, it pairs
 * each column's old value with its new one; the old value is null when there is no previous
 * object. It then lets a second visitor add to the same record, queues the record and hands
 * control to the base visit.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Bemerkung;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class BemerkungConverter extends Converter<Bemerkung>
{
    public BemerkungConverter(Bemerkung object)
    {
        super(object);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception
    {
        Bemerkung newObject = (Bemerkung) acceptor;
        SyncObject syncObject = new SyncObject(newObject.getGuid(), "fsmdokumentation", _operation);
        syncObject.addData("id", _oldObject != null ? _oldObject.getGuid() : null, newObject.getGuid());
        syncObject.addData("fidfahrlehrer", _oldObject != null ? _oldObject.getFidfahrlehrer() : null, newObject.getFidfahrlehrer());
        syncObject.addData("rtftext",       _oldObject != null ? _oldObject.getRtftext() : null, newObject.getRtftext());
        syncObject.addData("beschreibung",  _oldObject != null ? _oldObject.getLeistung().getBeschreibung() : null, newObject.getLeistung().getBeschreibung());
        // The record is not queued yet, so anything this visitor adds lands in the same record as
        // the columns above.
        newObject.accept(new ILeistungConverter(syncObject, _oldObject));
        _syncObjects.add(syncObject);
        super.visit(acceptor);
    }
}
