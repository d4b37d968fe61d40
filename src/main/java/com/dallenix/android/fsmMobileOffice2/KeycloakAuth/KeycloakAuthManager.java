/*
 * Keeps one process-wide OAuth AuthState, loaded as JSON from private SharedPreferences when the
 * singleton is first created and written back after each update and each successful token refresh.
 * Every read and replacement of the state takes the same lock. Callers get access tokens either
 * asynchronously through getFreshAccessToken, where AppAuth refreshes expired tokens, or by
 * blocking in getAccessTokenSync, which waits on that callback with a timeout. Each new access
 * token is also copied, with a "Bearer " prefix, into the SettingsDevice auth token, and logout
 * clears both stores.
 */
package com.dallenix.android.fsmMobileOffice2.KeycloakAuth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.FsmAndroid;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

import org.json.JSONException;

/**
 * Singleton manager for Keycloak OAuth 2.0 authentication state.
 * <p>
 * Persists {@link AuthState} across app restarts via SharedPreferences.
 * Provides synchronized access to authentication state and handles
 * automatic token refresh when expired.
 */
public class KeycloakAuthManager {

    private static final String TAG = "KeycloakAuthManager";
    private static final String PREFS_NAME = "keycloak_prefs";
    private static final String KEY_AUTH_STATE = "auth_state";
    /**
     * Longest time getAccessTokenSync waits for the refresh callback before it gives up and
     * returns null.
     */
    private static final long TOKEN_REFRESH_TIMEOUT_SECONDS = 30;

    private static KeycloakAuthManager sInstance;

    /**
     * Replaced as a whole by updateAuthState and clearAuthState; read and replaced only under
     * mLock.
     */
    private AuthState mAuthState;
    private final Object mLock = new Object();

    public interface TokenCallback {
        void onTokenResult(String accessToken, AuthorizationException exception);
    }

    private KeycloakAuthManager() {
        mAuthState = restoreAuthState();
    }

    /**
     * Class-level synchronization ensures that concurrent first calls create only one instance,
     * and so restore the saved state only once.
     */
    public static synchronized KeycloakAuthManager getInstance() {
        if (sInstance == null) {
            sInstance = new KeycloakAuthManager();
        }
        return sInstance;
    }

    private SharedPreferences getPrefs() {
        return FsmAndroid.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing or unparseable stored value yields a fresh, unauthorized AuthState, so mAuthState
     * is never null.
     */
    private AuthState restoreAuthState() {
        String json = getPrefs().getString(KEY_AUTH_STATE, null);
        if (json != null) {
            try {
                return AuthState.jsonDeserialize(json);
            } catch (JSONException e) {
                Log.e(TAG, "Failed to deserialize AuthState", e);
            }
        }
        return new AuthState();
    }

    public void persistAuthState() {
        synchronized (mLock) {
            getPrefs().edit()
                    .putString(KEY_AUTH_STATE, mAuthState.jsonSerializeString())
                    .apply();
        }
    }

    public AuthState getAuthState() {
        synchronized (mLock) {
            return mAuthState;
        }
    }

    public void updateAuthState(AuthState authState) {
        synchronized (mLock) {
            mAuthState = authState;
        }
        // These run after the lock is released, and each takes mLock again on its own.
        persistAuthState();
        bridgeTokenToSettings();
    }

    public boolean isAuthenticated() {
        synchronized (mLock) {
            return mAuthState.isAuthorized();
        }
    }

    /**
     * Clears all authentication state (logout).
     */
    public void clearAuthState() {
        synchronized (mLock) {
            mAuthState = new AuthState();
        }
        // clear() removes every key in keycloak_prefs, not only the stored auth state.
        getPrefs().edit().clear().apply();
        // Also clear legacy token
        SettingsDevice.getInstance().setAuthToken(null);
        SettingsDevice.getInstance().setAuthTokenExpiration(null);
    }

    /**
     * Gets a fresh access token synchronously, refreshing if needed.
     * Must be called from a background thread (blocks for token refresh).
     *
     * @return Bearer token string or null if authentication failed
     */
    public String getAccessTokenSync() {
        // The callback counts the latch down on both success and failure, so await returns as soon
        // as any result arrives.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<String> tokenRef = new AtomicReference<>(null);

        getFreshAccessToken(FsmAndroid.getContext(), new TokenCallback() {
            @Override
            public void onTokenResult(String accessToken, AuthorizationException exception) {
                if (accessToken != null) {
                    tokenRef.set("Bearer " + accessToken);
                } else {
                    Log.e(TAG, "Token refresh failed", exception);
                }
                latch.countDown();
            }
        });

        try {
            // If no result arrives within 30 seconds, the method returns null; a callback that
            // arrives later still sets tokenRef, but nothing reads it.
            if (!latch.await(TOKEN_REFRESH_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                Log.e(TAG, "Token refresh timed out");
                return null;
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Token refresh interrupted", e);
            // Restores the interrupt flag so code further up the call stack still sees the
            // interruption.
            Thread.currentThread().interrupt();
            return null;
        }

        return tokenRef.get();
    }

    /**
     * Gets a fresh access token, automatically refreshing if expired.
     *
     * @param context  Context for the AuthorizationService
     * @param callback Invoked with the access token or error
     */
    public void getFreshAccessToken(Context context, final TokenCallback callback) {
        // A new service is created for each call and is disposed inside the action, after the
        // caller's callback has run.
        final AuthorizationService service = new AuthorizationService(context);
        synchronized (mLock) {
            // AppAuth calls execute with the current token if it is still valid; otherwise it
            // first refreshes through the token endpoint, so the callback may run later and on
            // another thread.
            mAuthState.performActionWithFreshTokens(service, new AuthState.AuthStateAction() {
                @Override
                public void execute(String accessToken, String idToken, AuthorizationException exception) {
                    // Only a successful result is saved and copied to SettingsDevice; on failure,
                    // the caller just receives the exception.
                    if (accessToken != null) {
                        persistAuthState();
                        bridgeTokenToSettings();
                    }
                    callback.onTokenResult(accessToken, exception);
                    service.dispose();
                }
            });
        }
    }

    public KeycloakUserInfo getUserInfo() {
        synchronized (mLock) {
            return KeycloakUserInfo.parseFromIdToken(mAuthState.getIdToken());
        }
    }

    /**
     * Updates SettingsDevice's legacy auth token field with the current access token.
     */
    private void bridgeTokenToSettings() {
        synchronized (mLock) {
            String accessToken = mAuthState.getAccessToken();
            // A null access token leaves the existing SettingsDevice token unchanged; only
            // clearAuthState resets it.
            if (accessToken != null) {
                SettingsDevice.getInstance().setAuthToken("Bearer " + accessToken);
            }
        }
    }
}
