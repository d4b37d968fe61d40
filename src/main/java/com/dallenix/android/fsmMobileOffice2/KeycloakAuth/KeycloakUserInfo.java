/*
 * Holds the claims decoded from a Keycloak ID token. parseFromIdToken splits the JWT on dots,
 * base64url-decodes the second segment and lets Gson fill the public fields and the nested realm
 * roles from that JSON.
 */
package com.dallenix.android.fsmMobileOffice2.KeycloakAuth;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

public class KeycloakUserInfo {

    private static final String TAG = "KeycloakUserInfo";

    public String sub;
    public String name;
    public String email;

    /**
     * Gson maps the snake_case claim names onto these fields through SerializedName.
     */
    @SerializedName("driving_school_id")
    public String drivingSchoolId;

    @SerializedName("driving_school_customer_id")
    public String drivingSchoolCustomerId;

    @SerializedName("realm_access")
    private RealmAccess realmAccess;

    /**
     * Mirrors the nested realm_access JSON object, which holds the roles list.
     */
    private static class RealmAccess {
        List<String> roles;
    }

    /**
     * Returns an empty list, not null, when the realm_access claim or its roles are missing.
     */
    public List<String> getRoles() {
        if (realmAccess != null && realmAccess.roles != null) {
            return realmAccess.roles;
        }
        return Collections.emptyList();
    }

    public static KeycloakUserInfo parseFromIdToken(String idToken) {
        if (idToken == null) {
            return null;
        }

        try {
            // For "h.p.s" this gives ["h", "p", "s"], and only parts[1] is used; a string without
            // a dot yields one part and returns null.
            String[] parts = idToken.split("\\.");
            if (parts.length < 2) {
                Log.w(TAG, "Invalid JWT format");
                return null;
            }

            // The JWT payload is base64url-encoded without padding
            byte[] payloadBytes = Base64.decode(parts[1],
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            String payloadJson = new String(payloadBytes, Charset.forName("UTF-8"));

            Gson gson = new Gson();
            return gson.fromJson(payloadJson, KeycloakUserInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse ID token", e);
            return null;
        }
    }
}
