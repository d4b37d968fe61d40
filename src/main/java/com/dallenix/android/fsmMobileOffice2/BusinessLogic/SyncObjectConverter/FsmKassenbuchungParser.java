/*
 * Applies one SyncObject to a Kassenbuchung, which shares its guid with a Leistung, and keeps the
 * student balances in step. For upd and del, the stored booking is first run through
 * LeistungenSaldenCalculator with factor -1. After its fields and Leistung are updated, it is run
 * through again with factor 1. Leistung attributes in the same payload are handled by
 * FsmLeistungParser, whose affected students are merged into this parser's query list. The booking
 * goes into _resultObjects only when its Schueler exists.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuchung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Locale;

public class FsmKassenbuchungParser extends SyncObjectParser {
    public FsmKassenbuchungParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor acceptor) throws Exception {
        _syncObject = (SyncObject)acceptor;

        Kassenbuchung kb = Kassenbuchung.getItemByGuid(Kassenbuchung.class, getGuid());
        // take the previous amount out of the balances before applying the change
        if (null != kb && ("upd".equalsIgnoreCase(_syncObject.getOperation()) || "del".equalsIgnoreCase(_syncObject.getOperation()))) {
            kb.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        }
        if ("del".equalsIgnoreCase(_syncObject.getOperation()))
        {
            if (null != kb) {
                // Deletion queues the owning Leistung rather than the Kassenbuchung itself, and
                // the balances stay reduced by the -1 pass above.
                _toDeleteObjects.add(kb.getLeistung());
            }
            return;
        }

        if (kb == null) {
            if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
                kb = new Kassenbuchung();

                // A stored Leistung with the same guid becomes the new booking's Leistung.
                Leistung itemByGuid = Leistung.getItemByGuid(Leistung.class, this.getGuid());
                if (null != itemByGuid) {
                    kb.setLeistung(itemByGuid);
                }
            } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
                // Unlike FsmGebuehrParser, nothing was subtracted in this case, so returning here
                // needs no balance repair.
                Log.w("FsmKassenbuchungParser", String.format(Locale.GERMAN, "No Kassenbuchung found with guid %s", this.getGuid()));
                return;
            }
        }

        for (SyncObjectData data : _syncObject) {
            String attr = data.getAttribute();
            String value = data.getValue_new();
            if ("id".equalsIgnoreCase(attr)) {
                // The id is both the booking's guid and its link to the Leistung.
                kb.setGuid(value);
                kb.setFidleistung(value);
            }
            else if ("beleg".equalsIgnoreCase(attr)) {
                kb.setBeleg(value);
            }
            else if ("debitorenkreis".equalsIgnoreCase(attr)) {
                kb.setDebitorenkreis(Global.getInt(value));
            }
            else if ("einnahme_ausgabe".equalsIgnoreCase(attr)) {
                kb.setEinnahme_ausgabe(value);
            }
            else if ("fidfirma".equalsIgnoreCase(attr)) {
                kb.setFidFirma(value);
            }
            else if ("fidkassenbuch".equalsIgnoreCase(attr)) {
                kb.setFidkassenbuch(value);
            }
            else if ("fidkassensonderfall".equalsIgnoreCase(attr)) {
                kb.setFidkassensonderfall(value);
            }
            else if ("fidzahlung".equalsIgnoreCase(attr)) {
                kb.setFidzahlung(value);
            }
            else if ("saldo".equalsIgnoreCase(attr)) {
                // saldo is parsed as a double through Global.getDouble, while numeric attributes
                // such as debitorenkreis, gegenkonto and nummer go through Global.getInt.
                kb.setSaldo(Global.getDouble(value));
            }
            else if ("storniert".equalsIgnoreCase(attr)) {
                kb.setStorniert(Global.getBoolean(value));
            }
            else if ("gegenkonto".equals(attr)) {
                kb.setGegenkonto(Global.getInt(value));
            }
            else if ("nummer".equalsIgnoreCase(attr)) {
                kb.setNummer(Global.getInt(value));
            }
            else if ("fidtsstransaction".equalsIgnoreCase(attr)) {
                kb.setFidTSSTransaction(value);
            }
        }

        // FsmLeistungParser runs on the same SyncObject after the booking's fields are set, so its
        // Leistung edits are in place before the +1 balance pass.
        FsmLeistungParser fsmParser = new FsmLeistungParser(_syncObject, _transactionSet);
        kb.getLeistung().accept(fsmParser);
        addToQuerySchuelerSalden(fsmParser.getToQuerySchuelerSalden());
        // add the new amount to the balances
        kb.accept(new LeistungenSaldenCalculator(_transactionSet, 1));

        // The balances are adjusted even when no Schueler exists and the booking is left out of
        // _resultObjects.
        if (Schueler.exists(Schueler.class, kb.getLeistung().getFidschueler())) {
            _resultObjects.add(kb);
        }
    }
}
