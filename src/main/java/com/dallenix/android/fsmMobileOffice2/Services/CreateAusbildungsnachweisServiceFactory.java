/*
 * Always returns the job-based variant, never the compat one.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

public class CreateAusbildungsnachweisServiceFactory {
	static public IBackgroundService create() {
		return new CreateAusbildungsnachweisService();
	}
	
}
