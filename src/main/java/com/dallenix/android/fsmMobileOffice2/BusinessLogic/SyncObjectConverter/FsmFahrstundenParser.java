/*
 * Applies a SyncObject to a Fahrstunde while keeping Schüler balances consistent through
 * LeistungenSaldenCalculator. The stored entry, or failing that its Leistung, is first counted out
 * with factor -1. The record is then applied and passed down the chain of
 * FsmFahrlehrerleistungParser and FsmLeistungParser using the same SyncObject. Finally the updated
 * Fahrstunde is counted back in with factor 1. Balance queries from the chain are gathered into
 * this parser, and the Fahrstunde, Fahrlehrerleistung and Leistung are looked up by the record's
 * one guid.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrerleistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Iterator;
import java.util.Locale;

public class FsmFahrstundenParser extends SyncObjectParser {

  public FsmFahrstundenParser(TransactionSet transactionSet) {
    super(transactionSet);
  }

  @Override
  public void visit(IVisitorAcceptor item) throws Exception {
    _syncObject = (SyncObject) item;
    String guid = getGuid();
    Fahrstunde fahrstunde = Fahrstunde.getItemByGuid(Fahrstunde.class, guid);

    // Looked up by the same guid as the Fahrstunde; it is used for the balance correction only
    // when no Fahrstunde is stored yet.
    Leistung leistung = Leistung.getItemByGuid(Leistung.class, guid);

    // take the existing entry out of the balances before it is changed
    if (fahrstunde != null) {
      fahrstunde.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
    } else if (leistung != null) {
      try {
        // Errors from reversing a lone Leistung are logged and swallowed so the sync continues,
        // whereas the Fahrstunde branch lets them propagate.
        leistung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
      } catch (Exception e) {
        Log.e("FsmFahrstundenParser", Global.getExceptionString(e));
      }
    }

    // On del the balance has already been reduced above, so only the deletion itself needs
    // queuing.
    if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
      if (fahrstunde != null) {
        _toDeleteObjects.add(fahrstunde);
      }
    } else {
      if (fahrstunde == null) {
        if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
          fahrstunde = new Fahrstunde();
          Fahrlehrerleistung fahrlehrerleistung = Fahrlehrerleistung.getItemByGuid(Fahrlehrerleistung.class, getGuid());
          if(fahrlehrerleistung != null) {
            fahrstunde.setFahrlehrerleistung(fahrlehrerleistung);
          }
        } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
          Log.w("FsmFahrstundenParser", String.format(Locale.GERMAN, "No Fahrstunde found with guid %s", guid));
          // Adds back the Leistung balance taken out above, since this update is abandoned and
          // nothing later would restore it.
          if (leistung != null) {
            try {
              leistung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
            } catch (Exception e) {
              Log.e("FsmFahrstundenParser", Global.getExceptionString(e));
            }
          }
          return;
        }
      }

      Iterator<SyncObjectData> iterator = _syncObject.iterator();
      while (iterator.hasNext()) {
        SyncObjectData syncObjectData = iterator.next();
        String attribute = syncObjectData.getAttribute();
        String valueNew = syncObjectData.getValue_new();

        if ("id".equalsIgnoreCase(attribute)) {
          // Sets the Fahrlehrerleistung reference to the same id, keeping one guid along the
          // chain.
          fahrstunde.setGuid(valueNew);
          fahrstunde.setFidfahrlehrerleistung(valueNew);
        } else if ("fidleistungsart".equalsIgnoreCase(attribute)) {
          // The sync attribute fidleistungsart is stored as the Fahrstundenart.
          fahrstunde.setFidfahrstundenart(valueNew);
        } else if ("bemerkung".equalsIgnoreCase(attribute)) {
          fahrstunde.setBemerkung(valueNew);
        } else if ("fidfahrzeug".equalsIgnoreCase(attribute)) {
          fahrstunde.setFidfahrzeug(valueNew);
        } else if ("fidbegleitfahrzeug".equalsIgnoreCase(attribute)) {
          fahrstunde.setFidbegleitfahrzeug(valueNew);
        } else if ("kilometer".equalsIgnoreCase(attribute)) {
          fahrstunde.setKilometer(Global.getInt(valueNew));
        } else if ("geplant".equalsIgnoreCase(attribute)) {
          fahrstunde.setGeplant(Global.getBoolean(valueNew));
        } else if ("bezahlt".equalsIgnoreCase(attribute)) {
          fahrstunde.setBezahlt(Global.getBoolean(valueNew));
        } else if ("unterschrieben".equalsIgnoreCase(attribute)) {
          fahrstunde.setUnterschrieben(Global.getBoolean(valueNew));
        } else if ("folgeeintrag".equalsIgnoreCase(attribute)) {
          fahrstunde.setFolgeeintrag(Global.getBoolean(valueNew));
        } else if ("inhalte".equalsIgnoreCase(attribute)) {
          fahrstunde.setInhalte(valueNew);
        } else if ("schecknr".equalsIgnoreCase(attribute)) {
          fahrstunde.setSchecknr(valueNew);
        }
      }

      // The record is handed over through the constructor because visit receives the entity; each
      // chained parser reads its own attributes from it.
      FsmFahrlehrerleistungParser fahrlehrerleistungParser = new FsmFahrlehrerleistungParser(_syncObject, _transactionSet);
      fahrstunde.getFahrlehrerleistung().accept(fahrlehrerleistungParser);
      addToQuerySchuelerSalden(fahrlehrerleistungParser.getToQuerySchuelerSalden());

      // Re-adds the updated values with factor 1, completing the -1/+1 swap. This must run after
      // the chain so that the Leistung values are current.
      fahrstunde.accept(new LeistungenSaldenCalculator(_transactionSet, 1));

      // A Fahrstunde whose student is not stored is kept out of _resultObjects; this check comes
      // after the balance step above.
      if(!Schueler.exists(Schueler.class, fahrstunde.getLeistung().getFidschueler())) {
        return;
      }


      _resultObjects.add(fahrstunde);
    }
  }

}
