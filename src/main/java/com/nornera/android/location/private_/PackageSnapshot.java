/*
 * Holds a set of package names; the getter returns the same set object it was given.
 */
package com.nornera.android.location.private_;

import java.util.Set;

public final class PackageSnapshot {

  private Set<String> packageNames;

  public PackageSnapshot(Set<String> packageNames) {
    this.packageNames = packageNames;
  }

  public Set<String> getPackageNames() {
    return packageNames;
  }
}
