/*
 * Builds a change record for the "fsmbewertung" table from a Bewertung when visited, pairing old
 * and new values for each column. With no previous object, every old value is null. The record is
 * appended to the inherited list before the base visit runs.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Bewertung;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class BewertungConverter extends Converter<Bewertung>
{
    public BewertungConverter(Bewertung object)
    {
        super(object);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception
    {
        Bewertung newObject = (Bewertung) acceptor;
        SyncObject syncObject = new SyncObject(newObject.getGuid(), "fsmbewertung", _operation);
        syncObject.addData("id", _oldObject != null ? _oldObject.getGuid() : null, newObject.getGuid());
        syncObject.addData("fidschueler", _oldObject != null ? _oldObject.getFidschueler() : null, newObject.getFidschueler());
        // The timestamp column is sent only when the new object has one, because it must be
        // formatted first. The old side is formatted only if the old object and its timestamp both
        // exist; otherwise it is null.
        if (newObject.getZeitpunkt() != null)
        {
            syncObject.addData("zeitpunkt", _oldObject != null && _oldObject.getZeitpunkt() != null ? Global.SyncBatchDateTimeFormat().format(_oldObject.getZeitpunkt()) : null, Global.SyncBatchDateTimeFormat().format(newObject.getZeitpunkt()));
        }
        syncObject.addData("fidbewertungsstufe", _oldObject != null ? _oldObject.getFidbewertungsstufe() : null, newObject.getFidbewertungsstufe());
        syncObject.addData("fidausbildungsinhalt", _oldObject != null ? _oldObject.getFidausbildungsinhalt() : null, newObject.getFidausbildungsinhalt());
        _syncObjects.add(syncObject);
        super.visit(acceptor);
    }
}
