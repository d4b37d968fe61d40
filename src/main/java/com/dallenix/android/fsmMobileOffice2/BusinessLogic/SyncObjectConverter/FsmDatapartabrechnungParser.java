/*
 * Applies a sync record to a Datapartabrechnung, which shares its guid with a Leistung, and keeps
 * Schueler balances in step. First the stored Datapartabrechnung, or failing that the stored
 * Leistung, has its amounts subtracted through a LeistungenSaldenCalculator built with -1. The
 * fields are then applied, the record's Leistung is updated by FsmLeistungParser from the same
 * sync record, and the amounts are added back with 1. This subtract-then-add order makes an update
 * replace the old contribution instead of counting it twice.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Datapartabrechnung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Locale;

public class FsmDatapartabrechnungParser extends SyncObjectParser {
    public FsmDatapartabrechnungParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitor) throws Exception {
        _syncObject = (SyncObject) visitor;

        // every datapartanbrechnung is related to leistung with the same guid
        String guid = getGuid();
        // Both objects are looked up by the same guid, since the id attribute sets the
        // Datapartabrechnung's guid and its fidleistung to one value.
        Datapartabrechnung datapartabrechnung = Datapartabrechnung.getItemByGuid(Datapartabrechnung.class, guid);
        Leistung leistung = Leistung.getItemByGuid(Leistung.class, guid);

        // subtract values for datapartenrechnung or leistung (upd, del, but not add)
        if (datapartabrechnung != null) {
            // For an add whose guid has nothing stored, nothing is subtracted here.
            datapartabrechnung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        } else if (leistung != null) {
            leistung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        }

        // A delete leaves the amounts subtracted above out of the balances, and only the
        // Datapartabrechnung is queued for removal, not its Leistung.
        if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
            if (datapartabrechnung != null) {
                _toDeleteObjects.add(datapartabrechnung);
            }

            return;
        } else if (datapartabrechnung == null) {
            if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
                datapartabrechnung = new Datapartabrechnung();

                // try to get connected Leistung
                Leistung l = Leistung.getItemByGuid(Leistung.class, getGuid());

                if (l != null) {
                    datapartabrechnung.setLeistung(l);
                }
            } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
                // An update for an unknown guid is logged and skipped, and the stored Leistung's
                // amounts are added back.
                if (leistung != null) {
                    leistung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
                }
                Log.w("FsmDatapartabrechnung",
                        String.format(Locale.GERMAN, "No Datapartabrechnung found with guid %s", guid));
                return;
            }
        }

        for (SyncObjectData syncObjectData : _syncObject) {
            String attribute = syncObjectData.getAttribute();
            String value = syncObjectData.getValue_new();

            // The id becomes both the guid and fidleistung, which keeps the one-to-one link with
            // the Leistung of the same guid.
            if ("id".equalsIgnoreCase(attribute)) {
                datapartabrechnung.setGuid(value);
                datapartabrechnung.setFidleistung(value);
            } else if ("leistungsliste".equalsIgnoreCase(attribute)) {
                datapartabrechnung.setLeistungsliste(value);
            } else if ("nummer".equalsIgnoreCase(attribute)) {
                datapartabrechnung.setNummer(value);
            } else if ("rabattbetraege".equalsIgnoreCase(attribute)) {
                datapartabrechnung.setRabattbetraege(value);
            } else if ("teilzahlung".equalsIgnoreCase(attribute)) {
                // Amounts and dates are converted through Global helpers, while leistungsliste and
                // rabattbetraege are stored as the raw strings.
                datapartabrechnung.setTeilzahlung(Global.getDouble(value));
            } else if ("zeitraum_bis".equalsIgnoreCase(attribute)) {
                datapartabrechnung.setZeitraum_bis(Global.getDate(value));
            } else if ("zeitraum_von".equalsIgnoreCase(attribute)) {
                datapartabrechnung.setZeitraum_von(Global.getDate(value));
            } else if ("zugewiesener_zahlbetrag".equalsIgnoreCase(attribute)) {
                datapartabrechnung.setZugewiesener_zahlbetrag(Global.getDouble(value));
            }
        }

        // FsmLeistungParser should update Datapartabrechnung's Leistung
        FsmLeistungParser fsmLeistung = new FsmLeistungParser(_syncObject, _transactionSet);
        // The same sync record is handed to FsmLeistungParser, so attributes belonging to the
        // Leistung are applied there. This happens before the amounts are added back.
        datapartabrechnung.getLeistung().accept(fsmLeistung);

        // add for recalc
        addToQuerySchuelerSalden(datapartabrechnung.getLeistung().getFidschueler());

        // add values for datapartabrechnung  (add, upd, but not del)
        datapartabrechnung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));

        // sync Datapartabrechnung only if its Schueler exists
        if (Schueler.exists(Schueler.class, datapartabrechnung.getLeistung().getFidschueler())) {
            // The balances are adjusted even when the Schueler doesn't exist locally. Only the
            // queuing of the record depends on this check.
            _resultObjects.add(datapartabrechnung);
        }
    }
}
