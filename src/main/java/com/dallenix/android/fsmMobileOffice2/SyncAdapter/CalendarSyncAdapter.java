/*
 * Copies appointment (Termin) records of the device's default driving instructor into a device
 * calendar, passing only records changed since the last run. onPerformSync first creates the
 * calendar if it is missing and zeroes the sync marker. It then reads the marker and turns it into
 * a date string to build the query. The matching records go to CalendarManager.updateEvents, and
 * the value it returns is stored as the next marker. The marker is kept as string user data on the
 * sync account, and any failure is logged and tallied in the SyncResult stats.
 */
package com.dallenix.android.fsmMobileOffice2.SyncAdapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.net.ParseException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.CalendarManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class CalendarSyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = "CalendarSyncAdapter";
    /**
     * Key of the account user data entry that holds the marker as a decimal long string; it is
     * separate from the contacts key, so the two markers never overwrite each other.
     */
    private static final String SYNC_MARKER_KEY = "com.dallenix.android.fsmMobileOffice2.calendar.marker";

    private final AccountManager mAccountManager;

    public CalendarSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mAccountManager = AccountManager.get(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        try {
            if(!CalendarManager.calendarExists(getContext())) {
                CalendarManager.createCalendar(getContext(), account);
                // A new calendar holds no events, so zeroing the marker makes the read below
                // return 0 and load every matching record.
                setServerSyncMarker(account, 0);
            }

            long serSyncMarker = getServerSyncMarker(account);
            // Stays empty if formatting throws; the last_change filter below is still added for a
            // positive marker.
            String dateString = "";
            if(serSyncMarker > 0) {
                try {
                    // The marker is read as epoch milliseconds and formatted to match the stored
                    // last_change text.
                    Date date = new Date(serSyncMarker);
                    dateString = Global.StandardDbDateTimeFormat().format(date);
                }catch(Exception ex){
                    Log.e(TAG, Global.getExceptionString(ex));
                }
            }

            // Without a default driving instructor there is nothing to sync
            Fahrlehrer defaultFahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
            if(defaultFahrlehrer == null) return;

            // Rows whose geloescht flag is set to anything but 0 are left out of the sync.
            String selection = "fidfahrlehrer = ? AND (geloescht IS NULL OR geloescht = 0)";
            String[] selectionArgs;
            if(serSyncMarker > 0) {
                // The second placeholder is matched by dateString, the second element of
                // selectionArgs below.
                selection += " AND last_change > ?";
                selectionArgs = new String[]{defaultFahrlehrer.getGuid(), dateString};
            }
            else {
                selectionArgs = new String[]{defaultFahrlehrer.getGuid()};
            }
            List<Termin> events = Termin.getList(Termin.class, selection, selectionArgs, "");

            // The old marker is passed in, and the returned value becomes the next marker.
            long high = CalendarManager.updateEvents(getContext(), events, serSyncMarker);
            // This is reached only if nothing above threw, so a failed run keeps the old marker
            // and the next sync covers the same range again.
            setServerSyncMarker(account, high);
        }catch(AuthenticatorException ex){
            Log.e(TAG, "AuthenticatorException", ex);
            syncResult.stats.numParseExceptions++;
        }catch(OperationCanceledException ex){
            // A cancelled sync is logged but not counted in the stats.
            Log.e(TAG, "OperationCanceledExcetpion", ex);
        }catch(IOException ex){
            Log.e(TAG, "IOException", ex);
            syncResult.stats.numIoExceptions++;
        }catch(ParseException ex){
            Log.e(TAG, "ParseException", ex);
            syncResult.stats.numParseExceptions++;
        }catch(Exception ex){
            // Any other failure, including a NumberFormatException from a corrupt stored marker,
            // is counted as a parse exception.
            Log.e(TAG, Global.getExceptionString(ex));
            syncResult.stats.numParseExceptions++;
        }
    }

    /**
     * A pending calendar reset flag takes precedence. It zeroes the stored marker and clears the
     * flag, so the reset happens once, and it returns 0. Otherwise the stored string is parsed,
     * and a missing or empty value gives 0, which means a full sync.
     */
    private long getServerSyncMarker(Account account){
        if(SettingsDevice.getInstance().resetSyncMarkers(Constants.SYNC_TYPE_CALENDAR)){
            setServerSyncMarker(account, 0);
            SettingsDevice.getInstance().setResetSyncMarkers(Constants.SYNC_TYPE_CALENDAR, false);
            return 0;
        }
        String marker = mAccountManager.getUserData(account, SYNC_MARKER_KEY);
        if(!TextUtils.isEmpty(marker)) return Long.parseLong(marker);
        else return 0;
    }

    private void setServerSyncMarker(Account account, long marker){
        mAccountManager.setUserData(account, SYNC_MARKER_KEY, Long.toString(marker));
    }
}
