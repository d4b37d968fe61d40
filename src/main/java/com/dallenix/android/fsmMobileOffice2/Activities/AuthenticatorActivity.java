/*
 * Completes an account-add request without showing any UI. It records a success result for the
 * account manager, calls Authenticator.addAccount and finishes at once.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import com.dallenix.android.fsmMobileOffice2.Authenticator;

public class AuthenticatorActivity extends AccountAuthenticatorActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Intent intent = new Intent();
	    intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, true);
	    // AccountAuthenticatorActivity hands this bundle to the waiting account manager response
	    // when finish is called.
	    this.setAccountAuthenticatorResult(intent.getExtras());
	    this.setResult(RESULT_OK, intent);
	    
	    Authenticator.addAccount(this);
	    
		this.finish();
	}
}
