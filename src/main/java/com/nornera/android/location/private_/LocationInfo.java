/*
 * Puts the device location providers behind two calls keyed by provider name: a one-shot request
 * and an enabled check.
 */
package com.nornera.android.location.private_;

import android.app.PendingIntent;

/**
 * The device's location providers, as the scans and the state monitor use them.
 */
public interface LocationInfo
{
    /**
     * Asks the named provider for one location, delivered through pendingIntent.
     */
    void requestGpsScan(String provider, PendingIntent pendingIntent);

    boolean isProviderEnabled(String provider);
}
