/*
 * Drives the device's synchronisation with the cloud backend, either as a regular exchange of sync
 * batches or as an initial equipping that replaces the local database and device settings file.
 * startSync either asks for credentials and runs RegisterDeviceTask, whose success forces initial
 * equipping, or directly starts SynchronizationTask. That task runs synchronisationWorkflow in the
 * background and reacts to its status code on the UI thread. The workflow holds a static lock for
 * its whole run, so runs from several instances never overlap. Instance fields carry state between
 * the steps: _initialEquippingRequired picks the workflow branch and can be raised by the server
 * response, _skipped and _lastError describe the last run for onPostExecute, and the task fields
 * let cancel reach the running work.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dallenix.android.controls.CredentialsDialog;
import com.dallenix.android.fsmMobileOffice2.Activities.ISyncActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.UpdateActivity;
import com.dallenix.android.fsmMobileOffice2.Authenticator;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.SyncBatchResponseParser;
import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.DataModels.SchuelerStammdaten;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncBatch;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.FileHelper;
import com.dallenix.android.fsmMobileOffice2.Fragments.CredentialsDialogFragment;
import com.dallenix.android.fsmMobileOffice2.FsmAndroid;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLException;

import org.greenrobot.eventbus.EventBus;

/**
 * Context, activity, progress reporting, _syncActive, waitForNetwork and the RESULT_OK,
 * RESULT_ERROR_CONNECTION and RESULT_ERROR_GENERAL codes come from SyncService; this class
 * supplies the cloud-specific workflow.
 */
public class CloudSyncService extends SyncService {

    /**
     * 15 * 1000 * 60 = 900,000 ms, which is 15 minutes. An unforced run that starts sooner than
     * this after the last recorded sync ends immediately with RESULT_OK.
     */
    private static final int MIN_SYNC_TIME_DIFFERENCE_MILLIS = 15 * 1000 * 60;

    /**
     * Extra result codes beside those of the base class. RESULT_ERROR_REGISTRATION is used only
     * inside RegisterDeviceTask, whose failure is shown as a dialog rather than reported to the
     * error listener.
     */
    private static final int RESULT_ERROR_REGISTRATION = 3;
    /**
     * Set when the parser marks a sent batch as ERROR; a later failing batch in the same run can
     * overwrite it with a different code.
     */
    private static final int RESULT_ERROR_SYNCBATCH_SEND = 4;

    /**
     * Posted on the default EventBus at the end of a run that finished with RESULT_OK and without
     * a pending initial equipping, including a run skipped by the time check; it carries no data.
     */
    public static class SyncCompletedEvent {
    }

    public interface OnSynchronisationEndListener {
        void onSynchronisationEnd();
    }

    /**
     * May be null; invoked on the UI thread on the same success path that posts
     * SyncCompletedEvent, before the last sync time is stored.
     */
    private final OnSynchronisationEndListener _onSynchronisationEndListener;

    public interface OnSynchronisationErrorListener {
        void onSynchronisationError(int code, String text);
    }

    /**
     * May be null; receives the failing status code and _lastError, which holds a stack trace only
     * after a general exception somewhere in the run and is otherwise empty.
     */
    private final OnSynchronisationErrorListener _onSynchronisationErrorListener;

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Used after the batch loop to persist every open batch together with its updated state.
     */
    private final IRepository<SyncBatch> _repositorySyncBatch;
    private final int _jobId;

    /**
     * Chooses the workflow branch. It is raised by startSync for the DEMO identifier, by a
     * successful registration and by the server through InitialEquippingRequiredException. It is
     * cleared only at the very end of doInitialEquipping, so a failed equipping is attempted again
     * on the next run.
     */
    private boolean _initialEquippingRequired = false;
    /**
     * Forwarded unchanged to generateTagesnachweise.
     */
    private boolean _includeTodayInTagesnachweis = false;
    /**
     * Replaced by each regular run with the batches loaded from the store; the same list is later
     * handed to storeSyncBatches.
     */
    private List<SyncBatch> _openSyncBatches = null;
    /**
     * Static, so the lock is shared by every instance in the process and a second workflow blocks
     * until the first one leaves.
     */
    private static final Object _mutex = new Object();

    /**
     * Kept so cancel can reach the running tasks; each new start replaces the reference, so cancel
     * only sees the most recent task of each kind.
     */
    private SynchronizationTask _syncTask;
    private RegisterDeviceTask _registerDeviceTask;

    /**
     * When true, the 15-minute check is bypassed. It also applies to reruns started from the
     * initial-equipping dialog, because those run on the same instance.
     */
    private boolean _force;

    /**
     * Reset to an empty string at the start of each workflow run.
     */
    private String _lastError;

    /**
     * Set when the time check ends the run early. onPostExecute then reports success but does not
     * move the last sync time forward, so the 15-minute window keeps counting from the last real
     * sync.
     */
    private boolean _skipped = false;

    /**
     * Only stores its arguments; nothing runs until startSync. syncActivity may be null, in which
     * case device registration cannot be shown and does nothing.
     */
    public CloudSyncService(final Context context, final ISyncActivity syncActivity,
                            boolean includeTodayInTagesnachweis, boolean force,
                            OnSynchronisationEndListener onSynchronisationEndListener,
                            OnSynchronisationErrorListener onSynchronisationErrorListener) {
        _jobId = 0;
        _context = context;
        _syncActivity = syncActivity;
        _includeTodayInTagesnachweis = includeTodayInTagesnachweis;
        _force = force;
        _repositorySyncBatch = RepositoryFactory.createRepository(SyncBatch.class);
        _onSynchronisationEndListener = onSynchronisationEndListener;
        _onSynchronisationErrorListener = onSynchronisationErrorListener;
    }

    @Override
    public void close() {
    }

    /**
     * Decides between registration and a direct sync. A device without a cloud client id, or one
     * whose default Fahrlehrer identifier is "DEMO", has to register first; any other device goes
     * straight to SynchronizationTask.
     */
    @Override
    public void startSync() {
        super.startSync();

        // Only switches Wi-Fi on; the workflow itself waits for the connection via waitForNetwork
        // before contacting the server.
        if (!Global.getNetworkConncted(_context)) {
            Global.toggleWifi(_context, true);
        }

        _initialEquippingRequired = "DEMO".equals(SettingsDevice.getInstance().getDefaultFahrlehrerKennung());

        // Analytics failures are swallowed so that they never stop the sync.
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(_context);
            analytics.logEvent("Sync", null);
        } catch (Exception e) {
        }

        if (_initialEquippingRequired || Global.isNullOrBlank(SettingsDevice.getInstance().getCloudClientId())) {
            registerDevice();
        } else {
            _syncTask = new SynchronizationTask();
            _syncTask.executeParallel();
        }
    }

    /**
     * Only tasks in RUNNING state are cancelled, and cancel(true) also interrupts the worker
     * thread. Both onPostExecute methods check isCancelled, so a cancelled task leaves the UI
     * unchanged.
     */
    @Override
    public void cancel() {
        if (_syncTask != null && _syncTask.getStatus() == AsyncTask.Status.RUNNING) {
            Log.d(TAG, "Cancel SyncTask");
            _syncTask.cancel(true);
        }

        if (_registerDeviceTask != null && _registerDeviceTask.getStatus() == AsyncTask.Status.RUNNING) {
            Log.d(TAG, "Cancel RegisterTask");
            _registerDeviceTask.cancel(true);
        }
    }

    /**
     * Collects the flmaxid of every SchuelerStammdaten row whose flmaxid is not 0, one entry per
     * row in the order getList returns them. A failing query is logged and yields an empty list
     * rather than an exception.
     */
    @Override
    protected ArrayList<Integer> getStoredMaxIds() {
        ArrayList<Integer> storedMaxIds = new ArrayList<>();

        List<SchuelerStammdaten> schuelerList = null;

        try {
            schuelerList = SchuelerStammdaten.getList(SchuelerStammdaten.class, "flmaxid <> 0", null, null);
        } catch (Exception ex) {
            Log.e(TAG, "Could not get SchuelerStammdatenList: " + ex.getMessage());
        }

        if (schuelerList != null) {
            for (int i = 0; i < schuelerList.size(); i++) {
                storedMaxIds.add(schuelerList.get(i).getFlmaxid());
            }
        }

        return storedMaxIds;
    }

    /**
     * Replaces the local database and device settings file with copies prepared by the server. The
     * progress bar moves to 50 after the request, the database download then fills 50 to 90 and
     * the settings download 90 to 100. Any exception before the final line propagates to
     * synchronisationWorkflow and leaves _initialEquippingRequired true.
     */
    private void doInitialEquipping(final ReportProgressHandler reportProgressHandler)
            throws Exception {
        reportProgressHandler.reportProgress(15, R.string.sync_status_initialequipping);

        // Session-ID fuer den Device-Download holen
        String deviceSessionId = CloudSyncManager.requestInitialEquipping();
        reportProgressHandler.reportProgress(50, 0);

        // Session ID fuer den restlichen Sync holen
        String sesionId = CloudHelper.login();

        // Maps download progress p (0 to 100) into 50..90 with integer arithmetic: p = 33 gives 40
        // * 33 / 100 = 13, so the bar shows 63; p = 100 gives 90.
        String newDatabaseFile = CloudSyncManager.downloadDatabaseFile(
                sesionId, deviceSessionId, new CloudHelper.PublishProgressHandler() {
                    @Override
                    public void publishProgress(int progress) {
                        reportProgressHandler.reportProgress(
                                ((40 * progress / 100) + 50), 0);
                    }
                });

        // Datenbankverbindung schliessen
        DBHelper.getInstance().close();
        // The open database connection and cached repositories are released before the downloaded
        // file is renamed onto fsmMobileOffice.db, so no open handle refers to the file being
        // replaced.
        RepositoryFactory.dispose();

        // Die neue Datenbank unter dem regulaeren Namen ablegen
        FileHelper.renameFile(newDatabaseFile, Global.getApplicationDirectory() + "fsmMobileOffice.db");

        // Same mapping for the settings file into 90..100: p = 50 gives 10 * 50 / 100 + 90 = 95.
        String newIniFile = CloudSyncManager.downloadDeviceSettingsFile(
                sesionId, deviceSessionId, new CloudHelper.PublishProgressHandler() {
                    @Override
                    public void publishProgress(int progress) {
                        reportProgressHandler.reportProgress(
                                ((10 * progress / 100) + 90), 0);
                    }
                });

        FileHelper.renameFile(newIniFile, Global.getApplicationDirectory() + "device.ini");

        // Settings are reloaded from the new device.ini first, so that the history id reset to -1
        // and the cleared student query list apply to the freshly loaded settings rather than
        // being lost by the reload.
        SettingsDevice.reload();
        SettingsDevice.getInstance().setLastHistoryId(-1);
        SettingsDevice.getInstance().clearToQuerySchueler();

        // Removing the server-side copies is best effort: a failure is logged and the equipping
        // still counts as done.
        try {
            CloudSyncManager.deleteDatabaseFile(sesionId, deviceSessionId);
            CloudSyncManager.deleteDeviceSettingsFile(sesionId, deviceSessionId);
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }

        // Because the data was replaced, the contacts and calendar sync markers are flagged for
        // reset when those syncs are enabled, and the Elbe container service is started. Failures
        // here are only logged.
        try {
            if (SettingsDevice.getInstance().isContactsSyncEnabled())
                SettingsDevice.getInstance().setResetSyncMarkers("contacts", true);

            if (SettingsDevice.getInstance().isCalendarSyncEnabled())
                SettingsDevice.getInstance().setResetSyncMarkers("calendar", true);

            Global.startBackgroundService(_context, SyncElbeContainerServiceFactory.create(), null);
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }

        _initialEquippingRequired = false;
    }

    /**
     * Hauptablauf der Synchronisation.
     */
    private Integer synchronisationWorkflow(
            final ReportProgressHandler reportProgressHandler) {
        // Runs on the worker thread, holds _mutex for the whole run and returns RESULT_OK or an
        // error code; the early return from the time check also releases the lock. A network
        // exception outside the batch loop aborts the rest of the run and maps to
        // RESULT_ERROR_CONNECTION. Any other exception maps to RESULT_ERROR_GENERAL, with its
        // stack trace in _lastError. Several follow-up steps are wrapped individually, so their
        // failures are logged but don't change the status.
        _lastError = "";
        _skipped = false;
        int status = RESULT_OK;
        synchronized (_mutex) {
            Log.d("Sync?", "Enter sync");
            try {
                if (!_force) {
                    long lastSyncTime = SettingsDevice.getInstance().getLastSyncTime();
                    long now = new Date().getTime();
                    long passed = now - lastSyncTime;
                    Log.d("Sync?", String.format("Passed ms %d", passed));

                    // Example: a last sync at 1,000,000 ms and now at 1,600,000 ms gives passed =
                    // 600,000, below 900,000, so the run is skipped. A last sync time in the
                    // future gives a negative value and is skipped as well.
                    if (passed < MIN_SYNC_TIME_DIFFERENCE_MILLIS) {
                        Log.d("Sync?", "Leaving early");
                        _skipped = true;
                        return status;
                    }
                }

                waitForNetwork();

                reportProgressHandler.reportProgress(15, 0);

                // Login, um Session ID fuer den Sync zu erhalten
                CloudHelper.login();

                // In the equipping branch none of the regular steps below run, so the server is
                // not asked for new batches in the same run.
                if (_initialEquippingRequired) {
                    doInitialEquipping(reportProgressHandler);
                } else {

                    // Failures while renaming or cleaning the Mobidata database are only logged
                    // and never stop the sync.
                    try {
                        renameMobidata();
                        cleanMobidataDb();
                    } catch (Exception ex) {
                        Log.e(TAG, Global.getExceptionString(ex));
                    }


                    // Blobs in die Cloud hochladen
                    CloudSyncManager.uploadBlobs();

                    // Offene Sync-Vorschlaege holen
                     _openSyncBatches = CloudSyncManager.loadOpenSyncBatches();

                    // Each open batch is sent independently: an exception for one batch sets the
                    // status and the loop continues with the next. Because the status is
                    // overwritten, the run reports the code of the last failing batch. An
                    // UnknownHostException here falls into the generic branch and counts as a
                    // general error, unlike in the outer catch.
                    for (SyncBatch batch : _openSyncBatches) {
                        try {
                            _syncActive = true;
                            // Vorschlag in Dateien schreiben
                            CloudSyncManager.createSyncBatchFiles(batch);

                            reportProgressHandler.reportProgress(35, R.string.sync_status_send);
                            String responseString = CloudSyncManager.sendSyncBatch(batch);

                            SyncBatchResponseParser responseParser = new SyncBatchResponseParser(batch);
                            responseParser.parse(responseString);

                            // The parser writes the server's verdict into the batch state. SUCCESS
                            // starts the Passbilder service with the batch GUID in its arguments,
                            // ERROR marks the run as failed, and any other state leaves the status
                            // unchanged.
                            if("SUCCESS".equals(batch.getState())) {
                                Bundle args = new Bundle();
                                args.putString("syncbatchid", batch.getGuid());

                                Global.startBackgroundService(_context, SyncPassbilderServiceFactory.create(), args);
                            } else if ("ERROR".equals(batch.getState())) {
                                status = RESULT_ERROR_SYNCBATCH_SEND;
                            }

                        } catch (SocketTimeoutException ste) {
                            Log.e(TAG, Global.getExceptionString(ste));
                            status = RESULT_ERROR_CONNECTION;
                        } catch (SSLException ssle) {
                            Log.e(TAG, Global.getExceptionString(ssle));
                            status = RESULT_ERROR_CONNECTION;
                        } catch (SocketException se) {
                            Log.e(TAG, Global.getExceptionString(se));
                            status = RESULT_ERROR_CONNECTION;
                        }  catch (Exception ex) {
                            StringWriter errorAsString = new StringWriter();
                            ex.printStackTrace(new PrintWriter(errorAsString));
                            _lastError = errorAsString.toString();
                            Log.e(TAG, Global.getExceptionString(ex));
                            status = RESULT_ERROR_GENERAL;
                        }
                    }

                    // Sync-Vorschlaege in der DB speichern
                    try {
                        // Every batch is stored whatever its outcome, but cleanDatabase runs only
                        // when no batch has failed so far; a storage failure is logged and does
                        // not change the status.
                        CloudSyncManager.storeSyncBatches(_openSyncBatches, _repositorySyncBatch);
                        if (status == RESULT_OK) {
                            CloudSyncManager.cleanDatabase();
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, Global.getExceptionString(ex));
                    }

                    // Dateien der Sync-Vorschlaege sichern
                    CloudSyncManager.backupSyncBatchFiles();

                    try {
                        // The error log is shipped only if it is at most 20 MiB (20,971,520
                        // bytes); a larger file is deleted without upload. An uploaded log is
                        // named Logs/error_<client id>_<timestamp>.log and deleted only after
                        // uploadBlob2 returns without throwing, so a failed upload keeps it for
                        // the next run. OutOfMemoryError is caught as well, so a failed upload
                        // cannot end the run.
                        File logFile = new File(Global.getApplicationDirectory() + "error.log");
                        if (logFile.exists()) {
                            long size = logFile.length();
                            if(size > 20 * 1024 * 1024) {
                                logFile.delete();
                            }
                            else {
                                CloudHelper.uploadBlob2(String.format("Logs/error_%s_%s.log",
                                        SettingsDevice.getInstance().getCloudClientId(),
                                        Global.FileTimeFormat().format(new Date())), logFile);
                                logFile.delete();
                            }
                        }
                    } catch (OutOfMemoryError oome) {
                        Log.e(TAG, Global.getExceptionString(oome));
                    } catch (Exception ex) {
                        Log.e(TAG, Global.getExceptionString(ex));
                    }

                    // Neue Sync-Vorschlaege holen
                    reportProgressHandler.reportProgress(60, R.string.sync_status_receive);
                    // Unlike the surrounding steps, requesting the server's new batch is not
                    // guarded, and processing it catches only the equipping request, so other
                    // failures here end the run with an error code.
                    String responseString = CloudSyncManager.requestSyncBatch();

                    reportProgressHandler.reportProgress(60, R.string.sync_status_processing);
                    // Neue Sync-Vorschlaege bearbeiten
                    try {
                        CloudSyncManager.processSyncBatch(responseString);
                    }
                    catch(CloudSyncManager.InitialEquippingRequiredException initeex) {
                        // The server asking for initial equipping does not abort this run: the
                        // remaining steps still execute, the workflow returns RESULT_OK, and
                        // onPostExecute then offers to run the equipping.
                        _initialEquippingRequired = true;
                    }

                    // Tagesnachweise generieren
                    reportProgressHandler.reportProgress(80, R.string.sync_status_processing);
                    // Each of the following steps is wrapped on its own, so one failing step
                    // doesn't keep the others from running. The Unterschriftenmappe steps run only
                    // when that feature is active in the device settings.
                    try {
                        if (SettingsDevice.getInstance().isUnterschriftenmappeActive()) {
                            CloudSyncManager.generateTagesnachweise(_includeTodayInTagesnachweis);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, Global.getExceptionString(ex));
                    }

                    try {
                        // Unterschriften setzen
                        SetUnterschriftenServiceCompat.setUnterschriften();
                    } catch (Exception ex) {
                        Log.e(TAG, Global.getExceptionString(ex));
                    }

                    try {
                        if (SettingsDevice.getInstance().isUnterschriftenmappeActive()) {
                            LoadDokumentenmappeServiceCompat.loadTagesnachweise(_context);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, Global.getExceptionString(ex));
                    }

                    // Signaturauftraege laden
                    try {
                        LoadDokumentenmappeServiceCompat.loadSignaturauftraege();
                    } catch (Exception ex) {
                        Log.e(TAG, Global.getExceptionString(ex));
                    }

                    // Ausbildungsnachweise anfordern
                    try {
                        CreateAusbildungsnachweisServiceCompat.requestAusbildungsnachweise();
                    } catch (Exception ex) {
                        Log.e(TAG, Global.getExceptionString(ex));
                    }

                    // Elbe-Container synchronisieren
                    try {
                        SyncElbeContainerServiceCompat.syncElbeContainer();
                    } catch (Exception ex) {
                        Log.e(TAG, Global.getExceptionString(ex));
                    }
                }

                reportProgressHandler.reportProgress(100, -1);
            } catch (SocketTimeoutException ste) {
                Log.e(TAG, Global.getExceptionString(ste));
                status = RESULT_ERROR_CONNECTION;
            } catch (SSLException ssle) {
                Log.e(TAG, Global.getExceptionString(ssle));
                status = RESULT_ERROR_CONNECTION;
            } catch (SocketException se) {
                Log.e(TAG, Global.getExceptionString(se));
                status = RESULT_ERROR_CONNECTION;
            } catch (UnknownHostException uhe) {
                Log.e(TAG, Global.getExceptionString(uhe));
                status = RESULT_ERROR_CONNECTION;
            } catch (Exception ex) {
                StringWriter errorAsString = new StringWriter();
                ex.printStackTrace(new PrintWriter(errorAsString));
                _lastError = errorAsString.toString();
                Log.e(TAG, Global.getExceptionString(ex));
                status = RESULT_ERROR_GENERAL;
            }
            Log.d("Sync?", "Exit sync");
        }
        return status;
    }

    /**
     * Shows the credentials dialog for the authentication code, prefilled with the stored user
     * name. It casts _syncActivity to FragmentActivity, so the activity passed to the constructor
     * must be one; with no activity it returns without starting anything. Confirming stores the
     * credentials and starts RegisterDeviceTask; cancelling calls stopSync.
     */
    private void registerDevice() {
        if (_syncActivity == null) {
            return;
        }

        FragmentManager fragmentManager = ((FragmentActivity) _syncActivity).getSupportFragmentManager();
        CredentialsDialogFragment credentialsDialogFragment = new CredentialsDialogFragment();
        credentialsDialogFragment.setArguments(
                SettingsDevice.getInstance().getUsername(),
                R.string.title_authenticationcode,
                R.string.message_authenticationcode,
                new CredentialsDialog.CredentialsDialogListener() {

                    @Override
                    public void onCredentialsSet(String username, String password) {
                        SettingsDevice.getInstance().setUsername(username);
                        SettingsDevice.getInstance().setPassword(password);
                        registerDevice(username, password);

                        // Outside debug mode, the account is added and FSM sync enabled right
                        // after the task has been started, not after registration has succeeded.
                        if (!FsmAndroid.getContext().getResources().getBoolean(R.bool.debugmode)) {
                            Authenticator.addAccount(_context);
                            Authenticator.toggleFSMSync(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                        stopSync();
                    }
                });
        credentialsDialogFragment.show(fragmentManager, "dialog");
    }

    /**
     * Runs on the UI thread, sets progress 15 with the registration message and starts the task in
     * parallel. It always returns true, and its caller ignores the result.
     */
    private boolean registerDevice(String username, String password) {
        super.setProgress(15, R.string.sync_status_register_device);

        _registerDeviceTask = new RegisterDeviceTask(username, password);
        _registerDeviceTask.executeParallel();

        return true;
    }

    /**
     * Registers the device with the given credentials in the background; any exception becomes
     * RESULT_ERROR_REGISTRATION. On success it refreshes the messaging token, forces initial
     * equipping and starts SynchronizationTask, so a freshly registered device always begins by
     * downloading its data.
     */
    private class RegisterDeviceTask extends ExtendedAsyncTask<Void, Integer, Integer> {
        private final String _username;
        private final String _password;

        public RegisterDeviceTask(String username, String password) {
            _username = username;
            _password = password;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                CloudSyncManager.registerDevice(_username, _password);
            } catch (Exception ex) {
                Log.e(TAG, Global.getExceptionString(ex));
                return RESULT_ERROR_REGISTRATION;
            }

            return RESULT_OK;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (isCancelled()) {
                return;
            }

            // A failed registration resets the progress and the sync flag and shows a dialog; the
            // error listener is not called on this path.
            if (result != RESULT_OK) {
                setSyncActive(false);
                setProgress(0, null);
                new AlertDialog.Builder(_context)
                        .setNeutralButton(R.string.ok, null)
                        .setMessage(R.string.error_deviceregistration)
                        .create()
                        .show();
            } else {
                MessagingService.updateCurrentToken(_context);

                _initialEquippingRequired = true;
                _syncTask = new SynchronizationTask();
                _syncTask.executeParallel();
            }
        }
    }

    private class SynchronizationTask extends ExtendedAsyncTask<Void, Integer, Integer> {

        /**
         * Bridges progress from the worker thread: publishProgress hands the values to
         * onProgressUpdate on the UI thread, and currentProgress remembers the last value for
         * getCurrentProgress.
         */
        private final ReportProgressHandler reportProgressHandler = new ReportProgressHandler() {
            private int currentProgress;

            @Override
            public void reportProgress(int progress, int stringId) {
                currentProgress = progress;
                publishProgress(progress, stringId);
            }

            @Override
            public void reportProgress(int progress, int stringId, int arg1, int arg2) {
                currentProgress = progress;
                publishProgress(progress, stringId, arg1, arg2);
            }

            @Override
            public int getCurrentProgress() {
                return currentProgress;
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts, so the Ausbildungsnachweis
            // service is launched at the start of every run, including skipped ones.
            Global.startBackgroundService(_context, CreateAusbildungsnachweisServiceFactory.create(), null);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return synchronisationWorkflow(reportProgressHandler);
        }

        /**
         * Three outcomes follow. An error code goes to the error listener; RESULT_OK with a
         * pending initial equipping asks the user whether to run it now; any other RESULT_OK
         * starts the post-sync work.
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (isCancelled()) {
                return;
            }

            if(result != RESULT_OK) {
                setSyncActive(false);
                setProgress(0, null);

                if(_onSynchronisationErrorListener != null) {
                    _onSynchronisationErrorListener.onSynchronisationError(result, _lastError);
                }
            } else if (_initialEquippingRequired) {
                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                builder.setPositiveButton(R.string.ok, null);
                builder.setMessage(R.string.info_initialequipping_required);
                builder.setTitle(R.string.initialequipping_required);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // Yes resets the progress and starts a new SynchronizationTask on this instance,
                // which finds _initialEquippingRequired still set and takes the equipping branch.
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setProgress(0, null);
                        _syncTask = new SynchronizationTask();
                        _syncTask.executeParallel();
                    }
                });
                // No ends the sync and reports completion with true to the activity; the flag
                // stays set, so a later run on this instance performs the equipping.
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSyncActive(false);

                        if(_syncActivity != null) {
                            _syncActivity.onSyncComplete(true);
                        }
                    }
                });

                // Dialog anzeigen
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // Start all other necessary background service after sync
                Global.startBackgroundService(_context, new PostSyncBackgroundService(), null);

                // Start UniversalCloudUpdate Service if auto update is enabled
                if (SettingsDevice.getInstance().autoUpdate()) {
                    // The update check runs only when auto update is enabled; an available update
                    // is offered through a notification whose tap opens UpdateActivity with the
                    // download link.
                    new UniversalCloudUpdateService(_context, new UniversalCloudUpdateService.OnUpdateAvailableListener() {
                        @Override
                        public void onUpdateAvailable(String downloadLink) {
                            Intent updateIntent = new Intent(_context, UpdateActivity.class);
                            updateIntent.putExtra("DownloadLink", downloadLink);
                            updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            NotificationManager mNotificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // FLAG_IMMUTABLE is combined with FLAG_UPDATE_CURRENT because newer
                            // Android versions require a PendingIntent to state its mutability.
                            // Notification id 1 means a new update notice replaces an older one.
                            Notification mNotification = new NotificationCompat.Builder(_context, "fsmAndroid")
                                    .setSmallIcon(R.drawable.notification)
                                    .setAutoCancel(true)
                                    .setContentTitle(_context.getResources().getString(R.string.notification_update_available))
                                    .setContentText(_context.getResources().getString(R.string.notification_update_text))
                                    .setChannelId("fsmAndroid")
                                    .setContentIntent(PendingIntent.getActivity(_context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build();

                            mNotificationManager.notify(1, mNotification);
                        }
                    }).checkForUpdate();
                }

                // The messaging token is refreshed after every successful run, skipped runs
                // included.
                MessagingService.updateCurrentToken(_context);


                if (_onSynchronisationEndListener != null) {
                    _onSynchronisationEndListener.onSynchronisationEnd();
                }

                Log.d(TAG, "Setting LastSyncTime: " + (System.currentTimeMillis()));
                // The sync time is recorded only on this success path, and not for a skipped run.
                if (!_skipped) {
                    SettingsDevice.getInstance().setLastSynceTime(System.currentTimeMillis());
                }

                // Notify any interested parties that the Sync completed
                EventBus.getDefault().post(new SyncCompletedEvent());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Four values come from the four-argument reportProgress and are formatted into the
            // string resource with the two extra arguments. Every other call has two values,
            // progress and resource id, which are passed straight to the base setProgress.
            if (values.length == 4) {
                setProgress(values[0], _context.getString(values[1], values[2], values[3]));
            }
            else {
                setProgress(values[0], values[1]);
            }
        }
    }
}
