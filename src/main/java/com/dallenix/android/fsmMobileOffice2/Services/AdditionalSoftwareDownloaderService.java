/*
 * Fetches a list file of additional APKs from the sync server, then downloads each listed APK that
 * is neither already in the software directory nor installed. onHandleIntent starts
 * GetSoftwareListTask. On RESULT_OK its onPostExecute calls startDownloadApk, which reads the list
 * through getAdditionalSoftwareInfo and starts one DownloadTask per missing APK. Both tasks use
 * the same exchange: connect, command 100 expecting "500", command 280 with the file name
 * expecting "290", receive the binary data, then send 700. List entries are "apkName;packageName"
 * lines, and names resolving outside the software directory are dropped.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.AdditionalSoftwareInfo;
import com.dallenix.android.fsmMobileOffice2.ExtendedAsyncTask;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SyncServiceConnection;
import com.dallenix.android.fsmMobileOffice2.TransactionFile;
import com.dallenix.android.ormapper.TransactionSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdditionalSoftwareDownloaderService extends IntentService {
	protected final String TAG = this.getClass().getSimpleName();
	public static final String FILENAME_SOFTWARE_LIST = "additional_apps.info";
	/**
	 * Set true before download tasks are started and set false in DownloadTask.onPostExecute;
	 * while true, startDownloadApk does nothing.
	 */
	private boolean _downloadActive = false;
	
	/**
	 * Result codes returned from the tasks' doInBackground; only RESULT_OK triggers any follow-up
	 * in onPostExecute.
	 */
	private final static int RESULT_OK = 0;
	private final static int RESULT_ERROR_GENERAL = 1;
	private final static int RESULT_ERROR_CONNECTION = 2;

	public AdditionalSoftwareDownloaderService() {
		super("AdditionalSoftwareDownloaderService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Only the list task is started here; the APK downloads are chained from its
			// onPostExecute.
			startDownloadList();
		} catch (Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}

	private void startDownloadList() {
		new GetSoftwareListTask().executeParallel();
	}
	
	private void startDownloadApk() {
        if(!_downloadActive) {
			setDownloadActive(true);
			List<AdditionalSoftwareInfo> additionalApps = getAdditionalSoftwareInfo();
	
	        for(AdditionalSoftwareInfo info : additionalApps) {
	        	File currentFile = new File(Global.getAdditionalSoftwareDirectory() + info.apkName);
				// For example, an APK that was downloaded earlier but never installed is not
				// fetched again, because its file already exists.
				if(!currentFile.exists() && !Global.isPackageInstalled(this, info.packageName)) {
					Log.d(TAG, "Starting download for " + info.apkName);
					new DownloadTask(info.apkName).executeParallel();
				}
	        }
        }
	}
	
	private void setDownloadActive(boolean isActive) {
		_downloadActive = isActive;
	}
	
	private class GetSoftwareListTask extends ExtendedAsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			SyncServiceConnection client = new SyncServiceConnection();
	
			try {
	            client.connect(SettingsDevice.getInstance().getSyncServer(), SettingsDevice.getInstance().getSyncServerPort());
	
	            String authenticationReturnCode = client.sendCommand("100");
	
	            // Any reply other than "500" is thrown as a general exception and ends the task
	            // with RESULT_ERROR_GENERAL.
	            if (!"500".equals(authenticationReturnCode)) {
	            	throw new Exception("Error authenticating");
	            }  

				String currentResult = client.sendCommand("280", FILENAME_SOFTWARE_LIST);
				
				// "290" is the only reply accepted before receiving data; the thrown message
				// appends the actual reply.
				if(!"290".equals(currentResult)) {
					throw new Exception("Error requesting file " + FILENAME_SOFTWARE_LIST + currentResult);
				}
				
				File targetDirectory = new File(Global.getAdditionalSoftwareDirectory());
				
				if(!targetDirectory.exists()) {
					// mkdir creates only the last path level, and its result is not checked.
					targetDirectory.mkdir();
				}
				
				File targetFile = new File(Global.getAdditionalSoftwareDirectory() + FILENAME_SOFTWARE_LIST);
	
				client.receiveBinaryData(targetFile);
	
				client.sendCommand("700", false);
	        } catch (SocketTimeoutException ex) {
	            Log.e(TAG, Global.getExceptionString(ex));
	
	            return RESULT_ERROR_CONNECTION;
			} catch (UnknownHostException ex) {
				Log.e(TAG, Global.getExceptionString(ex));
	
	            return RESULT_ERROR_CONNECTION;
	        } catch (Exception ex) {
	            Log.e(TAG, Global.getExceptionString(ex));
	
				return RESULT_ERROR_GENERAL;
	        } finally {
	        	// The connection is closed on success and on every error return.
	        	client.close();
	        }
			
			return RESULT_OK;
		}
	
		@Override
		protected void onPostExecute(Integer result) {
			// The list is read and downloads start only after a successful transfer; a connection
			// or general error starts no downloads.
			if (result == RESULT_OK) {
				startDownloadApk();
			}
		}
	}

	private class DownloadTask extends ExtendedAsyncTask<Void, Void, Integer> {
		private final String _apkFilename;
		/**
		 * Created at the start of each doInBackground; it is rolled back in every catch and
		 * committed only after the connection has been closed.
		 */
		private TransactionSet _transactionSet;
		
		public DownloadTask(String apkFilename) {
			_apkFilename = apkFilename;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			SyncServiceConnection client = new SyncServiceConnection();
			
			try {
				_transactionSet = new TransactionSet();
				
	            client.connect(SettingsDevice.getInstance().getSyncServer(), SettingsDevice.getInstance().getSyncServerPort());
	
	            String authenticationReturnCode = client.sendCommand("100");
	
	            if (!"500".equals(authenticationReturnCode)) {
	            	throw new Exception("Error authenticating");
	            }  

				String currentResult = client.sendCommand("280", _apkFilename);
				
				if(!"290".equals(currentResult)) {
					throw new Exception("Error requesting file " + _apkFilename);
				}
				
				TransactionFile transactionFile = new TransactionFile(Global.getAdditionalSoftwareDirectory() + _apkFilename);
				
				// The file is enlisted in the transaction before the transfer starts, so a failed
				// or partial transfer can be undone by rollback.
				_transactionSet.addAndStartTransaction(transactionFile);
				client.receiveBinaryData(transactionFile);
				
				client.sendCommand("700", false);
			} catch (SocketTimeoutException ex) {
	            Log.e(TAG, Global.getExceptionString(ex));
	            
	            // The set is assigned as the first statement of the try, so it is null only if its
	            // constructor threw.
	            if(_transactionSet != null) {
	            	_transactionSet.rollback();	            	
	            }
	
	            return RESULT_ERROR_CONNECTION;
			} catch (UnknownHostException ex) {
				Log.e(TAG, Global.getExceptionString(ex));
	
	            if(_transactionSet != null) {
	            	_transactionSet.rollback();	            	
	            }
	            
	            return RESULT_ERROR_CONNECTION;
	        } catch (Exception ex) {
	            Log.e(TAG, Global.getExceptionString(ex));
	            
	            if(_transactionSet != null) {
	            	_transactionSet.rollback();	            	
	            }
	
				return RESULT_ERROR_GENERAL;
	        } finally {
	        	client.close();
	        }
	        
	        try {
	        	// Commit runs after the finally block has closed the connection; a
	        	// RuntimeException here is reported as RESULT_ERROR_GENERAL.
	        	_transactionSet.commit();
	        } catch (RuntimeException ex) {
	        	Log.e(TAG, Global.getExceptionString(ex));
	        	return RESULT_ERROR_GENERAL;
	        }
	        
	        return RESULT_OK;
		}
	
		@Override
		protected void onPostExecute(Integer result) {
			// The flag is cleared whatever the result, so a later start can schedule downloads
			// again.
			setDownloadActive(false);
			
			if (result == RESULT_OK) {
				Log.d(TAG, String.format(Locale.GERMAN, "APK %s downloaded", _apkFilename));
			}
		}
	}
	
	/**
	 * Reads the list file from the software directory and returns one entry per valid line. The
	 * result is an empty list when the file is missing or cannot be opened. Each line is trimmed
	 * and split on ';'; fewer than two fields skips the line, and extra fields are ignored. For
	 * example, "a.apk;x.y" gives apkName "a.apk" and packageName "x.y".
	 */
	public static List<AdditionalSoftwareInfo> getAdditionalSoftwareInfo() {
		List<AdditionalSoftwareInfo> apps = new ArrayList<>();

		try {
			File file = new File(Global.getAdditionalSoftwareDirectory() + FILENAME_SOFTWARE_LIST);
	
	        if (file.exists()) {
	            FileInputStream fInput = new FileInputStream(file);
	            List<String> infoLines = new ArrayList<>();
	            BufferedReader br = null;
	            
	            try {
	                br = new BufferedReader(new InputStreamReader(fInput));
	                String inputLine = null;
	                
	                while ((inputLine = br.readLine()) != null) {
	                	infoLines.add(inputLine.trim());
	                }
	                
	                // On a read error, the lines read up to that point are still parsed below.
	                br.close();
	            } catch (Exception ex) {
	                Log.e("Global", Global.getExceptionString(ex));
	            } finally {
	                fInput.close();
	            }
	
	        	for(String line : infoLines) {
	        		String[] linesplit = line.split(";");
	    			// Lines whose APK name resolves outside the software directory are skipped, as
	    			// are lines with fewer than two fields.
	    			if(linesplit != null && linesplit.length >= 2 && isInsideSoftwareDirectory(linesplit[0])) {
	    				AdditionalSoftwareInfo info = new AdditionalSoftwareInfo();
	    				info.apkName = linesplit[0];
	    				info.packageName = linesplit[1];
	    				apps.add(info);
	    			}
	    		}
	        }
		} catch(Exception ex) {
			Log.e("AdditionalSoftware", Global.getExceptionString(ex));
		}
		
		return apps;
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. If the
	 * directory resolves to /a/b, the name "../c.apk" becomes /a/c.apk, which lacks the prefix
	 * /a/b/ and is rejected. The added separator stops /a/bc from passing as inside /a/b. The
	 * length check rejects a name that resolves to the directory itself.
	 */
	private static boolean isInsideSoftwareDirectory(String fileName) {
		try {
			String basePath = new File(Global.getAdditionalSoftwareDirectory()).getCanonicalPath();
			String targetPath = new File(Global.getAdditionalSoftwareDirectory() + fileName).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix) && targetPath.length() > prefix.length();
		} catch (IOException ex) {
			Log.e("AdditionalSoftware", Global.getExceptionString(ex));
			// A path that cannot be resolved is treated as outside the directory.
			return false;
		}
	}
}
