package com.dallenix.android.ormapper;

import android.os.Environment;

/**
 * Where the database lives: the app's folder on external storage, next to device.ini.
 */
public class Settings {
	public static String getDatabasePath() {
		return Environment.getExternalStorageDirectory() + "/vogel/";
	}
}
