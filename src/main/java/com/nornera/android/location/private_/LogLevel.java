package com.nornera.android.location.private_;

import android.util.Log;

/**
 * The levels that the SDK logs at, as android.util.Log's.
 */
final class LogLevel
{
    static final int ERROR = Log.ERROR;

    private LogLevel()
    {
    }
}
