package com.dallenix.android.fsmMobileOffice2.Services;

/**
 * Returns a new SyncPassbilderService typed as IBackgroundService.
 */
public class SyncPassbilderServiceFactory {
    public static IBackgroundService create()
    {
        return new SyncPassbilderService();
    }
}
