/*
 * An IntentService form of the same work: each delivered intent runs CloudSyncManager.updateSalden
 * on the worker thread and reports the same job id 5.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.IntentService;
import android.content.Intent;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;

public class UpdateSaldenServiceCompat extends IntentService implements IBackgroundService
{
    public UpdateSaldenServiceCompat()
    {
        super("UpdateSaldenServiceCompat");
    }

    @Override
    protected void onHandleIntent(Intent workIntent)
    {
        CloudSyncManager.updateSalden();
    }

    @Override
    public int getJobId()
    {
        return 5;
    }
}
