/*
 * Job entry that runs LoadDokumentenmappeServiceCompat.loadTagesnachweise only while
 * isUnterschriftenmappeActive() is true, and then always runs loadSignaturauftraege.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.job.JobParameters;

import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

public class LoadDokumentenmappeService extends SimpleJobService implements IBackgroundService {

    @Override
    public void onRunJob(JobParameters params) {
        if (SettingsDevice.getInstance().isUnterschriftenmappeActive()) {
            LoadDokumentenmappeServiceCompat.loadTagesnachweise(this);
        }
        LoadDokumentenmappeServiceCompat.loadSignaturauftraege();
    }

    @Override
    public int getJobId() {
        // Same id 6 as LoadDokumentenmappeServiceCompat.getJobId().
        return 6;
    }
}
