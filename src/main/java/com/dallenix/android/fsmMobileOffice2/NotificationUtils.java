/*
 * Stores incoming notifications in the local database and shows a status-bar notification that
 * opens NotificationListActivity with the stored record's id. createNotification skips any record
 * whose non-blank guid already exists, stores the rest and then calls notifyUser.
 * removeNotification cancels by the same notifier id, and unshownNotificationsAvailable counts the
 * records not yet marked as shown.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dallenix.android.fsmMobileOffice2.Activities.NotificationListActivity;
import com.dallenix.android.fsmMobileOffice2.DataModels.Notification;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.Calendar;
import java.util.List;

public class NotificationUtils
{
	public static final int NOTIFIER_ID_NOTIFICATION = 2;

	public static void notifyUser(Context context, int id, int notifierId)
	{
		Intent intent = new Intent(context, NotificationListActivity.class);
		intent.putExtra("notificationId", id);
		
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}

		// Because the request code is 0 and the target activity is the same, every call reuses one
		// PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras, so the notificationId always
		// refers to the latest call. From Android 12 a mutability flag is mandatory, which is why
		// FLAG_IMMUTABLE is added there.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

		
		NotificationManager nm = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "fsmAndroid");

		android.app.Notification notification = builder.setSmallIcon(R.drawable.notification)
				.setAutoCancel(true)
				.setContentTitle(context.getResources().getString(R.string.notification))
				.setContentText(context.getResources().getString(R.string.notification_text))
				.setContentIntent(pendingIntent)
				.build();

		// Posting with an id that is already shown replaces that notification instead of adding
		// another.
		nm.notify(notifierId, notification);
	}

	public static void removeNotification(Context context, int notifierId)
	{
		NotificationManager mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(notifierId);
	}

	/**
	 * Baut einen Benachrichtigungseintrag in der Liste.
	 *
	 * @param data Gesamtbenachrichtigung
	 * @throws Exception Datenbankfehler
	 */
	public static void createNotification(int notifierId, String guid, String title, String data, String link, int notificationType)
			throws Exception
	{
		// Only a non-blank guid is checked for duplicates, so records without a guid are stored
		// and announced every time.
		if (!Global.isNullOrBlank(guid))
		{
		if (Notification.exists(Notification.class, guid))
		{
			return;
		}
		}

		Notification notification = new Notification();
		notification.setGuid(guid);
		notification.setShown(false);
		notification.setType(notificationType);
		notification.setTitle(title);
		notification.setData(data);
		notification.setDatum(Calendar.getInstance().getTime());
		notification.setLink(link);
		RepositoryFactory.createRepository(Notification.class).store(notification);

		notifyUser(FsmAndroid.getContext(), notification.getId(), notifierId);
	}

	public static int unshownNotificationsAvailable()
	{
		try
		{
			List<Notification> list = Notification.getList(Notification.class, "shown = 0", new String[]{}, "");
			// Returns 0 when the query yields null or fails.
			return list != null ? list.size() : 0;
		}
		catch (Exception e)
		{
			Log.e("NotificationUtils", Global.getExceptionString(e));
			return 0;
		}
	}
}
