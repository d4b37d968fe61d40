/*
 * Always returns the job-based service, never the IntentService variant.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

public class UpdateSaldenServiceFactory
{
    public static IBackgroundService create()
    {
        return new UpdateSaldenService();
    }
}
