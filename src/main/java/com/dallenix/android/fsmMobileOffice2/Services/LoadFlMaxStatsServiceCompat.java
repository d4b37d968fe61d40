/*
 * Checks a remote statistics service for FlMax ids changed since the last successful sync and
 * caches one HTML page for each changed id that this device also holds. loadFlMaxStats is the
 * entry point and is fed by getStoredMaxIds. It asks getUpdateMaxIdsFromService for the changed
 * ids, keeps those also found locally, and hands them to downloadMaxLearnStatus, which writes one
 * file per id. The last sync time in SettingsDevice sets the lower bound of the query, and only a
 * fully successful download moves it forward.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.DataModels.FlMaxData;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LoadFlMaxStatsServiceCompat extends IntentService implements IBackgroundService {
    private static final String TAG = LoadFlMaxStatsServiceCompat.class.getSimpleName();

    public LoadFlMaxStatsServiceCompat() {
        super("LoadFlMaxStatsServiceCompat");
    }

    public static final String FLMAX_STATS_CACHE_BASE_URL = "https://stats.vendor.example/?flmaxid=%1$s&username=%2$s&password=%3$s";

    /**
     * Does nothing without a network connection. Any exception from the customer lookup, the id
     * query or the downloads is logged and swallowed, so callers never see a failure. In debug
     * mode the notification still fires afterwards with whatever count was reached.
     */
    public static void loadFlMaxStats(Context context, List<Integer> remoteMaxIds) {
        long lastSyncTime = SettingsDevice.getInstance().getLastFlMaxSyncTime();
        int updatedMaxStands = 0;
        if (Global.getNetworkConncted(context)) {
            try {
                String customerId;
                // Cloud sync mode takes the customer id from the device settings and otherwise
                // from the general settings. A null or blank id silently skips the whole check.
                if (SettingsDevice.getInstance().isCloudSyncActive())
                    customerId = SettingsDevice.getInstance().getCloudKundeId();
                else
                    customerId = SettingsGeneral.getInstance().getCustomerId();
                if (!Global.isNullOrBlank(customerId)) {
                    List<Integer> updatedIds = getUpdateMaxIdsFromService(lastSyncTime, customerId);
                    if (!updatedIds.isEmpty()) {
                        List<Integer> mismatchedIds = new ArrayList<>();
                        // Keeps only ids that are both stored locally and reported as changed. For
                        // example, local [5, 7, 9] and changed [7, 9, 12] give [7, 9] and a count
                        // of 2, and 12 is ignored.
                        for (Integer remoteId : remoteMaxIds) {
                            if (updatedIds.contains(remoteId)) {
                                mismatchedIds.add(remoteId);
                                updatedMaxStands++;
                            }
                        }
                        downloadMaxLearnStatus(mismatchedIds, null);
                    } else {
                        android.util.Log.i(TAG, "No MaxIds were updated since last sync");
                    }
                }
            } catch (Exception ex) {
                android.util.Log.e(TAG, "Error while downloading MaxStatus: " + ex);
            }
            if (context.getResources().getBoolean(R.bool.debugmode))
                notifyFLMaxStatsReady(updatedMaxStands, context);
        }
    }

    /**
     * Returns an empty list, never null, when the lookup throws or finds nothing. Cloud sync mode
     * reads ids from SchuelerStammdaten and otherwise from FlMaxData. The query excludes rows with
     * id 0, and duplicates are kept as returned.
     */
    public static ArrayList<Integer> getStoredMaxIds() {
        ArrayList<Integer> maxIdList = new ArrayList<>();
        if (SettingsDevice.getInstance().isCloudSyncActive()) {
            List<SchuelerStammdaten> schuelerStammdatenList = null;
            try {
                schuelerStammdatenList = SchuelerStammdaten.getList(SchuelerStammdaten.class, "flmaxid <> 0", null, null);
            } catch (Exception ex) {
                android.util.Log.e(TAG, "Could not get SchuelerStammdatenList: " + ex.getMessage());
            }
            if (schuelerStammdatenList != null) {
                for (int i = 0; i < schuelerStammdatenList.size(); i++)
                    maxIdList.add(schuelerStammdatenList.get(i).getFlmaxid());
            }
        } else {
            List<FlMaxData> flmaxDataList = null;
            try {
                flmaxDataList = FlMaxData.getList(FlMaxData.class, "flmaxid <> 0", null, null);
            } catch (Exception ex) {
                android.util.Log.e("LoadFlMaxStatsService", "Could not get FlMaxDataList: " + ex.getMessage());
            }
            if (flmaxDataList != null) {
                for (int i = 0; i < flmaxDataList.size(); i++)
                    maxIdList.add(flmaxDataList.get(i).getFlmaxid());
            }
        }
        return maxIdList;
    }

    /**
     * Uses notification id 1 on the "fsmAndroid" channel, so a later notify with id 1 from this
     * app replaces it.
     */
    static void notifyFLMaxStatsReady(int updatedMaxStands, Context context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "fsmAndroid")
                .setSmallIcon(R.drawable.notification)
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.notification_flmaxstats))
                .setContentText(String.format(context.getResources().getString(R.string.notification_flmaxstats_text), updatedMaxStands))
                .setChannelId("fsmAndroid");

        PendingIntent notification = PendingIntent.getActivity(context.getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        b.setContentIntent(notification);
        notificationManager.notify(1, b.build());
    }

    /**
     * A failure on one id is logged and the loop moves on to the next id. In that case the sync
     * time is not advanced, so the next run asks the server for the same window again. An empty
     * list also leaves the time untouched.
     */
    private static void downloadMaxLearnStatus(List<Integer> ids, SyncService.ReportProgressHandler reportProgressHandler) {
        boolean allDownloaded = true;
        for (int i = 0; i < ids.size(); i++) {
            Integer currentId = ids.get(i);
            try {
                String flmaxCacheRequest = CloudHelper.getHTTPResponseBody(getFLMaxCacheRequest(currentId));

                // turn root-relative links into relative ones for the local copy
                flmaxCacheRequest = flmaxCacheRequest.replaceAll("=\"/", "=\"");
                // Each id gets its own file named after it, so id 42 becomes flMax/42.html after
                // the database path. Opening the stream truncates any earlier copy.
                File file = new File(Settings.getDatabasePath() + "flMax/" + currentId + ".html");

                try (FileOutputStream stream = new FileOutputStream(file)) {
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    stream.write(flmaxCacheRequest.getBytes());
                    stream.flush();
                }

                if (reportProgressHandler != null) {
                    // Spreads the share left up to 100 across the files. With current progress 40
                    // and 4 ids, progressSinceLastStep is 60. After the second file the fraction
                    // 2/4 gives 30, and the reported value is 70.
                    int progressSinceLastStep = 100 - reportProgressHandler.getCurrentProgress();
                    int fileProgress = i + 1;
                    float currentProgress = (float) fileProgress / (float) ids.size();
                    int progress = reportProgressHandler.getCurrentProgress() + Math.round(currentProgress * progressSinceLastStep);
                    reportProgressHandler.reportProgress(progress, R.string.progress_data_maxstand, fileProgress, ids.size());
                }
            } catch (Exception ex) {
                allDownloaded = false;
                Log.e(TAG, "FLMaxStats could not be fetched!" + ex);
            }
        }
        // Only when every id was written and the list was not empty is the sync time set to now.
        if (allDownloaded && !ids.isEmpty())
            SettingsDevice.getInstance().setLastFlMaxSynceTime(System.currentTimeMillis());
    }

    /**
     * Cloud sync mode uses the stored device credentials. If either credential is null, this logs
     * and returns null. The template goes through getServerUrl first and is then filled with the
     * id and the URL-encoded username and password.
     */
    private static String getFLMaxCacheRequest(Integer maxId) throws Exception {
        String username;
        String password;
        if (SettingsDevice.getInstance().isCloudSyncActive()) {
            username = SettingsDevice.getInstance().getUsername();
            password = SettingsDevice.getInstance().getPassword();
        } else {
            username = "YOUR_USERNAME";
            password = "YOUR_PASSWORD";
        }
        if (username != null && password != null) {
            String request = String.format(SettingsDevice.getInstance().getServerUrl(FLMAX_STATS_CACHE_BASE_URL), maxId, URLEncoder.encode(username, "UTF-8"), URLEncoder.encode(password, "UTF-8"));
            Log.d(TAG, "FLMax Request for MaxId: " + maxId);
            return request;
        } else {
            android.util.Log.e(TAG, "Username or Password not set.");
        }
        return null;
    }

    /**
     * Expects the response body to be a JSON array of integers. Parse and I/O errors are logged
     * and yield an empty list, which the caller treats as no updates. Other exceptions propagate
     * to loadFlMaxStats. The last sync time is sent as decimal milliseconds.
     */
    private static List<Integer> getUpdateMaxIdsFromService(long lastSyncTime, String customerId) {
        List<Integer> ids = new ArrayList<>();
        String timestamp = String.valueOf(lastSyncTime);
        String cloudMaxIds;
        try {
            Log.d(TAG, "Contacting " + String.format("https://stats.vendor.example/api/FLMaxAPI/GetUpdatedMaxIds?customer=%1$s&lastupdate=%2$s", customerId, timestamp));
            cloudMaxIds = CloudHelper.getHTTPResponseBody(String.format(SettingsDevice.getInstance().getServerUrl("https://stats.vendor.example/api/FLMaxAPI/GetUpdatedMaxIds?customer=%1$s&lastupdate=%2$s"), customerId, timestamp));
            JSONArray j = new JSONArray(cloudMaxIds);
            for (int i = 0; i < j.length(); i++) {
                ids.add(j.getInt(i));
            }
        } catch (JSONException ex) {
            Log.e(TAG, "Could not Parse updated MaxIds from server: " + ex.getMessage());
        } catch (IOException ex) {
            Log.e(TAG, "Could not download updated MaxIds from server: " + ex.getMessage());
        }
        return ids;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        loadFlMaxStats(this, getStoredMaxIds());
    }

    @Override
    public int getJobId() {
        return 3;
    }
}
