/*
 * Maps ApScanConfig to and from a flat JSON object, and writes the two signal ranges as nested
 * objects through SignalRangeConfig's own mapping. Writing and reading use the same key names, so
 * a written object reads back into the same non-null field values. Both directions turn a
 * JSONException into InvalidMappingException.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApScanConfigJson
{
    public static JSONObject toJson(ApScanConfig config) throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            // A null count or level leaves its key out of the object, because put with a null
            // value removes the mapping. Reading that object back therefore keeps whatever the
            // target already holds for that field.
            json.put("first_ap_number", config.firstApCount);
            json.put("second_ap_number", config.secondApCount);
            json.put("first_order_aps", config.firstOrderApCount);
            json.put("second_order_aps", config.secondOrderApCount);
            json.put("first_ap_avg_level", config.firstApAvgLevel);
            json.put("second_ap_avg_level", config.secondApAvgLevel);

            if (config.outdoorRange != null)
            {
                // An InvalidMappingException from the nested range passes straight through,
                // because it is not a JSONException.
                json.put("outdoor_range", config.outdoorRange.parseToJSON());
            }
            if (config.indoorRange != null)
            {
                json.put("indoor_range", config.indoorRange.parseToJSON());
            }
            
            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void populateFromJson(ApScanConfig config, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // Each missing or null key keeps the current value, so a partial JSON object updates
            // only the keys it contains. A non-numeric value is rethrown as
            // InvalidMappingException.
            if (!json.isNull("first_ap_number"))
            {
                config.firstApCount = json.getInt("first_ap_number");
            }
            if (!json.isNull("second_ap_number"))
            {
                config.secondApCount = json.getInt("second_ap_number");
            }
            if (!json.isNull("first_order_aps"))
            {
                config.firstOrderApCount = json.getInt("first_order_aps");
            }
            if (!json.isNull("second_order_aps"))
            {
                config.secondOrderApCount = json.getInt("second_order_aps");
            }
            if (!json.isNull("first_ap_avg_level"))
            {
                config.firstApAvgLevel = json.getDouble("first_ap_avg_level");
            }
            if (!json.isNull("second_ap_avg_level"))
            {
                config.secondApAvgLevel = json.getDouble("second_ap_avg_level");
            }
            if (!json.isNull("outdoor_range"))
            {
                // A range key replaces the whole range with a fresh object, so a nested object
                // that gives only "min" yields max 0 rather than keeping the previous max.
                config.outdoorRange = new SignalRangeConfig();
                // getJSONObject throws JSONException when the value is not an object, for example
                // a number, and the catch below rethrows it.
                config.outdoorRange.parseFromJSON(json.getJSONObject("outdoor_range"));
            }
            if (!json.isNull("indoor_range"))
            {
                config.indoorRange = new SignalRangeConfig();
                config.indoorRange.parseFromJSON(json.getJSONObject("indoor_range"));
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
