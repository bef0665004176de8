/*
 * Stores one version code under a single key in its own preferences file; register overwrites it
 * and getVersion reads it back.
 */
package com.nornera.android.core.private_;

import android.content.Context;

/**
 * Keeps the version code of each SDK module that runs in the app, so that a later start sees
 * which version ran before.
 */
public final class SdkVersionRegistry
{
    private static final String STORE = "com.nornera.android.core.SdkVersionRegistry";
    private static final String KEY_VERSION = "version";

    private SdkVersionRegistry()
    {
    }

    public static void register(Context context, int version)
    {
        // Synchronous commit, so a getVersion call right after sees the new code.
        PreferencesStore.getInstance(context).open(STORE).putInt(KEY_VERSION, version).commit();
    }

    /**
     * The version code that the last start registered, or null before any start.
     */
    public static Integer getVersion(Context context)
    {
        PreferencesStore.Preferences preferences = PreferencesStore.getInstance(context).open(STORE);
        // contains tells "never registered" apart from a stored 0; the 0 default is never returned
        // for a missing key.
        return preferences.contains(KEY_VERSION) ? preferences.getInt(KEY_VERSION, 0) : null;
    }
}
