/*
 * Applies a sync record for a documentation entry, which is held locally as a Bemerkung that
 * shares its guid with a Leistung. As with the balance-carrying parsers, the old amounts are
 * subtracted first, the fields and the Leistung (via FsmLeistungParser) are updated, and the
 * amounts are added back. Deletes also remove a passport picture file and any Signatur linked to
 * the guid. When the passbild feature is on and the entry is of kind "1", the picture is
 * downloaded from cloud blob storage and the Schueler is flagged. The Bemerkung is queued only if
 * its Schueler exists and the Kostentraeger permission allows it.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.LeistungenSaldenCalculator;
import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.DataModels.Bemerkung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Leistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.Signatur;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IVisitorAcceptor;
import com.dallenix.android.ormapper.TransactionSet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class FsmDokumentationParser extends SyncObjectParser {
    public FsmDokumentationParser(TransactionSet transactionSet) {
        super(transactionSet);
    }

    @Override
    public void visit(IVisitorAcceptor visitor) throws Exception {
        _syncObject = (SyncObject) visitor;

        // every dokumentation is related to leistung with the same guid
        String guid = getGuid();
        Bemerkung bemerkung = Bemerkung.getItemByGuid(Bemerkung.class, guid);
        Leistung leistung = Leistung.getItemByGuid(Leistung.class, guid);

        // subtract values for dokumentation or leistung
        if (bemerkung != null) {
            // Subtracting before the update keeps an update from adding the same amounts twice. An
            // add with nothing stored subtracts nothing.
            bemerkung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        } else if (leistung != null) {
            leistung.accept(new LeistungenSaldenCalculator(_transactionSet, -1));
        }

        if ("del".equalsIgnoreCase(_syncObject.getOperation())) {
            if (bemerkung != null) {

                // The local picture file is deleted only under the same condition that triggers
                // the download further down: the feature is active and the kind is "1".
                if (SettingsDevice.getInstance().isPassbildActive() &&
                        "1".equalsIgnoreCase(bemerkung.getFidsystemdokumentationsart())) {
                    String idKunde = bemerkung.getLeistung().getFidschueler();

                    File f = new File(Global.getPictureFilePath(idKunde));

                    if (f.exists()) {
                        f.delete();
                    }
                }

                _toDeleteObjects.add(bemerkung);
            }

            // try to get Signatur (image) and delete (in case of docu with signatur)
            String[] selectionArgs = {
                    guid
            };

            // The Signatur is looked up by the guid even when no Bemerkung is stored, so a
            // signature for this guid is removed either way.
            Signatur s = Signatur.getItem(Signatur.class,
                    "fidsignaturauftrag = ?",
                    selectionArgs);

            if (s != null) {
                _toDeleteObjects.add(s);
            }

            // After a delete, the amounts subtracted above stay out of the balances.
            return;
        } else if (bemerkung == null) {
            if ("add".equalsIgnoreCase(_syncObject.getOperation())) {
                bemerkung = new Bemerkung();

                // try to get Leistung
                Leistung l = Leistung.getItemByGuid(Leistung.class, getGuid());

                if (l != null) {
                    bemerkung.setLeistung(l);
                }
            } else if ("upd".equalsIgnoreCase(_syncObject.getOperation())) {
                // For an update with an unknown guid, adding the Leistung's amounts back undoes
                // the earlier subtraction, and nothing is queued.
                Log.w("FsmBemerkungParser", String.format(Locale.GERMAN, "No Bemerkung found with guid %s", guid));
                if (leistung != null) {
                    leistung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));
                }
                return;
            }
        }

        // Only four attributes are read by name here, and everything else in the record is left to
        // FsmLeistungParser. A missing attribute leaves the stored field unchanged.
        SyncObjectData idAttr = _syncObject.getData("id");

        if (idAttr != null) {
            // As with Datapartabrechnung, the id sets both the guid and fidleistung, keeping the
            // link to the Leistung of the same guid.
            bemerkung.setGuid(idAttr.getValue_new());
            bemerkung.setFidleistung(idAttr.getValue_new());
        }

        SyncObjectData fidFahrlehrerAttr = _syncObject.getData("fidfahrlehrer");

        if (fidFahrlehrerAttr != null) {
            bemerkung.setFidfahrlehrer(fidFahrlehrerAttr.getValue_new());
        }

        SyncObjectData fidSystemDokumentationsartAttr = _syncObject.getData("fidsystemdokumentationsart");

        if (fidSystemDokumentationsartAttr != null) {
            bemerkung.setFidsystemdokumentationsart(fidSystemDokumentationsartAttr.getValue_new());
        }

        SyncObjectData rtftextAttr = _syncObject.getData("rtftext");

        if (rtftextAttr != null) {
            bemerkung.setRtftext(rtftextAttr.getValue_new());
        }

        // FsmLeistungParser should update Dokumentation's Leistung
        FsmLeistungParser fsmLeistung = new FsmLeistungParser(_syncObject, _transactionSet);
        // The Leistung is updated from the same record before the amounts are added back.
        bemerkung.getLeistung().accept(fsmLeistung);

        // add values for dokumentation (add, upd, but not del)
        bemerkung.accept(new LeistungenSaldenCalculator(_transactionSet, 1));

        // passbild feature
        if (SettingsDevice.getInstance().isPassbildActive() &&
                "1".equalsIgnoreCase(bemerkung.getFidsystemdokumentationsart())) {
            // Any failure in login, download or file writing is logged and swallowed, so the
            // Bemerkung itself is still processed afterwards.
            try {
                String idKunde = bemerkung.getLeistung().getFidschueler();

                // For example, for idKunde "abc" the file is saved as images/50-abc.jpg under the
                // application directory, and the blob is read from "50/abc".
                String filename = String.format(Locale.GERMAN, "50-%s.jpg", idKunde);
                String filePath = String.format(Locale.GERMAN, "50/%s", idKunde);

                // our blob storage
                String cloudLogin = CloudHelper.login();

                // images directory
                String imagesPath = Global.getApplicationDirectory() + "images";

                // file
                File f = new File(imagesPath);
                FileOutputStream file = null;

                String fileName = imagesPath + "/" + filename;

                if (!f.exists()) {
                    // Creates the images directory on first use so the FileOutputStream below can
                    // open its file.
                    f.mkdir();
                }

                file = new FileOutputStream(fileName);

                try {
                    // The finally block closes the stream even when the download throws, and that
                    // exception then reaches the outer catch.
                    CloudHelper.downloadBlob(cloudLogin, filePath, file, null);

                    file.flush();
                } finally {
                    file.close();
                }

                Schueler schueler = Schueler.getItemByGuid(Schueler.class, idKunde);

                if (schueler != null) {
                    // update schueler to show passbild
                    schueler.getSchuelerStammdaten().setPassbild(true);

                    // The Schueler is queued alongside the Bemerkung so its changed passbild flag
                    // is part of the results.
                    _resultObjects.add(schueler);
                }
            } catch (Exception e) {
                Log.e("FsmDokumentationParser", Global.getExceptionString(e));
            }
        }

        // sync Dokumentation only if user is allowed to see Kostentraeger (in case of Kostentraegerschueler)
        if (Schueler.exists(Schueler.class, bemerkung.getLeistung().getFidschueler())) {
            // load schuelerstammdaten for kostentraeger check
            try {
                // If loading SchuelerStammdaten fails, the error is logged and the Bemerkung is
                // queued anyway.
                SchuelerStammdaten schuelerStammdaten = SchuelerStammdaten.getItemByGuid(SchuelerStammdaten.class,
                        bemerkung.getLeistung().getFidschueler());

                if (schuelerStammdaten != null) {
                    if (schuelerStammdaten.isKostentraeger()) {
                        SettingsDevice sd = SettingsDevice.getInstance();

                        if (!sd.allowed(SettingsDevice.Sicherheit.Kostentraeger)) {
                            // Returning here leaves the Bemerkung unqueued, although the balances
                            // and any picture download have already been applied.
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Sync", Global.getExceptionString(e));
            }

            _resultObjects.add(bemerkung);
        }
    }
}
