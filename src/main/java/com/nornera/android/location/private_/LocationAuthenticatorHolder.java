/*
 * Holds a single process-wide location Authenticator: getAuthenticator lazily builds one without
 * an id, and initialize replaces it with one that carries the given id.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.private_.Authenticator;

public class LocationAuthenticatorHolder {
    /**
     * volatile lets the double-checked locking in getAuthenticator publish a fully built instance
     * to other threads.
     */
    private static volatile Authenticator authenticator;

    public static Authenticator getAuthenticator(Context context) {
        if (authenticator == null) {
            synchronized (LocationAuthenticatorHolder.class) {
                if (authenticator == null) {
                    authenticator = new LocationAuthenticator(context);
                }
            }
        }
        return authenticator;
    }

    public static void initialize(Context context, String validAuthenticationId) {
        synchronized (LocationAuthenticatorHolder.class) {
            authenticator = new LocationAuthenticator(context, validAuthenticationId);
        }
    }

    public static String getAuthenticationId(Context context) {
        String authenticationId = getAuthenticator(context).getId();
        return authenticationId == null ? "" : authenticationId;
    }
}
