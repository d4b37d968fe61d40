/*
 * Checks cloud public storage for a newer build of this app and downloads it. A background task
 * fetches a version file, compares its number with the installed versionCode, and if that number
 * is higher downloads an APK and checks that it is signed like the installed app. Progress moves
 * as (percent, string resource id) pairs into the inherited setProgress. onPostExecute then shows
 * one of three dialogs: error, install prompt or nothing new. startUpdate creates and runs the
 * task, and cancel can only stop a task that is running.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.Activities.UpdateActivity;
import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

public class CloudUpdateService extends UpdateService {

	protected final String TAG = getClass().getSimpleName();
	/**
	 * Holds the most recent task so that cancel can reach it; each startUpdate replaces it.
	 */
	private UpdaterTask _updaterTask;
	
	/**
	 * The caller parses this text as it is with Integer.parseInt, so file content that is not a
	 * bare integer ends the update as an error.
	 */
	private static String getVersionCodeFromFile(String versionFile)throws Exception{
		return Global.readTextfile(versionFile);			
	}
	private class UpdaterTask extends ExtendedAsyncTask<Void, Integer, Integer>{

		/**
		 * Set only when the remote version is higher; onPostExecute uses it to choose between the
		 * install dialog and the nothing-new dialog.
		 */
		private boolean _newerVersionAvailable = false;

		/**
		 * Returns false when the archive cannot be parsed, carries no signatures, or declares a
		 * different package name, so none of these cases reaches the set comparison.
		 */
		private boolean isSignedLikeInstalledApp(String apkPath) throws Exception {
			PackageManager pm = _updateActivity.getPackageManager();
			String packageName = _updateActivity.getPackageName();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !packageName.equals(archiveInfo.packageName))
				return false;
			PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null || installedInfo.signatures.length == 0)
				return false;
			// Set equality ignores order and duplicates: installed {A} against archive {A,B} is
			// unequal, so the result is false.
			return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			try
			{
				publishProgress(0, R.string.update_start);
				{
					// Writes over any version file left at this path by an earlier run.
					String path = Global.getApplicationDirectory() + "version.android";
					FileOutputStream fos = new FileOutputStream(path);
					try
					{
						CloudHelper.downloadFileFromPublicStorage("version.android", fos, null);
						fos.flush();
					}
					finally
					{
						// Closing in finally releases the file even when the download throws.
						fos.close();
					}
				}
				publishProgress(20, 0);
				int currentVersion = 0;
				{
					PackageInfo pInfo = _updateActivity.getPackageManager().getPackageInfo(_updateActivity.getPackageName(), 0);
					currentVersion = pInfo.versionCode;
				}
				// Example: installed 41 and file 42 starts the download; a file value of 41 or
				// lower skips it and the task still returns RESULT_OK.
				int newestVersion = Integer.parseInt(getVersionCodeFromFile(Global.getApplicationDirectory() + "version.android"));
				if (newestVersion > currentVersion)
				{
					_newerVersionAvailable = true;
					{
						String path = Global.getApplicationDirectory() + "update.apk";
						FileOutputStream fos = new FileOutputStream(path);
						try
						{
							CloudHelper.downloadFileFromPublicStorage("update.apk", fos, new CloudHelper.PublishProgressHandler() {
								
								@Override
								public void publishProgress(int percent) {
									// Maps download percent 0..100 onto overall progress 20..100,
									// multiplying before the integer division: 50 gives 20 +
									// 4000/100 = 60.
									UpdaterTask.this.publishProgress(20 + percent * 80 / 100, R.string.update_status_downloading);
								}
							});
							fos.flush();
						}
						finally
						{
							fos.close();
						}
						// Runs after the stream is closed so the complete file is parsed; on a
						// mismatch the file is deleted so it does not remain at the path that
						// installApk reads.
						if (!isSignedLikeInstalledApp(path))
						{
							new File(path).delete();
							throw new Exception("update.apk does not match the installed application signature");
						}
					}
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, Global.getExceptionString(e));
				// Every failure, including a signature mismatch, returns RESULT_ERROR_UPDATE;
				// onPostExecute treats any result other than RESULT_OK as an error.
				return RESULT_ERROR_UPDATE;
			}

			return RESULT_OK;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// A cancelled task returns before changing any state or showing a dialog.
			if (isCancelled())
				return;

			setUpdateActive(false);

			if (result != RESULT_OK)
			{
				setProgress(0, null);
				AlertDialog dialog= new AlertDialog.Builder(_updateActivity)
					.setMessage(R.string.error_update_text)
					.setPositiveButton(R.string.ok, null)
					.setTitle(R.string.error_update)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.create();
				dialog.show();
				return;
			}
			if (_newerVersionAvailable)
			{
				AlertDialog dialog= new AlertDialog.Builder(_updateActivity)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Installs from the same path the download wrote, then calls
						// onUpdateComplete only if the activity is still set.
						Global.installApk(Global.getApplicationDirectory() + "update.apk", _updateActivity);
						if (_updateActivity != null)
							_updateActivity.onUpdateComplete();
					}
				})
				.setMessage(R.string.update_successful_text)
				.setTitle(R.string.update_successful)
				.create();
				dialog.show();
				
			}
			else
			{
				setProgress(100, null);
				AlertDialog dialog= new AlertDialog.Builder(_updateActivity)
					.setMessage(R.string.update_nothing_new_text)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (_updateActivity != null)
								_updateActivity.onUpdateComplete();
						}
					})
					.setTitle(R.string.update_nothing_new)
					.setIcon(android.R.drawable.ic_dialog_info)
					.create();
				dialog.show();
			}
		}
		/**
		 * Every publishProgress call in this task passes exactly two values: percent first, then a
		 * resource id.
		 */
		protected void onProgressUpdate(Integer... progress) {
			setProgress(progress[0], progress[1]);
		}
	}

	public CloudUpdateService(UpdateActivity activity) {
		super(activity);
	}

	/**
	 * Does not cancel an earlier task; only the newest one stays reachable through cancel.
	 */
	public void startUpdate(){
		super.startUpdate();
		_updaterTask = new UpdaterTask();
		_updaterTask.executeParallel();	
	}

	public void cancel(){
		// A pending or finished task is left alone; cancel(true) may interrupt the running
		// download.
		if (_updaterTask != null && _updaterTask.getStatus() == AsyncTask.Status.RUNNING)
			_updaterTask.cancel(true);
	}
}
