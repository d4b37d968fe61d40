/*
 * Keeps a push registration id in the shared preferences from SettingsDevice, stored with the
 * app's versionCode and an expiry one week after saving. getRegistrationId treats the stored id as
 * absent when it is empty, was saved under another versionCode, or is past its expiry.
 * handleGCMRegistration uses that result to decide whether to call registerBackground.
 * setRegistrationId writes all three values in one commit, and resetGCMRegistrationId clears the
 * id.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.sql.Timestamp;

public class GCMManager {

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private final static String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";
    /**
     * Seven days: 1000 * 3600 * 24 * 7 = 604,800,000 ms.
     */
    public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7L;
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static void handleGCMRegistration(Context context){
        handleGCMRegistration(context, true);
    }

    /**
     * With register true, registration starts even when a valid id is stored; with false, it
     * starts only when none is. Exceptions, including the RuntimeException from getAppVersion, are
     * logged and not thrown.
     */
    public static void handleGCMRegistration(Context context, boolean register){
        try {
            String regid = getRegistrationId(context);

            if (!register && regid.length() != 0) {

                Log.d("GCMManager", "Regid: " + regid);
                return;
            }
            registerBackground(context);
        } catch(Exception ex){
            Log.e("GCMManager", Global.getExceptionString(ex));
        }
    }

    /**
     * Returns the raw stored id without the version and expiry checks done by getRegistrationId.
     */
    public String getGCMRegistrationId(){
        return SettingsDevice.getInstance().getSharedPreferences().getString(PROPERTY_REG_ID, "");
    }

    public static void resetGCMRegistrationId(){
        SharedPreferences.Editor editor = SettingsDevice.getInstance().getSharedPreferences().edit();
        editor.putString(PROPERTY_REG_ID, "");
        // commit blocks until the change is written, so the next check sees no registration.
        editor.commit();
    }

    private static String getRegistrationId(Context context) {

        final SharedPreferences prefs = SettingsDevice.getInstance().getSharedPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.length() == 0) {
            Log.v("GCMManager", "Registration not found.");
            return "";
        }

        // The Integer.MIN_VALUE default makes a missing saved version differ from any positive
        // versionCode. isRegistrationExpired likewise treats a missing expiry (-1) as already
        // past.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion || isRegistrationExpired()) {
            Log.v("GCMManager", "App version changed or registration expired.");
            return "";
        }
        return registrationId;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static boolean isRegistrationExpired() {

        final SharedPreferences prefs = SettingsDevice.getInstance().getSharedPreferences();

        long expirationTime = prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);

        return System.currentTimeMillis() > expirationTime;
    }

    public static void setRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = SettingsDevice.getInstance().getSharedPreferences();
        int appVersion = getAppVersion(context);
        Log.v("GCMManager", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);

        // Expiry counts from this save: an id saved at time t counts as expired once the clock
        // passes t + 604,800,000 ms.
        long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;
        Log.v("GCMManager", "Setting registration expiry time to " + new Timestamp(expirationTime));
        editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);
        editor.commit();
    }

    private static void registerBackground(Context context) {

        new AsyncTask<Void,Void,String>()
        {
            @Override
            protected String doInBackground(Void... params) {
                return "";
            }

        }.execute(null, null, null);

    }
}
