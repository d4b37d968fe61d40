/*
 * Runs a cloud synchronisation when Android's sync framework calls onPerformSync, by building a
 * CloudSyncService and starting it on the sync thread. The framework's account, extras, authority,
 * provider and result arguments are not passed on to the service. Errors come back only through
 * the service's error listener; they are logged and shown as a warning notification, except error
 * code 2, which is dropped without any trace.
 */
package com.dallenix.android.fsmMobileOffice2.SyncAdapter;

import android.accounts.Account;
import android.app.NotificationManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Services.CloudSyncService;

public class FSMCloudSyncAdapter extends AbstractThreadedSyncAdapter {
    /**
     * Set up the sync adapter
     */
    public FSMCloudSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }


    /**
     * Set up the sync adapter
     */
    public FSMCloudSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // The listener is the only way this adapter learns of failures; it may run once per error,
        // and each run replaces the earlier notification.
        CloudSyncService service = new CloudSyncService(getContext(), null, false, false, null, new CloudSyncService.OnSynchronisationErrorListener() {
            @Override
            public void onSynchronisationError(int errorCode, String error) {
                // error code 2 is not reported to the user
                if (errorCode == 2)
                    return;

                String logmessage = String.format("Error in CloudSyncService: Error code %d %s", errorCode, error);
                // The message is wrapped in a new Exception so it goes through the same
                // Global.getExceptionString formatting as real exceptions.
                Log.e("FSMCloudSyncAdapter", Global.getExceptionString(new Exception(logmessage)));

                notifySyncError();
            }
        });
        service.startSync();
    }

    void notifySyncError() {
        NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id means a new sync error replaces the visible notification instead of adding a
        // second one.
        int notificationId = 1;

        // On Android 8 and later the notification only appears if a channel with the id
        // "fsmAndroid" has already been registered.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "fsmAndroid")
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setAutoCancel(true)
                .setChannelId("fsmAndroid")
                .setContentTitle(getContext().getResources().getString(R.string.error_sync))
                .setContentText(getContext().getResources().getString(R.string.error_sync_text));
        nm.notify(notificationId, builder.build());
    }
}
