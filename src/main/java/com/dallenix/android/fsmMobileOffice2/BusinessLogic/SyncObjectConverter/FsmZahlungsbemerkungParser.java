/*
 * Applies one sync record to a Zahlungsbemerkung: "add" starts a new object, "upd" loads the
 * existing one by guid and gives up when none exists, and "del" queues the found object for
 * deletion. Only the id and bemerkung attributes are copied, and any other attribute is ignored.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zahlungsbemerkung;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmZahlungsbemerkungParser extends SyncObjectParser {

  public FsmZahlungsbemerkungParser(TransactionSet transactionSet) {
    super(transactionSet);
  }

  @Override
  public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
    _syncObject = (SyncObject) visitorAcceptor;
    Zahlungsbemerkung bemerkung = null;
    if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
      bemerkung = new Zahlungsbemerkung();
    } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
      bemerkung = Zahlungsbemerkung.getItemByGuid(Zahlungsbemerkung.class, getGuid());
      if (bemerkung == null) {
        return;
      }
    } else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
      bemerkung = Zahlungsbemerkung.getItemByGuid(Zahlungsbemerkung.class, getGuid());
      if (bemerkung != null) {
        _toDeleteObjects.add(bemerkung);
      }
      return;
    }

    for (SyncObjectData data : _syncObject) {
      String attribute = data.getAttribute();
      String newValue = data.getValue_new();

      if ("id".equalsIgnoreCase(attribute)) {
        bemerkung.setGuid(newValue);
        continue;
      }
      if ("bemerkung".equalsIgnoreCase(attribute)) {
        bemerkung.setBemerkung(newValue);
        continue;
      }
    }
    // No reference or existence check comes before queueing, so every add or found update yields a
    // result.
    _resultObjects.add(bemerkung);
  }

}
