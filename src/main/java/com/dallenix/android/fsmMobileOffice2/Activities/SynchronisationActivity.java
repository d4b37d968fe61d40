/*
 * Runs a data synchronisation screen. The intent action picks IP or cloud sync, and the screen
 * shows progress through the ISyncActivity callbacks. The sync button calls startSync, which picks
 * a SyncService, resets the status and starts the service. The service then reports back through
 * setProgress, onSyncStarted and onSynchronisationEnd or onSynchronisationError. The end dialog
 * leads to onSyncComplete, which sets RESULT_OK with a Refresh extra and closes. For cloud sync
 * with cloud sync enabled, a logout button follows the authentication state. onDestroy cancels and
 * closes any running service.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.KeycloakAuth.KeycloakAuthManager;
import com.dallenix.android.fsmMobileOffice2.KeycloakAuth.KeycloakLoginActivity;
import com.dallenix.android.fsmMobileOffice2.KeycloakAuth.KeycloakLogoutHelper;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Services.CloudSyncService;
import com.dallenix.android.fsmMobileOffice2.Services.IPSyncService;
import com.dallenix.android.fsmMobileOffice2.Services.SyncService;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

public class SynchronisationActivity extends CommonActivity implements ISyncActivity, CloudSyncService.OnSynchronisationEndListener, CloudSyncService.OnSynchronisationErrorListener {
    /**
     * Links the login activity started from the login button to the check in onActivityResult.
     */
    private static final int RC_KEYCLOAK_LOGIN = 2001;
    /**
     * Stays null until startSync recognises the action; each call to startSync replaces it with a
     * new service. onDestroy and onKeyDown check it for null.
     */
    private SyncService _synchronisationService;
    /**
     * Assigned in startSync before the first setProgress call, and setProgress dereferences it, so
     * setProgress must not run before startSync.
     */
    private TextView _textViewStatus;
    /**
     * Uses the runtime class, so a subclass logs under its own simple name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.synchronisation);

        loadToolbar();

        // Action vor dem Binden der Listener sichern
        final String action = getIntent().getAction();

        Button syncButton = findViewById(R.id.buttonSync);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the action captured in onCreate. For an action that matches neither sync
                // type, startSync returns at once and nothing changes on screen.
                startSync(action);
            }
        });

        // Setzt Safe Area Margins
        setSafeAreaMargins();

        // Keycloak Login/Logout Buttons
        setupKeycloakButtons(action);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Keycloak Buttons Setup
    private void setupKeycloakButtons(String action) {
        // Both buttons are hidden, and get no listeners, unless the action is cloud
        // synchronisation and cloud sync is enabled in the device settings.
        Button loginButton = findViewById(R.id.buttonKeycloakLogin);
        Button logoutButton = findViewById(R.id.buttonKeycloakLogout);

        // Zeige Buttons nur bei Cloud-Synchronisation
        if (!"android.intent.action.fsmMobileOffice2.ACTION_CLOUD_SYNCHRONISATION".equals(action) || !SettingsDevice.getInstance().isCloudSyncEnabled()) {
            loginButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            return;
        }

        // Update Button-Visibility basierend auf Auth-Status
        updateKeycloakButtonVisibility();

        // Login Button
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SynchronisationActivity.this, KeycloakLoginActivity.class);
                // The outcome comes back through onActivityResult with RC_KEYCLOAK_LOGIN.
                startActivityForResult(intent, RC_KEYCLOAK_LOGIN);
            }
        });

        // Logout Button
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: the helper logs out first and the setting is cleared next, so
                // the visibility update below reads the new state and hides the logout button.
                KeycloakLogoutHelper.logout(SynchronisationActivity.this);
                SettingsDevice.getInstance().setKeycloakAuthEnabled(false);

                // Update UI
                updateKeycloakButtonVisibility();

                Toast.makeText(SynchronisationActivity.this,
                        "Keycloak Logout erfolgreich",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Button-Visibility basierend auf Auth-Status updaten
    private void updateKeycloakButtonVisibility() {
        Button loginButton = findViewById(R.id.buttonKeycloakLogin);
        Button logoutButton = findViewById(R.id.buttonKeycloakLogout);

        // Only the logout button depends on the state, for example authenticated shows logout and
        // not authenticated shows neither. The login button is hidden in every case.
        boolean isAuthenticated = KeycloakAuthManager.getInstance().isAuthenticated();

        // Immer Login-Button verstecken
        loginButton.setVisibility(View.GONE);

        // Logout-Button nur zeigen wenn authentifiziert
        logoutButton.setVisibility(isAuthenticated ? View.VISIBLE : View.GONE);
    }

    // ActivityResult für Login
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes go only to super. A cancelled or failed login changes no setting.
        if (requestCode == RC_KEYCLOAK_LOGIN) {
            if (resultCode == RESULT_OK) {
                SettingsDevice.getInstance().setKeycloakAuthEnabled(true);
                updateKeycloakButtonVisibility();

                Toast.makeText(this,
                        "Keycloak Login erfolgreich",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The IP service gets this activity twice, and the cloud service also gets it as its end and
     * error listener. The two boolean flags go unchanged to CloudSyncService.
     */
    public void startSync(String action) {
        if ("android.intent.action.fsmMobileOffice2.ACTION_SYNCHRONISATION".equals(action)) {
            // IP-Synchronisation
            _synchronisationService = new IPSyncService(this, this);
        } else if ("android.intent.action.fsmMobileOffice2.ACTION_CLOUD_SYNCHRONISATION".equals(action)) {
            // Cloud-Synchronisation
            _synchronisationService = new CloudSyncService(
                    this,
                    this,
                    false,
                    true,
                    this,
                    this
            );
        } else {
            return;
        }

        // The status view must be looked up before setProgress, which writes to it.
        _textViewStatus = (TextView) findViewById(R.id.textViewSyncStatus);
        setProgress(0, getString(R.string.sync_status_connect));
        // Disables the sync button and shows the progress bar and caption before the service
        // starts reporting.
        onSyncActiveChanged(true);

        _synchronisationService.startSync();
    }

    @Override
    public void onSyncActiveChanged(boolean syncActive) {
        // Active means the button is disabled and the progress bar and caption are visible;
        // inactive means the reverse.
        Button syncButton = findViewById(R.id.buttonSync);
        syncButton.setEnabled(!syncActive);
        ProgressBar pb = findViewById(R.id.progressBarSync);
        pb.setVisibility(syncActive ? View.VISIBLE : View.GONE);
        TextView textViewSyncCaption = findViewById(R.id.textViewSyncCaption);
        textViewSyncCaption.setVisibility(syncActive ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProgress(int percent, int statusId) {
        // Maps a resource id to a status: -1 gives null, 0 gives the empty literal, and any other
        // id gives its string. For example setProgress(40, 0) moves the bar to 40 and keeps the
        // current text visible, while setProgress(40, -1) hides the status line.
        String statusText = statusId == -1 ? null : statusId == 0 ? "" : getString(statusId);
        setProgress(percent, statusText);
    }

    @Override
    public void setProgress(int percent, String status) {
        ProgressBar pb = findViewById(R.id.progressBarSync);
        pb.setProgress(percent);
        if (status != "") {
            _textViewStatus.setText(status);
        }
        // A null status hides the line, and any other value shows it.
        _textViewStatus.setVisibility(status != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Cancels before closing; when sync never started the field is null and there is nothing
        // to release.
        if (_synchronisationService != null) {
            _synchronisationService.cancel();
            _synchronisationService.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during an active sync asks for confirmation and consumes the key; in every
            // other case the default back handling runs.
            if (_synchronisationService != null && _synchronisationService.isSyncActive()) {
                new AlertDialog.Builder(SynchronisationActivity.this)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // disable progress display
                                onSyncActiveChanged(false);
                                closeApplication();
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .setMessage(R.string.sync_abort_text)
                        .setTitle(R.string.sync_abort)
                        .create().show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSyncComplete(boolean callFailed) {
        if (SettingsDevice.getInstance().isContactsSyncEnabled()) {
            // The empty Bundle passes no extras with the contacts sync request for this account.
            ContentResolver.requestSync(new Account("fsmAndroid", "com.dallenix.android.fsmmobileoffice"), "com.android.contacts", new Bundle());
        }

        // Every completion sets RESULT_OK with Refresh true, whatever callFailed is, so the caller
        // refreshes and then the application closes.
        Intent data = new Intent();
        data.putExtra("Refresh", true);
        setResult(RESULT_OK, data);
        closeApplication();
    }

    @Override
    public void onSyncStarted() {
        // Moves the bar to 15% with the sending status once the service reports that it has
        // started.
        setProgress(15, getString(R.string.sync_status_send));
    }

    @Override
    public void onSynchronisationEnd() {
        // The success dialog decides the next step on OK. With auto update on, UpdateActivity
        // starts with immediatestart and completion is called with false. Otherwise the progress
        // is hidden and completion is called with true.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "Autoupdate:" + SettingsDevice.getInstance().autoUpdate());

                        if (SettingsDevice.getInstance().autoUpdate()) {
                            Log.d(TAG, "Checking for update");
                            Intent intent = new Intent(SynchronisationActivity.this, UpdateActivity.class);
                            intent.putExtra("immediatestart", true);
                            startActivity(intent);
                            onSyncComplete(false);
                        } else {
                            onSyncActiveChanged(false);
                            onSyncComplete(true);
                        }
                    }
                })
                .setMessage(R.string.sync_successful_text)
                .setTitle(R.string.sync_successful)
                .create()
                .show();
    }

    @Override
    public void onSynchronisationError(int errorCode, String errorMessage) {
        // The error dialog only informs; it does not reset the sync state or the button here.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.ok, null)
                .setMessage(R.string.error_sync_text)
                .setTitle(R.string.error_sync)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create().show();

        // For example, code 5 with message "timeout" gives "Error in CloudSyncService: Error code
        // 5 timeout". It is wrapped in an Exception so getExceptionString can format it.
        String exceptionMessage = String.format("Error in CloudSyncService: Error code %d %s", errorCode, errorMessage);

        Log.e("SynchronisationActivity", Global.getExceptionString(new Exception(exceptionMessage)));
    }
}
