/*
 * Maps GpsFixData to a JSON object with "lat", "lng" and the optional altitude, bearing and speed,
 * and back again, wrapping JSONException in InvalidMappingException.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GpsFixJson
{

    public static JSONObject toJson(GpsFixData data)
            throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            // put with a double throws JSONException for NaN or infinite values. Such a coordinate
            // makes toJson fail with InvalidMappingException rather than write an invalid number.
            json.put("lat", data.latitude);
            json.put("lng", data.longitude);
            // A null altitude, bearing or speed leaves its key out, since org.json removes a key
            // put with null.
            json.put("altitude", data.altitude);
            json.put("bearing", data.bearing);
            json.put("speed", data.speed);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(GpsFixData data, JSONObject json)
            throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("lat"))
            {
                data.latitude = json.getDouble("lat");
            }

            if (!json.isNull("lng"))
            {
                data.longitude = json.getDouble("lng");
            }

            if (!json.isNull("altitude"))
            {
                data.altitude = json.getDouble("altitude");
            }

            if (!json.isNull("bearing"))
            {
                // JSON numbers are read as double and narrowed to float; for example, 1.23456789
                // comes back as 1.2345679.
                data.bearing = (float) json.getDouble("bearing");
            }

            if (!json.isNull("speed"))
            {
                data.speed = (float) json.getDouble("speed");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
