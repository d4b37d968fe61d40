/*
 * Converts a SyncObject into a Fahrscheck. add creates one, upd loads the stored one by guid and
 * drops the record if none exists, and del queues any stored match for deletion. Only id and
 * schecknr are copied, matched case-insensitively, and the entity is appended to _resultObjects.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrscheck;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Iterator;

public class FsmFahrscheckParser extends SyncObjectParser {

  public FsmFahrscheckParser(TransactionSet transactionSet) {
    super(transactionSet);
  }

  @Override
  public void visit(IVisitorAcceptor item) throws Exception {
    _syncObject = (SyncObject) item;
    Fahrscheck fahrscheck = null;
    if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
      fahrscheck = new Fahrscheck();
    } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
      fahrscheck = Fahrscheck.getItemByGuid(Fahrscheck.class, getGuid());
      if (fahrscheck == null) {
        return;
      }
    } else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
      // A del for a guid with no stored Fahrscheck adds nothing to either list.
      Fahrscheck fahrscheckToDelete = Fahrscheck.getItemByGuid(Fahrscheck.class, getGuid());
      if(fahrscheckToDelete != null) {
        _toDeleteObjects.add(fahrscheckToDelete);
      }
      return;
    }

    // Attribute names other than id and schecknr are skipped without error.
    Iterator<SyncObjectData> iterator = _syncObject.iterator();
    while (iterator.hasNext()) {
      SyncObjectData syncObjectData = iterator.next();
      String attribute = syncObjectData.getAttribute();
      String valueNew = syncObjectData.getValue_new();

      if ("id".equalsIgnoreCase(attribute)) {
        fahrscheck.setGuid(valueNew);
      } else if ("schecknr".equalsIgnoreCase(attribute)) {
        fahrscheck.setSchecknr(valueNew);
      }
    }
    _resultObjects.add(fahrscheck);
  }

}
