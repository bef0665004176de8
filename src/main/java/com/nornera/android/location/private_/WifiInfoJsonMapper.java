/*
 * Writes and reads WifiInfo2's five fields as a flat JSON object, with linkSpeed under
 * "link_speed". JSONException is rethrown as InvalidMappingException.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiInfoJsonMapper
{
    public static JSONObject toJson(WifiInfo2 model) throws  InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // A null bssid or ssid leaves its key out, because org.json drops null values.
            json.put("bssid", model.bssid);

            json.put("ssid", model.ssid);

            json.put("level", model.level);

            json.put("frequency", model.frequency);

            json.put("link_speed", model.linkSpeed);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(WifiInfo2 model, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // An absent or null key leaves the field untouched, so a parsed object without "level"
            // keeps the 0 from construction. A non-integer "frequency" makes getInt throw.
            if(!json.isNull("bssid")) {
                model.bssid = json.getString("bssid");
            }

            if(!json.isNull("ssid")) {
                model.ssid = json.getString("ssid");
            }

            if(!json.isNull("level")) {
                model.level = json.getInt("level");
            }

            if(!json.isNull("frequency")) {
                model.frequency = json.getInt("frequency");
            }

            if(!json.isNull("link_speed")) {
                model.linkSpeed = json.getInt("link_speed");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
