/*
 * Ends the Keycloak session: it builds an end-session URL, opens it in a Custom Tab or else a
 * plain VIEW intent, and then clears local auth state and the stored device token whether or not a
 * browser opened.
 */
package com.dallenix.android.fsmMobileOffice2.KeycloakAuth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import net.openid.appauth.AuthState;

public class KeycloakLogoutHelper {

    private static final String TAG = "KeycloakLogoutHelper";

    /**
     * The AuthState from the manager is dereferenced directly, so it must be non-null when this is
     * called.
     */
    public static void logout(Context context) {
        KeycloakAuthManager authManager = KeycloakAuthManager.getInstance();
        AuthState authState = authManager.getAuthState();
        String idToken = authState.getIdToken();

        Uri logoutUri = buildLogoutUri(authState, idToken);

        if (logoutUri != null) {
            try {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(context, logoutUri);
            } catch (Exception e) {
                Log.w(TAG, "Chrome Custom Tabs not available, falling back to browser", e);
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, logoutUri));
                } catch (Exception ex) {
                    Log.e(TAG, "Failed to open logout URL", ex);
                }
            }
        }

        // The local session is cleared even if the logout page never opened.
        KeycloakAuthManager.getInstance().clearAuthState();
        SettingsDevice.getInstance().setAuthToken(null);
        SettingsDevice.getInstance().setAuthTokenExpiration(null);
    }

    private static Uri buildLogoutUri(AuthState authState, String idToken) {
        authState.getAuthorizationServiceConfiguration();
        Uri logoutEndpoint = KeycloakConfig.LOGOUT_ENDPOINT;

        // Example result: LOGOUT_ENDPOINT?client_id=fsmandroid&post_logout_redirect_uri=<encoded
        // POST_LOGOUT_REDIRECT_URI>, with id_token_hint appended only when an ID token exists.
        Uri.Builder uriBuilder = logoutEndpoint.buildUpon()
                .appendQueryParameter("client_id", "fsmandroid")
                .appendQueryParameter("post_logout_redirect_uri",
                        KeycloakConfig.POST_LOGOUT_REDIRECT_URI.toString());

        if (idToken != null) {
            uriBuilder.appendQueryParameter("id_token_hint", idToken);
        }

        return uriBuilder.build();
    }
}
