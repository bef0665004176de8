package com.nornera.android.location.private_;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.Tasks;
import com.nornera.android.core.AppContext;
import com.nornera.android.core.util.Validator;

import java.util.concurrent.TimeUnit;

/**
 * Last known location and location requests through Play services where they are available,
 * otherwise through the platform LocationManager. Calls without the location permission throw a
 * SecurityException to the caller.
 */
@SuppressLint("MissingPermission")
public class GoogleLocationHelper
{
    private final Context context;
    private final LocationManager locationManager;

    public GoogleLocationHelper(Context context)
    {
        AppContext.init(context);
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isPlayServicesAvailable()
    {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Play services answer asynchronously, so they are waited for only off the main thread. The
     * platform's answer is the newest location among its providers. Null when there is none.
     */
    public Location getLastKnownLocation() throws Exception
    {
        if (isPlayServicesAvailable() && !Validator.isMainThread())
        {
            return Tasks.await(LocationServices.getFusedLocationProviderClient(context).getLastLocation(), 10, TimeUnit.SECONDS);
        }
        Location last = null;
        for (String provider : locationManager.getProviders(true))
        {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime()))
            {
                last = location;
            }
        }
        return last;
    }

    /**
     * Repeating updates, at most every intervalMillis, delivered through pendingIntent. A new
     * request with the same PendingIntent replaces the earlier one.
     */
    public void requestLocationUpdates(long intervalMillis, PendingIntent pendingIntent)
    {
        if (isPlayServicesAvailable())
        {
            LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, intervalMillis).build();
            LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(request, pendingIntent);
        }
        else
        {
            locationManager.requestLocationUpdates(getPlatformProvider(), intervalMillis, 0, pendingIntent);
        }
    }

    public void removeLocationUpdates(PendingIntent pendingIntent)
    {
        if (isPlayServicesAvailable())
        {
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(pendingIntent);
        }
        else
        {
            locationManager.removeUpdates(pendingIntent);
        }
    }

    /**
     * The network provider when it is on, as the balanced choice; otherwise the passive one, which
     * only receives what other apps ask for.
     */
    private String getPlatformProvider()
    {
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            return LocationManager.NETWORK_PROVIDER;
        }
        return LocationManager.PASSIVE_PROVIDER;
    }
}
