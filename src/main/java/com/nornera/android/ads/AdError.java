/*
 * Maps a failure reported to an ad onto one of the two error kinds that the ad's listener
 * receives.
 */
package com.nornera.android.ads;

import com.nornera.android.core.private_.LoadError;

/**
 * Error reported to an ad's listener.
 */
public enum AdError
{
  INTERNAL_ERROR,
  INVALID_RESOURCE;

  /**
   * A resource that could not be loaded is INVALID_RESOURCE; anything else is INTERNAL_ERROR.
   */
  public static AdError fromThrowable(Throwable throwable)
  {
    // A null throwable is not an instance of anything, so it maps to INTERNAL_ERROR.
    return throwable instanceof LoadError ? INVALID_RESOURCE : INTERNAL_ERROR;
  }
}
