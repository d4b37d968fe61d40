/*
 * Returns a new SyncElbeContainerService typed as IBackgroundService.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

public class SyncElbeContainerServiceFactory {
    public static IBackgroundService create()
    {
        return new SyncElbeContainerService();
    }
}
