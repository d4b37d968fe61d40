/*
 * Checks a sync server for a newer app build and, if the user agrees, downloads it as an APK and
 * hands it to the installer. startUpdate launches ConnectTask, which connects, authenticates and
 * compares the server's version code with the installed one, storing the outcome in
 * _newerVersionAvailable. Its onPostExecute then shows an error dialog, a nothing-new dialog, or,
 * through updateApplication, a yes/no prompt. Choosing yes starts LoadUpdateTask, which reuses the
 * same _syncServiceConnection to request and receive the file and reports progress through a
 * listener on that connection. The flow ends either with onUpdateComplete on the UpdateActivity,
 * or with reset progress state and an error dialog.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.Activities.UpdateActivity;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SyncServiceConnection;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class IPSyncUpdateService extends UpdateService {

    protected final String TAG = this.getClass().getSimpleName();
    private ConnectTask _connectTask;
    private LoadUpdateTask _loadUpdateTask;
    /**
     * Starts false for each instance and is only ever set to true, by ConnectTask's background
     * work; ConnectTask.onPostExecute reads it to choose between the update prompt and the
     * nothing-new dialog.
     */
    private boolean _newerVersionAvailable = false;
    /**
     * Shared by both tasks: LoadUpdateTask is only started from the prompt ConnectTask shows after
     * success, so its commands go over the session ConnectTask opened and authenticated.
     */
    private final SyncServiceConnection _syncServiceConnection = new SyncServiceConnection();

    public IPSyncUpdateService(UpdateActivity updateActivity) {
        super(updateActivity);
    }

    /**
     * Only a task in RUNNING state is cancelled, with interruption; pending or finished tasks are
     * left alone, and the isCancelled checks in each onPostExecute keep a cancelled task from
     * showing dialogs.
     */
    @Override
    public void cancel() {
        if (_connectTask != null) {
            if (_connectTask.getStatus() == AsyncTask.Status.RUNNING) {
                _connectTask.cancel(true);
            }
        }

        if (_loadUpdateTask != null) {
            if (_loadUpdateTask.getStatus() == AsyncTask.Status.RUNNING) {
                _loadUpdateTask.cancel(true);
            }
        }
    }

    /**
     * Base class setup runs first; each call then creates a new ConnectTask and replaces the
     * reference that cancel() uses.
     */
    @Override
    public void startUpdate() {
        super.startUpdate();

        _connectTask = new ConnectTask();
        _connectTask.executeParallel();
    }

    /**
     * Runs on the UI thread from ConnectTask.onPostExecute once a newer version is known; "no"
     * ends the flow through onUpdateComplete without changing the progress state set before the
     * prompt.
     */
    private void updateApplication() {
        DialogInterface.OnClickListener yesButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // The bar is reset to 0 with the downloading status before the task starts, so the
                // first value LoadUpdateTask publishes starts from an empty bar.
                setUpdateActive(true);
                setProgress(0, R.string.update_status_downloading);

                _loadUpdateTask = new LoadUpdateTask();
                _loadUpdateTask.executeParallel();

            }
        };

        DialogInterface.OnClickListener noButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                _updateActivity.onUpdateComplete();
            }
        };

        new AlertDialog.Builder(_updateActivity)
                .setPositiveButton(R.string.yes, yesButtonListener)
                .setNegativeButton(R.string.no, noButtonListener)
                .setMessage(R.string.question_new_update)
                .setTitle(R.string.new_update_available)
                .setIcon(android.R.drawable.ic_dialog_info).create().show();
    }

    /**
     * Aufbau der Verbindung, Authentifizierung, Prüfung der Version
     */
    private class ConnectTask extends ExtendedAsyncTask<Void, Void, Integer> {

        /**
         * Returns 0 once connecting and authenticating succeed, whether or not the version query
         * works. A timeout or unknown host gives 2, and any other exception gives 1, including a
         * wrong authentication reply; onPostExecute only tells 0 apart from non-zero.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Verbindung aufbauen
                _syncServiceConnection.connect(SettingsDevice.getInstance().getSyncServer(), SettingsDevice.getInstance().getSyncServerPort());

                // Authentifizierung senden
                String response = _syncServiceConnection.sendCommand("100");
                // Any reply other than "500" counts as failed authentication; the exception thrown
                // here lands in the generic catch and yields 1.
                if (!"500".equals(response)) {
                    throw new Exception("Error authenticating");
                }

                // aktuelle Versionsnummer senden
                PackageInfo packageInfo = _updateActivity.getPackageManager().getPackageInfo(_updateActivity.getPackageName(), 0);
                // The installed versionCode goes as the argument of "400"; only the reply "410" is
                // followed by reading the server's version code.
                response = _syncServiceConnection.sendCommand("400", Integer.toString(packageInfo.versionCode));
                if ("410".equals(response)) {
                    // A missing or non-numeric server version is swallowed and leaves the flag
                    // false, so the user sees the nothing-new dialog rather than an error.
                    // Example: installed 41 and server 42 sets the flag; a server value of 41 or
                    // 40 does not.
                    try {
                        // prüfen,ob neue Version verfügbar ist
                        int serverVersionCode = Integer.parseInt(_syncServiceConnection.receive());
                        if (serverVersionCode > packageInfo.versionCode) {
                            _newerVersionAvailable = true;
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    // Another reply is only logged; the method still returns 0, which leads to the
                    // nothing-new dialog.
                    Log.w(TAG, Global.getExceptionString(new Exception("Fehler beim Abfragen der Versionsnummer vom Server")));
                }

                return 0;

            } catch (final SocketTimeoutException ex) {
                // Timeouts and unresolved hosts map to 2, but onPostExecute shows the same
                // connection error for 1 and 2.
                Log.e(TAG, Global.getExceptionString(ex));
                return 2;
            } catch (final UnknownHostException ex) {
                Log.e(TAG, Global.getExceptionString(ex));
                return 2;
            } catch (final Exception ex) {
                Log.e(TAG, Global.getExceptionString(ex));
                return 1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Skips all UI work when cancel() stopped the task.
            if (isCancelled()) return;

            if (result != 0) {
                setUpdateActive(false); // Status zurücksetzen
                setProgress(0, null); // Progress zurücksetzen

                // Every non-zero result shows this one dialog, and onUpdateComplete is not called
                // on this path.
                new AlertDialog.Builder(_updateActivity)
                        .setMessage(R.string.error_syncserver_connection)
                        .setPositiveButton(R.string.ok, null)
                        .setTitle(R.string.error_connection)
                        .setIcon(android.R.drawable.ic_dialog_alert).create().show();
                return;
            }

            // Progress 5 with an empty status marks the check as done while the user is asked.
            if (_newerVersionAvailable) {
                setProgress(5, "");
                updateApplication();
            } else {
                // With no newer version the bar is filled, and the activity only learns that the
                // flow ended once the user presses OK.
                setProgress(100, null);
                setUpdateActive(false);

                new AlertDialog.Builder(_updateActivity)
                        .setMessage(R.string.update_nothing_new_text)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A failure while starting the additional download service is
                                // logged and swallowed, so onUpdateComplete below still runs.
                                try {
                                    //Wenn kein Update verfügbar, wird für Archos-Geräte trotzdem der Download für zusätzliche Software angestoßen
                                    if (Global.isArchosDevice()) {
                                        Intent newServiceIntent = new Intent(_updateActivity, AdditionalSoftwareDownloaderService.class);
                                        newServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        _updateActivity.startService(newServiceIntent);
                                    }
                                } catch (Exception ex) {
                                    Log.e(TAG, Global.getExceptionString(ex));
                                }

                                _updateActivity.onUpdateComplete();
                            }
                        })
                        .setTitle(R.string.update_nothing_new)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Update-Datei vom Server herunterladen und installieren
     */
    private class LoadUpdateTask extends ExtendedAsyncTask<Void, Integer, Integer> {

        /**
         * Offset added to each value the connection reports; it stays 0 here, so a reported 37 is
         * published as 37.
         */
        int _currentProgress = 0;

        /**
         * The listener is set on the shared connection when the task is built, before it runs, so
         * it applies to the transfer this task starts.
         */
        public LoadUpdateTask() {
            // listener zum darstellen des download-fortschritts
            _syncServiceConnection.setOnProgressChangedListener(new SyncServiceConnection.OnProgressChangedListener() {
                @Override
                public void progressChanged(int progress) {
                    // publishProgress hands both values to onProgressUpdate on the UI thread,
                    // which passes them to setProgress.
                    publishProgress(_currentProgress + progress, 0);
                }
            });
        }

        /**
         * Returns 0 only if the request, the transfer and the closing "700" all succeed; any
         * exception, including one from sending "600", gives 1.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                _syncServiceConnection.sendCommand("420", false); // Archiv anfordern
                try {
                    // The file goes to update.apk in the application directory, the same path
                    // installApk later reads.
                    _syncServiceConnection.receiveBinaryData(new File(Global.getApplicationDirectory() + "update.apk"));
                } catch (Exception ex) {
                    // On a failed transfer "600" is sent instead of "700", and the cause is
                    // rethrown wrapped, ending in result 1.
                    _syncServiceConnection.sendCommand("600");
                    throw new Exception("Error retrieving data.zip", ex);
                }
                _syncServiceConnection.sendCommand("700"); // Übertragung erfolgreich
                return 0;
            } catch (final Exception ex) {
                Log.e(TAG, Global.getExceptionString(ex));
                return 1;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            setProgress(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Skips all UI work when cancel() stopped the task.
            if (isCancelled()) return;

            if (result != 0) {
                setUpdateActive(false); // Status zurücksetzen
                setProgress(0, null); // Progress zurücksetzen

                // On failure only this error dialog appears; onUpdateComplete is not called.
                new AlertDialog.Builder(_updateActivity)
                        .setPositiveButton(R.string.ok, null)
                        .setMessage(R.string.error_update_text)
                        .setTitle(R.string.error_update)
                        .setIcon(android.R.drawable.ic_dialog_alert).create().show();
                return;
            }

            setProgress(100, -1);
            setUpdateActive(false);

            // Installation starts only from this OK button, and onUpdateComplete follows right
            // after handing the file to installApk.
            DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // Installation starten
                    Global.installApk(Global.getApplicationDirectory() + "update.apk", _updateActivity);
                    _updateActivity.onUpdateComplete();
                }
            };

            AlertDialog updateSuccessfulDialog = new AlertDialog.Builder(_updateActivity)
                    .setPositiveButton(R.string.ok, okButtonListener)
                    .setMessage(R.string.update_successful_text)
                    .setTitle(R.string.update_successful).create();
            updateSuccessfulDialog.show();
        }
    }
}
