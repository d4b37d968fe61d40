/*
 * Converts a SyncObject into a Fahrschulleiter using the same add/upd/del pattern as the sibling
 * parsers. add creates one, upd loads by guid and gives up if nothing is found, and del queues any
 * stored match in _toDeleteObjects. The remaining attributes are copied onto the entity, with the
 * two date fields converted through CalendarUtils. The entity is then added to _resultObjects.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrschulleiter;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Iterator;

public class FsmFahrschulleiterParser extends SyncObjectParser {

  public FsmFahrschulleiterParser(TransactionSet transactionSet) {
    super(transactionSet);
  }

  @Override
  public void visit(IVisitorAcceptor item) throws Exception {
    _syncObject = (SyncObject) item;
    Fahrschulleiter fahrschulleiter = null;
    // Unlike the other parsers here, the operation is compared case-sensitively, so only
    // lower-case add, upd and del are recognised.
    if ("add".equals(_syncObject.getOperation())) {
      fahrschulleiter = new Fahrschulleiter();
    } else if ("upd".equals(_syncObject.getOperation())) {
      fahrschulleiter = Fahrschulleiter.getItemByGuid(Fahrschulleiter.class, getGuid());
      if(fahrschulleiter == null) {
        return;
      }
    } else if ("del".equals(_syncObject.getOperation())) {
      Fahrschulleiter fahrschulleiterToDelete = Fahrschulleiter.getItemByGuid(Fahrschulleiter.class, getGuid());
      if(fahrschulleiterToDelete != null) {
        _toDeleteObjects.add(fahrschulleiterToDelete);
      }
      return;
    }

    Iterator<SyncObjectData> iterator = _syncObject.iterator();
    while (iterator.hasNext()) {
      SyncObjectData syncObjectData = iterator.next();
      String attribute = syncObjectData.getAttribute();
      String valueNew = syncObjectData.getValue_new();

      // Attribute names, unlike the operation, are matched case-insensitively.
      if ("id".equalsIgnoreCase(attribute)) {
        fahrschulleiter.setGuid(valueNew);
      } else if ("fidfahrlehrer".equalsIgnoreCase(attribute)) {
        fahrschulleiter.setFidfahrlehrer(valueNew);
      } else if ("fidfirma".equalsIgnoreCase(attribute)) {
        fahrschulleiter.setFidfirma(valueNew);
      } else if ("datum_von".equalsIgnoreCase(attribute)) {
        // The text value is first parsed to an int by Global.getInt and only then passed to
        // CalendarUtils.convertFSMDatum; datum_bis follows the same path.
        fahrschulleiter.setDatum_von(CalendarUtils.convertFSMDatum(Global.getInt(valueNew)));
      } else if ("datum_bis".equalsIgnoreCase(attribute)) {
        fahrschulleiter.setDatum_bis(CalendarUtils.convertFSMDatum(Global.getInt(valueNew)));
      }
    }

    _resultObjects.add(fahrschulleiter);
  }

}
