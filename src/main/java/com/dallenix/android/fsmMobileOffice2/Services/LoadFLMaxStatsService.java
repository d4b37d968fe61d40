/*
 * Job entry that runs LoadFlMaxStatsServiceCompat.loadFlMaxStats with the ids from
 * getStoredMaxIds, under job id 3.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.job.JobParameters;

public class LoadFLMaxStatsService extends SimpleJobService implements IBackgroundService {
    @Override
    public void onRunJob(JobParameters params) {
        LoadFlMaxStatsServiceCompat.loadFlMaxStats(this, LoadFlMaxStatsServiceCompat.getStoredMaxIds());
    }

    @Override
    public int getJobId() {
        return 3;
    }
}
