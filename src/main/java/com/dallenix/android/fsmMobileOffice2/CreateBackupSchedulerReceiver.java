/*
 * On a broadcast, and only when auto backup is enabled in device settings, starts a background
 * task on the thread pool. While holding the global database lock, the task compares the MD5 of
 * the database file with that of the snapshot file. It calls DBHelper.createBackup only if the
 * checksums differ and a sample read from the database succeeds.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.MD5Checksum;
import com.dallenix.android.ormapper.Settings;

public class CreateBackupSchedulerReceiver extends BroadcastReceiver {

    private static final String CreateBackupTag = "CreateBackup";

    @Override
    public void onReceive(Context context, Intent intent) {


        if (SettingsDevice.getInstance().isAutoBackupEnabled())
            new CreateBackupTask().executeParallel();
    }

    /**
     * Used as a smoke test: loading the Schueler item with id 1 must not throw; any exception is
     * logged and returns false.
     */
    private boolean checkDbIntegrity() {
        try {
            Schueler.getItem(Schueler.class, 1L);
            return true;
        } catch (Exception e) {
            Log.e(CreateBackupTag, Global.getExceptionString(e));
        }
        return false;
    }

    private class CreateBackupTask extends ExtendedAsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            synchronized (Global.getDbAccessLock()) {
                boolean backupNeeded = true;
                String dbMD5 = null;

                try {
                    Log.d(CreateBackupTag, "Checking if backup neccessary...");
                    // If this first checksum throws, dbMD5 stays null and no backup is made. If
                    // only the snapshot checksum throws, backupNeeded stays true and a backup is
                    // attempted.
                    dbMD5 = MD5Checksum.getMD5Checksum(Settings.getDatabasePath() + "fsmMobileOffice.db");
                    backupNeeded = !dbMD5.equals(MD5Checksum.getMD5Checksum(Settings
                        .getDatabasePath() + "dbSnapshot.dat"));
                } catch (Exception ignored) {
                }

                try {
                    boolean dbOK = checkDbIntegrity();

                    // All three conditions are needed: a readable database, content differing from
                    // the snapshot, and a passing integrity read.
                    if (dbMD5 != null && backupNeeded && dbOK) {
                        Log.d(CreateBackupTag, "Starting backup...");

                        DBHelper.createBackup();

                        Log.d(CreateBackupTag, "Backup completed");
                    } else {
                        Log.d(CreateBackupTag, "No backup neccessary.");
                    }
                } catch (Exception ex) {
                    Log.e(CreateBackupTag, ex.toString());
                }
            }

            return null;
        }
    }
}
