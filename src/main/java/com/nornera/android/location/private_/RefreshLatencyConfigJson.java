/*
 * Reads and writes the single refresh_latency key of a RefreshLatencyConfig, wrapping
 * JSONException as InvalidMappingException.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class RefreshLatencyConfigJson
{

    public static JSONObject toJson(RefreshLatencyConfig instance) throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            
            
            
            // A null latency removes the key, so an unset config serialises to an empty object.
            json.put("refresh_latency", instance.refreshLatency);
            
            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }

    }

    public static void fromJson(RefreshLatencyConfig instance, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // An absent or null key leaves the current value in place, while a non-numeric value
            // throws and is wrapped below.
            if (!json.isNull("refresh_latency"))
                instance.refreshLatency = json.getLong("refresh_latency");
            
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }

    }

}
