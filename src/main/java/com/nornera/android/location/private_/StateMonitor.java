package com.nornera.android.location.private_;

/**
 * Contains methods related to device state
 */

public interface StateMonitor {

  WifiState getWifiState();

  /**
   * millis is the maximum age, in milliseconds, before the stored state counts as stale.
   */
  boolean isStale(long millis);

  LocationState getLocationState();

  boolean hasStateChanged();
}
