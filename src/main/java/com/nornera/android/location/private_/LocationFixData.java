/*
 * Combines a GPS fix, its accuracy figures, a timestamp, an optional address and a mock flag into
 * one JSON-mappable record, and converts it to and from GpsScanData. The nested fix and address
 * are converted by GpsFixData and AddressData. JSON work is handed to LocationFixJson, which calls
 * those nested classes' own parseToJSON and parseFromJSON.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class LocationFixData implements JSONMappable
{

    GpsFixData gpsFix;
    float gpsAccuracy;
    Float verticalAccuracy;
    Float bearingAccuracy;
    Float speedAccuracy;
    long gpsTimestamp;
    AddressData address;
    boolean mockLocation;

    public LocationFixData()
    {
    }

    public LocationFixData(GpsScanData scan)
    {
        this.gpsAccuracy = scan.getGpsAccuracy();
        this.verticalAccuracy = scan.getVerticalAccuracy();
        this.bearingAccuracy = scan.getBearingAccuracy();
        this.speedAccuracy = scan.getSpeedAccuracy();
        this.gpsTimestamp = scan.getGpsTimestamp();
        // The nested fix and address are wrapped only when the model has them. A missing one stays
        // null here and is then left out of the JSON.
        if (scan.getGpsFix() != null)
        {
            this.gpsFix = new GpsFixData(scan.getGpsFix());
        }
        if (scan.getAddress() != null)
        {
            this.address = new AddressData(scan.getAddress());
        }
        this.mockLocation = scan.isMockLocation();
    }

    public GpsScanData toModel()
    {
        GpsScanData.Builder builder = new GpsScanData.Builder()
                .setGpsAccuracy(gpsAccuracy)
                .setVerticalAccuracy(verticalAccuracy)
                .setBearingAccuracy(bearingAccuracy)
                .setSpeedAccuracy(speedAccuracy)
                .setGpsTimestamp(gpsTimestamp)
                .setMockLocation(mockLocation);

        // The fix and address setters are called only when a value exists, so they are never
        // called with null.
        if (gpsFix != null)
        {
            builder.setGpsFix(gpsFix.toModel());
        }

        if (address != null)
        {
            builder.setAddress(address.toModel());
        }

        return builder.build();
    }

    @Override
    public void parseFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        LocationFixJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
            throws InvalidMappingException
    {
        return LocationFixJson.toJson(this);
    }
}
