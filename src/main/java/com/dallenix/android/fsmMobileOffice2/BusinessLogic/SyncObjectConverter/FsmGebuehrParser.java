/*
 * Applies one SyncObject to a Gebuehr and keeps the student balances consistent around the change.
 * First, the stored amount of the existing Gebuehr, or failing that of the Leistung with the same
 * guid, is run through LeistungenSaldenCalculator with factor -1. After the fields and the owning
 * Leistung are updated, the Gebuehr is run through it again with factor 1. The Leistung part of
 * the payload is handed to FsmLeistungParser, whose affected students are merged into this
 * parser's query list. The Gebuehr reaches _resultObjects only if its Schueler exists and the
 * Kostentraeger setting allows it.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Gebuehr;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Locale;

public class FsmGebuehrParser extends SyncObjectParser {

    public FsmGebuehrParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception {
        _syncObject = (SyncObject)acceptor;

        // Gebuehr and Leistung share one guid, so both are looked up with the same value.
        Gebuehr gebuehr = Gebuehr.getItemByGuid(Gebuehr.class, getGuid());
        Leistung leistung = Leistung.getItemByGuid(Leistung.class, getGuid());
        // take the previous amount out of the balances before applying the change
        if (null != gebuehr)
        {
            gebuehr.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        }
        else if (null != leistung)
        {
            leistung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        }
        // A delete keeps the balances reduced by the -1 pass above and queues only the Gebuehr,
        // not its Leistung.
        if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
            if (null != gebuehr) {
                _toDeleteObjects.add(gebuehr);
            }
            return;
        }

        // When a Gebuehr already exists, add and upd both skip this block and edit the stored
        // Gebuehr in place.
        if (gebuehr == null)
        {
            if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
                gebuehr = new Gebuehr();

                Leistung itemByGuid = Leistung.getItemByGuid(Leistung.class, this.getGuid());
                if (null != itemByGuid) {
                    gebuehr.setLeistung(itemByGuid);
                }
            } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
                Log.w("FsmGebuehrParser", String.format(Locale.GERMAN, "No Gebuehr found with guid %s", this.getGuid()));
                // This Leistung was subtracted above, so adding it back with factor 1 leaves its
                // balances unchanged when there is no Gebuehr to update.
                if (null != leistung) {
                    leistung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
                }
                return;
            }
        }
        for (SyncObjectData data : _syncObject) {
            String attr = data.getAttribute();
            String value = data.getValue_new();
            if ("id".equalsIgnoreCase(attr)) {
                // The id serves both as the Gebuehr's own guid and as the link to its Leistung.
                gebuehr.setGuid(value);
                gebuehr.setFidleistung(value);
            }
            else if ("weitere_grundgebuehr".equalsIgnoreCase(attr)) {
                gebuehr.setWeitere_grundgebuehr(Global.getBoolean(value));
            }
        }

        FsmLeistungParser fsmParser = new FsmLeistungParser(_syncObject, _transactionSet);
        gebuehr.getLeistung().accept(fsmParser);
        addToQuerySchuelerSalden(fsmParser.getToQuerySchuelerSalden());
        // add the new amount to the balances
        gebuehr.accept(new LeistungenSaldenCalculator(_transactionSet, 1));

        // The balance changes above are kept even when this check, or the Kostentraeger check
        // below, keeps the Gebuehr out of _resultObjects.
        if (Schueler.exists(Schueler.class, gebuehr.getLeistung().getFidschueler())) {
            try {
                SchuelerStammdaten stammdaten = SchuelerStammdaten.getItemByGuid(SchuelerStammdaten.class,
                        gebuehr.getLeistung().getFidschueler());
                if (null != stammdaten && stammdaten.isKostentraeger() && !SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Kostentraeger)) {
                    return ;
                }
            }
            catch (Exception e) {
                // A failed Stammdaten lookup is only logged, and the Gebuehr is still added below.
                Log.e("Sync", Global.getExceptionString(e));
            }

            _resultObjects.add(gebuehr);
        }
    }
}
