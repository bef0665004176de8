package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility for manipulation of {@link SignalRangeConfig} objects from JSON format.
 */
public final class SignalRangeConfigJson
{

    // Constants
    // ---------------------------------------------------------------------------------------------

    static final String RANGE_MIN = "min";
    /**
     * Both key names are used for reading and for writing. Renaming one means ranges that were
     * already saved no longer load.
     */
    static final String RANGE_MAX = "max";

    // Public Methods
    // ---------------------------------------------------------------------------------------------

    /**
     * Transforms a {@link SignalRangeConfig} object into JSON format.
     *
     * @param signalRangeConfig The object to be converted.
     * @return A json object representing the object.
     * @throws InvalidMappingException If the conversion fails.
     */
    public static JSONObject toJson(SignalRangeConfig signalRangeConfig) throws InvalidMappingException
    {
        // Both keys are always written, as 0 when never set.
        try
        {
            JSONObject json = new JSONObject();
            json.put(RANGE_MIN, signalRangeConfig.min);
            json.put(RANGE_MAX, signalRangeConfig.max);
            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Updates a {@link SignalRangeConfig} instance with values retrieved from JSON format.
     *
     * @param signalRangeConfig The instance to be updated.
     * @param json              A JSONObject containing the values to be used.
     * @throws InvalidMappingException If the conversion fails.
     */
    public static void populateFromJson(SignalRangeConfig signalRangeConfig, JSONObject json)
        throws InvalidMappingException
    {
        // A missing or null key leaves that bound as it is, which is 0 for a new instance.
        try
        {
            if (!json.isNull(RANGE_MIN))
            {
                signalRangeConfig.min = json.getInt(RANGE_MIN);
            }
            if (!json.isNull(RANGE_MAX))
            {
                signalRangeConfig.max = json.getInt(RANGE_MAX);
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
