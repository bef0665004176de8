/*
 * Writes LocationFixData as a JSON object in which the fix and address are nested objects produced
 * by their own classes, and reads that shape back. JSONException is wrapped in
 * InvalidMappingException, while an InvalidMappingException from the nested mappers propagates
 * unchanged.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationFixJson
{

    public static JSONObject toJson(LocationFixData data)
            throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // A null fix or address omits its key. A null vertical, bearing or speed accuracy is
            // also left out, because org.json removes a key put with null. The primitive accuracy,
            // timestamp and mock flag are always written.
            if (data.gpsFix != null)
            {
                json.put("gps_fix", data.gpsFix.parseToJSON());
            }

            // The float accuracy widens to double here, so 0.1f is stored as 0.10000000149011612.
            // The float cast on reading gives 0.1f back exactly.
            json.put("gps_acc", data.gpsAccuracy);
            json.put("vertical_acc", data.verticalAccuracy);
            json.put("bearing_acc", data.bearingAccuracy);
            json.put("speed_acc", data.speedAccuracy);
            json.put("gps_ts", data.gpsTimestamp);

            if (data.address != null)
            {
                json.put("address", data.address.parseToJSON());
            }

            json.put("mock_location", data.mockLocation);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(LocationFixData data, JSONObject json)
            throws InvalidMappingException
    {
        try
        {
            // A fresh GpsFixData is created before parsing, so an earlier nested fix is replaced
            // rather than merged. getJSONObject throws if "gps_fix" is not an object, which fails
            // the whole parse.
            if (!json.isNull("gps_fix"))
            {
                data.gpsFix = new GpsFixData();
                data.gpsFix.parseFromJSON(json.getJSONObject("gps_fix"));
            }

            if (!json.isNull("gps_acc"))
            {
                data.gpsAccuracy = (float) json.getDouble("gps_acc");
            }

            if (!json.isNull("vertical_acc"))
            {
                data.verticalAccuracy = (float) json.getDouble("vertical_acc");
            }

            if (!json.isNull("bearing_acc"))
            {
                data.bearingAccuracy = (float) json.getDouble("bearing_acc");
            }

            if (!json.isNull("speed_acc"))
            {
                data.speedAccuracy = (float) json.getDouble("speed_acc");
            }

            if (!json.isNull("gps_ts"))
            {
                data.gpsTimestamp = json.getLong("gps_ts");
            }

            if (!json.isNull("address"))
            {
                data.address = new AddressData();
                data.address.parseFromJSON(json.getJSONObject("address"));
            }

            if (!json.isNull("mock_location"))
            {
                data.mockLocation = json.getBoolean("mock_location");
            }

        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
