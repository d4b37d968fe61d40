package com.dallenix.android.fsmMobileOffice2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Shows the change log (res/raw/changelog) once after each new app version. The version seen last
 * is kept in the default shared preferences and updated when the dialog is closed.
 */
public class ChangeLog {
	private static final String TAG = "ChangeLog";
	private static final String VERSION_KEY = "PREFS_VERSION_KEY";

	private final Context context;
	private final String lastVersion;
	private final String thisVersion;

	public ChangeLog(Context context) {
		this.context = context;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.lastVersion = prefs.getString(VERSION_KEY, null);
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e(TAG, "Could not get version name: " + e.getMessage());
		}
		this.thisVersion = version != null ? version : "";
	}

	/**
	 * True on the first start after installation or after an update.
	 */
	public boolean firstRun() {
		return lastVersion == null || !lastVersion.equals(thisVersion);
	}

	public AlertDialog getLogDialog() {
		WebView webView = new WebView(context);
		Compatibility.setViewLayerTypeSoftware(webView);
		webView.setBackgroundColor(0xfff5f5f5);
		webView.loadDataWithBaseURL(null, readLog(), "text/html", "UTF-8", null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.changelog_title))
				.setView(webView)
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.changelog_ok_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateVersionInPreferences();
					}
				});
		return builder.create();
	}

	private void updateVersionInPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString(VERSION_KEY, thisVersion).apply();
	}

	private String readLog() {
		StringBuilder sb = new StringBuilder();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.changelog), "UTF-8"))) {
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not read change log: " + e.getMessage());
		}
		return sb.toString();
	}

	public static class Compatibility {
		/**
		 * Draws the view in software, so a WebView in a dialog shows without hardware layer glitches.
		 */
		public static void setViewLayerTypeSoftware(View view) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
}
