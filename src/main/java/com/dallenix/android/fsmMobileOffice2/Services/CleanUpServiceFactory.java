/*
 * Returns a new job-based CleanUpService as the IBackgroundService.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

public class CleanUpServiceFactory {
    public static IBackgroundService create() {
        return new CleanUpService();
    }
}
