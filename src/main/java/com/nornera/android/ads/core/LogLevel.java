/*
 * Holds the log level constants the ads use, taken from Android's log priorities.
 */
package com.nornera.android.ads.core;

import android.util.Log;

/**
 * The ads' log levels, as passed to Logger.log.
 */
public final class LogLevel
{

  public static final int ERROR_LEVEL = Log.ERROR;
}
