package com.dallenix.android.fsmMobileOffice2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

/**
 * Implementation of an info dialog that can be shown at application startup
 * using {@link android.app.AlertDialog} without the need for a {@link android.app.FragmentManager}.
 * Includes a possibility to disable showing it in the future.
 */
public class InfoDialog
{
	private static final String TAG = "InfoDialog";
	private static final int API_LEVEL = Build.VERSION.SDK_INT;

	private final Context context;
	private final int currentVersion;

	public InfoDialog(Context context)
	{
		this.context = context;

		// Raising this number shows the dialog again to every user, even those who disabled it,
		// because shouldShow compares it with the last seen version.
		this.currentVersion = 1;
	}

	/**
	 * Checks whether the info dialog should be shown.
	 * Re-enables the dialog if a newer version than the last seen one is available.
	 *
	 * @return True if dialog should be shown, false otherwise.
	 */
	public boolean shouldShow()
	{
		var settings = SettingsDevice.getInstance();
		var lastSeenVersion = settings.getInfoDialogLastSeenVersion();

		// Check if new version is available
		if (currentVersion > lastSeenVersion)
		{
			// Reset dialog setting for this new version
			Log.d(TAG, "New info dialog version detected ("
					+ currentVersion + " > " + lastSeenVersion + "), resetting preferences");
			settings.setInfoDialogDisabled(false);

			// Show it
			return true;
		}

		// Check for dialog setting
		if (settings.isInfoDialogDisabled())
		{
			Log.d(TAG, "Info dialog is disabled for version " + currentVersion);
			return false;
		}

		Log.d(TAG, "Info dialog should be shown (version " + currentVersion + ")");
		return true;
	}

	public AlertDialog getDialog()
	{
		var inflater = LayoutInflater.from(context);
		var view = inflater.inflate(R.layout.info_dialog, null);

		var webView = (WebView)view.findViewById(R.id.info_dialog_webview);
		// The software layer is only requested from API 11 on.
		if (API_LEVEL >= 11)
		{
			ChangeLog.Compatibility.setViewLayerTypeSoftware(webView);
		}
		webView.setBackgroundColor(0xfff5f5f5);
		webView.loadUrl("file:///android_asset/info_dialog.html");

		var checkBox = (CheckBox)view.findViewById(R.id.info_dialog_checkbox);

		var builder = new AlertDialog.Builder(context);
		builder.setView(view)
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.info_dialog_close_button),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								onDialogClosed(checkBox.isChecked());
							}
						});

		return builder.create();
	}

	/**
	 * Marks the current version as seen and stores the checkbox. Leaving it unticked re-enables
	 * the dialog for later starts.
	 */
	private void onDialogClosed(boolean disableDialog)
	{
		var settings = SettingsDevice.getInstance();

		settings.setInfoDialogLastSeenVersion(currentVersion);
		Log.d(TAG, "Info dialog version " + currentVersion + " marked as seen");

		settings.setInfoDialogDisabled(disableDialog);
		if (disableDialog)
		{
			Log.d(TAG, "Info dialog disabled by user for version " + currentVersion);
		}
		else
		{
			Log.d(TAG, "Info dialog will continue to show at startup");
		}
	}
}
