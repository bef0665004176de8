package com.nornera.android.ads;

import com.nornera.android.core.private_.LoadError;

import java.io.IOException;

/**
 * Error reported to an ad's listener.
 */
public enum AdError
{
  INTERNAL_ERROR,
  INVALID_RESOURCE;

  /**
   * A resource that could not be loaded or read is INVALID_RESOURCE; anything else is
   * INTERNAL_ERROR.
   */
  public static AdError fromThrowable(Throwable throwable)
  {
    if (throwable instanceof LoadError || throwable instanceof IOException)
    {
      return INVALID_RESOURCE;
    }
    return INTERNAL_ERROR;
  }
}
