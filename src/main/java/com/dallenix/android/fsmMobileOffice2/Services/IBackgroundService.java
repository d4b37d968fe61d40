/*
 * Exposes a job id; both services here return 12.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

public interface IBackgroundService {
	int getJobId();
}
