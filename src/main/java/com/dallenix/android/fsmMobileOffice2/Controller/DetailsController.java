/*
 * Base for detail controllers. Subclasses load a record with initData, check it with validate and
 * save it with store, while this class holds the edit mode and two optional listeners. Change
 * notifications can be muted by nested beginUpdate/endUpdate pairs; validation warnings go
 * straight to their listener. loadObjectList fetches lists through DataObject.getList and reuses
 * an already loaded list when asked.
 */
package com.dallenix.android.fsmMobileOffice2.Controller;

import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.IDataObject;

import java.util.List;

public abstract class DetailsController implements IDetailsController {

	protected static final String TAG = "DetailsController";
	
	public enum EditMode {
        Create,
        Edit
    }

	protected EditMode _editMode;
	protected boolean _eventsDisabled = false;
	/**
	 * Counts open beginUpdate calls, so nested updates keep events muted until the outermost one
	 * ends.
	 */
	protected int _eventsDisabledSemaphore = 0;

	/*
	 *	OnDataChangedHandler
	 */
	public void setOnDataChangedListener(OnDataChangedListener listener) {
		_onDataChangedListener = listener;
	}

	public abstract boolean isDirty();

	protected OnDataChangedListener _onDataChangedListener;

	public abstract void initData(int id);

	public void initData(String string) { }

	public abstract String validate();

	public abstract void store() throws Exception;

	public void reinit() { }

	public EditMode getEditMode() {
		return _editMode;
	}

	public void setOnValidationWarningListener(OnValidationWarningListener listener) {
		_onValidationWarningListener = listener;
	}

	public void beginUpdate() {
		_eventsDisabled = true;
		_eventsDisabledSemaphore++;
	}

	/**
	 * Extra calls never push the count below zero. Events resume only at zero: begin, begin, end
	 * leaves them muted, and a second end turns them on.
	 */
	public void endUpdate() {
		if (_eventsDisabledSemaphore > 0) {
			_eventsDisabledSemaphore--;
		}
		if (_eventsDisabledSemaphore == 0) {
			_eventsDisabled = false;
		}
	}

	protected OnValidationWarningListener _onValidationWarningListener;

	public void doOnDataChanged() {
		doOnDataChanged(false);
	}
	
	/**
	 * Passing true notifies even inside an update; without a listener nothing happens.
	 */
	public void doOnDataChanged(boolean ignoreEventsDisabled) {
		if (_onDataChangedListener != null) {
			if (!_eventsDisabled || ignoreEventsDisabled) {
				_onDataChangedListener.onDataChanged();
			}
		}
	}

	protected void doOnValidationWarning(String message) {
		if (_onValidationWarningListener != null) {
			_onValidationWarningListener.onValidationWarning(message);
		}
	}

	// ------------------------------------------------------
	// Objektliste laden
	// bei useExisting wird eine bereits geladene Liste (ungleich null) wiederverwendet
	protected <T extends IDataObject> List<T> loadObjectList(List<T> list, Class<T> clazz) {
        return loadObjectList(list, clazz, true);
    }
    protected <T extends IDataObject> List<T> loadObjectList(List<T> list, Class<T> clazz, boolean useExisting) {
	    return loadObjectList(list, clazz, null, null, null, useExisting);
    }
    protected <T extends IDataObject> List<T> loadObjectList(List<T> list, Class<T> clazz, String selection, String[] selectionArgs, String sortierung) {
        return loadObjectList(list, clazz, selection, selectionArgs, sortierung, true);
    }
	/**
	 * With useExisting and a non-null list no query runs. A failing query is logged and yields
	 * null instead of throwing.
	 */
	protected <T extends IDataObject> List<T> loadObjectList(List<T> list, Class<T> clazz, String selection, String[] selectionArgs, String sortierung, boolean useExisting) {
	    if (useExisting && list != null) {
            return list;
        }
		List<T> resultList;
		try {
			resultList = DataObject.getList(clazz, selection, selectionArgs, sortierung);
		} catch (Exception exc) {
			resultList = null;
			Log.e(TAG, Global.getExceptionString(exc));
		}
		return resultList;
	}

	// ------------------------------------------------------

	public abstract static interface OnDataChangedListener {
        void onDataChanged();
	}

	public abstract static interface OnValidationWarningListener {
		void onValidationWarning(String message);
	}
}
