/*
 * Maps a NetworkLocation's latitude, longitude, accuracy and time to and from a flat JSON object,
 * with the time stored under "timestamp". Both directions wrap JSONException in
 * InvalidMappingException.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationJsonMapper
{
    public static JSONObject toJson(NetworkLocation model) throws  InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // org.json rejects NaN and infinite doubles, so such a coordinate makes put throw, and
            // the call ends in InvalidMappingException.
            json.put("latitude", model.latitude);

            json.put("longitude", model.longitude);

            json.put("accuracy", model.accuracy);

            json.put("timestamp", model.time);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(NetworkLocation model, JSONObject json) throws InvalidMappingException
    {
        try
        {
            if(!json.isNull("latitude")) {
                model.latitude = json.getDouble("latitude");
            }

            if(!json.isNull("longitude")) {
                model.longitude = json.getDouble("longitude");
            }

            if(!json.isNull("accuracy")) {
                // Accuracy travels as a JSON number and is narrowed to float here, so a value like
                // 12.345678901 comes back rounded to float precision.
                model.accuracy = (float) json.getDouble("accuracy");
            }

            // A missing or null key leaves the model's existing value in place.
            if(!json.isNull("timestamp")) {
                model.time = json.getLong("timestamp");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
