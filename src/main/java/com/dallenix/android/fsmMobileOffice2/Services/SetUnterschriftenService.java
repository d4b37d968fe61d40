/*
 * Job wrapper with job id 10 that runs SetUnterschriftenServiceCompat.setUnterschriften when the
 * job is scheduled.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.job.JobParameters;

public class SetUnterschriftenService extends SimpleJobService implements IBackgroundService {
    @Override
    public void onRunJob(JobParameters jobParameters) {
        SetUnterschriftenServiceCompat.setUnterschriften();
    }

    @Override
    public int getJobId() {
        return 10;
    }
}
