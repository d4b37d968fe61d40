/*
 * Synchronises ELBE container zip files in both directions. First it downloads every container URI
 * the cloud lists since the last sync into the ELBE-in directory and unzips each one there. Then
 * it uploads every file in the ELBE-out directory as a blob under "elbe/" and registers it with
 * uploadElbeContainer. The whole run holds a static mutex, so overlapping calls from the job and
 * the IntentService run one after the other.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.FileHelper;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Date;
import java.util.List;

public class SyncElbeContainerServiceCompat  extends IntentService implements IBackgroundService {
    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR_SYNC_ELBE = 1;
    private static final String TAG = "SyncPassbilderServce";
    private static final Object _elbeContainerSyncMutex = new Object();

    public SyncElbeContainerServiceCompat() {
        super("SyncElbeContainerServiceCompat");
    }

    public static void syncElbeContainer() {
        synchronized (_elbeContainerSyncMutex) {
            try {
                // Taken before the download, so containers published while this sync runs fall
                // after the stored time and are listed again next time.
                Date syncStartDateTime = new Date();
                List<String> elbeContainerUriList = CloudHelper.getElbeContainerUris(SettingsDevice.getInstance().getLastElbeSyncDateTime());
                if (elbeContainerUriList != null && elbeContainerUriList.size() > 0) {
                    for (String blobUri : elbeContainerUriList) {
                        // Only the last path segment is kept, and any query string is dropped. A
                        // URI whose path ends in "/in/abc.zip" gives "abc.zip".
                        String zipFileName = new File(new URI(blobUri).getPath()).getName();
                        String zipOutDirectory = Global.getElbeInDirectory();
                        String zipFilePath = zipOutDirectory + "/" + zipFileName;
                        FileOutputStream fileOutputStream = new FileOutputStream(zipFilePath);
                        try {
                            CloudHelper.downloadFile(blobUri, fileOutputStream, null);
                            fileOutputStream.flush();
                        } finally {
                            fileOutputStream.close();
                        }
                        // The zip is unpacked into the same directory it was saved to and then
                        // deleted. A download or unzip failure jumps to the outer catch, which
                        // skips the rest and the timestamp update.
                        File zipFile = new File(zipFilePath);
                        FileInputStream fileInputStream = new FileInputStream(zipFile);
                        try {
                            FileHelper.unzip(fileInputStream, zipOutDirectory);
                            if (zipFile.exists())
                                zipFile.delete();
                        } finally {
                            fileInputStream.close();
                        }
                    }
                }
                File elbeOutDirectory = new File(Global.getElbeOutDirectory());
                if (elbeOutDirectory.exists()) {
                    File[] elbeFiles = elbeOutDirectory.listFiles();
                    if (elbeFiles != null && elbeFiles.length > 0) {
                        String elbeBlobContainerUri = CloudHelper.getBlobContainerAccessUri();
                        for (File currentFile : elbeFiles) {
                            try {
                                CloudHelper.uploadBlob2("elbe/" + currentFile.getName(),
                                        currentFile, elbeBlobContainerUri);
                                // Every ".zip" in the name is removed, so "abc.zip" is registered
                                // as "abc".
                                CloudHelper.uploadElbeContainer(currentFile.getName().replace(".zip", ""));
                                // The local file is deleted only after uploadElbeContainer succeeds,
                                // so a failed call leaves it for the next sync.
                                currentFile.delete();
                            } catch (Exception uploadException) {
                                // Upload errors are caught per file, so the loop continues and the
                                // sync time below is still saved.
                                Log.e("SyncElbeContainer", Global.getExceptionString(uploadException));
                            }
                        }
                    }
                }
                // Zeitpunkt nur nach erfolgreichem Sync speichern
                SettingsDevice.getInstance().setLastElbeSyncDateTime(syncStartDateTime);
            } catch (Exception ex) {
                Log.e(TAG, Global.getExceptionString(ex));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        syncElbeContainer();
    }

    @Override
    public int getJobId() {
        // Same job id as SyncElbeContainerService.
        return 11;
    }
}
