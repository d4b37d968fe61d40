/*
 * Mapped batch of sync records with a lifecycle state string. getSyncBatch returns a batch in OPEN
 * state, creating and storing one when none exists; its not-yet-successful SyncObjects are then
 * loaded once into a cached list that backs iteration.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.SyncBatchFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.SyncBatchBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.util.Iterator;
import java.util.List;

@ORObject(primaryKeyColumn = "_id", tableName = "syncbatches")
public class SyncBatch extends SyncBatchBase implements Iterable<SyncObject> {
	public static final String STATE_OPEN = "OPEN";
	public static final String STATE_LOCKED = "LOCKED";
	public static final String STATE_SENT = "SENT";
	public static final String STATE_ERROR = "ERROR";
	public static final String STATE_SUCCESS = "SUCCESS";
	public static final String STATE_PARTIAL = "PARTIAL";

	private List<SyncObject> _syncObjects = null;

	@Override
	public IDataObjectFactory<SyncBatch> getFactory() {
		return new SyncBatchFactory();
	}

	/**
	 * Loads only on the first call; later calls keep the cached list. Objects already in SUCCESS
	 * state are left out, and the rest come back ordered by _id.
	 */
	public void loadSyncObjects() throws Exception {
		if (_syncObjects == null) {
			String[] args = new String[]{this.getGuid(), STATE_SUCCESS};
			_syncObjects = getList(SyncObject.class, "fidsyncbatch = ? AND state <> ?", args, "_id");
		}
	}

	public List<SyncObject> getSyncObjects() {
		return _syncObjects;
	}

	public void setSyncObjects(List<SyncObject> syncObjects) {
		_syncObjects = syncObjects;
	}

	public static SyncBatch getSyncBatch(TransactionSet transactionSet) throws Exception {
		String[] args = new String[]{SyncBatch.STATE_OPEN};
		SyncBatch syncBatch = getItem(SyncBatch.class, "state = ?", args);

		// The new batch's file name is built from its guid, so each created batch gets its own
		// file name.
		if (syncBatch == null) {
			// Offenen SyncBatch erzeugen
			syncBatch = new SyncBatch();
			syncBatch.setFilename(String.format("SyncBatch_%s.xml", syncBatch.getGuid()));
			syncBatch.setState(SyncBatch.STATE_OPEN);
			IRepository repository = RepositoryFactory.createRepository(SyncBatch.class);

			// When a TransactionSet is given, the repository joins it and starts a transaction
			// before store; otherwise the batch is stored on its own.
			if (transactionSet != null) {
				transactionSet.addAndStartTransaction(repository);
			}

			repository.store(syncBatch);
		}

		return syncBatch;
	}

	/**
	 * Returns null until loadSyncObjects or setSyncObjects has filled the list, so a for-each loop
	 * over a fresh batch throws NullPointerException.
	 */
	@Override
	public Iterator<SyncObject> iterator() {
		if (_syncObjects != null) {
			return _syncObjects.iterator();
		}

		return null;
	}
}
