/*
 * Contract for putting the app's geofences in place through a single start call.
 */
package com.nornera.android.location.geofencing;

/**
 * Registers the app's geofences with the device.
 */
public interface GeofenceManager
{
    void start();
}
