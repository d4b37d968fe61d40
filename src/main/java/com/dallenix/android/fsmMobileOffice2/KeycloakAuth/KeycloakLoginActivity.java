/*
 * Runs an OpenID Connect authorization-code login with a PKCE code verifier in an external
 * browser, then exchanges the code for tokens and passes the resulting AuthState to
 * KeycloakAuthManager. onCreate either handles a returning redirect or starts discovery, and
 * discovery falls back to the static KeycloakConfig endpoints when it fails. startAuth launches
 * the browser with PendingIntents that reopen this activity, and the returned intent reaches
 * handleAuthResponse, which finishes with RESULT_OK or RESULT_CANCELED. Two static fields are
 * shared across instances so that the token callback reaches the live instance and a recreated
 * activity does not redeem the same code twice.
 */
package com.dallenix.android.fsmMobileOffice2.KeycloakAuth;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.CodeVerifierUtil;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserMatcher;

public class KeycloakLoginActivity extends AppCompatActivity {

    private static final String TAG = "KeycloakLoginActivity";
    /**
     * Bundle key for mAuthStarted, so an activity recreated while the browser is open does not
     * launch a second login.
     */
    private static final String EXTRA_AUTH_STARTED = "auth_started";

    private AuthorizationService mAuthService;
    private boolean mAuthStarted = false;
    private boolean mDestroyed = false;
    /**
     * Static so the token callback, created on an instance that may since have been destroyed, can
     * set the result on whichever instance is current; onCreate sets it and onDestroy clears it.
     */
    private static KeycloakLoginActivity sActiveInstance;
    /**
     * Set just before the token request and cleared when its callback runs; onCreate checks it so
     * a recreated activity holding the same redirect intent does not start another exchange.
     */
    private static boolean sTokenRequestInFlight = false;

    public static Intent createStartIntent(Context context) {
        return new Intent(context, KeycloakLoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only accept browsers that are not used as Custom Tabs
        AppAuthConfiguration config = new AppAuthConfiguration.Builder()
                .setBrowserMatcher(new BrowserMatcher() {
                    @Override
                    public boolean matches(BrowserDescriptor browser) {
                        return !browser.useCustomTab;
                    }
                })
                .build();
        mAuthService = new AuthorizationService(this, config);
        sActiveInstance = this;

        if (savedInstanceState != null) {
            mAuthStarted = savedInstanceState.getBoolean(EXTRA_AUTH_STARTED, false);
        }

        android.util.Log.d(TAG, "onCreate | intentData=" + getIntent().getData()
                + " | hasAuthResponse=" + (AuthorizationResponse.fromIntent(getIntent()) != null)
                + " | hasAuthException=" + (AuthorizationException.fromIntent(getIntent()) != null));

        // A data URI or AppAuth response extras mean the browser has returned. Otherwise the flow
        // starts only if it was not already started before recreation.
        if (getIntent().getData() != null ||
            AuthorizationResponse.fromIntent(getIntent()) != null) {
            if (!sTokenRequestInFlight) {
                handleAuthResponse(getIntent());
            }
        } else if (!mAuthStarted) {
            startDiscovery();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the redirect, not the original
        // launch intent.
        setIntent(intent);
        android.util.Log.d(TAG, "onNewIntent | intentData=" + (intent != null ? intent.getData() : "null"));
        handleAuthResponse(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_AUTH_STARTED, mAuthStarted);
    }

    private void startDiscovery() {
        AuthorizationServiceConfiguration.RetrieveConfigurationCallback callback =
                new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
            @Override
            public void onFetchConfigurationCompleted(AuthorizationServiceConfiguration config,
                                                      AuthorizationException exception) {
                // Discovery may complete after onDestroy, when mAuthService is already disposed,
                // so the result is ignored.
                if (mDestroyed) {
                    return;
                }
                if (config != null) {
                    android.util.Log.i(TAG, "OIDC discovery succeeded | authEndpoint="
                            + config.authorizationEndpoint + " | tokenEndpoint=" + config.tokenEndpoint);
                    startAuth(config);
                } else {
                    android.util.Log.w(TAG, "OIDC discovery failed, using static endpoints", exception);
                    // The fallback configuration holds only the authorization and token endpoints
                    // taken from KeycloakConfig.
                    AuthorizationServiceConfiguration fallbackConfig =
                            new AuthorizationServiceConfiguration(
                                    KeycloakConfig.AUTH_ENDPOINT,
                                    KeycloakConfig.TOKEN_ENDPOINT);
                    android.util.Log.i(TAG, "Fallback endpoints | authEndpoint="
                            + KeycloakConfig.AUTH_ENDPOINT + " | tokenEndpoint="
                            + KeycloakConfig.TOKEN_ENDPOINT);
                    startAuth(fallbackConfig);
                }
            }
        };
        AuthorizationServiceConfiguration.fetchFromIssuer(
                KeycloakConfig.ISSUER_URI, callback);
    }

    private void startAuth(final AuthorizationServiceConfiguration config) {
        AuthorizationRequest authRequest = new AuthorizationRequest.Builder(
                config,
                "fsmandroid",
                ResponseTypeValues.CODE,
                KeycloakConfig.REDIRECT_URI
        )
                .setScope("openid profile email")
                .setCodeVerifier(CodeVerifierUtil.generateRandomCodeVerifier())
                .build();

        // SINGLE_TOP with CLEAR_TOP delivers the redirect to the existing instance through
        // onNewIntent instead of stacking a new one.
        Intent intent = new Intent(this, KeycloakLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent successAction = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        Intent cancelIntent = new Intent(this, KeycloakLoginActivity.class);
        cancelIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cancelIntent.putExtra("auth_canceled", true);
        // Request code 1 keeps this PendingIntent separate from the success one (code 0). Intent
        // matching ignores extras, so with equal codes FLAG_UPDATE_CURRENT would put the
        // auth_canceled extra onto the success intent as well.
        PendingIntent cancelAction = PendingIntent.getActivity(
                this,
                1,
                cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // Set before the browser opens so onSaveInstanceState records it if the activity is
        // stopped and recreated.
        mAuthStarted = true;
        android.util.Log.i(TAG, "Starting auth request | redirectUri="
                + KeycloakConfig.REDIRECT_URI
                + " | clientId=fsmandroid"
                + " | authUrl=" + authRequest.toUri());

        mAuthService.performAuthorizationRequest(
                authRequest,
                successAction,
                cancelAction);
    }

    private void handleAuthResponse(Intent intent) {
        // A null intent is treated the same as a user cancel.
        if (intent == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // This extra is present only on the cancelAction intent built in startAuth.
        if (intent.getBooleanExtra("auth_canceled", false)) {
            android.util.Log.i(TAG, "User canceled Keycloak login");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
        AuthorizationException exception = AuthorizationException.fromIntent(intent);

        // The exception is checked first, so an intent with error extras is never exchanged for
        // tokens.
        if (exception != null) {
            android.util.Log.e(TAG, "Authorization failed: " + exception.getMessage(), exception);
            Toast.makeText(this,
                    "Authorization failed: " + exception.getMessage(),
                    Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        if (response != null) {
            android.util.Log.i(TAG, "Authorization code received, exchanging for tokens...");
            // Raised before the asynchronous request, so a recreation that happens while it is
            // pending skips handleAuthResponse in onCreate.
            sTokenRequestInFlight = true;
            mAuthService.performTokenRequest(
                    response.createTokenExchangeRequest(),
                    new AuthorizationService.TokenResponseCallback() {
                        @Override
                        public void onTokenRequestCompleted(
                                TokenResponse tokenResponse,
                                AuthorizationException ex) {
                            sTokenRequestInFlight = false;
                            // Prefers the current instance, because the one that issued the
                            // request may have been recreated and finished in the meantime.
                            KeycloakLoginActivity target = sActiveInstance != null
                                    ? sActiveInstance : KeycloakLoginActivity.this;
                            if (tokenResponse != null) {
                                // The AuthState is built from the authorization response and then
                                // updated with the tokens before being stored globally.
                                AuthState authState = new AuthState(response, exception);
                                authState.update(tokenResponse, ex);
                                KeycloakAuthManager.getInstance().updateAuthState(authState);
                                android.util.Log.i(TAG, "Keycloak login successful");
                                target.setResult(Activity.RESULT_OK);
                            } else {
                                android.util.Log.e(TAG, "Token exchange failed", ex);
                                Toast.makeText(target,
                                        "Token exchange failed: "
                                                + (ex != null ? ex.getMessage() : "unknown error"),
                                        Toast.LENGTH_LONG).show();
                                target.setResult(Activity.RESULT_CANCELED);
                            }
                            // The target finishes on both success and failure.
                            target.finish();
                        }
                    });
        } else {
            android.util.Log.e(TAG, "No authorization response in intent");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Cleared only if no newer instance has already replaced it in onCreate.
        if (sActiveInstance == this) {
            sActiveInstance = null;
        }
        if (mAuthService != null) {
            // Disposing the service releases its browser connection, which is why the callbacks
            // check mDestroyed.
            mAuthService.dispose();
        }
        super.onDestroy();
    }
}
