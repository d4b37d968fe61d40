/*
 * Turns one incoming sync record into a Weiterbildungsstand change: "add" creates a new row, "upd"
 * loads the existing one by guid and stops if none exists, and "del" queues the found row for
 * deletion and stops. For add and update, the attribute loop copies the id and the student
 * reference, and maps the class reference to that class's Kennung. The result is queued only when
 * the referenced Schueler exists, so records for unknown students are dropped without notice.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Weiterbildungsstand;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmWeiterbildungParser extends SyncObjectParser {

  public FsmWeiterbildungParser(TransactionSet transactionSet) {
    super(transactionSet);
  }

  @Override
  public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
    _syncObject = (SyncObject) visitorAcceptor;
    Weiterbildungsstand weiterbildung = null;
    if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
      weiterbildung = new Weiterbildungsstand();
    } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
      weiterbildung = Weiterbildungsstand.getItemByGuid(Weiterbildungsstand.class, getGuid());
      if (weiterbildung == null)
        return; //can't update object that does not exist
      weiterbildung.getFidschueler();
    } else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
      weiterbildung = Weiterbildungsstand.getItemByGuid(Weiterbildungsstand.class, getGuid());
      if (weiterbildung != null)
        _toDeleteObjects.add(weiterbildung);
      return;
    }

    for (SyncObjectData data : _syncObject) {
      String attribute = data.getAttribute();
      String newValue = data.getValue_new();

      if ("id".equalsIgnoreCase(attribute)) {
        weiterbildung.setGuid(newValue);
        continue;
      }
      if ("fidschueler".equalsIgnoreCase(attribute)) {
        weiterbildung.setFidschueler(newValue);
        continue;
      }
      if ("fidklasse".equalsIgnoreCase(attribute)) {
        // The record carries the class guid, but the stored value is the class's Kennung; if no
        // Ausbildungsklasse has that guid, the previous klasse value is kept.
        Ausbildungsklasse klasse = Ausbildungsklasse.getItemByGuid(Ausbildungsklasse.class, newValue);
        if (klasse != null) {
          weiterbildung.setKlasse(klasse.getKennung());
        }
        continue;
      }
    }
    // This check reads fidschueler after the loop, so on an update without a fidschueler attribute
    // it tests the value already stored.
    if (!Schueler.exists(Schueler.class, weiterbildung.getFidschueler()))
      return; //can't insert or update Weiterbildungsstand of Schueler that does not exist
    _resultObjects.add(weiterbildung);
  }

}
