/*
 * Applies one sync record for a SonstigeTaetigkeit while keeping the balances maintained by
 * LeistungenSaldenCalculator in step. The record already stored under the guid (a
 * SonstigeTaetigkeit, else a Leistung) is first run through the calculator with factor -1. After
 * the attributes and the linked Fahrlehrerleistung fields are applied, it runs again with factor
 * 1, so the balances change by the difference. Early returns where only a Leistung was found rerun
 * it with factor 1, restoring what was taken off.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrerleistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.SonstigeTaetigkeit;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Locale;

public class FsmSonstigeTaetigkeitParser extends SyncObjectParser {
    public FsmSonstigeTaetigkeitParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
        _syncObject = (SyncObject) visitorAcceptor;
        String guid = getGuid();
        SonstigeTaetigkeit sonstigeTaetigkeit = SonstigeTaetigkeit.getItemByGuid(SonstigeTaetigkeit.class, guid);
        Leistung tmpLeistung = Leistung.getItemByGuid(Leistung.class, guid);
        // Example: if the stored record counted 30 and the update makes it 45, the balances move
        // by -30 here and by +45 at the end, a net +15.
        if (sonstigeTaetigkeit != null)
            sonstigeTaetigkeit.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        else if (tmpLeistung != null)
            tmpLeistung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        // A delete of a SonstigeTaetigkeit stops after the subtraction, so the deleted record's
        // amounts leave the balances.
        if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
            // Only a SonstigeTaetigkeit is deleted. A Leistung under the same guid is kept, and
            // its subtraction is undone.
            if (sonstigeTaetigkeit != null)
                _toDeleteObjects.add(sonstigeTaetigkeit);
            else if (tmpLeistung != null)
                tmpLeistung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
            return;
        } else if (sonstigeTaetigkeit == null) {
            if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
                // A new record is linked to the Fahrlehrerleistung with the same guid when one
                // exists. The parser further down works on whatever getFahrlehrerleistung returns.
                sonstigeTaetigkeit = new SonstigeTaetigkeit();
                Fahrlehrerleistung fl = Fahrlehrerleistung.getItemByGuid(Fahrlehrerleistung.class, getGuid());
                if (fl != null)
                    sonstigeTaetigkeit.setFahrlehrerleistung(fl);
            } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
                // An update for an unknown guid saves nothing.
                Log.w("FsmSonstigeTaetigkeit", String.format(Locale.GERMAN, "No SonstigeTaetigkeit found with guid %s", guid));
                if (tmpLeistung != null)
                    tmpLeistung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
                return;
            }
        }

        for (SyncObjectData syncObjectData : _syncObject) {
            String attribute = syncObjectData.getAttribute();
            String newValue = syncObjectData.getValue_new();
            // The id becomes both the guid and the Fahrlehrerleistung key, so the two records
            // share one guid.
            if ("id".equalsIgnoreCase(attribute)) {
                sonstigeTaetigkeit.setGuid(newValue);
                sonstigeTaetigkeit.setFidfahrlehrerleistung(newValue);
            } else if ("bezahlt".equalsIgnoreCase(attribute)) {
                sonstigeTaetigkeit.setBezahlt(Global.getBoolean(newValue));
            } else if ("fidfahrzeug".equalsIgnoreCase(attribute)) {
                sonstigeTaetigkeit.setFidfahrzeug(newValue);
            } else if ("kilometer".equalsIgnoreCase(attribute)) {
                sonstigeTaetigkeit.setKilometer(Global.getInt(newValue));
            } else if ("praktischetaetigkeit".equalsIgnoreCase(attribute)) {
                sonstigeTaetigkeit.setPraktischetaetigkeit(Global.getBoolean(newValue));
            }
        }
        // The same sync object is passed on, so the Fahrlehrerleistung parser reads the same
        // attribute rows.
        FsmFahrlehrerleistungParser parser = new FsmFahrlehrerleistungParser(_syncObject, _transactionSet);
        sonstigeTaetigkeit.getFahrlehrerleistung().accept(parser);
        // Added back only after both parsers have applied the new values, so the balances reflect
        // the updated record.
        sonstigeTaetigkeit.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
        _resultObjects.add(sonstigeTaetigkeit);
    }
}
