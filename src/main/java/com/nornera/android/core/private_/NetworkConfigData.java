/*
 * Mutable, JSON-mappable holder of the network flag, where null means unset; toConfig turns an
 * unset flag into the default, enabled config.
 */
package com.nornera.android.core.private_;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Storable form of a {@link NetworkConfig}. A null value is unset.
 */
public class NetworkConfigData implements JSONMappable
{
    Boolean enabled;

    public NetworkConfigData()
    {
    }

    /**
     * Takes the config's flag as set; a null config throws NullPointerException.
     */
    public NetworkConfigData(NetworkConfig config)
    {
        enabled = config.isEnabled();
    }

    public NetworkConfig toConfig()
    {
        return enabled != null ? new NetworkConfig(enabled) : new NetworkConfig();
    }

    public void clear()
    {
        enabled = null;
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        try
        {
            // A missing key or a JSON null leaves the current value, so parsing only ever sets the
            // flag and never clears it.
            if (!json.isNull("enabled"))
            {
                enabled = json.getBoolean("enabled");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        try
        {
            // In org.json, put with a null value removes the key, so an unset flag is written as
            // an empty object and reads back as unset.
            return new JSONObject().put("enabled", enabled);
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
