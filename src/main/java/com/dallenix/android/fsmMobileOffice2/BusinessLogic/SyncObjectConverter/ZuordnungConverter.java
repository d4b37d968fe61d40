/*
 * Builds an "fsmzuordnung" SyncObject for an assignment linking two guids, with null old values
 * when no previous assignment exists.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zuordnung;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class ZuordnungConverter extends Converter<Zuordnung> {

    public ZuordnungConverter(Zuordnung oldZuordnung) {
        super(oldZuordnung);
    }

    @Override
    public void visit(IVisitorAcceptor iVisitorAcceptor) throws Exception {
        Zuordnung newZuordnung = (Zuordnung)iVisitorAcceptor;
        SyncObject syncObject = new SyncObject(newZuordnung.getGuid(), "fsmzuordnung", _operation);

        syncObject.addData("id", _oldObject != null ? _oldObject.getGuid() : null, newZuordnung.getGuid());
        // guid1 and guid2 are sent as they are, with no check that either refers to an existing
        // record.
        syncObject.addData("guid1", _oldObject != null ? _oldObject.getGuid1() : null, newZuordnung.getGuid1());
        syncObject.addData("guid2", _oldObject != null ? _oldObject.getGuid2() : null, newZuordnung.getGuid2());

        _syncObjects.add(syncObject);
        super.visit(iVisitorAcceptor);
    }
}
