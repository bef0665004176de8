/*
 * Keeps the application context when there is one, falling back to the given context, so a passed
 * activity is not held.
 */
package com.nornera.android.core.util;

import android.content.Context;

/**
 * Reads the state of the device and the app for the profiles that the SDK sends.
 */
public class SystemUtils
{
    private final Context context;

    public SystemUtils(Context context)
    {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
