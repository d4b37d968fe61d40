/*
 * Static loaders that pull cloud data through CloudHelper into the local database and into files,
 * plus an IntentService entry that runs only the Tagesnachweis loader. loadSignaturauftraege
 * fetches the current Signatur list, deletes every stored Signatur in one transaction, then stores
 * the fetched ones with status 0 in a second transaction while downloading each one's document.
 * loadTagesnachweise picks Tagesnachweis rows this device still has to sign and downloads one PNG
 * per page into the reports directory unless it is already there. It calls notifyUser if at least
 * one new file was written. Most errors are logged rather than thrown.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dallenix.android.fsmMobileOffice2.Activities.UnterschriftenmappeActivity;
import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Signatur;
import com.dallenix.android.fsmMobileOffice2.DataModels.Tagesnachweis;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

public class LoadDokumentenmappeServiceCompat extends IntentService implements IBackgroundService {

    private static final String TAG = "LoadDokumentenmappe";

    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR_LOAD_DOKUMENTENMAPPE = 1;

    public LoadDokumentenmappeServiceCompat() {
        super("LoadDokumentenmappeServiceCompat");
    }

    /**
     * The fetch comes first: if authentication or the fetch fails, or the result is null, the
     * method returns before touching local data, so stored Signatur rows stay as they were.
     */
    public static void loadSignaturauftraege() {
        String token;
        List<Signatur> neueSignaturauftraege;
        try {
            token = CloudHelper.authFSMOnline();
            neueSignaturauftraege = CloudHelper.getSignaturauftraege(token);
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
            return;
        }
        if (neueSignaturauftraege == null) {
            return;
        }

        // Delete and store commit separately, so a failure while storing leaves the table with the
        // old rows already removed.
        TransactionSet transactionSetDelete = new TransactionSet();
        IRepository<Signatur> signaturDeleteRepository = RepositoryFactory.createRepository(Signatur.class);
        transactionSetDelete.addAndStartTransaction(signaturDeleteRepository);
        // Every local Signatur is removed by _id, not only those that appear in the new list.
        try {
            List<Signatur> signaturauftraege = Signatur.getList(Signatur.class);
            for (Signatur signaturauftrag : signaturauftraege) {
                signaturDeleteRepository.delete(signaturauftrag._id);
            }
            transactionSetDelete.commit();
        } catch (Exception ex) {
            // A failed delete is rolled back and logged, and the method still goes on to store the
            // new list.
            transactionSetDelete.rollback();
            Log.e(TAG, Global.getExceptionString(ex));
        }

        TransactionSet transactionSetStore = new TransactionSet();
        IRepository<Signatur> signaturStoreRepository = RepositoryFactory.createRepository(Signatur.class);
        transactionSetStore.addAndStartTransaction(signaturStoreRepository);
        try {
            List<Signatur> signaturauftraege = neueSignaturauftraege;

            // An empty list commits with nothing stored, which after the delete above leaves no
            // Signatur rows.
            if (signaturauftraege != null && signaturauftraege.size() > 0) {
                for (Signatur signaturauftrag : signaturauftraege) {
                    // Each fetched entry is stored with status 0 whatever value it carried.
                    signaturauftrag.setstatus(0);
                    signaturStoreRepository.store(signaturauftrag);
                    // A failed document download jumps to the catch, which rolls back the store
                    // transaction and skips the remaining entries.
                    CloudHelper.downloadDocument(token, signaturauftrag.getfidsignaturauftrag());
                }
            }
            transactionSetStore.commit();
        } catch (Exception ex) {
            transactionSetStore.rollback();
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    public static void loadTagesnachweise(Context context) {
        try {
            String dokumentenmappeDirectory = Global.getReportsDirectory();
            File dokumentenmappeDir = new File(dokumentenmappeDirectory);
            // Only the last directory level is created; if that fails, opening an output file
            // below throws and the outer catch ends the whole run.
            if (!dokumentenmappeDir.exists()) {
                dokumentenmappeDir.mkdir();
            }

            Fahrlehrer defaultFahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
            // Selects rows where either signature id is empty or null; the loop below narrows them
            // to rows this device must sign.
            String where = "fidunterschrift_leiter = '' OR fidunterschrift_leiter IS NULL OR fidunterschrift_fahrlehrer = '' OR fidunterschrift_fahrlehrer IS NULL";
            List<Tagesnachweis> tagesnachweise = Tagesnachweis.getList(Tagesnachweis.class, where, new String[]{}, "");

            int loadedFiles = 0;
            String token = CloudHelper.login();
            for (Tagesnachweis tagesnachweis : tagesnachweise) {
                // && binds tighter than ||. A row qualifies if deviceOwnerIsFahrschulleiter()
                // holds and the leiter signature is blank, or if its fidfahrlehrer equals the
                // default Fahrlehrer's guid, ignoring case, and the fahrlehrer signature is blank.
                // A null default Fahrlehrer throws into the outer catch once the first clause is
                // false.
                if (tagesnachweis.deviceOwnerIsFahrschulleiter() && Global.isNullOrBlank(tagesnachweis.getFidunterschrift_leiter()) ||
                        defaultFahrlehrer.getGuid().equalsIgnoreCase(tagesnachweis.getFidfahrlehrer()) && Global.isNullOrBlank(tagesnachweis.getFidunterschrift_fahrlehrer())) {
                    // Pages run from 1 to getSeiten(), so zero pages fetch nothing. Example:
                    // fidprintjob abc with 2 pages gives local abc-1.png and abc-2.png and blob
                    // paths 99/abc-1.png and 99/abc-2.png.
                    for (int seite = 1; seite <= tagesnachweis.getSeiten(); seite++) {
                        String filename = String.format(Locale.GERMAN, "%s-%d.png", tagesnachweis.getFidprintjob(), seite);
                        String blobPath = String.format(Locale.GERMAN, "99/%s-%d.png", tagesnachweis.getFidprintjob(), seite);

                        String nachweisPath = dokumentenmappeDirectory + "/" + filename;
                        File nachweisFile = new File(nachweisPath);
                        // Files that already exist are skipped and not counted, so reruns only
                        // fetch missing pages and notify only when something new arrived.
                        if (!nachweisFile.exists()) {
                            FileOutputStream outputStream = new FileOutputStream(nachweisPath);
                            try {
                                CloudHelper.downloadBlob(token, blobPath, outputStream, null);
                                outputStream.flush();
                            } catch (Exception ex) {
                                // A failed download closes and deletes the partial file so a later
                                // run tries it again; continue skips the counter, and finally
                                // closes the stream once more.
                                outputStream.close();
                                if (nachweisFile.exists()) {
                                    nachweisFile.delete();
                                }
                                continue;
                            } finally {
                                outputStream.close();
                            }

                            loadedFiles++;
                        }
                    }
                }
            }

            if (loadedFiles > 0) {
                notifyUser(context);
            }
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    /**
     * Posts notification id 1 on channel fsmAndroid, so a newer post replaces an earlier one;
     * tapping it opens UnterschriftenmappeActivity, and any exception here is ignored.
     */
    private static void notifyUser(Context context) {
        try {
            // Create Notification
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "fsmAndroid");
            builder.setSmallIcon(R.drawable.notification)
                    .setAutoCancel(true)
                    .setContentTitle(context.getResources().getString(R.string.notification_unterschriftenmappe))
                    .setContentText(context.getResources().getString(R.string.notification_unterschriftenmappe_text))
                    .setChannelId("fsmAndroid");
            Intent intent = new Intent(context, UnterschriftenmappeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);

            manager.notify(1, builder.build());
        } catch (Exception ignored) {
        }
    }

    /**
     * This path runs only loadTagesnachweise, without the isUnterschriftenmappeActive check or the
     * loadSignaturauftraege call that LoadDokumentenmappeService makes.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        loadTagesnachweise(this);
    }

    /**
     * Same id 6 as LoadDokumentenmappeService.getJobId().
     */
    @Override
    public int getJobId() {
        return 6;
    }
}
