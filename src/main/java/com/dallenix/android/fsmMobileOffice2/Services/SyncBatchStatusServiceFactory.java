package com.dallenix.android.fsmMobileOffice2.Services;

public class SyncBatchStatusServiceFactory {
    /**
     * Returns the job-based SyncBatchStatusService as the IBackgroundService.
     */
    public static IBackgroundService create()
    {
        return new SyncBatchStatusService();
    }
}
