/*
 * Finds the app's calendar by account type, account name and calendar name, creates or deletes it,
 * and mirrors Termine into it as events. updateEvents does the main work: it fetches the calendar
 * id and turns each Termin into event values through getEventValues and parseTime. It then updates
 * the event that lookupEvent finds by guid, or inserts a new one, and flushes the batch whenever
 * it grows too large. Finally it scans all events of the calendar and queues deletes for those
 * without a live Termin. All writes go through asSyncAdapter URIs, and createCalendar must have
 * run first, because updateEvents throws when no calendar matches.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.SyncAdapter.Constants;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Keeps the device calendar {@link Constants#CALENDAR_NAME} of the app's account in step with the
 * Termine. Each event carries the Termin guid as its _SYNC_ID.
 */
public class CalendarManager {

    private static final String TAG = "CalendarManager";

    /**
     * The batch is applied once it holds more than this, so at most 51 operations go into each
     * applyBatch inside the Termin loop; the final batch with the deletes has no such cap.
     */
    private static final int MAX_BATCH_SIZE = 50;

    /**
     * The three placeholders are filled in this order by calendarSelectionArgs; getCalendarId and
     * deleteCalendar both use the pair, so the two must change together.
     */
    private static final String CALENDAR_SELECTION = Calendars.ACCOUNT_TYPE + " = ? AND "
            + Calendars.ACCOUNT_NAME + " = ? AND " + Calendars.NAME + " = ?";

    private static String[] calendarSelectionArgs() {
        return new String[]{Constants.ACCOUNT_TYPE, Constants.ACCOUNT_NAME, Constants.CALENDAR_NAME};
    }

    /**
     * Marks the call as coming from the account's sync adapter.
     */
    private static Uri asSyncAdapter(Uri uri) {
        // The calendar provider accepts inserting a calendar and writing sync columns such as
        // _SYNC_ID only from a sync adapter, which these parameters declare for the app's account.
        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, Constants.ACCOUNT_NAME)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, Constants.ACCOUNT_TYPE)
                .build();
    }

    /**
     * Returns the id of the app's calendar, or -1 when it does not exist.
     */
    private static long getCalendarId(Context context) {
        Cursor c = context.getContentResolver().query(Calendars.CONTENT_URI,
                new String[]{Calendars._ID}, CALENDAR_SELECTION, calendarSelectionArgs(), null);
        try {
            // If several calendars match the selection, the id of the first row returned is used.
            if (c != null && c.moveToFirst())
                return c.getLong(0);
            return -1;
        } finally {
            if (c != null)
                c.close();
        }
    }

    public static boolean calendarExists(Context context) {
        return getCalendarId(context) >= 0;
    }

    public static void createCalendar(Context context, Account account) {
        ContentValues values = new ContentValues();
        values.put(Calendars.ACCOUNT_NAME, account.name);
        values.put(Calendars.ACCOUNT_TYPE, account.type);
        values.put(Calendars.NAME, Constants.CALENDAR_NAME);
        values.put(Calendars.CALENDAR_DISPLAY_NAME, Constants.CALENDAR_NAME);
        values.put(Calendars.CALENDAR_COLOR, Color.rgb(0x1e, 0x6f, 0xb4));
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.OWNER_ACCOUNT, account.name);
        // The calendar takes the device's default time zone at the moment it is created.
        values.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(Calendars.VISIBLE, 1);
        values.put(Calendars.SYNC_EVENTS, 1);

        context.getContentResolver().insert(asSyncAdapter(Calendars.CONTENT_URI), values);
    }

    /**
     * Deletes the app's calendar together with its events.
     */
    public static void deleteCalendar(Context context) {
        // A provider exception is only logged, so the caller gets no sign that the delete failed.
        try {
            context.getContentResolver().delete(asSyncAdapter(Calendars.CONTENT_URI),
                    CALENDAR_SELECTION, calendarSelectionArgs());
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }
    }

    /**
     * Writes the given Termine into the app's calendar (update by guid, else insert), then removes
     * events whose Termin no longer exists or is deleted. Returns the newest last_change seen, never
     * below the given marker.
     */
    public static synchronized long updateEvents(Context context, List<Termin> events, long lastSyncMarker)
            throws Exception {
        ContentResolver resolver = context.getContentResolver();

        long calendarId = getCalendarId(context);
        // Without the calendar nothing is written and the caller keeps its old marker.
        if (calendarId < 0)
            throw new Exception("Calendar " + Constants.CALENDAR_NAME + " not found");

        BatchOperation batch = new BatchOperation(context, resolver, CalendarContract.AUTHORITY);

        for (Termin termin : events) {
            // The marker advances for every Termin, even one skipped below for lacking a datum.
            // Example: marker 1000 and changes 900, 1500, 1200 return 1500.
            if (termin.getLast_change() != null && termin.getLast_change().getTime() > lastSyncMarker)
                lastSyncMarker = termin.getLast_change().getTime();

            ContentValues values = getEventValues(termin, calendarId);
            if (values == null)
                continue;

            // lookupEvent returns 0 for no match, so any positive id means update. This costs one
            // query per Termin.
            long eventId = lookupEvent(resolver, calendarId, termin.getGuid());
            if (eventId > 0) {
                batch.add(ContentProviderOperation.newUpdate(
                        asSyncAdapter(ContentUris.withAppendedId(Events.CONTENT_URI, eventId)))
                        .withValues(values).build());
            } else {
                batch.add(ContentProviderOperation.newInsert(asSyncAdapter(Events.CONTENT_URI))
                        .withValues(values).build());
            }

            // BatchOperation.execute logs a failure and empties itself, so a failed chunk does not
            // stop the chunks that follow.
            if (batch.size() > MAX_BATCH_SIZE) {
                batch.execute();
                batch = new BatchOperation(context, resolver, CalendarContract.AUTHORITY);
            }
        }

        // Remove events whose Termin was deleted
        IRepository<Termin> repository = RepositoryFactory.createRepository(Termin.class);
        // Only rows already stored in the provider are examined here; operations still queued in
        // the current batch are not.
        Cursor c = resolver.query(Events.CONTENT_URI, new String[]{Events._ID, Events._SYNC_ID},
                Events.CALENDAR_ID + " = ?", new String[]{String.valueOf(calendarId)}, null);
        List<Long> toDelete = new ArrayList<Long>();
        try {
            while (c != null && c.moveToNext()) {
                String guid = c.getString(1);
                // A row without _SYNC_ID, or whose guid has no Termin with geloescht null or 0, is
                // queued for deletion. A deleted Termin that was updated above is therefore
                // updated and then deleted within the same batch.
                if (guid == null || !repository.itemExists("guid = ? AND (geloescht IS NULL OR geloescht = 0)", new String[]{guid}))
                    toDelete.add(c.getLong(0));
            }
        } finally {
            if (c != null)
                c.close();
        }
        for (long eventId : toDelete) {
            batch.add(ContentProviderOperation.newDelete(
                    asSyncAdapter(ContentUris.withAppendedId(Events.CONTENT_URI, eventId))).build());
        }

        // Applies the leftover writes and all deletes in a single applyBatch.
        batch.execute();
        return lastSyncMarker;
    }

    private static long lookupEvent(ContentResolver resolver, long calendarId, String guid) {
        Cursor c = resolver.query(Events.CONTENT_URI, new String[]{Events._ID},
                Events.CALENDAR_ID + " = ? AND " + Events._SYNC_ID + " = ?",
                new String[]{String.valueOf(calendarId), guid}, null);
        try {
            if (c != null && c.moveToFirst())
                return c.getLong(0);
            // If several events share the guid, only the first returned is updated by the caller.
            return 0;
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * Start is datum plus "von", end is datum plus "bis"; without a valid "bis" the event lasts
     * "min" minutes. Returns null for a Termin without datum.
     */
    private static ContentValues getEventValues(Termin termin, long calendarId) {
        if (termin.getDatum() == null)
            return null;

        // Calendar.getInstance uses the device default zone, the same one written to
        // EVENT_TIMEZONE. Seconds and milliseconds of datum remain in both start and end.
        Calendar start = Calendar.getInstance();
        start.setTime(termin.getDatum());
        Calendar end = (Calendar) start.clone();

        Time von = parseTime(termin.getVon());
        Time bis = parseTime(termin.getBis());

        if (von != null) {
            start.set(Calendar.HOUR_OF_DAY, von.getHour());
            start.set(Calendar.MINUTE, von.getMinute());
        }
        // bis is set on datum's own day, not counted from start. Without bis, a start of 9:00 and
        // min 45 end at 9:45, and a negative min gives a zero-length event.
        if (bis != null) {
            end.set(Calendar.HOUR_OF_DAY, bis.getHour());
            end.set(Calendar.MINUTE, bis.getMinute());
        } else {
            end.setTimeInMillis(start.getTimeInMillis());
            end.add(Calendar.MINUTE, Math.max(termin.getMin(), 0));
        }
        // An end before the start, e.g. von 9:00 and bis 8:30, becomes a zero-length event at 9:00
        // rather than crossing into the next day.
        if (end.before(start))
            end.setTimeInMillis(start.getTimeInMillis());

        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, calendarId);
        values.put(Events._SYNC_ID, termin.getGuid());
        values.put(Events.DTSTART, start.getTimeInMillis());
        values.put(Events.DTEND, end.getTimeInMillis());
        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(Events.TITLE, termin.getTexte());
        values.put(Events.DESCRIPTION, termin.getBemerkung());
        return values;
    }

    private static Time parseTime(String value) {
        // Blank or unparsable text gives null, so the start keeps datum's own time and the end
        // falls back to min minutes.
        if (Global.isNullOrBlank(value))
            return null;
        try {
            return Time.parse(value);
        } catch (Exception e) {
            return null;
        }
    }
}
