/*
 * Holds a CachedConfig's values in nullable fields for JSON storage. parseFromJSON overwrites only
 * the keys that are present and not null. parseToJSON leaves out unset values. toConfig fills any
 * unset field from a default CachedConfig: no features and a one-day interval.
 */
package com.nornera.android.core.private_;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Storable form of a {@link CachedConfig}. A null field is unset and takes its default.
 */
public class CachedConfigData implements JSONMappable
{
    Set<String> features;
    Long scheduleInterval;

    public CachedConfigData()
    {
    }

    public CachedConfigData(CachedConfig config)
    {
        features = new HashSet<String>(config.getFeatures());
        scheduleInterval = config.getScheduleInterval();
    }

    public CachedConfig toConfig()
    {
        // Built only to read the defaults, so they stay defined in CachedConfig alone.
        CachedConfig defaults = new CachedConfig();
        return new CachedConfig(features != null ? features : defaults.getFeatures(),
            scheduleInterval != null ? scheduleInterval : defaults.getScheduleInterval());
    }

    public void clear()
    {
        features = null;
        scheduleInterval = null;
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("features"))
            {
                JSONArray items = json.getJSONArray("features");
                // Replaces the set rather than adding to it; an empty array gives an empty set,
                // which is kept, unlike a missing key. Duplicate names collapse into one.
                features = new HashSet<String>();
                for (int i = 0; i < items.length(); i++)
                {
                    features.add(items.getString(i));
                }
            }
            if (!json.isNull("schedule_interval"))
            {
                scheduleInterval = json.getLong("schedule_interval");
            }
        }
        catch (JSONException e)
        {
            // Fields read before the failing key keep their new values.
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            if (features != null)
            {
                json.put("features", new JSONArray(features));
            }
            // A null Long goes through put(String, Object), which removes the key, so an unset
            // interval is left out.
            json.put("schedule_interval", scheduleInterval);
            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
