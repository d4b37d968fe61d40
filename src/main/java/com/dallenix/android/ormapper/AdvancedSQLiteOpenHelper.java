package com.dallenix.android.ormapper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;

/**
 * A helper class to manage database creation and version management.
 */
public abstract class AdvancedSQLiteOpenHelper {

    private static final String TAG = AdvancedSQLiteOpenHelper.class.getSimpleName();

    private final String mName;
    private final String mPath;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int mNewVersion;

    private SQLiteDatabase mDatabase = null;
    private boolean mIsInitializing = false;

    /**
     * Create a helper object to create, open, and/or manage a database.
     * The database is not actually created or opened until one of
     * {@link #getWritableDatabase} or {@link #getReadableDatabase} is called;
     * only the database folder is created here if it does not exist yet.
     *
     * @param name   of the database file, or null for an in-memory database
     * @param path   to the folder where the database file resides
     * @param factory to use for creating cursor objects, or null for the default
     * @param version number of the database (starting at 1); if the database is older,
     *               {@link #onUpgrade} will be used to upgrade the database
     */
    public AdvancedSQLiteOpenHelper(String name, String path, SQLiteDatabase.CursorFactory factory, int version) {
        // 0 is reserved: a fresh database file reports version 0, which is what selects onCreate
        // below.
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);

        mName = name;
        mPath = path;
        mFactory = factory;
        mNewVersion = version;
		
		// The folder is created at construction time. File.mkdir makes only the last path level,
		// so the parent folder must already exist.
		createDatabaseFolder();
    }

    /**
     * Create and/or open a database that will be used for reading and writing.
     * The first time this is called, the database will be opened and
     * {@link #onCreate}, {@link #onUpgrade} and/or {@link #onOpen} will be
     * called.
     *
     *
     * Once opened successfully, the database is cached, so you can
     * call this method every time you need to write to the database.
     * (Make sure to call {@link #close} when you no longer need the database.)
     * Errors such as bad permissions or a full disk may cause this method
     * to fail, but future attempts may succeed if the problem is fixed.
     *
     * @throws SQLiteException if the database cannot be opened for writing
     * @return a read/write database object valid until {@link #close} is called
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Only an open, writable instance counts as cached. A cached read-only instance falls
        // through and is replaced below.
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase;  // The database is already opened for business
        }

        // Guards against onCreate, onUpgrade or onOpen calling back into this helper while it is
        // being opened.
        if (mIsInitializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            if (mName == null) {
                db = SQLiteDatabase.create(null);
            } else {
                // The path and name are joined with no separator, so mPath must end with one, e.g.
                // "/data/db/" + "x.db".
                db = SQLiteDatabase.openOrCreateDatabase(mPath + mName, mFactory);
            }
            int version = db.getVersion();
            // Version 0 runs onCreate. Any other mismatch runs onUpgrade, including a stored
            // version higher than mNewVersion.
            if (version != mNewVersion) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, mNewVersion);

                    }
                    // The version is written inside the same transaction, so it is recorded only
                    // if the transaction commits.
                    db.setVersion(mNewVersion);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    // in this case do nothing, at least we have a db; hopefully, the user knows what he is doing
                } finally {
                    // If onCreate or onUpgrade threw, the transaction was never marked successful.
                    // Its changes and the version roll back, and the database is still opened
                    // below.
                    db.endTransaction();
                }
            }

            // onOpen runs outside the transaction, after the version has been settled.
            onOpen(db);
            success = true;
            return db;
        } finally {
            mIsInitializing = false;
            if (success) {
                // A previous instance, such as a read-only one, is closed only once the new one
                // has opened successfully.
                if (mDatabase != null) {
                    try {
                        mDatabase.close();
                    } catch (Exception e) { }
                }
                mDatabase = db;
            } else {
                // On failure the half-opened database is closed and mDatabase keeps its old value.
                if (db != null) db.close();
            }
        }
    }

    /**
     * Create and/or open a database.  This will be the same object returned by
     * {@link #getWritableDatabase} unless some problem, such as a full disk,
     * requires the database to be opened read-only.  In that case, a read-only
     * database object will be returned.  If the problem is fixed, a future call
     * to {@link #getWritableDatabase} may succeed, in which case the read-only
     * database object will be closed and the read/write object will be returned
     * in the future.
     *
     *
     * @throws SQLiteException if the database cannot be opened
     * @return a database object valid until {@link #getWritableDatabase}
     *     or {@link #close} is called.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Any open instance is returned, read-only or not.
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;  // The database is already opened for business
        }

        if (mIsInitializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            // An in-memory database cannot be reopened read-only, so the original error is
            // rethrown.
            if (mName == null) throw e;  // Can't open a temp database read-only!
            Log.e(TAG, "Couldn't open " + mName + " for writing (will try read-only):", e);
        }

        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            String path = mPath + mName;
            db = SQLiteDatabase.openDatabase(path, mFactory,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // A read-only database cannot be created or upgraded, so its stored version must
            // already equal mNewVersion.
            if (db.getVersion() != mNewVersion) {
                throw new SQLiteException("Can't upgrade read-only database from version " +
                        db.getVersion() + " to " + mNewVersion + ": " + path);
            }

            onOpen(db);
            Log.w(TAG, "Opened " + mName + " in read-only mode");
            mDatabase = db;
            return mDatabase;
        } finally {
            mIsInitializing = false;
            // Closes the database only if it did not become mDatabase, which means an exception
            // occurred after opening.
            if (db != null && db != mDatabase) db.close();
        }
    }
	
	private void createDatabaseFolder() {

		File file = new File(mPath);
		if (! file.exists()){
			file.mkdir();
		}
	}

    /**
     * Close any open database object.
     */
    public synchronized void close() {
        // Closing while an open is in progress is refused, so the database being initialized is
        // never released underneath it.
        if (mIsInitializing) throw new IllegalStateException("Closed during initialization");

        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     *
     * @param db The database.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Called when the database needs to be upgraded. The implementation
     * should use this method to drop tables, add tables, or do anything else it
     * needs to upgrade to the new schema version.
     *
     * This method executes within a transaction.  If an exception is thrown, all changes
     * will be rolled back.
     *
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception;

    /**
     * Called when the database has been opened.  The implementation
     * should check {@link SQLiteDatabase#isReadOnly} before updating the
     * database.
     *
     * @param db The database.
     */
    public void onOpen(SQLiteDatabase db) {}

}
