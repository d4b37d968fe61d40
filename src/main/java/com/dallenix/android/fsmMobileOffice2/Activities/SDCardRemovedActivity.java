/*
 * Calls CommonActivity's closeApplication right after creation and sets no layout of its own.
 */
package com.dallenix.android.fsmMobileOffice2.Activities;

import android.os.Bundle;

public class SDCardRemovedActivity extends CommonActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		closeApplication();
	}
}
