/*
 * JobScheduler variant that runs SyncPassbilderServiceCompat.syncPassbilder through
 * SimpleJobService.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.job.JobParameters;

public class SyncPassbilderService extends SimpleJobService implements IBackgroundService {
    /**
     * {@inheritDoc}
     */
    @Override
    public void onRunJob(JobParameters jobParameters) {
        SyncPassbilderServiceCompat.syncPassbilder();
    }

    @Override
    public int getJobId() {
        // Same job id as the IntentService variant.
        return 1;
    }
}
