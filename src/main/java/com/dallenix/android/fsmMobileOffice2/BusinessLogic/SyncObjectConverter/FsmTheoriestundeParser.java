/*
 * Applies a SyncObject to a Theoriestunde together with its Fahrlehrerleistung and keeps the
 * balances from LeistungenSaldenCalculator consistent. A stored Theoriestunde, or else a Leistung
 * with the same guid, first has its contribution removed with factor -1. After the update the
 * Theoriestunde is counted again with factor 1. The Fahrlehrerleistung fields are parsed from the
 * same SyncObject by FsmFahrlehrerleistungParser, and its Schueler balance queries are forwarded
 * through addToQuerySchuelerSalden.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrerleistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Theoriestunde;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Locale;

public class FsmTheoriestundeParser extends SyncObjectParser {

    public FsmTheoriestundeParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
        _syncObject = (SyncObject) visitorAcceptor;

        final String guid = getGuid();
        Theoriestunde theoriestunde = Theoriestunde.getItemByGuid(Theoriestunde.class, guid);
        Leistung leistung = Leistung.getItemByGuid(Leistung.class, guid);

        if (theoriestunde != null) {
            // The -1 reverses what the stored record added to the balances, so adding it back with
            // 1 below does not count it twice. For del nothing is added back, which leaves the
            // balances without it.
            theoriestunde.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        } else if (leistung != null) {
            leistung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        }

        if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
            if (theoriestunde != null)
                _toDeleteObjects.add(theoriestunde);
            return;
        } else {
            if (theoriestunde == null) {
                if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
                    theoriestunde = new Theoriestunde();
                } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
                    Log.w("FsmTheoriestundeParser", String.format(Locale.GERMAN, "No Theoriestunde found with guid %s", guid));
                    if (leistung != null)
                        leistung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
                    return;
                }
            }

            if ("add".equalsIgnoreCase(_syncObject.getOperation()) || "upd".equalsIgnoreCase(_syncObject.getOperation())) {
                // Links the existing Fahrlehrerleistung with this guid, so the nested parser
                // updates that record.
                final Fahrlehrerleistung fahrlehrerleistung = Fahrlehrerleistung.getItemByGuid(Fahrlehrerleistung.class, getGuid());
                if (fahrlehrerleistung != null) {
                    theoriestunde.setFahrlehrerleistung(fahrlehrerleistung);
                }
            }

            for (SyncObjectData data : _syncObject) {
                final String key = data.getAttribute();
                final String value = data.getValue_new();

                if ("id".equalsIgnoreCase(key)) {
                    theoriestunde.setGuid(value);
                    // The Theoriestunde and its Fahrlehrerleistung share one guid.
                    theoriestunde.setFidfahrlehrerleistung(value);
                }
            }

            final FsmFahrlehrerleistungParser fahrlehrerleistungParser = new FsmFahrlehrerleistungParser(_syncObject, _transactionSet);
            theoriestunde.getFahrlehrerleistung().accept(fahrlehrerleistungParser);

            addToQuerySchuelerSalden(fahrlehrerleistungParser.getToQuerySchuelerSalden());
            theoriestunde.accept(new LeistungenSaldenCalculator(_transactionSet, 1));

            // Only add it to the result objects if the student exists
            final String studentGuid = theoriestunde.getLeistung().getFidschueler();
            // A record whose Schueler is missing is not stored, though its balance effect has
            // already been applied above.
            if (Schueler.exists(Schueler.class, studentGuid)) {
                _resultObjects.add(theoriestunde);
            }
        }
    }
}
