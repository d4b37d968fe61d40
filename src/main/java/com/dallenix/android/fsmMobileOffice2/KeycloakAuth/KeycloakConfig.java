package com.dallenix.android.fsmMobileOffice2.KeycloakAuth;

import android.net.Uri;

/**
 * Keycloak OAuth 2.0 / OpenID Connect configuration constants.
 */
public final class KeycloakConfig {

    /**
     * Holds constants only and has no instances. The endpoints are built from the base URL and the
     * realm, so the token endpoint becomes KEYCLOAK_BASE_URL +
     * "/realms/drivingschools/protocol/openid-connect/token", and changing either constant moves
     * all of them.
     */
    private KeycloakConfig() {
    }

    /** Keycloak server base URL. */
    public static final String KEYCLOAK_BASE_URL = "https://keycloak.example";

    /** Keycloak realm name. */
    public static final String REALM = "drivingschools";

    /** OAuth 2.0 client ID registered in Keycloak. */
    public static final String CLIENT_ID = "YOUR_KEYCLOAK_CLIENT_ID";

    /** OAuth 2.0 redirect URI (custom URI scheme). */
    public static final Uri REDIRECT_URI = Uri.parse("fsmandroid://oauth2/callback");

    /** Post-logout redirect URI. */
    public static final Uri POST_LOGOUT_REDIRECT_URI = Uri.parse("fsmandroid://oauth2/logout");

    /** OpenID Connect issuer URI. */
    public static final Uri ISSUER_URI = Uri.parse(
            KEYCLOAK_BASE_URL + "/realms/" + REALM);

    /** Authorization endpoint for the OAuth 2.0 authorization code flow. */
    public static final Uri AUTH_ENDPOINT = Uri.parse(
            KEYCLOAK_BASE_URL + "/realms/" + REALM + "/protocol/openid-connect/auth");

    /** Token endpoint for exchanging authorization codes and refreshing tokens. */
    public static final Uri TOKEN_ENDPOINT = Uri.parse(
            KEYCLOAK_BASE_URL + "/realms/" + REALM + "/protocol/openid-connect/token");

    /** Logout endpoint. */
    public static final Uri LOGOUT_ENDPOINT = Uri.parse(
            KEYCLOAK_BASE_URL + "/realms/" + REALM + "/protocol/openid-connect/logout");

    /** JWKS endpoint for token signature validation. */
    public static final Uri JWKS_URI = Uri.parse(
            KEYCLOAK_BASE_URL + "/realms/" + REALM + "/protocol/openid-connect/certs");

    /** OAuth 2.0 scopes requested during authorization. */
    public static final String SCOPE = "openid profile email";
}
