/*
 * On any received broadcast, closes the shared database helper and then ends the whole process
 * with exit code 0.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallenix.android.ormapper.DBHelper;

public class SDCardRemovedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DBHelper.getInstance().close();
		System.exit(0);
	}

}
