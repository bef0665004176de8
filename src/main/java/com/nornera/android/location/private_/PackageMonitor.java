package com.nornera.android.location.private_;

/**
 * Contains methods related to the installed packages
 */
public interface PackageMonitor {

  /**
   * May return null when the package list cannot be obtained.
   */
  PackageSnapshot getInstalledPackages(boolean includeSystem, boolean includeDisabled);

  boolean isStale(long millis);

  boolean hasPackagesChanged(boolean includeSystem, boolean includeDisabled);
}
