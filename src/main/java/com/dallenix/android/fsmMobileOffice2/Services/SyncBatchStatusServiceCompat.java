/*
 * Polls the cloud's "/syncbatchstatus" endpoint until the server reports a sync batch as done. The
 * request is an XML message built from the cloud customer id, client id, device system id and
 * batch id. Each response is parsed with a Simple XML Persister into SyncBatchStatusResponse. The
 * IntentService entry point reads the batch id from a nested Bundle, while the job variant calls
 * checkSyncBatchStatus directly.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.SyncBatchStatusResponse;
import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.util.Locale;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SyncBatchStatusServiceCompat extends IntentService implements IBackgroundService {

    public SyncBatchStatusServiceCompat()
    {
        super("SyncBatchStatusServiceCompat");
    }

    public static void checkSyncBatchStatus(String syncBatchId)
    {
        try
        {
            // The values are inserted as they are into the XML template.
            String message = String.format(
                    Locale.GERMAN,
                    "<syncbatchstatus><customerid>%s</customerid><clientid>%s</clientid><clienthardwareid>%s</clienthardwareid><syncbatchid>%s</syncbatchid></syncbatchstatus>",
                    SettingsDevice.getInstance().getCloudKundeId(),
                    SettingsDevice.getInstance().getCloudClientId(),
                    Global.getSystemId(),
                    syncBatchId);
            String responseString = CloudHelper.sendData(CloudHelper.SERVER + "/syncbatchstatus", message);
            Serializer s = new Persister();
            SyncBatchStatusResponse response = s.read(SyncBatchStatusResponse.class, responseString);
            // The loop ends once the STATUS_SYNCBATCHDONE bit is set in the status. For example,
            // if that bit is 4, a status of 5 ends the loop and a status of 3 keeps polling. After
            // each new request it sleeps 5 seconds.
            while ((response.getStatus() & SyncBatchStatusResponse.STATUS_SYNCBATCHDONE) == 0)
            {
                responseString = CloudHelper.sendData(CloudHelper.SERVER + "/syncbatchstatus", message);
                response = s.read(SyncBatchStatusResponse.class, responseString);
                Thread.sleep(5000);
            }
        } catch (Exception ex) {
            // Any network, parse or interrupt error ends polling here and is only logged.
            Log.e("SyncBatchStatusService", Global.getExceptionString(ex));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The extras must be nested in a Bundle under the key "bundle". Any other intent is
        // ignored.
        if ((intent != null) && intent.hasExtra("bundle")) {
            Bundle extras = intent.getBundleExtra("bundle");
            if ((extras == null) || !extras.containsKey("syncbatchid")) return;
            checkSyncBatchStatus(extras.getString("syncbatchid"));
        }
    }

    @Override
    public int getJobId() {
        return 4;
    }
}
