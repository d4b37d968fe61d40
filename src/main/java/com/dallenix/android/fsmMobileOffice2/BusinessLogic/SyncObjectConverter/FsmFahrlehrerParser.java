/*
 * Turns one SyncObject record into a Fahrlehrer entity through the visitor entry point visit. The
 * operation picks the target: add builds a new Fahrlehrer, upd loads the stored one by guid and
 * gives up if there is none, and del queues any stored match in _toDeleteObjects and stops. Each
 * SyncObjectData attribute/value pair is then copied onto the entity. A few attributes instead
 * adjust the SettingsDevice singleton or queue a deletion. The finished object is appended to
 * _resultObjects, with postal code and town buffered and joined only after the loop.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class FsmFahrlehrerParser extends SyncObjectParser {

  public FsmFahrlehrerParser(TransactionSet transactionSet) {
    super(transactionSet);
  }

  @Override
  public void visit(IVisitorAcceptor item) throws Exception {
    _syncObject = (SyncObject) item;
    Fahrlehrer fahrlehrer = null;
    // Buffers for plz and ort; they start empty so that a missing one adds nothing to the combined
    // Ort value.
    String postleitzahl = "";
    String ort = "";
    if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
      fahrlehrer = new Fahrlehrer();
    } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
      fahrlehrer = Fahrlehrer.getItemByGuid(Fahrlehrer.class, getGuid());
      // An update for an unknown guid is dropped without adding anything to either list.
      if (fahrlehrer == null) {
        return;
      }
    } else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
      Fahrlehrer fahrlehrerToDelete = Fahrlehrer.getItemByGuid(Fahrlehrer.class, getGuid());
      if(fahrlehrerToDelete != null) {
        _toDeleteObjects.add(fahrlehrerToDelete);
      }
      return;
    }

    // Attribute names are matched case-insensitively and applied in the order the sync data lists
    // them; names with no branch are ignored.
    Iterator<SyncObjectData> iterator = _syncObject.iterator();
    while (iterator.hasNext()) {
      SyncObjectData syncObjectData = iterator.next();
      String attribute = syncObjectData.getAttribute();
      String valueNew = syncObjectData.getValue_new();

      if ("id".equalsIgnoreCase(attribute)) {
        fahrlehrer.setGuid(valueNew);
      } else if ("name".equalsIgnoreCase(attribute)) {
        fahrlehrer.setName(valueNew);
      } else if ("vornamen".equalsIgnoreCase(attribute)) {
        fahrlehrer.setVorname(valueNew);
      } else if ("strasse".equalsIgnoreCase(attribute)) {
        fahrlehrer.setStrasse(valueNew);
      } else if ("ort".equalsIgnoreCase(attribute)) {
        // Held back rather than set, because the Ort field is built from both ort and plz once
        // every pair has been read.
        ort = valueNew;
      } else if ("plz".equalsIgnoreCase(attribute)) {
        postleitzahl = valueNew;
      } else if ("telefon".equalsIgnoreCase(attribute)) {
        fahrlehrer.setTelefon(valueNew);
      } else if ("mobil".equalsIgnoreCase(attribute)) {
        fahrlehrer.setMobil(valueNew);
      } else if ("email".equalsIgnoreCase(attribute)) {
        fahrlehrer.setEmail(valueNew);
      } else if ("fidfahrzeug".equalsIgnoreCase(attribute)) {
        fahrlehrer.setFidfahrzeug(valueNew);
      } else if ("geburtsdatum".equalsIgnoreCase(attribute)) {
        fahrlehrer.setGeburtsdatum(Global.getDate(valueNew));
      } else if ("kennung".equalsIgnoreCase(attribute)) {
        fahrlehrer.setKennung(valueNew);
      } else if ("fidgruppe".equalsIgnoreCase(attribute)) {
        fahrlehrer.setGruppe(Global.getInt(valueNew));
      } else if ("ausbildungsklassen".equalsIgnoreCase(attribute)) {
        fahrlehrer.setAusbildungsklassen(valueNew);
      } else if ("fidkrankenkasse".equalsIgnoreCase(attribute)) {
        fahrlehrer.setKrankenkasse(valueNew);
      } else if ("user_nummer".equalsIgnoreCase(attribute)) {
        fahrlehrer.setUsernummer(Global.getInt(valueNew));
      } else if ("pda_schueler".equalsIgnoreCase(attribute)) {
        fahrlehrer.setPda_schueler(valueNew);
      } else if ("pda_listenstopp".equalsIgnoreCase(attribute)) {
        fahrlehrer.setListenstopp(Global.getBoolean(valueNew));
      } else if ("pda_abgeschlossen".equalsIgnoreCase(attribute)) {
        fahrlehrer.setPda_abgeschlossen(Global.getBoolean(valueNew));
      } else if ("alle_klassen".equalsIgnoreCase(valueNew)){
        continue;
      } else if ("alle_filialen".equalsIgnoreCase(valueNew)){
        continue;
      } else if ("pda_settings".equalsIgnoreCase(attribute)) {

        // The device settings follow this record only when it describes the device's default
        // instructor. The comparison uses the Kennung currently on the entity, so a kennung entry
        // that comes later in the same data is not yet seen here.
        if(SettingsDevice.getInstance().getDefaultFahrlehrerKennung().equals(fahrlehrer.getKennung())) {
          if(_transactionSet != null) {
            // Registers the settings singleton with the transaction set before it is modified, so
            // its change joins the running transaction.
            _transactionSet.addAndStartTransaction(SettingsDevice.getInstance());
          }

          SettingsDevice.getInstance().setSicherheitString(Global.getLong(valueNew));
        }
      } else if ("beschaeftigt_bis".equalsIgnoreCase(attribute)) {
        // A past end-of-employment date queues the instructor for deletion. The object is still
        // added to _resultObjects after the loop, so it lands in both lists.
        if(valueNew != null) {
          Date lastDate = Global.getDate(valueNew);
          if (lastDate != null) {
            if (lastDate.before(new Date())) { // there's a last date which lies in the past
              _toDeleteObjects.add(fahrlehrer);
            }
          }
        }
      } else if ("pda_minpraxis".equalsIgnoreCase(attribute)) {
        // Default lesson durations are taken only when a value is present and only for the
        // device's default instructor, with the same attribute-order dependency as pda_settings.
        if(valueNew != null
            && SettingsDevice.getInstance().getDefaultFahrlehrerKennung().equals(fahrlehrer.getKennung())) {
          SettingsDevice.getInstance().setDefaultFahrstundenDuration(Global.getInt(valueNew));
        }
      } else if ("pda_mintheorie".equalsIgnoreCase(attribute)) {
        if(valueNew != null
            && SettingsDevice.getInstance().getDefaultFahrlehrerKennung().equals(fahrlehrer.getKennung())) {
          SettingsDevice.getInstance().setDefaultTheoriestundenDuration(Global.getInt(valueNew));
        }
      }
    }

    // Joined after the loop because plz and ort may arrive in any order. For example, plz 12345
    // and ort Berlin give "12345 Berlin", while ort alone gives " Berlin", which is trimmed to
    // "Berlin". On upd the Ort is rewritten even when neither attribute was sent, and then becomes
    // empty.
    fahrlehrer.setOrt(String.format(Locale.GERMAN, "%s %s", postleitzahl, ort).trim());

    _resultObjects.add(fahrlehrer);
  }

}
