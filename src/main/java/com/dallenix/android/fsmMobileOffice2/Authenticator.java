package com.dallenix.android.fsmMobileOffice2;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.Activities.AuthenticatorActivity;
import com.dallenix.android.fsmMobileOffice2.SyncAdapter.Constants;

/**
 * Account authenticator for the account type {@link Constants#ACCOUNT_TYPE}. The app keeps a single
 * account ({@link Constants#ACCOUNT_NAME}) without credentials; it only carries the three sync
 * adapters (cloud, contacts, calendar). The static helpers add the account and switch its syncs.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    private static final String TAG = "Authenticator";

    private final Context _context;

    public Authenticator(Context context) {
        super(context);
        _context = context;
    }

    public static Account getAccount() {
        return new Account(Constants.ACCOUNT_NAME, Constants.ACCOUNT_TYPE);
    }

    /**
     * Adds the app's account unless it exists already.
     */
    public static void addAccount(Context context) {
        try {
            AccountManager accountManager = AccountManager.get(context);
            Account account = getAccount();

            for (Account a : accountManager.getAccountsByType(Constants.ACCOUNT_TYPE)) {
                if (a.name.equals(account.name))
                    return;
            }

            accountManager.addAccountExplicitly(account, null, null);
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }
    }

    /**
     * Switches the cloud sync adapter of the account on or off.
     */
    public static void toggleFSMSync(boolean enabled) {
        toggleSync(Constants.AUTHORITY, enabled);
    }

    /**
     * Switches the contacts sync on (and starts a sync) or off (and removes the account's
     * contacts).
     */
    public static void toggleContactSync(Context context, boolean enabled) {
        toggleSync(ContactsContract.AUTHORITY, enabled);

        if (!enabled)
            ContactManager.deleteAllContacts(context);
    }

    public static void toggleContactsVisibility(Context context, boolean visible) {
        try {
            ContactManager.setAccountContactsVisibility(context, getAccount(), visible);
        } catch (Exception e) {
            Log.e(TAG, Global.getExceptionString(e));
        }
    }

    /**
     * Switches the calendar sync on (and starts a sync) or off.
     */
    public static void toggleCalendarSync(Context context, boolean enabled) {
        toggleSync(CalendarContract.AUTHORITY, enabled);
    }

    private static void toggleSync(String authority, boolean enabled) {
        Account account = getAccount();

        ContentResolver.setIsSyncable(account, authority, enabled ? 1 : 0);
        ContentResolver.setSyncAutomatically(account, authority, enabled);

        if (enabled)
            ContentResolver.requestSync(account, authority, new Bundle());
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options) {
        // AuthenticatorActivity adds the account and reports success at once.
        Intent intent = new Intent(_context, AuthenticatorActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
