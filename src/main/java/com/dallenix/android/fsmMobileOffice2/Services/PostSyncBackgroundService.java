/*
 * Runs post-sync work as a job. Cleanup always runs first, then the Passbilder sync and the FlMax
 * stats download follow, each only when its device setting is enabled.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.job.JobParameters;

import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

public class PostSyncBackgroundService extends SimpleJobService implements IBackgroundService {
    @Override
    public void onRunJob(JobParameters jobParameters) {
        CleanUpServiceCompat.cleanUp();
        if(SettingsDevice.getInstance().isPassbildActive()) {
            SyncPassbilderServiceCompat.syncPassbilder();
        }
        if(SettingsDevice.getInstance().isDownloadMaxStandEnabled()) {
            LoadFlMaxStatsServiceCompat.loadFlMaxStats(this, LoadFlMaxStatsServiceCompat.getStoredMaxIds());
        }
    }

    @Override
    public int getJobId() {
        return 123;
    }
}
