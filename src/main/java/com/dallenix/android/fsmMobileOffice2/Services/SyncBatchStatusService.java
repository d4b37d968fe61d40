/*
 * JobScheduler variant of the sync-batch status check, which hands the "syncbatchid" extra to
 * SyncBatchStatusServiceCompat.checkSyncBatchStatus.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.job.JobParameters;

public class SyncBatchStatusService extends SimpleJobService implements IBackgroundService {
    /**
     * {@inheritDoc}
     */
    @Override
    public void onRunJob(JobParameters jobParameters) {
        // Without the id the job ends at once, with nothing polled.
        if (!jobParameters.getExtras().containsKey("syncbatchid")) return;
        SyncBatchStatusServiceCompat.checkSyncBatchStatus(jobParameters.getExtras().getString("syncbatchid"));
    }

    @Override
    public int getJobId() {
        return 4;
    }
}
