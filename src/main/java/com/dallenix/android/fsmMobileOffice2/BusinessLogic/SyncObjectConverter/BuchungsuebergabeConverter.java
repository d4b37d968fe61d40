/*
 * Turns a Buchungsuebergabe into a change record for the "fsmbuchungsuebergabe" table, with one
 * old/new pair per column and every old value null when no previous object exists. The record is
 * added to the inherited list and then the base visit runs, so the list already holds it at that
 * point.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Buchungsuebergabe;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class BuchungsuebergabeConverter extends Converter<Buchungsuebergabe>
{

    public BuchungsuebergabeConverter(Buchungsuebergabe object)
    {
        super(object);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception
    {
        Buchungsuebergabe newObject = (Buchungsuebergabe)acceptor;
        SyncObject syncObject = new SyncObject(newObject.getGuid(), "fsmbuchungsuebergabe", _operation);
        syncObject.addData("id", _oldObject != null ? _oldObject.getGuid() : null, newObject.getGuid());
        syncObject.addData("fidfirma", _oldObject != null ? _oldObject.getFidfirma() : null, newObject.getFidfirma());
        syncObject.addData("_extern", _oldObject != null ? _oldObject.getExtern() : null, newObject.getExtern());
        // auswahl, the account ids, betrag and fidsteuer come from primitive getters and are boxed
        // with valueOf. This lets them fit the same old/new pair as the object columns, and the
        // old side can still be null.
        syncObject.addData("auswahl", _oldObject != null ? Boolean.valueOf(_oldObject.getAuswahl()) : null, Boolean.valueOf(newObject.getAuswahl()));
        syncObject.addData("beleg",   _oldObject != null ? _oldObject.getBeleg() : null, newObject.getBeleg());
        syncObject.addData("buchungstext", _oldObject != null ? _oldObject.getBuchungstext() : null, newObject.getBuchungstext());
        syncObject.addData("fidkonto", _oldObject != null ? Integer.valueOf(_oldObject.getFidkonto()) : null, Integer.valueOf(newObject.getFidkonto()));
        syncObject.addData("fidgegenkonto", _oldObject != null ? Integer.valueOf(_oldObject.getFidgegenkonto()) : null, Integer.valueOf(newObject.getFidgegenkonto()));
        syncObject.addData("betrag", _oldObject != null ? Double.valueOf(_oldObject.getBetrag()) : null, Double.valueOf(newObject.getBetrag()));
        syncObject.addData("einnahme_ausgabe", _oldObject != null ? _oldObject.getEinnahme_ausgabe() : null, newObject.getEinnahme_ausgabe());
        syncObject.addData("fidsteuer", _oldObject != null ? Integer.valueOf(_oldObject.getFidsteuer()) : null, Integer.valueOf(newObject.getFidsteuer()));
        // The date is passed as returned, not run through the sync date format as the Bewertung
        // timestamp is.
        syncObject.addData("datum", _oldObject != null ? _oldObject.getDatum() : null, newObject.getDatum());
        _syncObjects.add(syncObject);
        super.visit(acceptor);
    }

}
