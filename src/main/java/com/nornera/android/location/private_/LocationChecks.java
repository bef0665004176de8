package com.nornera.android.location.private_;

import android.location.Location;

/**
 * Interface over the checks of {@link DefaultLocationChecker} used by certain components of this package.
 */

public interface LocationChecks
{

    boolean isWifiStateChangeAllowed();

    boolean isBootPermissionGranted();

    boolean isFineLocationGranted();

    boolean isCoarseLocationGranted();

    /**
     * The default implementation answers false for a null location and when the check throws.
     */
    boolean isMockLocation(Location location);

    String getDeviceIrregularity();

}
