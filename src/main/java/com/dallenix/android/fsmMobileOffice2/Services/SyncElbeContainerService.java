/*
 * JobScheduler variant that runs SyncElbeContainerServiceCompat.syncElbeContainer on the worker
 * thread of SimpleJobService.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.job.JobParameters;

public class SyncElbeContainerService extends SimpleJobService implements IBackgroundService {
    /**
     * {@inheritDoc}
     */
    @Override
    public void onRunJob(JobParameters jobParameters) {
        SyncElbeContainerServiceCompat.syncElbeContainer();
    }

    @Override
    public int getJobId() {
        return 11;
    }
}
