/*
 * Process-wide singleton that opens the application database in the folder given by Settings and
 * builds or migrates its schema by running SQL scripts from the app's assets; it also checks for
 * and copies the database file. setContext must be called before the first database open that
 * needs a schema change, because onUpgrade reads the assets through _context.
 */
package com.dallenix.android.ormapper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

public class DBHelper extends AdvancedSQLiteOpenHelper {

    private final String TAG = this.getClass().getSimpleName();
    
    public static final String DATABASE_NAME = "fsmMobileOffice.db";
    public static final String DATABASE_BACKUP_NAME = "dbSnapshot.dat";
    public static final int ERROR_DB_FILE_NOT_FOUND = 1;
    public static final int ERROR_DB_FILE_EXCEPTION = 2;
    public static final int NO_ERROR = 0;

	public static final int REQUIRED_VERSION = 129;
	private Context _context;
    
    private static DBHelper _instance;
    
    public static DBHelper getInstance(){
    	// Created lazily without synchronization; dispose only drops the reference, so the next
    	// call builds a new helper.
    	if (_instance == null){
    		_instance = new DBHelper();
    	}
    	return _instance;
    }
    
    public static void dispose(){_instance=null;}
    
    private DBHelper(){
    	super(DATABASE_NAME, Settings.getDatabasePath(), null, REQUIRED_VERSION); 
    	initialize();
    }

    private DBHelper(SQLiteDatabase.CursorFactory factory) {
    	super(DATABASE_NAME, Settings.getDatabasePath(), factory, REQUIRED_VERSION); 
    	initialize();
    }
    
    private void initialize(){}
    
    public void setContext(Context context){
    	_context = context;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// The base helper calls onCreate only when the stored version is 0, so this runs
		// "0to129.sql" when that asset exists, otherwise "128to129.sql".
		int oldVersion = db.getVersion();
		onUpgrade(db, oldVersion, REQUIRED_VERSION);
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		try{
			// Example: upgrading from 127 gives "127to129.sql"; if the asset root lacks it, the
			// fallback below picks "128to129.sql", which covers only the last step.
			String datei = String.format(Locale.GERMAN, "%sto%s.sql", (Integer)oldVersion, (Integer)newVersion);
			
			// Fall back to the script of the last version step if no direct script exists
			String[] assetlist = _context.getResources().getAssets().list("");
			if (assetlist == null || assetlist.length == 0 || ! Arrays.asList(assetlist).contains(datei)){
				datei = String.format(Locale.GERMAN, "%sto%s.sql", (Integer)(newVersion-1), (Integer)newVersion);
			}

			String[] sql = FileHelper.parseSqlFile(_context.getResources().getAssets().open(datei));
			for (String s : sql){
				try{
					// Each statement runs on its own; one that fails is logged and skipped, so
					// later statements still run inside the same transaction.
					db.execSQL(s);

				} catch (Exception e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Errors are rethrown, so the caller does not commit or store newVersion.
			Log.e(TAG, e.toString());
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public static int selfCheck() {
		boolean exists = true;
		
		try{
			// Only checks that the file exists; NO_ERROR means the file is present, not that it
			// opens.
			exists = (new File(Settings.getDatabasePath() + DATABASE_NAME)).exists();
		}catch(Exception e){
			Log.e("Settings", e.toString());
			return ERROR_DB_FILE_EXCEPTION;
		}
		
		if (!exists){
			return ERROR_DB_FILE_NOT_FOUND;
		}
			
		return NO_ERROR;
	}
	
	/**
	 * Datenbank kopieren
	 */
	public static void createBackup() {
	    // Copies the database file byte for byte to DATABASE_BACKUP_NAME in the same folder;
	    // copyStream closes both streams, and any failure is only logged.
	    try {
	        FileInputStream input = new FileInputStream(Settings.getDatabasePath() + DBHelper.DATABASE_NAME);
	        FileOutputStream output = new FileOutputStream(Settings.getDatabasePath() + DBHelper.DATABASE_BACKUP_NAME);
	        FileHelper.copyStream(new BufferedInputStream(input), new BufferedOutputStream(output));

	    } catch (Exception e) {
	        Log.e("DBHelper", e.toString());
	    }
	}
}
