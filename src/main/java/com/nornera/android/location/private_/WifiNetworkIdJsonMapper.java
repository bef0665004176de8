/*
 * Writes and reads a WifiNetworkId as a JSON object with "bssid" and "ssid" strings, and rethrows
 * JSONException as InvalidMappingException.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiNetworkIdJsonMapper
{
    public static JSONObject toJson(WifiNetworkId model) throws  InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // A null value drops its key, so an id with only an SSID produces an object whose
            // single key is "ssid".
            json.put("bssid", model.bssid);

            json.put("ssid", model.ssid);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(WifiNetworkId model, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // A missing or null key leaves the field as it was.
            if(!json.isNull("bssid")) {
                model.bssid = json.getString("bssid");
            }

            if(!json.isNull("ssid")) {
                model.ssid = json.getString("ssid");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
