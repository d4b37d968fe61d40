/*
 * Applies a sync record for one tax-keyed partial amount of a payment. First, updateZahlung writes
 * the amount into the matching Teilbetrag slot (1 to 6, chosen by fidsteuer) of the referenced
 * Zahlung and stores it at once. Around that write, updateStammdaten shifts the student's matching
 * running total. The Zahlungsteilbetrag row itself is then found by guid for deletes, or by the
 * pair fidzahlung and fidsteuer otherwise, filled from the record and queued.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlungsteilbetrag;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class FsmZahlungsteilbetragParser extends SyncObjectParser {

  public FsmZahlungsteilbetragParser(TransactionSet transactionSet) {
    super(transactionSet);
  }

  @Override
  public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
    _syncObject = (SyncObject) visitorAcceptor;
    updateZahlung();

    // updateZahlung has already run, so on delete the Zahlung slot is already zeroed.
    if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
      // A delete carries only the id, so the row is found by its guid.
      _toDeleteObjects.add(Zahlungsteilbetrag.getItemByGuid(Zahlungsteilbetrag.class, getGuid()));
      return;
    }

    // Both attributes are read without a null check, so add and update records must carry
    // fidzahlung and fidsteuer.
    String fidZahlung = _syncObject.getData("fidzahlung").getValue_new();
    String fidSteuer = _syncObject.getData("fidsteuer").getValue_new();

    // Rows are matched by payment and tax key rather than by guid, so an add for a pair that
    // already exists updates that row.
    Zahlungsteilbetrag teilbetrag = Zahlungsteilbetrag.getItem(Zahlungsteilbetrag.class, "fidzahlung = ? and fidsteuer = ?", new String[]{fidZahlung, fidSteuer});
    if (teilbetrag == null) {
      if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
        teilbetrag = new Zahlungsteilbetrag();
      } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
        Log.w("FsmZahlungsteilbetrag", String.format(Locale.GERMAN, "No Zahlung found with fidZahlung %s and fidSteuer %s", fidZahlung, fidSteuer));
        return;
      }
    }

    for (SyncObjectData data : _syncObject) {
      String attribute = data.getAttribute();
      String newValue = data.getValue_new();

      if ("id".equalsIgnoreCase(attribute)) {
        teilbetrag.setGuid(newValue);
        continue;
      }
      if ("fidsteuer".equalsIgnoreCase(attribute)) {
        teilbetrag.setFidsteuer(Global.getInt(newValue));
        continue;
      }
      if ("fidzahlung".equalsIgnoreCase(attribute)) {
        teilbetrag.setFidzahlung(newValue);
        continue;
      }
      if ("betrag".equalsIgnoreCase(attribute)) {
        teilbetrag.setBetrag(Global.getDouble(newValue));
        continue;
      }
    }
    _resultObjects.add(teilbetrag);
  }

  /**
   * This runs for every operation; without a fidzahlung attribute or a matching Zahlung it does
   * nothing.
   */
  private void updateZahlung() throws Exception {
    Zahlung zahlung = null;
    SyncObjectData dataZahlung = _syncObject.getData("fidzahlung");
    if (dataZahlung != null)
      zahlung = Zahlung.getItemByGuid(Zahlung.class, dataZahlung.getValue_new());
    if (zahlung != null) {
      int fidsteuer = Global.getInt(_syncObject.getData("fidsteuer").getValue_new());
      SyncObjectData dataBetrag = _syncObject.getData("betrag");
      // A missing betrag attribute counts as 0.
      double betrag = 0D;
      if (dataBetrag != null)
        betrag = Global.getDouble(dataBetrag.getValue_new());
      // Example: total 100, old slot 30, new betrag 50. Sign -1 gives 100 + 30 = 130, then sign 1
      // gives 130 - 50 = 80, a net change of old minus new. An add skips this call, so it only
      // subtracts the new amount.
      if ("upd".equalsIgnoreCase(_syncObject.getOperation()) || "del".equalsIgnoreCase(_syncObject.getOperation()))
        updateStammdaten(zahlung, fidsteuer, -1);
      if ("del".equalsIgnoreCase(_syncObject.getOperation()))
        betrag = 0D;
      // A fidsteuer outside 1 to 6 changes no slot, yet the Stammdaten and the Zahlung are still
      // stored unchanged.
      switch (fidsteuer) {
        case 1:
          zahlung.setTeilbetrag1(betrag);
          break;
        case 2:
          zahlung.setTeilbetrag2(betrag);
          break;
        case 3:
          zahlung.setTeilbetrag3(betrag);
          break;
        case 4:
          zahlung.setTeilbetrag4(betrag);
          break;
        case 5:
          zahlung.setTeilbetrag5(betrag);
          break;
        case 6:
          zahlung.setTeilbetrag6(betrag);
          break;
      }
      updateStammdaten(zahlung, fidsteuer, 1);
      RepositoryFactory.createRepository(Zahlung.class).store(zahlung);
    }
  }

  /**
   * Computes the total minus sign times the Zahlung's current slot value, so it must be called
   * before and after the slot changes. The result is rounded half-up to three decimals through
   * BigDecimal. If there is no Stammdaten for the payment's student, nothing happens.
   */
  private void updateStammdaten(Zahlung zahlung, int fidsteuer, int sign) throws Exception {
    SchuelerStammdaten st = SchuelerStammdaten.getItemByGuid(SchuelerStammdaten.class, zahlung.getLeistung().getFidschueler());
    if (st != null) {
      switch (fidsteuer) {
        case 1:
          st.setTeilbetrag1(new BigDecimal(st.getTeilbetrag1() - sign * zahlung.getTeilbetrag1()).setScale(3, RoundingMode.HALF_UP).doubleValue());
          break;
        case 2:
          st.setTeilbetrag2(new BigDecimal(st.getTeilbetrag2() - sign * zahlung.getTeilbetrag2()).setScale(3, RoundingMode.HALF_UP).doubleValue());
          break;
        case 3:
          st.setTeilbetrag3(new BigDecimal(st.getTeilbetrag3() - sign * zahlung.getTeilbetrag3()).setScale(3, RoundingMode.HALF_UP).doubleValue());
          break;
        case 4:
          st.setTeilbetrag4(new BigDecimal(st.getTeilbetrag4() - sign * zahlung.getTeilbetrag4()).setScale(3, RoundingMode.HALF_UP).doubleValue());
          break;
        case 5:
          st.setTeilbetrag5(new BigDecimal(st.getTeilbetrag5() - sign * zahlung.getTeilbetrag5()).setScale(3, RoundingMode.HALF_UP).doubleValue());
          break;
        case 6:
          st.setTeilbetrag6(new BigDecimal(st.getTeilbetrag6() - sign * zahlung.getTeilbetrag6()).setScale(3, RoundingMode.HALF_UP).doubleValue());
          break;
      }
      RepositoryFactory.createRepository(SchuelerStammdaten.class).store(st);
    }
  }
}
