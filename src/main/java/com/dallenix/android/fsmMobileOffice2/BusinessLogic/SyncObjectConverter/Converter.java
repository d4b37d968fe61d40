package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import com.dallenix.android.fsmMobileOffice2.DataModels.ISyncableObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.ormapper.IVisitor;
import com.dallenix.android.ormapper.IVisitorAcceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base visitor that turns an ISyncableObject into SyncObject entries. _oldObject holds the earlier
 * state, so each field can be sent as an old and a new value.
 */
public abstract class Converter <T extends ISyncableObject> implements IVisitor {
	protected T _oldObject;

	/** Liste von zu synchronisierenden Objekten */
	protected List<SyncObject> _syncObjects = new ArrayList<SyncObject>();
	/** Art des Objektes (add, upd, del) */
	protected String _operation;
	
	public Converter(T object) {
		_oldObject = object;
	}
	
	/**
	 * Subclasses call this last, after filling _syncObjects, so the current operation is copied
	 * onto every collected entry.
	 */
	public void visit(IVisitorAcceptor acceptor) throws Exception {
		setOperation(_operation);
	}

	/**
	 * Liefert die Liste die zu synchronisierenden Objekte
	 * @return Liste von Objekten
	 */
	public List<SyncObject> getSyncObjects() {
		return _syncObjects;
	}
	
	/**
	 * Liefert die erkannte Operation
	 * @return Operation
	 */
	public String getOperation() {
		return _operation;
	}
	
	/**
	 * Setzt die Operation
	 * @param operation Operation (add, upd, del)
	 */
	public void setOperation(String operation) {
		// Overwrites the operation on all entries collected so far, not only on entries added
		// later.
		_operation = operation;
		for (SyncObject object : _syncObjects) {
			object.setOperation(operation);
		}
	}

}
