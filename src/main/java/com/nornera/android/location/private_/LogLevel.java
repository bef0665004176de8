/*
 * Holds a single constant equal to Log.ERROR; the private constructor prevents instances.
 */
package com.nornera.android.location.private_;

import android.util.Log;

/**
 * The levels that the location code logs its errors at, on the scale of android.util.Log.
 */
public final class LogLevel
{
    public static final int ERROR = Log.ERROR;

    private LogLevel()
    {
    }
}
