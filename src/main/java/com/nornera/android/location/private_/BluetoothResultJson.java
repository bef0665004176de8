/*
 * Converts BluetoothResultData to a flat JSON object and back, wrapping any JSONException in
 * InvalidMappingException.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class BluetoothResultJson
{

    public BluetoothResultJson()
    {
    }

    public static JSONObject toJson(BluetoothResultData data)
            throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            json.put("mac_address", data.macAddress);
            // rssi is always written. A null name, uuid, mac address, major or minor leaves its
            // key out, because org.json removes a key put with null.
            json.put("rssi", data.rssi);
            json.put("name", data.name);
            json.put("uuid", data.uuid);
            json.put("major", data.major);
            json.put("minor", data.minor);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(BluetoothResultData data, JSONObject json)
            throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("mac_address"))
            {
                data.macAddress = json.getString("mac_address");
            }

            // Each field is assigned only when its key is present and non-null. For a new
            // instance, an absent "rssi" leaves it at 0 and an absent "major" or "minor" leaves it
            // null.
            if (!json.isNull("rssi"))
            {
                data.rssi = json.getInt("rssi");
            }

            if (!json.isNull("name"))
            {
                data.name = json.getString("name");
            }

            if (!json.isNull("uuid"))
            {
                data.uuid = json.getString("uuid");
            }

            if (!json.isNull("major"))
            {
                // getInt autoboxes into the Integer field. A value that cannot be read as an int
                // throws JSONException, and the whole parse fails.
                data.major = json.getInt("major");
            }

            if (!json.isNull("minor"))
            {
                data.minor = json.getInt("minor");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
