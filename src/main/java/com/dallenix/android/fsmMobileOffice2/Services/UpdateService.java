/*
 * Base class for update services: it holds the optional activity and its context, a process-wide
 * active flag and shared result codes, and sends progress to the activity only when one exists.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.content.Context;

import com.dallenix.android.fsmMobileOffice2.Activities.UpdateActivity;
import com.dallenix.android.fsmMobileOffice2.R;

public abstract class UpdateService
{
	protected static final int RESULT_OK = 0;
	protected static final int RESULT_ERROR_GENERAL = 1;
	protected static final int RESULT_ERROR_CONNECTION = 2;
	protected static final int RESULT_ERROR_UPDATE = 3;

	protected UpdateActivity _updateActivity;
	protected Context _context;
	/**
	 * Static, so it is shared by every service instance; while it is true, the base startUpdate
	 * returns without doing anything.
	 */
	protected static boolean _updateActive = false;

	public UpdateService(UpdateActivity updateActivity)
	{
		_updateActivity = updateActivity;
		// An activity is a Context, so both fields point to the same object in activity mode.
		_context = updateActivity;
	}

	public UpdateService(Context context)
	{
		_context = context;
	}

    public void startUpdate()
    {
        if(_updateActive)
            return;

        // Needs a non-null activity to resolve the status string.
        setProgress(0, _updateActivity.getString(R.string.sync_status_connect));
        setUpdateActive(true);
    }

    public abstract void cancel();

	protected void setProgress(int progress, String status)
	{
		if(_updateActivity != null)
			_updateActivity.setProgress(progress, status);
	}

	protected void setProgress(int progress, int statusId)
	{
		if(_updateActivity != null)
			_updateActivity.setProgress(progress, statusId);
	}

	/**
	 * Notifies the activity so it can react to the change; with no activity, only the flag
	 * changes.
	 */
	protected void setUpdateActive(boolean updateActive)
	{
		_updateActive = updateActive;

		if(_updateActivity != null)
			_updateActivity.onUpdateActiveChanged(updateActive);
	}
}
