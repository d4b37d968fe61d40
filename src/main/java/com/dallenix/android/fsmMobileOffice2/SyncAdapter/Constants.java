/*
 * Shared identifiers for the sync account, the provider authority, the calendar name and the type
 * keys that pick which sync marker gets reset.
 */
package com.dallenix.android.fsmMobileOffice2.SyncAdapter;

public class Constants {

    public static final String ACCOUNT_TYPE = "com.dallenix.android.fsmmobileoffice";
    public static final String ACCOUNT_NAME = "fsmAndroid";
    public static final String AUTHORITY = "com.dallenix.android.fsmMobileOffice2.provider";
    public static final String SYNC_TYPE_CONTATCS = "contacts";
    public static final String SYNC_TYPE_CALENDAR = "calendar";
    public static final String CALENDAR_NAME = "fsmAndroid";
}
