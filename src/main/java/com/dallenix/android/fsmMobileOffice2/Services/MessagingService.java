/*
 * Receives Firebase Cloud Messaging tokens and data messages for the app's cloud sync. New or
 * fetched tokens are stored through GCMManager and sent on by CloudSyncManager. Each incoming
 * message carries a command string under the key "message", and it is acted on only while cloud
 * sync is active. Commands show a support upload notification, wipe local data and end the
 * process, queue records for resend, show text notifications, request a sync, or start the service
 * from UpdateSaldenServiceFactory.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dallenix.android.fsmMobileOffice2.Activities.SupportActivity;
import com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter.CloudSyncManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.Bewertung;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.Pruefung;
import com.dallenix.android.fsmMobileOffice2.DataModels.SonstigeTaetigkeit;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.GCMManager;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.NotificationUtils;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SettingsAgenda;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.fsmMobileOffice2.SettingsGeneral;
import com.dallenix.android.ormapper.DBHelper;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.Date;

public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = "MessagingService";
    /**
     * The delete, data request and both sync commands must match the whole body, ignoring case.
     * The resend, notification and appointment request commands are case-sensitive prefixes
     * followed by ";"-separated fields.
     */
    private static final String MESSAGE_DELETE_DATA = "MESSAGE_DELETE_DATA_REQUEST";
    private static final String MESSAGE_DATA_REQUEST = "MESSAGE_DATA_REQUEST";
    private static final String MESSAGE_DATA_NOTIFICATION = "MESSAGE_DATA_NOTIFICATION";
    private static final String MESSAGE_DATA_RESEND = "MESSAGE_DATA_RESEND";
    private static final String MESSAGE_DATA_APPOINTMENT_REQUEST = "MESSAGE_DATA_APPOINTMENT_REQUEST";
    private static final String MESSAGE_DATA_SYNC = "MESSAGE_DATA_SYNC";
    private static final String MESSAGE_DATA_SYNC_COMPLETED = "MESSAGE_DATA_SYNC_COMPLETED";

    /**
     * Called when Firebase issues a new token. A failure while storing or sending it is only
     * logged and is not retried here.
     */
    @Override
    public void onNewToken(String currentToken) {
        android.util.Log.d(TAG, "Refreshed token: " + currentToken);
        try {
            GCMManager.setRegistrationId(getBaseContext(), currentToken);
            CloudSyncManager.sendRegistrationId(currentToken);
        } catch (Exception ex) {
            android.util.Log.e(TAG, Global.getExceptionString(ex));
        }
    }

    /**
     * Fetches the current token, stores it and sends it to the cloud.
     */
    public static void updateCurrentToken(final Context context) {
        // The listener runs asynchronously once the token request completes. A failed request is
        // logged and nothing is stored, and a blank token is ignored.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                android.util.Log.w(TAG, "getInstanceId failed", task.getException());
                return;
            }
            String deviceToken = task.getResult();
            if (!Global.isNullOrBlank(deviceToken)) {
                try {
                    GCMManager.setRegistrationId(context, deviceToken);
                    CloudSyncManager.sendRegistrationId(deviceToken);
                } catch (Exception ex) {
                    android.util.Log.e(TAG, Global.getExceptionString(ex));
                }
            }
        });
    }

    /**
     * Messages are ignored when cloud sync is off or when the body is null or blank. The checks
     * run in order and the first match wins. Any exception from a handler is logged here and not
     * rethrown.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        android.util.Log.d(TAG, "From: " + message.getFrom());
        String messageBody = null;

        try {
            if (SettingsDevice.getInstance().isCloudSyncActive()) {
                messageBody = message.getData().get("message");

                if (!Global.isNullOrBlank(messageBody)) {
                    if (MESSAGE_DATA_REQUEST.equalsIgnoreCase(messageBody)) {
                        askUserForSupportUpload(getBaseContext());
                    } else if (MESSAGE_DELETE_DATA.equalsIgnoreCase(messageBody)) {
                        removeData(getBaseContext());
                    } else if (messageBody.startsWith(MESSAGE_DATA_RESEND)) {
                        // Expects "MESSAGE_DATA_RESEND;table;guid". For example,
                        // "MESSAGE_DATA_RESEND;fsmtermin;abc" resends the Termin with guid abc.
                        // Fewer than three fields are ignored, and extra fields are dropped.
                        String[] messageParts = messageBody.split(";");
                        if (messageParts.length >= 3)
                            createResendEntry(messageParts[1], messageParts[2]);
                    } else if (messageBody.startsWith(MESSAGE_DATA_NOTIFICATION)) {
                        // The second field is the notification text. An optional third field is
                        // lowercased before it is passed to NotificationUtils, and a text
                        // containing ";" is cut at that character.
                        String[] messageParts = messageBody.split(";");
                        if (messageParts.length >= 2) {
                            String notificationText = messageParts[1];
                            NotificationUtils.createNotification(2, messageParts.length >= 3 ? messageParts[2].toLowerCase() : null, "Nachricht", notificationText, null, 1);
                        }
                    } else if (messageBody.startsWith(MESSAGE_DATA_APPOINTMENT_REQUEST)) {
                        // The second ";" field holds "title|text|requestGuid" with an optional
                        // fourth "|" part. Fewer than three parts show nothing. After notifying, a
                        // broadcast with refresh=true is sent so a listening notification list can
                        // reload.
                        String[] messageParts = messageBody.split(";");
                        if (messageParts.length >= 2) {
                            messageParts = messageParts[1].split("\\|");
                            if (messageParts.length >= 3) {
                                String title = messageParts[0];
                                String notificationText = messageParts[1];
                                String requestGuid = messageParts[2];

                                NotificationUtils.createNotification(2, messageParts.length >= 4 ? messageParts[3].toLowerCase() : null, title, notificationText, requestGuid, 2);
                                Intent notificationList = new Intent("android.intent.action.fsmMobileOffice2.NOTIFICATION_LIST");
                                notificationList.putExtra("refresh", true);
                                sendBroadcast(notificationList);
                            }
                        }
                    } else if (messageBody.equalsIgnoreCase(MESSAGE_DATA_SYNC)) {
                        final Long lastSync = SettingsDevice.getInstance().getLastSyncTime();
                        final Long receiveTimestamp = new Date().getTime();

                        // Hands the sync to Android's sync framework for this account type and
                        // content authority, with empty extras.
                        final Bundle extras = Bundle.EMPTY;
                        android.accounts.Account account = new Account("fsmAndroid", "com.dallenix.android.fsmmobileoffice");
                        ContentResolver.requestSync(account, "com.dallenix.android.fsmMobileOffice2.provider", extras);
                    } else if (messageBody.equalsIgnoreCase(MESSAGE_DATA_SYNC_COMPLETED)) {
                        Global.startBackgroundService(this, UpdateSaldenServiceFactory.create(), null);
                    }
                    android.util.Log.d(TAG, "Message Notification Body: " + messageBody);
                }
            }
        } catch (Exception e) {
            android.util.Log.e("GCMBroadcastReceiver", Global.getExceptionString(e));
        }
    }

    /**
     * Queues an existing record for upload again by adding an "add" entry to the cloud sync log.
     * Table names are compared ignoring case. An unknown table name, or a guid with no matching
     * record, does nothing. Lookup exceptions propagate to onMessageReceived, which logs them.
     */
    public void createResendEntry(String tableName, String identifyer) throws Exception {
        if ("fsmpraxistermin".equalsIgnoreCase(tableName)) {
            TerminFahrstunde terminFahrstunde = TerminFahrstunde.getItemByGuid(TerminFahrstunde.class, identifyer);
            if (terminFahrstunde != null) {
                CloudSyncManager.addSyncLogEntry(null, terminFahrstunde, null, "add");
            }
        } else if ("fsmtermin".equalsIgnoreCase(tableName)) {
            Termin termin = Termin.getItemByGuid(Termin.class, identifyer);
            if (termin != null) {
                CloudSyncManager.addSyncLogEntry(null, termin, null, "add");
            }
        } else if ("fsmfahrstunde".equalsIgnoreCase(tableName)) {
            Fahrstunde fahrstunde = Fahrstunde.getItemByGuid(Fahrstunde.class, identifyer);
            if (fahrstunde != null) {
                CloudSyncManager.addSyncLogEntry(null, fahrstunde, null, "add");
            }
        } else if ("fsmpruefung".equalsIgnoreCase(tableName)) {
            Pruefung pruefung = Pruefung.getItemByGuid(Pruefung.class, identifyer);
            if (pruefung != null) {
                CloudSyncManager.addSyncLogEntry(null, pruefung, null, "add");
            }
        } else if ("fsmsonstigetaetigkeit".equalsIgnoreCase(tableName)) {
            SonstigeTaetigkeit sonstigeTaetigkeit = SonstigeTaetigkeit.getItemByGuid(SonstigeTaetigkeit.class, identifyer);
            if (sonstigeTaetigkeit != null) {
                // SonstigeTaetigkeit and Bewertung use the three-argument addSyncLogEntry
                // overload.
                CloudSyncManager.addSyncLogEntry(null, sonstigeTaetigkeit, "add");
            }
        } else if ("fsmbewertung".equalsIgnoreCase(tableName)) {
            Bewertung bewertung = Bewertung.getItemByGuid(Bewertung.class, identifyer);
            if (bewertung != null) {
                CloudSyncManager.addSyncLogEntry(null, bewertung, "add");
            }
        }
    }

    /**
     * Posts notification id 1, and tapping it opens SupportActivity. FLAG_UPDATE_CURRENT refreshes
     * an existing pending intent with request code 0 rather than keeping the old one.
     */
    private void askUserForSupportUpload(Context context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification)
                .setAutoCancel(true)
                .setChannelId("fsmAndroid")
                .setContentTitle(context.getResources().getString(R.string.notification_support))
                .setContentText(context.getResources().getString(R.string.notification_support_text));

        PendingIntent notification = PendingIntent.getActivity(context, 0, new Intent(context, SupportActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        b.setContentIntent(notification);
        notificationManager.notify(1, b.build());
    }

    /**
     * The database and cached singletons are released before System.exit(0) ends the whole
     * process. The debug log after this call in onMessageReceived therefore never runs for this
     * command.
     */
    private void removeData(Context context) {
        Global.removeData(context);
        DBHelper.getInstance().close();
        RepositoryFactory.dispose();
        SettingsGeneral.dispose();
        SettingsAgenda.dispose();
        SettingsDevice.dispose();
        System.exit(0);
    }
}
