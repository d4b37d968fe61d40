/*
 * A scheduled job that calls CloudSyncManager.updateSalden each time it runs and identifies itself
 * with job id 5.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.job.JobParameters;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;

public class UpdateSaldenService extends SimpleJobService implements IBackgroundService
{
    @Override
    public void onRunJob(JobParameters jobParameters)
    {
        CloudSyncManager.updateSalden();
    }

    @Override
    public int getJobId()
    {
        return 5;
    }
}
