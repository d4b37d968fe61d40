/*
 * Applies one sync record to a Zuordnung, which holds a guid1 and guid2 pair. Operation names are
 * compared case-sensitively here, so only lowercase "add", "upd" and "del" are recognised. Deletes
 * queue the found object. The other operations copy id, guid1 and guid2 and queue the result.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.Zuordnung;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

public class FsmZuordnungParser extends SyncObjectParser {

  public FsmZuordnungParser(TransactionSet transactionSet) {
    super(transactionSet);
  }

  @Override
  public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
    _syncObject = (SyncObject) visitorAcceptor;
    Zuordnung zuordnung = null;
    if ("add".equals(_syncObject.getOperation())) {
      zuordnung = new Zuordnung();
    } else if ("upd".equals(_syncObject.getOperation())) {
      zuordnung = Zuordnung.getItemByGuid(Zuordnung.class, getGuid());
    } else if ("del".equals(_syncObject.getOperation())) {
      zuordnung = Zuordnung.getItemByGuid(Zuordnung.class, getGuid());
      if (zuordnung != null)
        _toDeleteObjects.add(zuordnung);
      return;
    }
    // This covers both an update whose guid is not found and an unrecognised operation, and in
    // both cases the record is ignored.
    if (zuordnung == null)
      return;
    for (SyncObjectData data : _syncObject) {
      String attribute = data.getAttribute();
      String newValue = data.getValue_new();

      if ("id".equalsIgnoreCase(attribute)) {
        zuordnung.setGuid(newValue);
        continue;
      }
      if ("guid1".equalsIgnoreCase(attribute)) {
        zuordnung.setGuid1(newValue);
        continue;
      }
      if ("guid2".equalsIgnoreCase(attribute)) {
        zuordnung.setGuid2(newValue);
        continue;
      }
    }
    _resultObjects.add(zuordnung);
  }

}
