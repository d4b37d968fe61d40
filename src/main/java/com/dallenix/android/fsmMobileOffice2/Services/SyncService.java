package com.dallenix.android.fsmMobileOffice2.Services;

import android.content.Context;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.Activities.ISyncActivity;
import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.fsmMobileOffice2.FileHelper;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base for the cloud sync. _syncActive is static, so the flag is shared by all instances.
 */
public abstract class SyncService {
    private static final String TAG = "SyncService";

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR_GENERAL = 1;
    public static final int RESULT_ERROR_CONNECTION = 2;
    public static final int MAX_WAIT_CYCLES = 100;
    protected static boolean _syncActive = false;

    protected ISyncActivity _syncActivity;
    protected Context _context;

    /**
     * Startet den Sync mit der FSM-Online-Cloud
     */
    public void startSync()
    {
        // A call while a sync is running returns without touching progress or the flag.
        if (_syncActive)
        {
            return;
        }
        setProgress(5, Global.getString(R.string.sync_status_connect));
        setSyncActive(true);
    }

    /**
     * Stellt fest, ob der Sync mit der FSM-Online-Cloud läuft
     * @return true : wenn Sync noch läuft
     */
    public boolean isSyncActive()
    {
        return _syncActive;
    }

    /**
     * Beendet den Sync mit der FSM-Online-Cloud
     */
    public void stopSync()
    {
        // Progress is reset before the flag is cleared, so the activity sees 0 before
        // onSyncActiveChanged(false).
        setProgress(0, -1);
        setSyncActive(false);
    }

    /**
     * Bricht einen Sync mit der FSM-Online-Cloud ab
     */
    public abstract void cancel();

    /**
     * Schliesst den Sync mit der FSM-Online-Cloud
     */
    public abstract void close();

    /**
     * Meldet den Fortschritt des Syncs an die Sync-Activity
     * @param currentProgress Der aktuelle Fortschritt
     * @param statusText Der anzuzeigende Statustext
     */
    protected void setProgress(int currentProgress, String statusText)
    {
        // Without an attached activity, progress reports are dropped.
        if (_syncActivity != null)
        {
            _syncActivity.setProgress(currentProgress, statusText);
        }
    }
    protected void setProgress(int currentProgress, int statusTextId) {
        if (_syncActivity != null) {
            _syncActivity.setProgress(currentProgress, statusTextId);
        }
    }

    /**
     * Setzt den Wert, ob der Sync mit der FSM-Cloud aktuell läuft
     * @param active true : Sync läuft
     */
    protected void setSyncActive(boolean active)
    {
        // The flag changes even when no activity is attached; only the callback is skipped.
        _syncActive = active;
        if (_syncActivity != null)
        {
            _syncActivity.onSyncActiveChanged(active);
        }
    }

    /**
     * Erstellt ein Backup der Datenbank
     */
    protected void backupDatabase()
    {
        // Closed first so the file is not in use during the rename. The database stays closed
        // afterwards.
        DBHelper.getInstance().close();
        File dbFile = new File(Global.getApplicationDirectory()+"fsmMobileOffice.db");
        File backupFile = new File(Global.getApplicationDirectory()+"fsmMobileOffice.bak");
        if (dbFile.exists())
        {
            if (backupFile.exists())
            {
                backupFile.delete();
            }
            // Any older backup is replaced. After the rename no fsmMobileOffice.db file exists.
            dbFile.renameTo(backupFile);
        }
    }

    /**
     * Löscht die alten Mobidata aus der MobiData-Tabelle
     * @throws Exception bei einem Fehler
     */
    protected void cleanMobidataDb() throws Exception{
        IRepository mobiDataRepository = RepositoryFactory.createRepository(MobiData.class);
        // Empties the "mobidata" table through the MobiData repository.
        mobiDataRepository.cleanTable("mobidata");
    }

    /**
     * Benennt die mobidata.dat mit das Backup-Format mobidata_{Datum}.old um
     * @throws Exception bei einem Fehler
     */
    protected void renameMobidata() throws Exception {
        // Moves mobidata.dat to a name such as mobidata_<time>.old, with the time formatted by
        // Global.FileTimeFormat.
        FileHelper.renameFile(Global.getApplicationDirectory() + "mobidata.dat", getMobidataBackupFilePath());
    }

    /**
     * Wartet, bis eine Netzwerkverbindung besteht
     */
    protected void waitForNetwork()
    {
        try {
            int counter = 0;
            // Waits at most 100 × 200 ms = 20 s. It returns silently without a network, so callers
            // have to check the connection themselves.
            while ((Global.getNetworkConncted(_context) == false) && (counter < MAX_WAIT_CYCLES)) {
                Thread.sleep(200);
                counter++;
            }
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    /**
     * Ermittelt den Dateipfad der Backup-mobidata-Datei
     * @return Der Dateipfad der Backup-mobidata-Datei
     */
    private String getMobidataBackupFilePath()
    {
        // Two backups made within the same unit of the time format get the same file name.
        return Global.getApplicationDirectory()+java.lang.String.format(Locale.GERMAN, "mobidata_%s.old",
                Global.FileTimeFormat().format(new Date()));
    }

    /**
     * Ermittelt die gespeicherten höchsten Id-Werte
     * @return Die Liste der höchsten Id-Werte
     */
    protected abstract List<Integer> getStoredMaxIds();

    /**
     * Das Interface für die Fortschrittsrückmeldungen
     */
    protected interface ReportProgressHandler
    {
        /**
         * Meldet einen Fortschritt des Einzelprozesses zurück
         */
        void reportProgress(int percentSingleTableProgress, int increment);
        /**
         * Overload for multi-table progress: the overall value, its maximum, the position and the
         * share of the current table.
         */
        void reportProgress(int currentProgressVal, int maxProgressVal, int currentPos, int percentSingleTableProgress);
        int getCurrentProgress();
    }
}
