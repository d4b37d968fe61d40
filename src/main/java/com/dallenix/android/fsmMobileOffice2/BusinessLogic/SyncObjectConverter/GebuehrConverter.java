/*
 * Builds the outgoing sync record for a fee. The record type comes from the fee kind, and the id
 * attribute pairs the old guid with the new one. Only basic fees add weitere_grundgebuehr.
 * ILeistungConverter then adds the Leistung fields to the same record before it is collected and
 * the base visit runs.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Gebuehr;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.IVisitorAcceptor;

public class GebuehrConverter extends Converter<Gebuehr> {

  public GebuehrConverter(Gebuehr newObject) {
    super(newObject);
  }

  @Override
  public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
    Gebuehr object = (Gebuehr) visitorAcceptor;
    SyncObject currentSyncObject = new SyncObject(object.getGuid(), getType(object.getGebuehrentyp()), _operation);

    currentSyncObject.addData("id", _oldObject != null ? _oldObject.getGuid() : null, object.getGuid());
    if (object.getGebuehrentyp() == Gebuehr.Gebuehrentyp.Grundbetrag) {
      Boolean weitereGrundgebuehrAlt = _oldObject != null ? Boolean.valueOf(_oldObject.getWeitere_grundgebuehr()) : null;
      currentSyncObject.addData("weitere_grundgebuehr", weitereGrundgebuehrAlt, Boolean.valueOf(object.getWeitere_grundgebuehr()));
    }

    object.accept(new ILeistungConverter(currentSyncObject, _oldObject));
    _syncObjects.add(currentSyncObject);
    super.visit(visitorAcceptor);
  }

  /**
   * Maps each fee kind to its record type; a kind with no case here makes the converter throw
   * IllegalArgumentException.
   */
  private static String getType(Gebuehr.Gebuehrentyp gebuehrentyp) {
    switch (gebuehrentyp) {
      case Lehrmaterial:
        return "fsmlehrmaterial";
      case Grundbetrag:
        return "fsmgrundgebuehr";
      case SonstigeGebuehr:
        return "fsmgebuehr";
    }
    throw new IllegalArgumentException("Unknown Gebuehrentyp " + gebuehrentyp.toString());
  }

}
