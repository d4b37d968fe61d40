/*
 * Scheduled job that runs the compat class's static upload routine and reports job id 12, the same
 * id as the compat class.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.job.JobParameters;

public class CreateAusbildungsnachweisService extends SimpleJobService implements IBackgroundService{

	public CreateAusbildungsnachweisService() {
	}

	@Override
	public void onRunJob(JobParameters jobParameter) {
		CreateAusbildungsnachweisServiceCompat.requestAusbildungsnachweise(); 
	}

	@Override
	public int getJobId() {
		return 12;
	}

}
