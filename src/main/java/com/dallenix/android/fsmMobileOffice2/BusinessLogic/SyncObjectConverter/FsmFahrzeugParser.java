/*
 * Converts a SyncObject into a Fahrzeug using the add/upd/del pattern of the sibling parsers. Each
 * known attribute is copied onto the entity before it is added to _resultObjects. Two attributes
 * need extra handling: klassen is normalised by dropping one trailing comma, and a non-blank
 * verkaufsdatum queues the vehicle in _toDeleteObjects.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrzeug;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Iterator;

public class FsmFahrzeugParser extends SyncObjectParser {

  public FsmFahrzeugParser(TransactionSet transactionSet) {
    super(transactionSet);
  }

  @Override
  public void visit(IVisitorAcceptor item) throws Exception {
    _syncObject = (SyncObject) item;
    Fahrzeug fahrzeug = null;
    if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
      fahrzeug = new Fahrzeug();
    } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
      fahrzeug = Fahrzeug.getItemByGuid(Fahrzeug.class, getGuid());
      // An update for an unknown guid is dropped without adding anything to either list.
      if (fahrzeug == null) {
        return;
      }
    } else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
      Fahrzeug fahrzeugToDelete = Fahrzeug.getItemByGuid(Fahrzeug.class, getGuid());
      if(fahrzeugToDelete != null) {
        _toDeleteObjects.add(fahrzeugToDelete);
      }
      return;
    }

    Iterator<SyncObjectData> iterator = _syncObject.iterator();
    while (iterator.hasNext()) {
      SyncObjectData syncObjectData = iterator.next();
      String attribute = syncObjectData.getAttribute();
      String valueNew = syncObjectData.getValue_new();

      if ("id".equalsIgnoreCase(attribute)) {
        fahrzeug.setGuid(valueNew);
      } else if ("bemerkung".equalsIgnoreCase(attribute)) {
        fahrzeug.setBemerkung(valueNew);
      } else if ("bezeichnung".equalsIgnoreCase(attribute)) {
        fahrzeug.setBezeichnung(valueNew);
      } else if ("gruppe".equalsIgnoreCase(attribute)) {
        fahrzeug.setGruppe(Global.getInt(valueNew));
      } else if ("kennung".equalsIgnoreCase(attribute)) {
        fahrzeug.setKennung(valueNew);
      } else if ("kennzeichen".equalsIgnoreCase(attribute)) {
        fahrzeug.setKennzeichen(valueNew);
      } else if ("klassen".equalsIgnoreCase(attribute)) {
        // A "$" marker is appended so that only a comma at the very end matches ",$". For example,
        // "B,BE," becomes "B,BE,$", then "B,BE"; "B,BE" becomes "B,BE$", then "B,BE" once the
        // marker is removed; "B,," ends as "B,". Every "$" in the value is removed by the second
        // replace, and null stays null.
        fahrzeug.setKlassen(valueNew!=null?(valueNew +"$").replace(",$","").replace("$","").trim():null);
      } else if ("automatik".equalsIgnoreCase(attribute)) {
        fahrzeug.setAutomatik(Global.getBoolean(valueNew));
      } else if ("verkaufsdatum".equalsIgnoreCase(attribute)) {
        // Any non-blank sale date, past or future, queues deletion. The vehicle is still added to
        // _resultObjects after the loop.
        if(!Global.isNullOrBlank(valueNew)) {
          _toDeleteObjects.add(fahrzeug);
        }
      }
    }
    _resultObjects.add(fahrzeug);
  }

}
