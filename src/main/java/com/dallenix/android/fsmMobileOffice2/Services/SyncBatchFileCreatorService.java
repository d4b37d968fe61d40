/*
 * Turns every SyncBatch in state "OPEN" into files by passing each batch, in _id order, to a
 * SyncBatchFileCreator visitor. The static _mutex serialises runs, and WaitForCompletion lets
 * other code block until a running pass is done. isSyncInProgress reports the static flag that is
 * set while a pass runs.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.SyncBatchFileCreator;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncBatch;
import com.dallenix.android.fsmMobileOffice2.Global;

import java.util.List;

public class SyncBatchFileCreatorService extends IntentService
{
    /**
     * Set to true inside the locked section and reset in finally, so it reads false again even
     * after an exception.
     */
    private static boolean _syncInProgress = false;
    private static final String TAG = "SyncBatchFileCreator";
    private static final Object _mutex = new Object();

    public SyncBatchFileCreatorService()
    {
        super("SyncBatchFileCreator");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try{
            synchronized (_mutex) {
                Log.d(TAG, "onHandleIntent got mutex");
                List batches = SyncBatch.getList(SyncBatch.class, "state = ?", new String[]{"OPEN"}, "_id");
                _syncInProgress = true;
                SyncBatchFileCreator syncBatchFileCreator = new SyncBatchFileCreator();
                for (SyncBatch syncBatch : (List<SyncBatch>) batches) {
                    syncBatch.accept(syncBatchFileCreator);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, Global.getExceptionString(ex));
        } finally {
            // Runs after the lock has been released.
            _syncInProgress = false;
        }
        Log.d(TAG, "onHandleIntent released mutex");
    }

    /**
     * Wartet, bis die Erstellung der Sync-Batch-Dateien abgeschlossen ist
     */
    public static void WaitForCompletion()
    {
        // Taking and at once releasing the mutex blocks the caller while onHandleIntent holds it.
        // When no pass is running, it returns immediately.
        synchronized (_mutex) {
            Log.d(TAG, "WaitForCompletion got mutex");
        }
        Log.d(TAG, "WaitForCompletion released mutex");
    }

    public static boolean isSyncInProgress()
    {
        return _syncInProgress;
    }
}
