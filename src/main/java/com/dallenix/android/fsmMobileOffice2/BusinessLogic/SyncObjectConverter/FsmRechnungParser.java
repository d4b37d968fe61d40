/*
 * Applies one synced invoice record to local data. It looks up the Rechnung and the Leistung
 * sharing the record's guid and backs out their Salden with a LeistungenSaldenCalculator at factor
 * -1. It then either queues the Rechnung for deletion or fills it from the record's
 * attribute/value pairs. The same sync object then goes to an FsmLeistungParser for the linked
 * Leistung, its pending Schueler Salden queries are merged into this parser's, and Salden are
 * re-added at factor 1. The Rechnung joins the results only if its Schueler exists locally and
 * payer invoices are not blocked.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Rechnung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Locale;

public class FsmRechnungParser extends SyncObjectParser {
    public FsmRechnungParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor v) throws Exception {
        // The visitor assumes it is only accepted by a SyncObject; any other acceptor fails this
        // cast.
        _syncObject = (SyncObject) v;
        Rechnung rechnung = Rechnung.getItemByGuid(Rechnung.class, getGuid());
        Leistung leistung = Leistung.getItemByGuid(Leistung.class, getGuid());
        Leistung newLeistung;

        // remove old Salden of the existing Rechnung or Leistung
        if (rechnung != null) {
            // Subtracting the old Salden first means an update re-adds them from the new values
            // below without counting them twice; on delete nothing is re-added, so they stay
            // removed.
            rechnung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        } else if (leistung != null) {
            leistung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        }

        // Only a Rechnung is queued for deletion; a Leistung found without a Rechnung has its
        // Salden removed but is not queued here.
        if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
            if (rechnung != null) {
                _toDeleteObjects.add(rechnung);
            }
            return;
        }

        if (rechnung == null) {
            if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
                rechnung = new Rechnung();
                //link an existing Leistung with the same guid
                newLeistung = Leistung.getItemByGuid(Leistung.class, getGuid());
                if (newLeistung != null) rechnung.setLeistung(newLeistung);
            }
            if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
                Log.w("FsmRechnungParser", String.format(Locale.GERMAN, "No Rechnung found with guid %s", getGuid()));
                // With no Rechnung to update, factor 1 undoes the earlier subtraction so the
                // Leistung's Salden are left as they were.
                if (leistung != null) leistung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
                return;
            }
        }

        //process data
        for (SyncObjectData d : _syncObject) {
            String attr = d.getAttribute();
            String val = d.getValue_new();
            if ("id".equalsIgnoreCase(attr)) {
                // The id becomes both the guid and fidleistung, tying the invoice to the Leistung
                // with the same id.
                rechnung.setGuid(val);
                rechnung.setFidleistung(val);
                continue;
            }
            if ("zeitraum_bis".equalsIgnoreCase(attr)) {
                rechnung.setBis(Global.getDate(val));
                continue;
            }
            if ("druckdatum".equalsIgnoreCase(attr)) {
                rechnung.setDruckdatum(Global.getDate(val));
                continue;
            }
            if ("formularname".equalsIgnoreCase(attr)) {
                rechnung.setFormularname(val);
                continue;
            }
            if ("klassennr".equalsIgnoreCase(attr)) {
                rechnung.setKlassennr(Global.getInt(val));
                continue;
            }
            if ("mahnstufe".equalsIgnoreCase(attr)) {
                rechnung.setMahnstufe(Global.getInt(val));
                continue;
            }
            if ("mahndatum".equalsIgnoreCase(attr)) {
                rechnung.setMahnungsdatum(Global.getDate(val));
                continue;
            }
            if ("netto_ausweis".equalsIgnoreCase(attr)) {
                rechnung.setNetto(Global.getBoolean(val));
                continue;
            }
            if ("nummer".equalsIgnoreCase(attr)) {
                rechnung.setRechnungsnummer(val);
                continue;
            }
            if ("stunden_zusammenfassen".equalsIgnoreCase(attr)) {
                rechnung.setStunden_zusammengefasst(Global.getBoolean(val));
                continue;
            }
            if ("teilrechnung".equalsIgnoreCase(attr)) {
                rechnung.setTeilrechnung(Global.getBoolean(val));
                continue;
            }
            if ("zeitraum_von".equalsIgnoreCase(attr)) {
                rechnung.setVon(Global.getDate(val));
                continue;
            }
            if ("fidbriefpapier".equalsIgnoreCase(attr)) {
                rechnung.setVordruck(val);
                continue;
            }
            if ("teilzahlung".equalsIgnoreCase(attr)) {
                rechnung.setZahlung(Global.getDouble(val));
                continue;
            }
            if ("zugewiesener_zahlbetrag".equalsIgnoreCase(attr)) {
                // As the last branch, it needs no continue.
                rechnung.setZugewiesener_zahlbetrag(Global.getDouble(val));
            }
        }

        //parse leistung
        FsmLeistungParser lParser = new FsmLeistungParser(_syncObject, _transactionSet);
        // The Leistung parser reads the same sync object, so a single record carries both invoice
        // and Leistung attributes.
        rechnung.getLeistung().accept(lParser);
        //accumulate schuelerSalden data
        addToQuerySchuelerSalden(lParser.getToQuerySchuelerSalden());
        // add new Leistungen Salden
        rechnung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));

        // If the Schueler is not stored locally, the Rechnung is left out of the results even
        // though its Salden were already re-added.
        if (Schueler.exists(Schueler.class, rechnung.getLeistung().getFidschueler())) {
            //dont show invoices for payer if this is disabled (master data)
            try {
                SchuelerStammdaten kostentraeger = SchuelerStammdaten.getItemByGuid(
                        SchuelerStammdaten.class,
                        rechnung.getLeistung().getFidschueler());
                if (kostentraeger != null) {
                    if (kostentraeger.isKostentraeger()) {
                        if (!SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Kostentraeger)) {
                            // Returning here only keeps the Rechnung out of the results; its
                            // Salden changes above still stand.
                            return; //do not show invoices data for payer
                        }
                    }
                }
            } catch (Exception e) {
                // A failed master-data lookup is logged and the Rechnung is still added to the
                // results.
                Log.e("Sync", Global.getExceptionString(e)); //nothing to do here
            }

            _resultObjects.add(rechnung);
        }
    }
}
