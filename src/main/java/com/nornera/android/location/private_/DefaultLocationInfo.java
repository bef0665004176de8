/*
 * Implements LocationInfo on the platform LocationManager: it asks a named provider for a single
 * fix delivered through a PendingIntent, and reports whether a provider is on.
 */
package com.nornera.android.location.private_;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.DevLogger;

/**
 * LocationInfo through the platform LocationManager.
 */
public class DefaultLocationInfo implements LocationInfo
{
    private final LocationManager locationManager;

    public DefaultLocationInfo(Context context)
    {
        AppContext.init(context);
        // Taken from the application context, so this long-lived object holds no reference to an
        // activity.
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The extra that ScanService receives names the provider. The location comes back into the
     * SDK through pendingIntent. Without the location permission the platform throws a
     * SecurityException, which the caller swallows.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void requestGpsScan(String provider, PendingIntent pendingIntent)
    {
        // The SuppressLint only silences the lint check; no permission is checked here.
        locationManager.requestSingleUpdate(provider, pendingIntent);
        DevLogger.i("GPS scan requested from the " + provider + " provider");
    }

    @Override
    public boolean isProviderEnabled(String provider)
    {
        // A null provider name makes the platform throw an IllegalArgumentException.
        return locationManager.isProviderEnabled(provider);
    }
}
