package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A json parser for com.nornera.android.location.private_.TimeOfDay.
 */
public final class TimeOfDayJson
{

    /**
     * Parses com.nornera.android.location.private_.TimeOfDay to JSONObject.
     */
    public static JSONObject toJson(TimeOfDay model) throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            // Both fields are always written, so a default instance serializes as hour 0, minute
            // 0.
            json.put("hour", model.hour);
            json.put("minute", model.minute);
            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Parses JSONObject to com.nornera.android.location.private_.TimeOfDay.
     */
    public static void fromJson(TimeOfDay model, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // A missing or null key keeps the current value. A non-numeric value such as "ten"
            // throws, and is rethrown as InvalidMappingException.
            if (!json.isNull("hour"))
            {
                model.hour = json.getInt("hour");
            }

            if (!json.isNull("minute"))
            {
                model.minute = json.getInt("minute");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
