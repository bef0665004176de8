/*
 * Holds a position fix for JSON storage and converts it to and from GpsFix. Latitude and longitude
 * are primitives that default to 0, while altitude, bearing and speed are boxed so an absent value
 * stays null.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class GpsFixData implements JSONMappable
{
    double latitude;
    double longitude;
    Double altitude;
    Float bearing;
    Float speed;

    public GpsFixData()
    {
    }

    public GpsFixData(GpsFix model)
    {
        this.latitude = model.getLatitude();
        this.longitude = model.getLongitude();

        this.altitude = model.getAltitude();
        this.bearing = model.getBearing();
        this.speed = model.getSpeed();
    }

    public GpsFix toModel()
    {
        return new GpsFix.Builder()
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setAltitude(altitude)
                .setBearing(bearing)
                .setSpeed(speed)
                .build();
    }

    @Override
    public void parseFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        // Only keys that are present and non-null overwrite fields. Parsing into a fresh instance
        // with no "lat" key therefore leaves latitude at 0.0 rather than failing.
        GpsFixJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
            throws InvalidMappingException
    {
        return GpsFixJson.toJson(this);
    }

}
