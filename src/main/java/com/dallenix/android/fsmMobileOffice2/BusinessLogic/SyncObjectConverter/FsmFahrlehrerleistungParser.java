/*
 * Applies a SyncObject to a Fahrlehrerleistung, then hands the same sync data on to
 * FsmLeistungParser for the linked Leistung. visit accepts either a sync record, from which the
 * entity is looked up or created, or an existing Fahrlehrerleistung. In the second case the
 * SyncObject passed to the constructor is used, which is how FsmFahrstundenParser chains into it.
 * Schüler balance queries collected by the Leistung parser are passed up. The entity reaches
 * _resultObjects only if its student is blank or stored.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrerleistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Iterator;
import java.util.Locale;

public class FsmFahrlehrerleistungParser extends SyncObjectParser {

  public FsmFahrlehrerleistungParser(TransactionSet transactionSet) {
    this(null, transactionSet);
  }

  /**
   * Used when chaining from a parent parser: the parent's SyncObject is kept here because visit
   * then receives the entity rather than the record.
   */
  public FsmFahrlehrerleistungParser(SyncObject syncObject, TransactionSet transactionSet) {
    super(transactionSet);
    _syncObject = syncObject;
  }

  @Override
  public void visit(IVisitorAcceptor item) throws Exception {
    Fahrlehrerleistung fahrlehrerleistung = null;

    if(item instanceof Fahrlehrerleistung) {
      fahrlehrerleistung = (Fahrlehrerleistung) item;
    } else {

      _syncObject = (SyncObject)item;
      String guid = getGuid();
      fahrlehrerleistung = Fahrlehrerleistung.getItemByGuid(Fahrlehrerleistung.class, guid);
      // A del record yields nothing from this parser, not even a delete entry.
      if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
        return;
      } else if(fahrlehrerleistung == null) {
        if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
          fahrlehrerleistung = new Fahrlehrerleistung();
          // maybe leistung spawned an add even before this fahrlehrerleistung
          Leistung leistung = Leistung.getItemByGuid(Leistung.class, getGuid());
          if(leistung != null) {
            fahrlehrerleistung.setLeistung(leistung);
          }
        } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
          Log.w("FsmFahrlehrerleistung", String.format(Locale.GERMAN, "No Fahrlehrerleistung found with guid %s", guid));
          return;
        }
      }
    }

    Iterator<SyncObjectData> iterator = _syncObject.iterator();
    while (iterator.hasNext()) {
      SyncObjectData syncObjectData = iterator.next();
      String attribute = syncObjectData.getAttribute();
      String valueNew = syncObjectData.getValue_new();

      if ("id".equalsIgnoreCase(attribute)) {
        // The same id becomes both the guid and the Leistung reference, so a Fahrlehrerleistung
        // and its Leistung share one guid.
        fahrlehrerleistung.setGuid(valueNew);
        fahrlehrerleistung.setFidleistung(valueNew);
      } else if ("fidfahrlehrer".equalsIgnoreCase(attribute)) {
        fahrlehrerleistung.setFidfahrlehrer(valueNew);
      } else if ("von".equalsIgnoreCase(attribute)) {
        fahrlehrerleistung.setVon(valueNew);
      } else if ("bis".equalsIgnoreCase(attribute)) {
        fahrlehrerleistung.setBis(valueNew);
      }
    }

    // The Leistung parser is given this same SyncObject, so attributes belonging to the Leistung
    // are read from the same record. Its collected Schüler balance queries are merged into this
    // parser's.
    FsmLeistungParser leistungParser = new FsmLeistungParser(_syncObject,_transactionSet);
    fahrlehrerleistung.getLeistung().accept(leistungParser);
    addToQuerySchuelerSalden(leistungParser.getToQuerySchuelerSalden());
    String fidschueler = fahrlehrerleistung.getLeistung().getFidschueler();
    // A blank fidschueler passes. A non-blank one naming no stored Schueler keeps the entity out
    // of _resultObjects, although the Leistung parser has already run.
    if(!Global.isNullOrBlank(fidschueler) && !Schueler.exists(Schueler.class, fidschueler)) {
      return;
    }

    _resultObjects.add(fahrlehrerleistung);
  }

}
