/*
 * Maps WifiAccessPointData to a flat JSON object and back, wrapping JSONException in
 * InvalidMappingException. It uses the short keys "con" and "auth" for the connection flags and
 * "ap_ts" for the timestamp.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiAccessPointJson
{

    public WifiAccessPointJson()
    {
    }

    public static JSONObject toJson(WifiAccessPointData data)
            throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            json.put("bssid", data.bssid);
            json.put("ssid", data.ssid);
            // level, frequency, con and auth are always written. A null apTimestamp, venueName,
            // channelWidth, rttResponder, bssid or ssid leaves its key out, because org.json
            // removes a key put with null.
            json.put("level", data.level);
            json.put("frequency", data.frequency);
            json.put("con", data.connected);
            json.put("auth", data.authenticated);
            json.put("ap_ts", data.apTimestamp);
            json.put("venue_name", data.venueName);
            json.put("channel_width", data.channelWidth);
            json.put("wifi_rtt_responder", data.rttResponder);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(WifiAccessPointData data, JSONObject json)
            throws InvalidMappingException
    {
        try
        {
            // Each field is set only when its key is present and non-null. Reading into a fresh
            // instance therefore leaves missing ints at 0, missing flags false and missing boxed
            // values null.
            if (!json.isNull("bssid"))
            {
                data.bssid = json.getString("bssid");
            }

            if (!json.isNull("ssid"))
            {
                data.ssid = json.getString("ssid");
            }

            if (!json.isNull("level"))
            {
                data.level = json.getInt("level");
            }

            if (!json.isNull("frequency"))
            {
                data.frequency = json.getInt("frequency");
            }

            if (!json.isNull("con"))
            {
                data.connected = json.getBoolean("con");
            }

            if (!json.isNull("auth"))
            {
                data.authenticated = json.getBoolean("auth");
            }

            if (!json.isNull("ap_ts"))
            {
                // getLong autoboxes into the Long field. A value that cannot be read as a long
                // throws JSONException and fails the whole parse.
                data.apTimestamp = json.getLong("ap_ts");
            }

            if (!json.isNull("venue_name"))
            {
                data.venueName = json.getString("venue_name");
            }

            if (!json.isNull("channel_width"))
            {
                data.channelWidth = json.getString("channel_width");
            }

            if (!json.isNull("wifi_rtt_responder"))
            {
                // A "wifi_rtt_responder" value that getBoolean cannot read as a boolean makes it
                // throw, failing the parse.
                data.rttResponder = json.getBoolean("wifi_rtt_responder");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
