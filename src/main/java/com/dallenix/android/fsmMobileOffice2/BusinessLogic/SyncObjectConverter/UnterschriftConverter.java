/*
 * Builds an "fsmblob" SyncObject for a signature, identified in its data by the Leistung it
 * belongs to rather than by its own guid.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.Unterschrift;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class UnterschriftConverter extends Converter<Unterschrift> {

    public UnterschriftConverter(Unterschrift oldUnterschrift) {
        super(oldUnterschrift);
    }

    @Override
    public void visit(IVisitorAcceptor iVisitorAcceptor) throws Exception {
        Unterschrift newUnterschrift = (Unterschrift)iVisitorAcceptor;
        SyncObject syncObject = new SyncObject(newUnterschrift.getGuid(), "fsmblob", _operation);

        // Both "id" and "blobid" carry the Fidleistung, while the SyncObject itself is keyed by
        // the signature's guid.
        syncObject.addData("id", _oldObject != null ? _oldObject.getFidleistung() : null, newUnterschrift.getFidleistung());
        // Binary type is the fixed 30; with an old signature both sides are 30, otherwise old is
        // null.
        syncObject.addData("fidbinaertyp", _oldObject != null ? 30 : null, 30);
        syncObject.addData("blobid", _oldObject != null ? _oldObject.getFidleistung() : null, newUnterschrift.getFidleistung());

        _syncObjects.add(syncObject);
        super.visit(iVisitorAcceptor);
    }
}
