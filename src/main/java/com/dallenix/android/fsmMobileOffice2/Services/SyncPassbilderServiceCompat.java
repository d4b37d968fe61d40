/*
 * Downloads the missing ID photos of students into the "images" folder under the application
 * directory. It reads all ViewSchueler rows with passbild = 1, logs in to the cloud once and
 * fetches blob "50/<guid>" into "50-<guid>.jpg" for each student that has no local file yet. A
 * static mutex serialises runs from the job and the IntentService.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SyncPassbilderServiceCompat extends IntentService implements IBackgroundService {
    private static final int RESULT_OK=0;
    private static final int RESULT_ERROR_SYNC_PICTURES =1;
    private static final String TAG = "SyncPassbilderServce";
    private static final Object _pictureSyncMutex = new Object();

    public SyncPassbilderServiceCompat(){ super("SyncPassbilderServiceCompat"); }

    public static void syncPassbilder() {
        synchronized (_pictureSyncMutex) {
            try {
                String passbildDirectory = Global.getApplicationDirectory() + "images";
                File passbildDir = new File(passbildDirectory);
                // mkdir creates only the last folder, so the application directory must already
                // exist.
                if (passbildDir.exists() == false) {
                    passbildDir.mkdir();
                }
                List schuelerPassbilder = ViewSchueler.getList(ViewSchueler.class, "passbild = 1", new String[0], null);
                if (schuelerPassbilder != null && schuelerPassbilder.size() > 0) {
                    // Login happens only when at least one student has a photo to check.
                    String blobToken = CloudHelper.login();
                    for (ViewSchueler student : (List<ViewSchueler>) schuelerPassbilder) {
                        // For guid "g1", the file is "50-g1.jpg" and the blob is "50/g1".
                        String pictureFileName = String.format(Locale.GERMAN, "50-%s.jpg", student.getGuid());
                        String blobName = String.format(Locale.GERMAN, "50/%s", student.getGuid());
                        String picturePath = passbildDirectory + "/" + pictureFileName;
                        File pictureFile = new File(picturePath);
                        // Existing files are skipped, so a photo that is already present is never
                        // downloaded again.
                        if (!pictureFile.exists()) {
                            // Opening the stream creates the file before the download starts, so a
                            // failed download leaves an empty or partial file behind.
                            FileOutputStream stream = new FileOutputStream(picturePath);
                            boolean downloadFailed = false;
                            try {
                                CloudHelper.downloadBlob(blobToken, blobName, stream, null);
                                stream.flush();
                            } catch (Exception ignored) {
                                downloadFailed = true;
                            } finally {
                                stream.close();
                            }
                            // Removing that file lets the next run try again, because the exists
                            // check above would otherwise skip it.
                            if (downloadFailed && pictureFile.exists()) { //aus irgendwelchen Gründen wurde kein Bild heruntergeladen
                                pictureFile.delete();
                            }
                        }
                    }
                }
                // Zeitpunkt nur nach erfolgreichem Sync speichern
                SettingsDevice.getInstance().setLastPictureSyncDateTime(new Date());
            } catch (Exception ex) {
                // Per-student download errors are caught above, so only errors in setup, the
                // query, login or stream handling reach this catch and skip the timestamp update.
                Log.e(TAG, Global.getExceptionString(ex));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        syncPassbilder();
    }

    @Override
    public int getJobId() {
        return 1;
    }
}
