/*
 * Job-scheduler variant of the cleanup: every job run calls CleanUpServiceCompat.cleanUp() under
 * job id 2.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.job.JobParameters;

public class CleanUpService extends SimpleJobService implements IBackgroundService {
    @Override
    public void onRunJob(JobParameters jobParameters) {
        CleanUpServiceCompat.cleanUp();
    }

    @Override
    public int getJobId() {
        return 2;
    }
}
