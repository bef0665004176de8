/*
 * Holds a network-derived position as four plain fields filled through LocationJsonMapper, and
 * turns it into an android.location.Location.
 */
package com.nornera.android.location.private_;

import android.location.Location;
import android.location.LocationManager;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class NetworkLocation implements JSONMappable
{

    double latitude;
    double longitude;
    float accuracy;
    long time;

    public Location toLocation()
    {
        // Only latitude, longitude, accuracy and time are set, and the provider is the network
        // one. Other Location properties, such as altitude or speed, stay unset.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);

        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(time);

        return location;
    }

    @Override
    public void parseFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        LocationJsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
            throws InvalidMappingException
    {
        return LocationJsonMapper.toJson(this);
    }

}
