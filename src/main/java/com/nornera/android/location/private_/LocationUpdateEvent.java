/*
 * Event carrying one Location, which toMap flattens into five serializable entries.
 */
package com.nornera.android.location.private_;

import android.location.Location;

import com.nornera.android.core.private_.EventBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A new location of the device.
 */
public class LocationUpdateEvent
    implements EventBase
{
    private final Location location;

    public LocationUpdateEvent( Location location )
    {
        this.location = location;
    }

    public Location getLocation()
    {
        return location;
    }

    public Map<String, Serializable> toMap()
    {
        // The primitives autobox to Double, Double, Float and Long, all Serializable. The
        // constructor accepts a null location unchecked, and a null location makes this throw
        // NullPointerException.
        Map<String, Serializable> map = new HashMap<>();
        map.put( "latitude", location.getLatitude() );
        map.put( "longitude", location.getLongitude() );
        map.put( "accuracy", location.getAccuracy() );
        map.put( "provider", location.getProvider() );
        map.put( "location_ts", location.getTime() );
        return map;
    }
}
