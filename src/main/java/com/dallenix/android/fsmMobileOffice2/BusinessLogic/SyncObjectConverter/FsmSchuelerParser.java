/*
 * Applies one incoming sync record to a local student. An add or update fills the Schueler, its
 * SchuelerStammdaten and the matching Datapart from the record's attribute rows, while a delete
 * only queues the stored student for removal. Once the rows are copied, postal code and town are
 * merged into the residence field. A chain of checks against the device's default instructor then
 * picks one outcome: queue the student and Datapart in _resultObjects, queue a removal in
 * _toDeleteObjects, pass the guid to addToQuerySchueler, or return without queuing anything.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SchalterstundenCalculator;
import com.dallenix.android.fsmMobileOffice2.DataModels.Datapart;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Filiale;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewTerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Date;
import java.util.List;

/**
 * Visitor over a SyncObject: each visit handles one student record and writes its outcome into the
 * lists inherited from SyncObjectParser.
 */
public class FsmSchuelerParser extends SyncObjectParser {

    public FsmSchuelerParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    /**
     * Operations are compared case-insensitively, so "UPD" and "upd" take the same path everywhere
     * in this method.
     */
    @Override
    public void visit(IVisitorAcceptor visitorAcceptor) throws Exception {
        String logTag = "FsmSchuelerParser";
        // Assigned before getGuid() is used, and the attribute loop below iterates over this same
        // object.
        _syncObject = (SyncObject) visitorAcceptor;
        Schueler schueler = null;
        // True only for an update whose guid has no local student; only the final
        // no-branch-restriction case reads it, to keep such a partly filled object out of
        // _resultObjects.
        boolean newSchuelerCreated = false;
        if ("add".equalsIgnoreCase(_syncObject.getOperation()) || "upd".equalsIgnoreCase(_syncObject.getOperation())) {
            schueler = Schueler.getItemByGuid(Schueler.class, getGuid());
            if (schueler == null) {
                schueler = new Schueler();
                // An add for an unknown guid is a normal creation, while an upd for one means the
                // device lacks the student.
                if ("upd".equalsIgnoreCase(_syncObject.getOperation()))
                    newSchuelerCreated = true;
            }
        } else if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
            // Deleting a guid that isn't stored does nothing, and no Datapart or Stammdaten
            // removal is queued here.
            Schueler schuelerToDelete = Schueler.getItemByGuid(Schueler.class, getGuid());
            if (schuelerToDelete != null)
                _toDeleteObjects.add(schuelerToDelete);
            return;
        }
        // Fetched before the loop, because every Stammdaten attribute below writes into this one
        // instance.
        SchuelerStammdaten schuelerStammdaten = schueler.getSchuelerStammdaten();
        // The Datapart is keyed by the student's guid. When none exists, a new one gets guid and
        // fidschueler both set to that guid, and an "id" row later rewrites both.
        Datapart datapart = Datapart.getItem(Datapart.class, "fidschueler = ?", new String[]{schueler.getGuid()});
        if (datapart == null) {
            datapart = new Datapart();
            datapart.setGuid(schueler.getGuid());
            datapart.setFidschueler(schueler.getGuid());
        }
        // Buffered rather than written, because wohnort is assembled from plz and ort only after
        // all rows are read.
        String plz = "";
        String ort = "";
        // New and old values are both kept so the checks after the loop can detect transitions,
        // such as the list flag going from set to cleared.
        boolean fromUpdate_Archivflag = false;
        boolean archivFlag_old = false;
        boolean fromUpdate_Listenflag = false;
        boolean listenFlag_old = false;
        // Each row is matched against one branch. Unknown attribute names are ignored, and a later
        // row for the same attribute overwrites an earlier one.
        for (SyncObjectData syncObjectData : _syncObject) {
            String attribute = syncObjectData.getAttribute();
            String newValue = syncObjectData.getValue_new();
            // The id goes to all five keys, so Schueler, its Stammdaten and the Datapart stay
            // linked under one guid.
            if ("id".equalsIgnoreCase(attribute)) {
                schueler.setGuid(newValue);
                schueler.setFidschuelerstammdaten(newValue);
                schuelerStammdaten.setGuid(newValue);
                datapart.setGuid(newValue);
                datapart.setFidschueler(newValue);
            } else if ("bf17".equalsIgnoreCase(attribute)) {
                schueler.setBf17(Global.getBoolean(newValue));
            } else if ("b78".equalsIgnoreCase(attribute)) {
                schueler.setB78(Global.getBoolean(newValue));
            } else if ("b197".equalsIgnoreCase(attribute)) {
                schueler.setB197(Global.getBoolean(newValue));
                // The recalculation runs only when the stored flag really changes, e.g. the old
                // value reads false and the new one true. A failure there is logged and the
                // remaining rows still apply.
                try {
                    boolean oldValue = Global.getBoolean(syncObjectData.getValue_old());
                    if (oldValue != schueler.getB197())
                        schueler.accept(new SchalterstundenCalculator());
                } catch (Exception ex) {
                    Log.e(logTag, Global.getExceptionString(ex));
                }
            } else if ("fidfiliale".equalsIgnoreCase(attribute)) {
                schueler.setFidfiliale(newValue);
            } else if ("geburtsdatum".equalsIgnoreCase(attribute)) {
                schueler.setGeburtsdatum(Global.getDate(newValue));
            } else if ("karteinr".equalsIgnoreCase(attribute)) {
                schueler.setKarteinr(Global.getInt(newValue));
            } else if ("name".equalsIgnoreCase(attribute)) {
                schueler.setName(newValue);
            } else if ("strasse".equalsIgnoreCase(attribute)) {
                schueler.setStrasse(newValue);
            } else if ("telefonfirma".equalsIgnoreCase(attribute)) {
                schueler.setTelefonfirma(newValue);
            } else if ("telefonmobil".equalsIgnoreCase(attribute)) {
                schueler.setTelefonmobil(newValue);
            } else if ("telefonprivat".equalsIgnoreCase(attribute)) {
                schueler.setTelefonprivat(newValue);
            } else if ("vorhandene_klassen".equalsIgnoreCase(attribute)) {
                // Written to both the student and its Stammdaten, while the singular
                // vorhandene_klasse row further down writes only the Stammdaten.
                schueler.setVorhandene_klassen(newValue);
                schueler.getSchuelerStammdaten().setVorhandeneklassen(newValue);
            } else if ("vorname".equalsIgnoreCase(attribute)) {
                schueler.setVornamen(newValue);
            } else if ("wohnort".equalsIgnoreCase(attribute)) {
                schueler.setWohnort(newValue);
            } else if ("ort".equalsIgnoreCase(attribute)) {
                ort = newValue;
            } else if ("plz".equalsIgnoreCase(attribute)) {
                plz = newValue;
            } else if ("fidabrechnungsart".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setAbrechnungsart(newValue);
            } else if ("anmeldedatum".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setAnmeldedatum(Global.getDate(newValue));
            } else if ("anrede".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setAnrede(newValue);
            } else if ("ausstellungsbehoerde".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setAusstellungsbehoerde(newValue);
            } else if ("ausstellungsdatum".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setAusstellungsdatum(Global.getDate(newValue));
            } else if ("ausweisnummer".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setAusweisnummer(newValue);
            } else if ("bankname".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setBankname(newValue);
            } else if ("fidbehoerde".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setBehoerde(newValue);
            } else if ("blz".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setBlz(newValue);
            } else if ("datum_letzte_fahrstunde".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setDatum_letzte_fahrstunde(Global.getDate(newValue));
            } else if ("datum_letzte_theoriestunde".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setDatum_letzte_theoriestunde(Global.getDate(newValue));
            } else if ("datum_letzte_leistung".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setDatum_letzte_leistung(Global.getDate(newValue));
            } else if ("datum_letzter_kontoeintrag".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setDatum_letzter_kontoeintrag(Global.getDate(newValue));
            } else if ("email".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setEmail(newValue);
            } else if ("fiderteilungsart".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setErteilungsart(newValue);
            } else if ("fidanmeldegrund".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setFidanmeldegrund(newValue);
            } else if ("fid_letzter_fahrlehrer".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setFid_letzter_fahrlehrer(newValue);
            } else if ("fidfahrlehrer1".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setFidfahrlehrer1(newValue);
            } else if ("fidfahrlehrer2".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setFidfahrlehrer2(newValue);
            } else if ("flmaxid".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setFlmaxid(Global.getInt(newValue));
            } else if ("geburtsname".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setGeburtsname(newValue);
            } else if ("geburtsort".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setGeburtsort(newValue);
            } else if ("kontoinhaber".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setKontoinhaber(newValue);
            } else if ("kontonummer".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setKontonummer(newValue);
            } else if ("fidkostentraeger".equalsIgnoreCase(attribute)) {
                // The value is the guid of another student who pays. The Stammdaten keep that
                // payer's Karteinr, and every Leistung of this student is pointed at the payer's
                // guid and queued. That Leistung query uses this student's guid as set so far in
                // the loop.
                Schueler kostentraeger = Schueler.getItemByGuid(Schueler.class, newValue);
                if (kostentraeger != null) {
                    schuelerStammdaten.setKostentraeger(kostentraeger.getKarteinr());
                    for (Leistung leistung : Leistung.getList(Leistung.class, "fidschueler = ?", new String[]{schueler.getGuid()}, "")) {
                        leistung.setFidkostentraeger(kostentraeger.getGuid());
                        _resultObjects.add(leistung);
                    }
                }
                // A blank value resets the payer to 0. A non-blank guid that matches no stored
                // student leaves the previous value unchanged.
                if (Global.isNullOrBlank(newValue)) {
                    schuelerStammdaten.setKostentraeger(0);
                }
            } else if ("fidkurs".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setFidkurs(newValue);
            } else if ("pflichttheorie".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setPflichttheorie(Global.getInt(newValue));
            } else if ("probezeit".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setProbezeit(Global.getDate(newValue));
            } else if ("rechnungsanschrift_firma".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setRechnungsanschrift_firma(newValue);
            } else if ("rechnungsanschrift_name".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setRechnungsanschrift_name(newValue);
            } else if ("rechnungsanschrift_ort".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setRechnungsanschrift_ort(newValue);
            } else if ("rechnungsanschrift_strasse".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setRechnungsanschrift_strasse(newValue);
            } else if ("ruecklauf_datum".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setRuecklauf_datum(Global.getDate(newValue));
            } else if ("ruecklaufnummer".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setRuecklaufnummer(newValue);
            } else if ("datapart_opbetrag".equalsIgnoreCase(attribute)) {
                datapart.setOp_betrag(Global.getDouble(newValue));
            } else if ("datapart_mahnstufe".equalsIgnoreCase(attribute)) {
                datapart.setMahnstufe(Global.getInt(newValue));
            } else if ("selbstzahler".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setSelbstzahler(Global.getBoolean(newValue));
            } else if ("fidsystempruefungssprache".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setSprache(newValue);
            } else if ("fidstaatsangehoerigkeit".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setFidstaat(Global.getInt(newValue));
            } else if ("theoriestunden".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setTheoriestunden(Global.getDouble(newValue));
            } else if ("vorhandene_klasse".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setVorhandeneklassen(newValue);
            } else if ("weiterevornamen".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setWeiterevornamen(newValue);
            } else if ("zusatzfeld1".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setZusatzfeld1(newValue);
            } else if ("zusatzfeld2".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setZusatzfeld2(newValue);
            } else if ("zusatzfeld3".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setZusatzfeld3(newValue);
            } else if ("fidkundengruppe".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setAtype(newValue);
            } else if ("passbild".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setPassbild(Global.getBoolean(newValue));
            } else if ("archiv_flag".equalsIgnoreCase(attribute)) {
                // Only remembered here. After the loop it decides whether the student is deleted
                // or queried, and it is not written to any entity.
                fromUpdate_Archivflag = Global.getBoolean(newValue);
                archivFlag_old = Global.getBoolean(syncObjectData.getValue_old());
            } else if ("listen_flag".equalsIgnoreCase(attribute)) {
                fromUpdate_Listenflag = Global.getBoolean(newValue);
                listenFlag_old = Global.getBoolean(syncObjectData.getValue_old());
                // Unlike the archive flag, the list flag is also stored on the Stammdaten.
                schuelerStammdaten.setListen_Flag(Global.getBoolean(newValue));
            } else if ("zuzahlen".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setZuzahlen(Global.getDouble(newValue));
            } else if ("gezahlt".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setGezahlt(Global.getDouble(newValue));
            } else if ("berechnet".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setBerechnet(Global.getDouble(newValue));
            } else if ("teilbetrag1".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setTeilbetrag1(Global.getDouble(newValue));
            } else if ("teilbetrag2".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setTeilbetrag2(Global.getDouble(newValue));
            } else if ("teilbetrag3".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setTeilbetrag3(Global.getDouble(newValue));
            } else if ("teilbetrag4".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setTeilbetrag4(Global.getDouble(newValue));
            } else if ("teilbetrag5".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setTeilbetrag5(Global.getDouble(newValue));
            } else if ("teilbetrag6".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setTeilbetrag6(Global.getDouble(newValue));
            } else if ("sehhilfe".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setSehhilfe(Global.getBoolean(newValue));
            } else if ("datum_letzte_leistung".equalsIgnoreCase(attribute)) {
                schuelerStammdaten.setDatum_letzte_leistung(Global.getDate(newValue));
            } else if ("elbe".equalsIgnoreCase(attribute)) {
                // These last rows write to the Schueler itself.
                schueler.setElbe(Global.getBoolean(newValue));
            } else if ("impfstatus".equalsIgnoreCase(attribute)) {
                schueler.setImpfstatus(Global.getInt(newValue));
            } else if ("impfstatus_gueltig_bis".equalsIgnoreCase(attribute)) {
                schueler.setImpfstatus_gueltig_bis(Global.getDate(newValue));
            }
        }
        // With both parts present the result is e.g. "12345 Musterstadt". With only one part, the
        // existing wohnort is treated as five characters, a space, then the town.
        if (!Global.isNullOrBlank(plz) && !Global.isNullOrBlank(ort)) {
            schueler.setWohnort(String.format("%s %s", plz, ort));
        } else if (!Global.isNullOrBlank(schueler.getWohnort())) {
            if (!Global.isNullOrBlank(plz)) {
                // Only plz given: the first six characters of the stored value are dropped, so
                // "12345 Altstadt" with plz "54321" becomes "54321 Altstadt". A stored value of
                // four characters leaves "54321 " with nothing after the space.
                schueler.setWohnort(String.format("%s %s", plz,
                        schueler.getWohnort().substring(Math.min(6, schueler.getWohnort().length()))));
            } else if (!Global.isNullOrBlank(ort)) {
                // Only ort given: the first five characters are kept, so "12345 Altstadt" with ort
                // "Neustadt" becomes "12345 Neustadt".
                schueler.setWohnort(String.format("%s %s",
                        schueler.getWohnort().substring(0, Math.min(5, schueler.getWohnort().length())), ort));
            }
        }
        // Every check below reads this instructor: its guid, its pda_schueler mode and its
        // filialen list.
        Fahrlehrer tmpFahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
        // A new student in customer group "T" is dropped without queuing anything when the device
        // lacks the Weiterbildungsteilnehmer permission. Updates for such students pass through.
        if ("add".equalsIgnoreCase(_syncObject.getOperation()) && !SettingsDevice.getInstance().allowed(SettingsDevice.Sicherheit.Weiterbildungsteilnehmer) && (schuelerStammdaten != null && "T".equalsIgnoreCase(schuelerStammdaten.getAtype()))) {
            return;
        }
        // A student arriving with the archive flag set is removed if stored locally and is never
        // saved, whatever the operation.
        if (fromUpdate_Archivflag) {
            if (Schueler.exists(Schueler.class, schueler.getGuid()))
                _toDeleteObjects.add(schueler);
            return;
        } else {
            // When an update clears a previously set archive flag and no local copy exists, the
            // guid goes to addToQuerySchueler instead of saving the object built from this record.
            if (archivFlag_old && "upd".equalsIgnoreCase(_syncObject.getOperation())) {
                if (!Schueler.exists(Schueler.class, schueler.getGuid())) {
                    addToQuerySchueler(schueler.getGuid());
                    return;
                }
            }
            // The same applies when the list flag goes from set to cleared on an update.
            if (listenFlag_old && !fromUpdate_Listenflag && "upd".equalsIgnoreCase(_syncObject.getOperation())) {
                if (!Schueler.exists(Schueler.class, schueler.getGuid())) {
                    addToQuerySchueler(schueler.getGuid());
                    return;
                }
            }
            //Schüler, die nicht von mir (der default- Fahrlehrer) betreut werden haben nichts auf dem Handy verloren
            //prüfen wir das und verhindern wir das
            boolean hasFahrstunden = false;
            // Finds this student's lessons with the default instructor dated now or later. The
            // current time is passed as text in the standard DB date-time format.
            List<ViewTerminFahrstunde> listFahrstunden = ViewTerminFahrstunde.getList(ViewTerminFahrstunde.class,
                    "fidschueler = ? AND fidfahrlehrer = ? and datum >= ?",
                    new String[]{schueler.getGuid(), tmpFahrlehrer.getGuid(), Global.StandardDbDateTimeFormat().format(new Date())},
                    "");
            if (listFahrstunden != null && listFahrstunden.size() > 0)
                hasFahrstunden = true;
            // Mode "Z": a student stays only if the default instructor is their first or second
            // instructor, or if they have such upcoming lessons.
            if ("Z".equalsIgnoreCase(tmpFahrlehrer.getPda_schueler())) {
                if (!tmpFahrlehrer.getGuid().equalsIgnoreCase(schuelerStammdaten.getFidfahrlehrer1())
                        && !tmpFahrlehrer.getGuid().equalsIgnoreCase(schuelerStammdaten.getFidfahrlehrer2())) {
                    // Without upcoming lessons, a stored student is deleted unless the customer
                    // group is "K". Either way the record ends here, so an unassigned student is
                    // never saved.
                    if (!hasFahrstunden) {
                        if (Schueler.exists(Schueler.class, schueler.getGuid()) && (schuelerStammdaten == null || !"K".equals(schuelerStammdaten.getAtype())))
                            _toDeleteObjects.add(schueler);
                        return;
                    }
                } else if ("upd".equalsIgnoreCase(_syncObject.getOperation()) && !Schueler.exists(Schueler.class, schueler.getGuid())) {
                    addToQuerySchueler(schueler.getGuid());
                    return;
                }
            } else if ("A".equalsIgnoreCase(tmpFahrlehrer.getPda_schueler()) && "upd".equalsIgnoreCase(_syncObject.getOperation()))
                if (!Schueler.exists(Schueler.class, schueler.getGuid())) {
                    addToQuerySchueler(schueler.getGuid());
                    return;
                }
            //Ausserdem: nur Schüler aus der selben Filiale wie der default Fahrlehrer !?
            if (!Global.isNullOrBlank(tmpFahrlehrer.getFilialen())) {
                String[] filialen = tmpFahrlehrer.getFilialen().split(";");
                Filiale filiale = Filiale.getItemByGuid(Filiale.class, schueler.getFidfiliale());
                // A fidfiliale with no matching Filiale counts as not allowed.
                if (filiale != null && Global.arrayContains(filialen, filiale.getKennung())) {
                    // Filiale freigeschalten -> dann zum Update vormerken
                    _resultObjects.add(schueler);
                    if (datapart != null)
                        _resultObjects.add(datapart);
                } else // Filiale nicht freigeschalten -> löschen
                if (schueler != null && Schueler.exists(Schueler.class, schueler.getGuid())) {
                    _toDeleteObjects.add(schueler);
                    return;
                }
            } else if (!newSchuelerCreated) {
                //keine Filialbeschränkung -> zum Update vormerken
                _resultObjects.add(schueler);
                if (datapart != null) _resultObjects.add(datapart);
            }
        }
    }
}
