package com.nornera.android.location.private_;

import android.app.PendingIntent;

/**
 * The device's location providers, as the scans and the state monitor use them.
 */
public interface LocationInfo
{
    /**
     * Asks the provider named by extra for one location, delivered through pendingIntent.
     */
    void requestGpsScan(String extra, PendingIntent pendingIntent);

    boolean isProviderEnabled(String provider);
}
