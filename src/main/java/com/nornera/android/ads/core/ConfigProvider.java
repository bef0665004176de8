package com.nornera.android.ads.core;

import android.util.Log;

/**
 * The ads' log levels, as passed to Logger.log.
 */
public final class ConfigProvider
{

  public static final int ERROR_LEVEL = Log.ERROR;
}
