/*
 * Copies student (Schueler) records into the device contacts for the sync account, passing only
 * records changed since the last run. onPerformSync reads a marker stored as account user data and
 * turns it into a date string to filter by last_change. It hands the records to
 * ContactManager.updateContacts and stores the returned value as the next marker. The whole run
 * holds the static SyncLock, so overlapping contact syncs, and any other code locking on it, run
 * one at a time. Unlike the calendar sync, there is no instructor or deleted-flag filter.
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

import com.dallenix.android.fsmMobileOffice2.ContactManager;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = "ContactsSyncAdapter";
    private static final String SYNC_MARKER_KEY = "com.dallenix.android.fsmMobileOffice2.contacts.marker";
    /**
     * Public so that other code can lock on it and keep out of a running contact sync.
     */
    public static final Object SyncLock = new Object();

    private final AccountManager mAccountManager;
    /**
     * Passed to ContactManager, which works on the device contacts.
     */
    private final Context mContext;

    public ContactsSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
        mAccountManager = AccountManager.get(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        synchronized(SyncLock) {
            try {
                long serSyncMarker = getServerSyncMarker(account);
                String dateString = "";
                if(serSyncMarker > 0) {
                    try {
                        Date date = new Date(serSyncMarker);
                        dateString = Global.StandardDbDateTimeFormat().format(date);
                    } catch (Exception ex) {
                        // date string stays empty
                    }
                }

                // Marker 0 gives an empty selection and no arguments, so every record is loaded. A
                // positive marker keeps only rows with last_change after it, even if dateString
                // stayed empty.
                String selection = serSyncMarker > 0 ? "last_change > ?" : "";
                String[] selectionArgs = serSyncMarker > 0 ? new String[]{dateString} : new String[]{};
                List<Schueler> schueler = Schueler.getList(Schueler.class, selection, selectionArgs, "");
                // The account name is passed along, and the returned value becomes the next
                // marker, which is stored only if no exception was thrown.
                long high = ContactManager.updateContacts(mContext, schueler, account.name, serSyncMarker);
                setServerSyncMarker(account, high);
            } catch (AuthenticatorException ex) {
                Log.e(TAG, "AuthenticatorException", ex);
                syncResult.stats.numParseExceptions++;
            } catch (OperationCanceledException ex) {
                // A cancelled sync is logged but not counted in the stats.
                Log.e(TAG, "OperationCanceledExcetpion", ex);
            } catch (IOException ex) {
                Log.e(TAG, "IOException", ex);
                syncResult.stats.numIoExceptions++;
            } catch (ParseException ex) {
                Log.e(TAG, "ParseException", ex);
                syncResult.stats.numParseExceptions++;
            } catch (Exception ex) {
                // Other failures, including a NumberFormatException from a corrupt stored marker,
                // count as parse exceptions.
                Log.e(TAG, Global.getExceptionString(ex));
                syncResult.stats.numParseExceptions++;
            }
        }
    }

    /**
     * A pending contacts reset flag zeroes the stored marker, clears the flag so the reset happens
     * once, and returns 0. Otherwise the stored string is parsed, and a missing or empty value
     * gives 0, which means a full sync.
     */
    private long getServerSyncMarker(Account account){
        if(SettingsDevice.getInstance().resetSyncMarkers(Constants.SYNC_TYPE_CONTATCS)){
            setServerSyncMarker(account, 0);
            SettingsDevice.getInstance().setResetSyncMarkers(Constants.SYNC_TYPE_CONTATCS, false);
            return 0;
        }
        String marker = mAccountManager.getUserData(account, SYNC_MARKER_KEY);
        if(!TextUtils.isEmpty(marker)) return Long.parseLong(marker);
        else return 0;
    }

    private void setServerSyncMarker(Account account, long marker){
        // Account user data holds only strings, so the long is stored in decimal form.
        mAccountManager.setUserData(account, SYNC_MARKER_KEY, Long.toString(marker));
    }
}
