/*
 * Collects the Tagesnachweis records still waiting for the logged-in user's signature, plus
 * pending Signatur jobs, then applies one captured Unterschrift to them and saves the result.
 * Callers run initData first, then setUnterschrift, then store. initData fills _tagesnachweise,
 * its index-aligned snapshot list _oldTagesnachweise and _signaturen. setUnterschrift scales the
 * image and writes its GUID or a status into those loaded objects, and store writes everything in
 * one transaction. getTagesnachweisFiles maps the loaded records and jobs to PNG files in the
 * reports directory.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.graphics.Bitmap;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Signatur;
import com.dallenix.android.fsmMobileOffice2.DataModels.Tagesnachweis;
import com.dallenix.android.fsmMobileOffice2.DataModels.Unterschrift;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.Views.DrawView;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UnterschriftenmappeController extends DetailsController {
    /**
     * Target width handed to DrawView.scaleBitmap when the captured image is re-encoded as PNG at
     * quality 100.
     */
    private static final int UNTERSCHRIFT_PICTURE_WIDTH = 300;

    /**
     * Records selected by initData. Both setUnterschrift and store walk them in this order.
     */
    private final List<Tagesnachweis> _tagesnachweise = new ArrayList<>();
    private Unterschrift _unterschrift;
    /**
     * Clones taken right after loading, before setUnterschrift changes anything. store pairs entry
     * i with _tagesnachweise entry i as the old state of each "upd" sync log entry, so both lists
     * must keep the same order and length.
     */
    private List<Tagesnachweis> _oldTagesnachweise;
    /**
     * Signatur rows loaded with status 0. setUnterschrift moves each one to status 1 or 2.
     */
    private List<Signatur> _signaturen = new ArrayList<>();

    /**
     * True only between a successful setUnterschrift and any later failure in it, which resets the
     * field to null.
     */
    @Override
    public boolean isDirty () {
        return _unterschrift != null;
    }

    /**
     * Any exception is only logged, so the lists may stay empty or partly filled and callers get
     * no error signal.
     */
    @Override
    public void initData (final int index) {
        try {
            Fahrlehrer eingeloggterFahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();

            // The SQL filter keeps rows missing either signature; the loop below narrows them to
            // rows this device's user can sign.
            String where = "fidunterschrift_fahrlehrer = '' OR fidunterschrift_fahrlehrer IS NULL OR fidunterschrift_leiter = '' OR fidunterschrift_leiter IS NULL";
            String orderBy = "datum asc";
            List<Tagesnachweis> tagesnachweise = Tagesnachweis.getList(Tagesnachweis.class, where, new String[]{}, orderBy);
            for (Tagesnachweis tr : tagesnachweise) {
                // A row qualifies if it belongs to the logged-in Fahrlehrer (case-sensitive GUID
                // match) and lacks that signature, or if the device owner is Fahrschulleiter and
                // the leiter signature is missing.
                if ((eingeloggterFahrlehrer.getGuid().equals(tr.getFidfahrlehrer()) && Global.isNullOrBlank(tr.getFidunterschrift_fahrlehrer())) ||
                        (tr.deviceOwnerIsFahrschulleiter() && Global.isNullOrBlank(tr.getFidunterschrift_leiter())))
                    _tagesnachweise.add(tr);
            }

            if (_tagesnachweise != null) {
                _oldTagesnachweise = new ArrayList<>();
                for (Tagesnachweis t : _tagesnachweise) {
                    // Deep clones (clone(true)), so later setters on the live objects do not alter
                    // the snapshots used as the old state in sync logs.
                    _oldTagesnachweise.add((Tagesnachweis) t.clone(true));
                }
            }

            // Signaturen -> Jobs
            _signaturen = Signatur.getList(Signatur.class, "status = 0", new String[]{}, "");
        } catch (final Exception e) {
            Log.e("Unterschriftenmapp", Global.getExceptionString(e));
        }
    }

    @Override
    public String validate () {
        return null;
    }

    /**
     * Needs a non-null _unterschrift set by setUnterschrift. All three repositories join one
     * TransactionSet, so on any exception nothing is committed: the set is rolled back and the
     * exception is rethrown to the caller.
     */
    @Override
    public void store () throws Exception {
        IRepository r = RepositoryFactory.createRepository(Unterschrift.class);
        IRepository rt = RepositoryFactory.createRepository(Tagesnachweis.class);
        IRepository rs = RepositoryFactory.createRepository(Signatur.class);
        TransactionSet ts = new TransactionSet();

        try {
            // Start one or add to a running transaction
            ts.addAndStartTransaction(rt);
            ts.addAndStartTransaction(r);
            ts.addAndStartTransaction(rs);

            // Store data
            r.store(_unterschrift);

            // "30" is the same value as BlobObject.BLOBTYPE_UNTERSCHRIFT. The image bytes are
            // queued for cloud sync under the Unterschrift's GUID.
            CloudSyncManager.addBlobEntry(ts, "30", _unterschrift.getGuid(), _unterschrift.getDaten());

            Iterator<Tagesnachweis> it = _tagesnachweise.iterator();
            int i = 0;
            while (it.hasNext()) {
                Tagesnachweis t = it.next();
                rt.store(t);
                // Records an update diff against the snapshot at the same position; i advances
                // once per stored record to keep the pairing.
                CloudSyncManager.addSyncLogEntry(ts, t, _oldTagesnachweise.get(i++), "upd");
            }

            Iterator<Signatur> it2 = _signaturen.iterator();
            while (it2.hasNext()) {
                Signatur s = it2.next();
                rs.store(s);
                // Each job gets its own blob entry keyed by the job's GUID but carrying the shared
                // signature image.
                CloudSyncManager.addBlobEntry(ts, "30", s.getGuid(), _unterschrift.getDaten());
            }

            ts.commit();
        } catch (final Exception ex) {
            ts.rollback();
            throw ex;
        }
    }

    /**
     * The file-name prefix test is case-sensitive, while the extension test is not: with id
     * "4711", both "4711_a.png" and "4711.PNG" match. Records or jobs sharing an id add the same
     * paths twice.
     */
    public String[] getTagesnachweisFiles () {
        if (_tagesnachweise == null)
            return new String[0];

        File directory = new File(Global.getReportsDirectory());

        List<String> files = new ArrayList<>();

        for (Tagesnachweis tr : _tagesnachweise) {
            final String printjobId = tr.getFidprintjob();
            // Entries without a job id are skipped; an empty prefix would match every PNG in the
            // directory.
            if (printjobId == null || "".equals(printjobId))
                continue;

            File[] foundFiles = directory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept (File dir, String filename) {
                    return filename != null && filename.startsWith(printjobId) && filename.toLowerCase(Locale.GERMAN).endsWith(".png");
                }
            });

            // File.listFiles returns null when the directory is missing or cannot be read, so that
            // id just yields no files.
            if (foundFiles == null)
                continue;

            for (File file : foundFiles) {
                files.add(file.getAbsolutePath());
            }
        }
        for (Signatur s : _signaturen) {
            final String printjobId = s.getfidsignaturauftrag();
            if (printjobId == null || "".equals(printjobId))
                continue;

            File[] foundFiles = directory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept (File dir, String filename) {
                    return filename != null && filename.startsWith(printjobId) && filename.toLowerCase(Locale.GERMAN).endsWith(".png");
                }
            });

            if (foundFiles == null)
                continue;

            for (File file : foundFiles) {
                files.add(file.getAbsolutePath());
            }
        }

        return files.toArray(new String[files.size()]);
    }

    /**
     * On success, each record whose print job is not in printjobIds gets the signature GUID in
     * whichever slot the user may fill. If a row has the user as Fahrlehrer and the device owner
     * is Fahrschulleiter, both slots are set. Any exception, including a null unterschrift, is
     * logged and _unterschrift is reset to null, so isDirty returns false.
     */
    public void setUnterschrift (final Unterschrift unterschrift, final List<String> printjobIds) {
        try {
            _unterschrift = unterschrift;
            unterschrift.setDaten(DrawView.scaleBitmap(unterschrift.getDaten(), UNTERSCHRIFT_PICTURE_WIDTH, Bitmap.CompressFormat.PNG, 100));
            Fahrlehrer eingeloggterFahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();

            if (_unterschrift != null && _tagesnachweise != null) {
                for (Tagesnachweis tr : _tagesnachweise) {
                    // Print jobs listed in printjobIds are left unsigned.
                    if (listContainsPrintJob(printjobIds, tr.getFidprintjob()))
                        continue;

                    if (eingeloggterFahrlehrer.getGuid().equalsIgnoreCase(tr.getFidfahrlehrer()))
                        tr.setFidunterschrift_fahrlehrer(_unterschrift.getGuid());

                    if (tr.deviceOwnerIsFahrschulleiter())
                        tr.setFidunterschrift_leiter(_unterschrift.getGuid());
                }

                if (_signaturen != null) {
                    for (Signatur s : _signaturen) {
                        // Jobs listed in printjobIds get status 2 and all others get status 1, so
                        // none stays at status 0.
                        if (listContainsPrintJob(printjobIds, s.getfidsignaturauftrag()))
                            s.setstatus(2);
                        else
                            s.setstatus(1);
                    }
                }
            }
        } catch (final Exception e) {
            Log.e("Unterschriftenmapp", Global.getExceptionString(e));
            _unterschrift = null;
        }
    }

    /**
     * A substring test: an entry such as a full file path containing the id counts as a match. A
     * blank id never matches. A null list throws once a non-blank id is checked.
     */
    private boolean listContainsPrintJob (List<String> printjobIds, String fidprintjob) {
        if (Global.isNullOrBlank(fidprintjob))
            return false;
        for (String printjobId : printjobIds) {
            if (printjobId.contains(fidprintjob))
                return true;
        }
        return false;
    }
}
