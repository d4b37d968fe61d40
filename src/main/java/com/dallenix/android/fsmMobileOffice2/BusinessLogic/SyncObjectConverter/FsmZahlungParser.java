/*
 * Converts a payment sync record into Zahlung changes and keeps derived balances in step. A
 * Zahlung and its Leistung share one guid. Existing objects first get a LeistungenSaldenCalculator
 * pass with sign -1. The record's fields are then applied, the same sync object is fed to
 * FsmLeistungParser for the Leistung side, and a pass with sign 1 follows. Deletes also queue the
 * payment's Zahlungsteilbetrag rows. A new or updated payment is queued only if its student exists
 * and, for a Kostentraeger student, only if the device setting allows it.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Kassenbuch;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlungsteilbetrag;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.List;
import java.util.Locale;

public class FsmZahlungParser extends SyncObjectParser {

  public FsmZahlungParser(TransactionSet transactionSet) {
    super(transactionSet);
  }

  @Override
  public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
    _syncObject = (SyncObject) visitorAcceptor;
    String guid = getGuid();
    Zahlung zahlung = Zahlung.getItemByGuid(Zahlung.class, guid);
    Leistung leistung = Leistung.getItemByGuid(Leistung.class, guid);
    // This runs before the operation is checked, so deletes and updates both get the -1 pass on
    // the old state; only one object is passed, and the Zahlung wins over the Leistung.
    if (zahlung != null)
      zahlung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
    else if (leistung != null)
      leistung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));

    if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
      if (zahlung != null) {
        _toDeleteObjects.add(zahlung);
        // Partial amounts point to the payment through fidzahlung, so they are queried and queued
        // together with it; a null list is tolerated.
        List<Zahlungsteilbetrag> teilbetraege = Zahlungsteilbetrag.getList(Zahlungsteilbetrag.class, "fidzahlung = ?", new String[]{zahlung.getGuid()}, "");
        if (teilbetraege != null) {
          for (Zahlungsteilbetrag betrag : teilbetraege)
            _toDeleteObjects.add(betrag);
        }
      }
      return;
    }
    if (zahlung == null) {
      if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
        zahlung = new Zahlung();
        // This uses the same guid as the lookup above, so it yields the same Leistung found
        // earlier, or null.
        Leistung realLeistung = Leistung.getItemByGuid(Leistung.class, getGuid());
        if (realLeistung != null) {
          zahlung.setLeistung(realLeistung);
        }
      } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
        Log.w("FsmZahlungParser", String.format(Locale.GERMAN, "No Zahlung found with guid %s", guid));
        // The Leistung already got the -1 pass above; this +1 pass restores it before returning,
        // for a net change of zero.
        if (leistung != null)
          leistung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
        return;
      }
    }
    for (SyncObjectData data : _syncObject) {
      String attribute = data.getAttribute();
      String newValue = data.getValue_new();

      if ("id".equalsIgnoreCase(attribute)) {
        // The id is also written as fidleistung, which ties the Zahlung to the Leistung with the
        // same guid.
        zahlung.setGuid(newValue);
        zahlung.setFidleistung(newValue);
        continue;
      }
      if ("bemerkung".equalsIgnoreCase(attribute)) {
        zahlung.setBemerkung(newValue);
        continue;
      }
      if ("fidfahrlehrer".equalsIgnoreCase(attribute)) {
        zahlung.setFidfahrlehrer(newValue);
        continue;
      }
      if ("fidkassenbuch".equalsIgnoreCase(attribute)) {
        zahlung.setFidkassenbuch(newValue);
        // Konto takes the Kassenbuch identifier; if no Kassenbuch matches, the old Konto stays
        // while fidkassenbuch still changes.
        Kassenbuch kassenbuch = Kassenbuch.getItemByGuid(Kassenbuch.class, newValue);
        if (kassenbuch != null)
          zahlung.setKonto(kassenbuch.getIdentifier());
        continue;
      }
      if ("steuerfrei_verbuchen".equalsIgnoreCase(attribute)) {
        zahlung.setSteuerfrei_verbuchen(Global.getBoolean(newValue));
        continue;
      }
      if ("zahlung_zu_stunde".equalsIgnoreCase(attribute)) {
        zahlung.setZahlung_zu_stunde(Global.getBoolean(newValue));
        continue;
      }
      if ("datapartzahlung".equalsIgnoreCase(attribute)) {
        zahlung.setDatapartzahlung(Global.getBoolean(newValue));
        continue;
      }
    }
    // Leistung der Zahlung mit denselben Sync-Daten verarbeiten
    FsmLeistungParser leistungParser = new FsmLeistungParser(_syncObject, _transactionSet);
    zahlung.getLeistung().accept(leistungParser);
    addToQuerySchuelerSalden(leistungParser.getToQuerySchuelerSalden());
    // This pass runs before the Schueler and Kostentraeger checks, so it happens even when the
    // payment is not queued afterwards.
    zahlung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
    if (!Schueler.exists(Schueler.class, zahlung.getLeistung().getFidschueler()))
      return; //can't insert or update Zahlung of Leistung for Schueler that does not exist
    // An exception while reading the master data or the setting is only logged, and the payment is
    // still queued.
    try {
      SchuelerStammdaten st = SchuelerStammdaten.getItemByGuid(SchuelerStammdaten.class, zahlung.getLeistung().getFidschueler());
      if (st != null && st.isKostentraeger() && !SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Kostentraeger))
        return; //Kostentraeger sollen nicht ins Mobilgerät syncronisiert werden
    } catch (Exception ex) {
      Log.e("Sync", Global.getExceptionString(ex));
    }
    _resultObjects.add(zahlung);
  }
}
