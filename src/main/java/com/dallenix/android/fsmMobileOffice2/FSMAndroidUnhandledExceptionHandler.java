/*
 * Process-wide handler for uncaught exceptions. It logs the stack text, closes the database
 * helper, then hands the exception to the handler that was the default when this one was
 * constructed.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.app.Application;
import android.util.Log;

import com.dallenix.android.ormapper.DBHelper;

public class FSMAndroidUnhandledExceptionHandler implements Thread.UncaughtExceptionHandler {

    final Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public FSMAndroidUnhandledExceptionHandler(Application appContext) {
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        String text = Global.getExceptionString(exception);

        Log.e("FsmAndroid", text);

        // The database is closed before delegating, because the default handler usually ends the
        // process.
        DBHelper.getInstance().close();

        // Delegating keeps the platform's normal crash handling; the handler must be created
        // before it replaces the default, or it would call itself.
        defaultExceptionHandler.uncaughtException(thread, exception);
    }
}
