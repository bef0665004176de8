package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionConfigJson
{
    /**
     * When the interval is null, the key is absent from the output, because put with null removes
     * it.
     */
    public static JSONObject toJson(SessionConfig config)
            throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            json.put("sess_upd_inter", config.sessionUpdateInterval);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * The interval is replaced only when the key holds a non-null value. Otherwise the current
     * value stays.
     */
    public static void fromJson(SessionConfig config, JSONObject json)
            throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("sess_upd_inter"))
            {
                // Fractions are truncated: 900.9 becomes 900.
                config.sessionUpdateInterval = json.getLong("sess_upd_inter");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
