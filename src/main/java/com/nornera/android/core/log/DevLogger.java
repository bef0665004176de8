/*
 * Writes developer-facing messages under one fixed tag. Info messages are printed only while
 * CoreSdk's log flag is on; warnings and errors are printed always.
 */
package com.nornera.android.core.log;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.CoreSdk;

/**
 * Messages for the developer who integrates the SDK. Information is shown only while the log is
 * enabled; warnings and errors always are.
 */
public final class DevLogger
{
    /**
     * Unlike LogTags, this tag has no class-name suffix.
     */
    private static final String TAG = "NorneRa";

    private DevLogger()
    {
    }

    public static void i(String message)
    {
        if (CoreSdk.isLogEnabled())
        {
            Log.i(TAG, message);
        }
    }

    /**
     * The context is ignored; this behaves exactly like i(message).
     */
    public static void i(Context context, String message)
    {
        i(message);
    }

    public static void w(String message)
    {
        Log.w(TAG, message);
    }

    public static void e(String message)
    {
        Log.e(TAG, message);
    }
}
