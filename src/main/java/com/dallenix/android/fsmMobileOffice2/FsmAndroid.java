package com.dallenix.android.fsmMobileOffice2;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the app context for code without its own and installs the crash handler,
 * which closes the database before the process ends.
 */
public class FsmAndroid extends Application {
	private static Context _context;

	@Override
	public void onCreate() {
		super.onCreate();
		_context = getApplicationContext();
		// Built before it is installed, so it captures the previous default handler.
		Thread.setDefaultUncaughtExceptionHandler(new FSMAndroidUnhandledExceptionHandler(this));
	}

	public static Context getContext() {
		return _context;
	}
}
