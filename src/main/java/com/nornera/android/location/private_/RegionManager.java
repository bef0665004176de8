package com.nornera.android.location.private_;

/**
 * Follows the device's region and reports each move out of it.
 */
public interface RegionManager
{
    /**
     * Errors raised while starting, or later while following the device, go to the handler.
     */
    void start( Thread.UncaughtExceptionHandler handler );
}
