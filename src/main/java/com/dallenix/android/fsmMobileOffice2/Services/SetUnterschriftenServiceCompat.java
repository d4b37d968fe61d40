/*
 * Uploads pending signatures to the cloud and clears their local images, as an IntentService whose
 * onHandleIntent runs setUnterschriften. setUnterschriften authenticates once, then walks every
 * Signatur row with status 1 and calls CloudHelper.setUnterschrift for each. Each success is
 * stored with status 3 and its PNG files are removed through deletePictureFile. A failure on one
 * signature is logged and stored with status 0, and the loop goes on with the next one. The static
 * _lock keeps concurrent callers from handling the same rows twice.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.DataModels.Signatur;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Locale;

public class SetUnterschriftenServiceCompat extends IntentService implements IBackgroundService {
    // Logging-Tag
    private static final String TAG = "SetUnterschriftenServic";
    private static final int RESULT_OK=0;
    private static final int RESULT_ERROR =1;
    /**
     * Static, so the lock is shared by every instance and by direct static callers of
     * setUnterschriften.
     */
    private static final Object _lock = new Object();

    public SetUnterschriftenServiceCompat()
    {
        super("SetUnterschriftenServiceCompat");
    }

    public static void setUnterschriften()
    {
        synchronized (_lock) {
            try {
                File pictureDirectory = new File(Global.getReportsDirectory());
                String authToken = CloudHelper.authFSMOnline();
                // Only status 1 rows are selected. A row whose upload returns false keeps status 1
                // and is tried again on the next run.
                List signatures = Signatur.getList(Signatur.class, "status = 1", new String[0], "");
                IRepository signaturRepository = RepositoryFactory.createRepository(Signatur.class);
                for (Signatur signatur : (List<Signatur>) signatures) {
                    try {
                        if (CloudHelper.setUnterschrift(authToken, signatur.getGuid()) == true) {
                            signatur.setstatus(3);
                            signaturRepository.store(signatur);
                            // The file is deleted only after the status change is stored.
                            // deletePictureFile catches its own exceptions, so a failed delete
                            // never reaches the status-0 branch below.
                            deletePictureFile(signatur.getfidsignaturauftrag(), pictureDirectory);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, Global.getExceptionString(ex));
                        // Setting status 0 takes the row out of the status 1 selection, so later
                        // runs do not pick it up again.
                        signatur.setstatus(0);
                        signaturRepository.store(signatur);
                    }
                }
            } catch (Exception ex) {
                // Reached when authentication, the query or repository creation fails, in which
                // case no signature is processed.
                Log.e(TAG, Global.getExceptionString(ex));
            }
        }
    }

    private static void deletePictureFile(String signaturGuid, File directory) {
        try {
            // With a null or empty id, startsWith would match every file in the directory, so the
            // method returns first.
            if (signaturGuid == null || "".equals(signaturGuid)) return;
            File[] signaturen = directory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    if (s == null) return false;
                    // The prefix test is case-sensitive and only the extension is lowercased. With
                    // id "a1", "a1_x.PNG" matches, but "A1_x.png" and "a1_x.jpg" do not.
                    return s.startsWith(signaturGuid) && s.toLowerCase(Locale.GERMAN).endsWith(".png");
                }
            });
            // listFiles returns null when the directory is missing or unreadable.
            if (signaturen != null) {
                for (File f : signaturen) {
                    try {
                        f.delete();
                    } catch (Exception ex) {
                        Log.e(TAG, Global.getExceptionString(ex));
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        setUnterschriften();
    }

    @Override
    public int getJobId() {
        return 10;
    }
}
