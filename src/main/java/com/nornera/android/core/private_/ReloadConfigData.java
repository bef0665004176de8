/*
 * Mutable, JSON-mappable holder of the two reload intervals, where null marks an interval as
 * unset. It is filled from a ReloadConfig or from JSON and can be written back to JSON. The
 * toConfig method turns it into a ReloadConfig, supplying the defaults for unset values.
 */
package com.nornera.android.core.private_;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Storable form of a {@link ReloadConfig}. A null interval is unset and takes its default.
 */
public class ReloadConfigData implements JSONMappable
{
    /**
     * Package-private and nullable; stays null until set by a constructor or by parseFromJSON.
     */
    Long updateInterval;
    Long retryInterval;

    public ReloadConfigData()
    {
    }

    public ReloadConfigData(ReloadConfig config)
    {
        updateInterval = config.getUpdateInterval();
        retryInterval = config.getRetryInterval();
    }

    public ReloadConfig toConfig()
    {
        // Example: updateInterval 60,000 with retryInterval null gives ReloadConfig(60,000,
        // 1,800,000).
        return new ReloadConfig(updateInterval != null ? updateInterval : ReloadDefaults.UPDATE_INTERVAL,
            retryInterval != null ? retryInterval : ReloadDefaults.RETRY_INTERVAL);
    }

    public void clear()
    {
        updateInterval = null;
        retryInterval = null;
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        try
        {
            // isNull is true for both a missing key and a JSON null, so such a key leaves the
            // field's current value; call clear first for a fresh read.
            if (!json.isNull("update_interval"))
            {
                updateInterval = json.getLong("update_interval");
            }
            if (!json.isNull("retry_interval"))
            {
                retryInterval = json.getLong("retry_interval");
            }
        }
        catch (JSONException e)
        {
            // A value that cannot be read as a number ends up here.
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        try
        {
            // org.json drops a key whose value is null, so unset intervals are left out of the
            // output rather than written as null.
            return new JSONObject().put("update_interval", updateInterval).put("retry_interval", retryInterval);
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
