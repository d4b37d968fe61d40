/*
 * Creates one CalendarSyncAdapter per process and hands its sync binder to every client that binds
 * to the service.
 */
package com.dallenix.android.fsmMobileOffice2.SyncAdapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service through which the sync framework runs the {@link CalendarSyncAdapter}.
 */
public class CalendarSyncService extends Service {
    private static final Object sSyncAdapterLock = new Object();
    private static CalendarSyncAdapter sSyncAdapter = null;

    @Override
    public void onCreate() {
        // The static lock makes the check and the creation atomic, so concurrent onCreate calls
        // still create one adapter.
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null)
                sSyncAdapter = new CalendarSyncAdapter(getApplicationContext(), true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
