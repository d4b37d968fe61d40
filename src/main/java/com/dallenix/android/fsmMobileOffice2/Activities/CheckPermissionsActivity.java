/*
 * Gates app start-up. On Android 11 and later, without all-files access, it sends the user to the
 * system settings screen and stops; onActivityResult recreates the activity once access is
 * granted. With access in place it imports an ELBE container passed in the launch intent. It then
 * opens StartActivity directly or requests the permissions in mandatoryPerms.
 * onRequestPermissionsResult evaluates the answer and either starts StartActivity or shows a
 * dialog that closes the app.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.ElbeContainerFileCreator;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.PermissionUtils;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

/**
 * Prüft Berechtigungen und öffnet danach die Start aktivity
 */
public class CheckPermissionsActivity extends CommonActivity {

    private final String[] mandatoryPerms = {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android 11+ -> Berechtigung für alle Dateiarten
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            // The package-specific settings screen is tried first. If starting it throws, for
            // example because no activity handles it, the generic all-files screen opens instead.
            // It uses the same request code 111, so onActivityResult treats both alike.
            try {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 111);
            }
            catch (Exception ex) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 111);
            }

            // Nothing else runs in this pass. The container import and the start of StartActivity
            // wait until onActivityResult recreates the activity with access granted.
            return;
        }

        getElbeContainer();

        if (!SettingsDevice.permissionManagementActive() || hasAllPermissions()) {
            start();
        }
        else {
            PermissionUtils.checkPermissions(this, mandatoryPerms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen with all-files access granted: onCreate runs again.
        if (requestCode == 111 && Environment.isExternalStorageManager()) {
            recreate();
        }
    }

    /**
     * Übernimmt einen ELBE Container und erstellt daraus die Container-Dateien
     */
    private void getElbeContainer() {
        Intent intent = getIntent();
        if (intent.hasExtra("EXTRA_STREAM") && intent.hasExtra("DataId")) {
            try {
                String uriString = intent.getStringExtra("EXTRA_STREAM");
                // Hyphens are stripped, e.g. "ab-12-cd" becomes "ab12cd". If DataId is not stored
                // as a string, getStringExtra yields null and replace throws into the catch below.
                String elbeId = intent.getStringExtra("DataId").replace("-", ""); // GUID ohne Bindestriche
                if (!Global.isNullOrBlank(uriString) && !Global.isNullOrBlank(elbeId)) {
                    ElbeContainerFileCreator creator = new ElbeContainerFileCreator();
                    creator.createContainerFilesFromUri(this, elbeId, uriString);
                }
            }
            catch (Exception ex) {
                // Import errors are only logged, so a failed container import does not stop the
                // start-up flow.
                Log.e("CheckPermissions", Global.getExceptionString(ex));
            }
        }
    }

    /**
     * Wurde allen Berechtigungen zugestimmt
     */
    protected boolean hasAllPermissions() {
        return PermissionUtils.hasPermissions(this, mandatoryPerms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean allPermissionsGranted = true;

        // Only request code 200 is examined. For any other code the flag stays true and
        // StartActivity opens.
        if (requestCode == 200) {
            int position = 0;

            // The loop variable goes unused; position walks grantResults by index. A single denied
            // entry makes the flag false, while an empty array leaves it true.
            for (int ignored : grantResults) {
                allPermissionsGranted &= (grantResults[position++] == PackageManager.PERMISSION_GRANTED);
            }
        }

        if (!allPermissionsGranted) {
            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.error_missing_permission)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            closeApplication();
                        }
                    }).show();
        }
        else {
            start();
        }
    }

    private void start() {
        Intent intent = new Intent(CheckPermissionsActivity.this, StartActivity.class);
        startActivity(intent);
        // finish takes this gate off the back stack, so Back from StartActivity does not return
        // here.
        finish();
    }
}
