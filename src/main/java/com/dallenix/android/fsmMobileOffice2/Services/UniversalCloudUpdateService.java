/*
 * Asks a remote update service whether a newer app build exists and either reports its download
 * link to a listener or downloads and installs it. Both background tasks send the customer id, the
 * device SDK level, the app version code and the cloud flag as JSON, then parse the reply with
 * parseJSON. The check task only hands a found link to the listener, and does so only on success.
 * The updater task skips the query when a link was passed in, streams the package into update.apk
 * in the application directory while reporting progress, and on confirmation installs it and
 * notifies the activity. The updater task stores a found link in the outer field and clears the
 * base class's static active flag when it finishes.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.dallenix.android.fsmMobileOffice2.Activities.UpdateActivity;
import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;

import java.io.FileOutputStream;

import org.json.JSONObject;

public class UniversalCloudUpdateService extends UpdateService
{
    /**
     * Passed through SettingsDevice.getServerUrl before use, so the address actually called is
     * whatever that method returns for it.
     */
    private static final String UPDATE_SERVICE_URL =
            "https://updates.example/FSMAndroidUpdateService.svc/GetUpdateDownloadLink";

    /**
     * Codes in the reply's Result field; any value other than 0 or 2 is treated like "no update",
     * since only 2 throws and only 0 sets the available flag.
     */
    private static final int SERVICE_RESULT_UPDATE_AVAILABLE = 0;
    private static final int SERVICE_RESULT_NO_UPDATE = 1;
    private static final int SERVICE_RESULT_ERROR = 2;

    private UpdaterTask _updaterTask;
    /**
     * Set by the activity constructor or by UpdaterTask after a successful query; while non-null,
     * UpdaterTask downloads from it without asking the server.
     */
    private String _downloadLink = null;
    private OnUpdateAvailableListener _onUpdateAvailableListener;

    public interface OnUpdateAvailableListener
    {
        void onUpdateAvailable(String downloadLink);
    }

    /**
     * Activity mode: a null link makes UpdaterTask query the server first, a non-null link is
     * downloaded directly.
     */
    public UniversalCloudUpdateService(UpdateActivity updateActivity, String downloadLink)
    {
        super(updateActivity);

        _downloadLink = downloadLink;
    }

    /**
     * Listener mode: no activity is kept, so the base setProgress calls do nothing, and only
     * checkForUpdate reports to the listener.
     */
    public UniversalCloudUpdateService(Context context, OnUpdateAvailableListener onUpdateAvailableListener)
    {
        super(context);

        _onUpdateAvailableListener = onUpdateAvailableListener;
    }

    @Override
    public void startUpdate()
    {
        super.startUpdate();

        _updaterTask = new UpdaterTask();
        _updaterTask.executeParallel();
    }

    @Override
    public void cancel()
    {
        // Only a task that is currently running is cancelled; a pending or finished task, or a
        // running check task, is left alone.
        if(_updaterTask != null && _updaterTask.getStatus() == AsyncTask.Status.RUNNING)
            _updaterTask.cancel(true);
    }

    /**
     * Fire-and-forget: failures are swallowed, and the listener hears only about an available
     * update.
     */
    public void checkForUpdate()
    {
        ChechForUpdateTask checkForUpdateTask = new ChechForUpdateTask();
        checkForUpdateTask.executeParallel();
    }

    /**
     * The reply must wrap its fields in a GetUpdateDownloadLinkResult object; any missing field
     * makes the JSONObject getters throw, which the calling task turns into an error result.
     */
    private GetUpdateDownloadLinkResult parseJSON(String json) throws Exception
    {
        JSONObject obj = new JSONObject(json);

        GetUpdateDownloadLinkResult result = new GetUpdateDownloadLinkResult();

        obj = obj.getJSONObject("GetUpdateDownloadLinkResult");

        result.DownloadLink = obj.getString("DownloadLink");
        result.ErrorText = obj.getString("ErrorText");
        result.Result = obj.getInt("Result");
        result.NewVersionCode = obj.getInt("NewVersionCode");

        return result;
    }

    private class GetUpdateDownloadLinkResult
    {
        public String DownloadLink;
        public String ErrorText;
        public int Result;
        public int NewVersionCode;
    }

    private class ChechForUpdateTask extends ExtendedAsyncTask<Void, Integer, Integer>
    {
        private boolean _isNewerVersionAvailable = false;
        /**
         * Shadows the outer _downloadLink, so a check never changes which link a later UpdaterTask
         * downloads.
         */
        private String _downloadLink = null;

        @Override
        protected Integer doInBackground(Void... params)
        {
            try
            {
                // The installed app's version code is what the server compares against to decide
                // whether a newer build exists.
                PackageInfo packageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
                Integer currentAndroidFSMVersionCode = packageInfo.versionCode;
                Integer currentAndroidVersionCode = Build.VERSION.SDK_INT;
                // Cloud sync picks the cloud customer id; otherwise the general customer id is
                // used.
                String cloudKundeId = null;
                if(SettingsDevice.getInstance().isCloudSyncActive())
                    cloudKundeId = SettingsDevice.getInstance().getCloudKundeId();
                else
                    cloudKundeId = SettingsGeneral.getInstance().getCustomerId();
                // A null or blank id is sent as 0 so the request still carries a value.
                if(Global.isNullOrBlank(cloudKundeId))
                    cloudKundeId = "0";
                // Sent as a quoted string, unlike the id, which is inserted as a bare value.
                String cloudActive = SettingsDevice.getInstance().isCloudSyncActive() ? "true" : "false";

                String resultJson = CloudHelper.sendDataJSON(SettingsDevice.getInstance().getServerUrl(UPDATE_SERVICE_URL),
                    String.format(
                            "{\"request\": " +
                                    "{\"CustomerID\" : %s, " +
                                    "\"AndroidVersionCode\" : %d, " +
                                    "\"FSMAndroidVersionCode\" : %d, " +
                                    "\"Cloud\" : \"%s\"}}",
                            cloudKundeId, currentAndroidVersionCode, currentAndroidFSMVersionCode,
                            cloudActive));

                GetUpdateDownloadLinkResult result = parseJSON(resultJson);

                // An error reply becomes an exception so it takes the same catch path as network
                // or parse failures.
                if(result.Result == SERVICE_RESULT_ERROR)
                    throw new Exception("Error retrieving Update information from server: " + result.ErrorText);
                _isNewerVersionAvailable = result.Result == SERVICE_RESULT_UPDATE_AVAILABLE;
                if(_isNewerVersionAvailable)
                    _downloadLink = result.DownloadLink;
            }
            catch (Exception e)
            {
                Global.getExceptionString(e);
                return RESULT_ERROR_UPDATE;
            }

            return RESULT_OK;
        }

        @Override
        protected void onPostExecute(Integer integer)
        {
            // Unboxing compare against the int code; error results produce no callback.
            if(integer == RESULT_OK)
            {
                if(_isNewerVersionAvailable && _onUpdateAvailableListener != null)
                    _onUpdateAvailableListener.onUpdateAvailable(_downloadLink);
            }
        }
    }

    private class UpdaterTask extends ExtendedAsyncTask<Void, Integer, Integer>
    {
        private boolean _isNewerVersionAvailable = false;

        @Override
        protected Integer doInBackground(Void... params)
        {
            try
            {
                // This refers to the outer service field, so a link found here is kept on the
                // service object.
                if(_downloadLink == null)
                {
                    PackageInfo packageInfo = _updateActivity.getPackageManager().getPackageInfo(_updateActivity.getPackageName(), 0);
                    Integer currentAndroidFSMVersionCode = packageInfo.versionCode;
                    Integer currentAndroidVersionCode = Build.VERSION.SDK_INT;

                    String cloudKundeId = null;
                    if(SettingsDevice.getInstance().isCloudSyncActive())
                        cloudKundeId = SettingsDevice.getInstance().getCloudKundeId();
                    else
                        cloudKundeId = SettingsGeneral.getInstance().getCustomerId();
                    if(Global.isNullOrBlank(cloudKundeId))
                        cloudKundeId = "0";
                    String cloudActive = SettingsDevice.getInstance().isCloudSyncActive() ? "true" : "false";

                    String resultJson = CloudHelper.sendDataJSON(SettingsDevice.getInstance().getServerUrl(UPDATE_SERVICE_URL),
                        String.format(
                            "{\"request\": " +
                                    "{\"CustomerID\" : %s, " +
                                    "\"AndroidVersionCode\" : %d, " +
                                    "\"FSMAndroidVersionCode\" : %d, " +
                                    "\"Cloud\" : \"%s\"}}", 
                            cloudKundeId, currentAndroidVersionCode, currentAndroidFSMVersionCode,
                            cloudActive));

                    GetUpdateDownloadLinkResult result = parseJSON(resultJson);

                    if(result.Result == SERVICE_RESULT_ERROR)
                        throw new Exception("Error retrieving Update information from server: " + result.ErrorText);
                    _isNewerVersionAvailable = result.Result == SERVICE_RESULT_UPDATE_AVAILABLE;
                    if(_isNewerVersionAvailable)
                        _downloadLink = result.DownloadLink;
                }
                else
                {
                    // A link given up front is assumed to point to a newer build, so no server
                    // check is made.
                    _isNewerVersionAvailable = true;
                }

                // Result 1 (no update) skips the download and reaches onPostExecute with the flag
                // false.
                if(_isNewerVersionAvailable && _downloadLink != null)
                {
                    // The install click handler rebuilds this same path, so both must stay
                    // identical.
                    String downloadPath = Global.getApplicationDirectory() + "update.apk";
                    FileOutputStream os  = new FileOutputStream(downloadPath);
                    try
                    {
                        CloudHelper.downloadFile(_downloadLink, os, new CloudHelper.PublishProgressHandler()
                        {
                            @Override
                            public void publishProgress(int progress)
                            {
                                // Maps download progress 0–100 onto the bar's 20–100 range with
                                // integer math: 50 gives 20 + 4000/100 = 60, and 1 gives 20 + 0 =
                                // 20.
                                UpdaterTask.this.publishProgress(
                                        20 + ((progress * 80) / 100),
                                        R.string.update_status_downloading);
                            }
                        });

                        os.flush();
                    }
                    finally
                    {
                        // Closing in finally releases the file even when the download throws; that
                        // exception then reaches the outer catch.
                        os.close();
                    }
                }
            }
            catch (Exception e)
            {
                Global.getExceptionString(e);
                return RESULT_ERROR_UPDATE;
            }

            return RESULT_OK;
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            // Element 0 is the percentage and element 1 a string resource id, matching the int
            // overload of setProgress.
            setProgress(progress[0], progress[1]);
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            if(isCancelled())
                return;

            // Runs before any dialog, so the activity sees the update as inactive while the user
            // reads the result.
            setUpdateActive(false);

            if(result != RESULT_OK)
            {
                // A null status selects the String overload, because null cannot convert to int.
                setProgress(0, null);

                AlertDialog.Builder messageBox = new AlertDialog.Builder(_updateActivity);
                messageBox.setMessage(R.string.error_update_text)
                        .setPositiveButton(R.string.ok, null)
                        .setTitle(R.string.error_update)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .create()
                        .show();
            }
            else if(_isNewerVersionAvailable)
            {
                new AlertDialog.Builder(_updateActivity).setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                String downloadPath = Global.getApplicationDirectory() + "update.apk";
                                // Installation starts only when the user confirms, and it reads
                                // the file written in doInBackground.
                                Global.installApk(downloadPath, _updateActivity);

                                if(_updateActivity != null)
                                    _updateActivity.onUpdateComplete();
                            }
                        }).setMessage(R.string.update_successful_text)
                        .setTitle(R.string.update_successful)
                        .create()
                        .show();
            }
            else
            {
                // Fills the bar even though nothing was downloaded, marking the check as complete.
                setProgress(100, null);

                new AlertDialog.Builder(_updateActivity).setMessage(R.string.update_nothing_new_text)
                        .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if(_updateActivity != null)
                                    _updateActivity.onUpdateComplete();
                            }
                        }).setTitle(R.string.update_nothing_new)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .create()
                        .show();
            }
        }
    }
}
