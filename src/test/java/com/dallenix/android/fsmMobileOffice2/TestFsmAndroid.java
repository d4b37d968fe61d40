package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dallenix.android.fsmMobileOffice2.Activities.StartActivity;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.RepositoryFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * The app as each test starts it (robolectric.properties names it): like a fresh install on one
 * device. Robolectric gives each test a new external-storage folder but keeps the app's static
 * state, so the database helper would go on using the first test's folder; here every test uses
 * the same folder, emptied, with nothing cached from an earlier test.
 */
public class TestFsmAndroid extends FsmAndroid {
	private static Path _storage;
	private static Thread.UncaughtExceptionHandler _jvmHandler;

	@Override
	public void onCreate() {
		try {
			if (_storage == null) {
				_storage = Files.createTempDirectory("fsm-storage");
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// the app's crash handler wraps the handler it finds: as in a new process, that is not
		// the crash handler of an earlier test
		if (_jvmHandler == null) {
			// the JVM has none: its thread group prints the exception, and so does this one
			_jvmHandler = Thread.getDefaultUncaughtExceptionHandler() != null ? Thread.getDefaultUncaughtExceptionHandler()
					: (thread, exception) -> exception.printStackTrace();
		}
		Thread.setDefaultUncaughtExceptionHandler(_jvmHandler);
		ShadowEnvironment.setExternalStorageDirectory(_storage);
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir(_storage.toString()), android.os.Environment.MEDIA_MOUNTED);
		DBHelper.getInstance().close();
		RepositoryFactory.dispose();
		SettingsDevice.dispose();
		SettingsGeneral.dispose();
		SettingsAgenda.dispose();
		Global.setLastUsedSchueler(-1);
		delete(_storage.toFile());
		// the database folder, as the database helper makes it when the app's process starts
		new File(com.dallenix.android.ormapper.Settings.getDatabasePath()).mkdirs();
		super.onCreate();
	}

	/**
	 * The demo data, as StartActivity copies it on the first start when the user answers "Ja":
	 * the demo database and device.ini.
	 */
	public static void installDemoData() throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		new File(SettingsIniFile.getInitFilePath()).mkdirs();
		FileHelper.copyStream(app.getAssets().open("fsmMobileOffice.png"), new java.io.FileOutputStream(com.dallenix.android.ormapper.Settings.getDatabasePath() + "fsmMobileOffice.db"));
		FileHelper.copyStream(app.getAssets().open("device.ini"), new java.io.FileOutputStream(SettingsIniFile.getInitFilePath() + "device.ini"));
		DBHelper.getInstance().setContext(app);
	}

	/**
	 * The demo device after its first start: the demo data, then StartActivity, which brings the
	 * schema up to date (ALTER TABLE).
	 */
	public static void startDemoDevice() throws Exception {
		installDemoData();
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the manifest names for the intent, as Android resolves the app's implicit intents. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertNotNull(intent.getAction() + " has no activity", info);
		intent.setClassName(app, info.activityInfo.name);
		T activity = Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Runs the main looper while background work (loading, storing, a server) goes on, until the
	 * condition holds or 12 s have passed; returns the condition.
	 */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	private static void delete(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					delete(file);
				}
				file.delete();
			}
		}
	}
}
