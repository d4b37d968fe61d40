/*
 * Wraps the runtime permission check and request for an Activity. The constants are aliases of the
 * platform permission names.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Checks and requests runtime permissions that the user needs to grant explicitly.
 */
public class PermissionUtils
{
	public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
	public static final String PERMISSION_WRITE_CONTACTS = Manifest.permission.WRITE_CONTACTS;
	public static final String PERMISSION_READ_CONTACTS = Manifest.permission.READ_CONTACTS;
	public static final String PERMISSION_READ_CALENDAR = Manifest.permission.READ_CALENDAR;
	public static final String PERMISSION_WRITE_CALENDAR = Manifest.permission.WRITE_CALENDAR;

	public static boolean hasPermissions(Activity activity, String[] permissions)
	{
		boolean result = true;
		for (String permission: permissions)
		{
			// Checks every permission without stopping early, and an empty array gives true.
			result &= (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
		}

		return result;
	}

	public static void checkPermissions(Activity activity, String[] permissions)
	{
		// The request is asynchronous and uses request code 200. The grant or denial arrives in
		// the activity's onRequestPermissionsResult, not as a return value.
		activity.requestPermissions(permissions, 200);
	}
}
