/*
 * Runs a sync with a configured sync server as a chain of async tasks that share one
 * SyncServiceConnection and the selected Kennung. ConnectTask connects and authenticates,
 * rescanning for the server at most once on a network failure. A demo user then picks a Fahrlehrer
 * from the server's list in LoadFahrlehrerListTask; otherwise SynchronizationTask starts at once.
 * That task runs synchronisationWorkflow, which exchanges numbered text commands to upload the
 * error log, version and mobidata, waits for server processing, downloads data.zip, and checks its
 * paths before unzipping it. Progress from the workflow and from the download and unzip listeners
 * reaches setProgress on the UI thread, and each outcome is shown in a dialog.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.Activities.CommonActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.ISyncActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.SettingsActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.UpdateActivity;
import com.dallenix.android.fsmMobileOffice2.DataModels.FlMaxData;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.FileHelper;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.RepositoryMobiData;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SyncServiceConnection;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Tasks run in a fixed order: ConnectTask, then optionally LoadFahrlehrerListTask, then
 * SynchronizationTask. Each one is started from the previous task's onPostExecute or from a dialog
 * click, so the next step always begins on the UI thread.
 */
public class IPSyncService extends SyncService {
	/**
	 * Connects and authenticates in the background, then either shows a connection error or moves
	 * on to the next step on the UI thread.
	 */
	private class ConnectTask extends ExtendedAsyncTask<Void, Void, Integer> {
		/**
		 * Returns RESULT_OK on success, RESULT_ERROR_CONNECTION on network-level failures (timeout,
		 * unknown host, refused connection) and RESULT_ERROR_GENERAL for anything else, including a
		 * failed authentication.
		 */
		private int connect(boolean tryScanIfFail) {
			// Stays RESULT_OK unless one of the catches below overwrites it.
			int result = RESULT_OK;

			try {
				waitForNetwork();
				// sync server connection
				_syncServiceConnection.connect(SettingsDevice.getInstance().getSyncServer(), SettingsDevice.getInstance().getSyncServerPort());

				// The server must answer the authentication command with "500". Any other reply
				// counts as RESULT_ERROR_GENERAL, which never triggers a scan.
				if (!"500".equals(_syncServiceConnection.sendCommand("100"))) { throw new Exception("Error authenticating"); }
			}
			catch (SocketTimeoutException ex) {
				// Timeout, unknown host and refused connection all map to RESULT_ERROR_CONNECTION,
				// the only result that can trigger the scan retry below.
				Log.e(TAG, Global.getExceptionString(ex));
				result = RESULT_ERROR_CONNECTION;
			}
			catch (UnknownHostException ex) {
				Log.e(TAG, Global.getExceptionString(ex));
				result = RESULT_ERROR_CONNECTION;
			}
			catch (ConnectException ex) {
				Log.e(TAG, Global.getExceptionString(ex));
				result = RESULT_ERROR_CONNECTION;
			}
			catch (Exception ex) {
				// Also reached when the authentication reply is not "500", so a rejected login
				// never leads to a scan.
				Log.e(TAG, Global.getExceptionString(ex));
				result = RESULT_ERROR_GENERAL;
			}

			// The retry passes false, which limits it to one scan. For example, a timeout with
			// auto scan enabled runs scanIPSync and then a second connect; that second result is
			// returned even if it is another connection error.
			if (tryScanIfFail && SettingsDevice.getInstance().isAutoScanEnabled() && result == RESULT_ERROR_CONNECTION) {
				ScanIPSyncService.scanIPSync(_context);
				result = connect(false);
			}
			return result;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return connect(true);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A cancelled task must not touch the UI or start the next step.
			if (this.isCancelled()) { return; }

			if (result != RESULT_OK) {
				// Clears the active flag and the progress before the error dialog, so a new sync
				// can be started.
				setSyncActive(false);
				setProgress(0, null);

				new AlertDialog.Builder(_context).setMessage(R.string.error_syncserver_connection).setPositiveButton(R.string.ok, null).setTitle(R.string.error_connection)
						.setIcon(android.R.drawable.ic_dialog_alert).create().show();
			}
			else {
				setProgress(10, "");
				// In case of a demo user: retrieve the list of valid Fahrlehrer
				if ("DEMO".equals(_fahrlehrerKennung)) {
					// Marks this as a first sync, which makes synchronisationWorkflow upload a
					// single space instead of the stored mobidata file.
					_firstSync = true;
					_loadFahrlehrerListTask = new LoadFahrlehrerListTask();
					_loadFahrlehrerListTask.executeParallel();
				}
				else {
					synchronize();
				}
			}
		}
	}

	/**
	 * For demo users, fetches the Fahrlehrer list from the server and lets the user choose whose
	 * data to synchronize.
	 */
	private class LoadFahrlehrerListTask extends ExtendedAsyncTask<Void, Void, Integer> {
		private HashMap<String, String> _fahrlehrerMap;

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Retrieve the Fahrlehrer list
				if (!"210".equals(_syncServiceConnection.sendCommand("200"))) { throw new Exception("Error retrieving the Fahrlehrer list"); }

				// The server must first answer command 200 with "210". The next line it sends is
				// the semicolon-separated list parsed by getFahrlehrerMap.
				String list = _syncServiceConnection.receive(); // receive list: ids and names of the Fahrlehrer

				// Parse the list and fill the HashMap with values
				this._fahrlehrerMap = getFahrlehrerMap(list);
			}
			catch (Exception ex) {
				Log.e(TAG, Global.getExceptionString(ex));
				// Any failure, including a wrong reply code, yields the class-specific code 3,
				// which leads to the general sync error dialog.
				return RESULT_ERROR_GET_FAHRLEHRER;
			}
			return RESULT_OK;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (this.isCancelled()) { return; }

			if (result != RESULT_OK) {
				setSyncActive(false);
				setProgress(0, null);

				new AlertDialog.Builder(_context).setMessage(R.string.error_sync_text).setPositiveButton(R.string.ok, null).setTitle(R.string.error_sync)
						.setIcon(android.R.drawable.ic_dialog_alert).create().show();
			}
			else {
				setProgress(10, Global.getString(R.string.sync_status_request_fahrlehrerlist));

				final AlertDialog.Builder b = new AlertDialog.Builder(_context);
				// Dialog items are the map keys, i.e. "firstname, surname", in HashMap iteration
				// order rather than sorted order.
				b.setItems(_fahrlehrerMap.keySet().toArray(new CharSequence[_fahrlehrerMap.size()]), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Relies on keySet and values of the same unmodified HashMap iterating in
						// matching order, so the clicked index picks the ID belonging to the shown
						// name.
						String kennung = _fahrlehrerMap.values().toArray()[which].toString();
						_fahrlehrerKennung = kennung;
						synchronize();
					}
				}).setTitle(R.string.fahrlehrer_selection).create().show();
			}
		}
	}

	/**
	 * Runs synchronisationWorkflow in the background. It turns the workflow's progress reports,
	 * plus sub-progress from the download and unzip listeners, into setProgress calls.
	 */
	private class SynchronizationTask extends ExtendedAsyncTask<Void, Integer, Integer> {
		/**
		 * Holds the last base progress reported by the workflow; the listeners add their file
		 * progress on top of it.
		 */
		private int _currentProgress;

		private final SyncService.ReportProgressHandler reportProgressHandler = new ReportProgressHandler() {
			@Override
			public void reportProgress(int progress, int statusId) {
				_currentProgress = progress;
				SynchronizationTask.this.publishProgress(progress, statusId);
			}

			@Override
			public void reportProgress(int progress, int statusId, int arg1, int arg2) {
				_currentProgress = progress;
				SynchronizationTask.this.publishProgress(progress, statusId, arg1, arg2);
			}

			@Override
			public int getCurrentProgress() {
				return _currentProgress;
			}
		};

		public SynchronizationTask() {
			// register a callback to the on progress changed listener
			_syncServiceConnection.setOnProgressChangedListener(new SyncServiceConnection.OnProgressChangedListener() {
				@Override
				public void progressChanged(int percentOfFileProgress) {
					// At base 60, a download at 50% publishes 60 + 50*30/100 = 75, so the download
					// spans 60 to 90. The status id 0 is passed on to setProgress.
					SynchronizationTask.this.publishProgress(_currentProgress + (percentOfFileProgress * 30 / 100), 0); // the progress range of the download is 30%
				}
			});

			// Stored in the outer field that synchronisationWorkflow passes to FileHelper.unzip.
			// Until a SynchronizationTask has been constructed, that field is null.
			_fileHelperOnProgressChangedListener = new FileHelper.OnProgressChangedListener() {
				@Override
				public void progressChanged(int percentOfFileProgress) {
					// At base 90, unzipping at 50% publishes 90 + 50*5/100 = 92, which keeps the
					// unzip within 90 to 95.
					SynchronizationTask.this.publishProgress(_currentProgress + (percentOfFileProgress * 5 / 100), 0); // the progress range of unzipping is 5%
				}
			};
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return synchronisationWorkflow(reportProgressHandler, _fahrlehrerKennung);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (this.isCancelled()) { return; }
			// Cleared before any dialog, on both the success and the error path.
			setSyncActive(false);

			if (result == RESULT_OK) {

				// start background service for loading max stats
				if (SettingsDevice.getInstance().isDownloadMaxStandEnabled()) {
					Global.startBackgroundService(_context, LoadFLMaxStatsServiceFactory.create(), null);
				}

				// start background service for synchronise the container
				Global.startBackgroundService(_context, SyncElbeContainerServiceFactory.create(), null);

				new AlertDialog.Builder(_context).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// With auto update enabled, UpdateActivity is started with immediatestart
						// and the activity is told onSyncComplete(false); otherwise it gets
						// onSyncComplete(true).
						if (SettingsDevice.getInstance().autoUpdate()) {
							Intent intentUpdateActivity = new Intent(_context, UpdateActivity.class);
							intentUpdateActivity.putExtra("immediatestart", true);
							_context.startActivity(intentUpdateActivity);

							if (_syncActivity != null) {
								_syncActivity.onSyncComplete(false);
							}
						}
						else {
							try {
								if (_syncActivity != null) {
									_syncActivity.onSyncComplete(true);
								}
							}
							catch (Exception ex) {
								Log.e(TAG, Global.getExceptionString(ex));
							}
						}

					}
				}).setMessage(R.string.sync_successful_text).setTitle(R.string.sync_successful).create().show();

				// Runs when the dialog is shown, not when OK is clicked, and only on success.
				SettingsDevice.getInstance().setLastSynceTime(System.currentTimeMillis());
			}
			else {
				setProgress(0, null);

				new AlertDialog.Builder(_context).setPositiveButton(R.string.ok, null).setMessage(R.string.error_sync_text).setTitle(R.string.error_sync)
						.setIcon(android.R.drawable.ic_dialog_alert).create().show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Four values come from the four-argument reportProgress: a string resource is
			// formatted with the two extra ints. Two values pass the raw status id straight to
			// setProgress.
			if (progress.length == 4) {
				setProgress(progress[0], _context.getString(progress[1], progress[2], progress[3]));
			}
			else {
				setProgress(progress[0], progress[1]);
			}
		}

	}

	/**
	 * Returned only by LoadFahrlehrerListTask.
	 */
	private static final int RESULT_ERROR_GET_FAHRLEHRER = 3;

	protected final String TAG = getClass().getSimpleName();

	private ConnectTask _connectTask;
	private LoadFahrlehrerListTask _loadFahrlehrerListTask;
	private SynchronizationTask _syncTask;
	/**
	 * Set from the default in startSync and replaced by the demo user's choice. It is read when
	 * SynchronizationTask runs.
	 */
	private String _fahrlehrerKennung;
	/**
	 * Once true, the stored mobidata is never uploaded, because the workflow sends a blank in its
	 * place.
	 */
	private boolean _firstSync = false;

	private final boolean _syncActive = false;
	private FileHelper.OnProgressChangedListener _fileHelperOnProgressChangedListener = null;

	/**
	 * Shared by every task and by close; all server commands go through this single connection.
	 */
	private SyncServiceConnection _syncServiceConnection;

	public IPSyncService(Context context, ISyncActivity syncActivity) {
		this._context = context;
		_syncActivity = syncActivity;

		this._syncServiceConnection = new SyncServiceConnection();
	}

	/**
	 * Replaces the connection used by all later commands. Call it before startSync so that the
	 * task listeners attach to the new connection.
	 */
	public void setSyncServiceConnection(SyncServiceConnection syncServiceConnection) {
		this._syncServiceConnection = syncServiceConnection;
	}

	@Override
	public void startSync() {
		super.startSync();

		// Taken again on every start, so a previous demo selection does not carry over.
		_fahrlehrerKennung = SettingsDevice.getInstance().getDefaultFahrlehrerKennung();

		// if the network is not yet connected, switch on wifi
		if (!Global.getNetworkConncted(_context)) {
			// Only switches wifi on; connecting still waits for the network in ConnectTask.
			Global.toggleWifi(_context, true);
		}

		// With no server configured, no task is started. The dialog offers to open the settings,
		// and its click casts _context, so _context must be a CommonActivity there.
		if (Global.isNullOrBlank(SettingsDevice.getInstance().getSyncServer())) {
			setSyncActive(false);
			setProgress(0, null);
			// Ask to configure the sync server in the device settings

			new AlertDialog.Builder(_context).setMessage(R.string.info_configure_ipsync_text).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// show the setting activity
					Intent i = new Intent(_context, SettingsActivity.class);
					((CommonActivity) _context).startActivity(i);
				}
			}).setTitle(R.string.info_configure_ipsync).setIcon(android.R.drawable.ic_dialog_alert).create().show();
			return;
		}

		_connectTask = new ConnectTask();
		_connectTask.executeParallel();
	}

	/**
	 * Cancels all running asynchronous tasks
	 */
	@Override
	public void cancel() {
		// Only tasks that are still RUNNING are cancelled, and cancel(true) allows the worker
		// thread to be interrupted.
		if (_connectTask != null && _connectTask.getStatus() == AsyncTask.Status.RUNNING) {
			_connectTask.cancel(true);
		}
		if (_loadFahrlehrerListTask != null && _loadFahrlehrerListTask.getStatus() == AsyncTask.Status.RUNNING) {
			_loadFahrlehrerListTask.cancel(true);
		}
		if (_syncTask != null && _syncTask.getStatus() == AsyncTask.Status.RUNNING) {
			_syncTask.cancel(true);
		}
	}

	/**
	 * Runs the full server exchange on the calling thread and returns RESULT_OK or
	 * RESULT_ERROR_GENERAL. A null handler is replaced by a no-op handler.
	 */
	public Integer synchronisationWorkflow(SyncService.ReportProgressHandler reportProgressHandler, String fahrlehrer) {

		if (reportProgressHandler == null) {
			reportProgressHandler = new ReportProgressHandler() {
				@Override
				public void reportProgress(int progress, int statusId) {
					// no-op
				}

				@Override
				public int getCurrentProgress() {
					return 0;
				}

				@Override
				public void reportProgress(int progress, int statusId, int fileNumber, int fileCount) {
					// no-op
				}
			};
		}
		// The Kennung is sent with command 270 after Global.rightPad(fahrlehrer, 2); any reply
		// other than "500" aborts the whole sync.
		try {
			// send information about the fahrlehrer
			if (!"500".equals(_syncServiceConnection.sendCommand("270", Global.rightPad(fahrlehrer, 2)))) { throw new Exception("Error sending Fahrlehrerkennung"); }

			reportProgressHandler.reportProgress(15, R.string.sync_status_send);

			// send error log file
			try {
				File errorlogFile = new File(Global.getApplicationDirectory() + "error.log");
				if (errorlogFile.exists()) {
					// 20 * 1024 * 1024 = 20,971,520 bytes; a larger log is deleted rather than
					// uploaded.
					if (errorlogFile.length() > 20 * 1024 * 1024) { // bigger than 20 MiB
						errorlogFile.delete(); // delete error.log file that its size is larger than 20 MiB
					}
					else if ("500".equals(_syncServiceConnection.sendCommand("220"))
							&& "500".equals(_syncServiceConnection.sendCommand("260", "error.log"))
							&& !"500".equals(_syncServiceConnection.sendCommand("230", errorlogFile))) {
						// Thrown only when commands 220 and 260 succeed but the upload with 230
						// fails. If 220 or 260 is refused, the upload is simply skipped.
						throw new Exception("Error sending error.log");
					}
				}
			}
			catch (Exception ex) {
				// Error-log problems are only logged as a warning, so the sync still continues.
				Log.w(TAG, Global.getExceptionString(ex));
			}

			// send application version number
			try {
				PackageInfo pinfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
				// The version code upload is also non-fatal; its exception is logged and the
				// workflow goes on.
				if (!"500".equals(_syncServiceConnection.sendCommand("215", Global.getIntString(pinfo.versionCode)))) { throw new Exception("Error sending Version number"); }
			}
			catch (Exception ex) {
				Log.e(TAG, Global.getExceptionString(ex));
			}

			// send mobidata
			if (!"500".equals(_syncServiceConnection.sendCommand("220"))) { throw new Exception("Error sending Mobidata request"); }
			// Mobidata uses the same 220, 260, 230 sequence as the error log, but here every step
			// is mandatory.
			if (!"500".equals(_syncServiceConnection.sendCommand("260", "mobidata.dat"))) { throw new Exception("Error sending Mobidata filename"); }
			File mobidata = RepositoryMobiData.getMobidata();
			// just send empty string mobidata if it is first sync or mobidata file does not exist
			if (_firstSync || mobidata == null || mobidata.length() == 0) {
				// A single space is uploaded in place of the file when this is a first sync, or
				// when mobidata is missing or empty.
				if (!"500".equals(_syncServiceConnection.sendCommand("230", " "))) { throw new Exception("Error sending Mobidata.dat"); }
			}
			else {
				if (!"500".equals(_syncServiceConnection.sendCommand("230", mobidata))) { throw new Exception("Error sending Mobidata.dat"); }
			}

			reportProgressHandler.reportProgress(20, 0);

			// start processing
			if (!"310".equals(_syncServiceConnection.sendCommand("301"))) { throw new Exception("Error sending processing request"); }

			// receive status messages until processing has finished (350)
			reportProgressHandler.reportProgress(35, R.string.sync_status_processing);
			// The cast applies before the multiplication: 60,000 ms * 30 = 1,800,000 ms, which
			// allows up to 30 minutes between status lines while the server processes.
			_syncServiceConnection.setTimeout((int) DateUtils.MINUTE_IN_MILLIS * 30);
			String response = _syncServiceConnection.receive();
			int progress = 35; // the progress range for processing is 35-60%
			// "310" and "315" both mean the server is still working. Any other line ends the loop
			// and must be "350".
			while (response.equals("310") || response.equals("315")) {
				if (response.equals("315")) { // rename the uploaded mobidata file
					// "315" asks the client to rename the uploaded mobidata while processing
					// continues.
					renameMobidata();
				}
				reportProgressHandler.reportProgress(progress, 0);
				// Progress rises by 5 per status line: 35, 40, 45, ... and stops at 60.
				progress = Math.min(progress + 5, 60); // increase the progress e.g. 35, 40, 45, ...
				response = _syncServiceConnection.receive();
			}
			if (!"350".equals(response)) { throw new Exception("Error during processing"); }

			// receive
			reportProgressHandler.reportProgress(60, R.string.sync_status_receive);
			// This line announces data.zip; its size is not used, because download progress comes
			// from the connection listener.
			_syncServiceConnection.receive(); // receive data.zip information, file size will be ignored
			if (!"250".equals(_syncServiceConnection.sendCommand("500"))) { throw new Exception("Error sending data.zip request"); }
			// receive binary data
			try {
				_syncServiceConnection.receiveBinaryData(new File(Global.getApplicationDirectory() + "data.zip"));
			}
			catch (Exception ex) {
				// cancel
				throw new Exception("Error retrieving data.zip", ex);
			}
			// Acknowledges the download with 500; no reply is checked.
			_syncServiceConnection.sendCommand("500", false);

			reportProgressHandler.reportProgress(90, R.string.sync_status_unzip);

			// Backup Database
			backupDatabase();

			// unzip data.zip (from 90% to 95%)
			checkZipEntries(Global.getApplicationDirectory() + "data.zip", Global.getApplicationDirectory());
			// The whole archive is checked before anything is extracted, so one entry outside the
			// target directory stops the sync before a single file is written.
			FileHelper.unzip(Global.getApplicationDirectory() + "data.zip", Global.getApplicationDirectory(), _fileHelperOnProgressChangedListener);

			reportProgressHandler.reportProgress(95, 0);

			// finish
			reportProgressHandler.reportProgress(100, -1);

			return RESULT_OK;
		}
		catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
			// file error sending data
			return RESULT_ERROR_GENERAL;
		}
	}

	/**
	 * Resolves each entry against the canonical target directory. For example, with base
	 * /app/data, the entry "../x" becomes /app/x, which fails the check. The separator in the
	 * prefix test stops a sibling such as /app/data2/x from passing.
	 */
	private static void checkZipEntries(String zipPath, String targetDir) throws IOException {
		File base = new File(targetDir).getCanonicalFile();
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				File target = new File(base, entries.nextElement().getName()).getCanonicalFile();
				if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
					throw new IOException("Zip entry outside of target directory");
				}
			}
		}
		finally {
			// Closed in finally, so the archive is released even when an entry is rejected.
			zip.close();
		}
	}

	@Override
	protected ArrayList<Integer> getStoredMaxIds() {
		ArrayList<Integer> result = new ArrayList<Integer>();

		List<FlMaxData> fLMaxDataList = null;
		try {
			fLMaxDataList = FlMaxData.getList(FlMaxData.class, "flmaxid <> 0", null, null);
		}
		catch (Exception ex) {
			Log.e(TAG, "Could not get FlMaxDataList: " + ex.getMessage());
		}

		if (fLMaxDataList != null) {
			for (int i = 0; i < fLMaxDataList.size(); i++) {
				result.add(fLMaxDataList.get(i).getFlmaxid());
			}
		}

		return result;
	}

	/**
	 * This starts the actual synchronization
	 */
	private void synchronize() {
		// Notifies the activity before the task starts; it is called from ConnectTask or from the
		// Fahrlehrer selection click.
		if (_syncActivity != null) {
			_syncActivity.onSyncStarted();
		}
		_syncTask = new SynchronizationTask();
		_syncTask.executeParallel();
	}

	/**
	 * Close the connection to the server
	 */
	@Override
	public void close() {
		// Close connection
		Runnable closeRunnable = new Runnable() {

			@Override
			public void run() {
				// Runs on a new thread so the network I/O stays off the caller's thread. Command
				// 700 is sent and the socket closed only if the connection is still open, and
				// errors are just logged.
				if (_syncServiceConnection != null) {
					try {
						if (_syncServiceConnection.isConnected()) {
							_syncServiceConnection.sendCommand("700", false);
							_syncServiceConnection.close();
						}
					}
					catch (Exception ex) {
						Log.e(TAG, Global.getExceptionString(ex));
					}
				}
			}
		};
		Thread t = new Thread(closeRunnable);
		t.start();
	}

	/**
	 * Create a HashMap out of the received string
	 * 
	 * @param listString
	 *            Contains the Fahrlehrer IDs and names separated by semicolon,
	 *            f.ex. "id;firstname;surname;id;firstname;surname"
	 * @return HashMap which key is the name of the Fahrlehrer and value his ID
	 */
	private HashMap<String, String> getFahrlehrerMap(String listString) {
		// An empty string splits into one empty element, so the first lookup of index i + 1 throws
		// and the result is an empty map.
		String[] fahrlehrer = listString.split(";");

		HashMap<String, String> result = new HashMap<String, String>();

		// Loop through each fahrlehrer value (3 in total, first his id, second
		// his firstname, third his surname)
		try {
			// Steps through whole triples. For "7;Anna;Berg;9;Tom", the first triple gives "Anna,
			// Berg" mapped to "7", and the incomplete second one throws an index exception, which
			// is caught, keeping what was parsed so far. A repeated name overwrites the earlier
			// ID.
			for (int i = 0; i < fahrlehrer.length; i = i + 3) {
				result.put(String.format(Locale.GERMAN, "%s, %s", fahrlehrer[i + 1], fahrlehrer[i + 2]), fahrlehrer[i]);
			}
		}
		catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}

		return result;
	}
}
