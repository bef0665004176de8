/*
 * Carries an analytics config's values in nullable fields so they can be stored as JSON and read
 * back. The constructor from an AnalyticsConfig fills every field. parseFromJSON overwrites only
 * the keys that are present. toConfig hands the fields to AnalyticsConfig.Builder, whose defaults
 * replace any that are still null. parseToJSON leaves out null values, so writing and then reading
 * back keeps a field unset.
 */
package com.nornera.android.core.private_;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Storable form of an {@link AnalyticsConfig}. Null fields are unset and take the config's
 * defaults in toConfig.
 */
public class AnalyticsConfigData implements JSONMappable
{
    Boolean enabled;
    Long maxStaleMillis;
    Map<String, EventConfig> eventConfigs;

    public AnalyticsConfigData()
    {
    }

    public AnalyticsConfigData(AnalyticsConfig config)
    {
        enabled = config.isEnabled();
        maxStaleMillis = config.getMaxStaleMillis();
        // A copy, so events added to the config later don't change this data.
        eventConfigs = new HashMap<String, EventConfig>(config.getEventConfigs());
    }

    public AnalyticsConfig toConfig()
    {
        return new AnalyticsConfig.Builder()
            .setEnabled(enabled)
            .setMaxStaleMillis(maxStaleMillis)
            .setEventConfigs(eventConfigs)
            .build();
    }

    public void clear()
    {
        enabled = null;
        maxStaleMillis = null;
        eventConfigs = null;
    }

    /**
     * Keys that are absent or null keep the current values.
     */
    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        try
        {
            // isNull is true both for a missing key and for a JSON null, so either one leaves the
            // field as it was.
            if (!json.isNull("enabled"))
            {
                enabled = json.getBoolean("enabled");
            }
            if (!json.isNull("max_stale"))
            {
                // The stored number is in milliseconds.
                maxStaleMillis = json.getLong("max_stale");
            }
            if (!json.isNull("events"))
            {
                JSONObject events = json.getJSONObject("events");
                // The whole map is replaced, not merged: events missing from the JSON are dropped.
                eventConfigs = new HashMap<String, EventConfig>();
                Iterator<String> names = events.keys();
                while (names.hasNext())
                {
                    String name = names.next();
                    // getJSONObject throws when an event's value isn't an object, which ends the
                    // parse with an InvalidMappingException; fields set before that keep their new
                    // values.
                    JSONObject event = events.getJSONObject(name);
                    // Missing event keys take optBoolean's false and optInt's 0.
                    eventConfigs.put(name, new EventConfig.Builder()
                        .setAlwaysSent(event.optBoolean("always_sent"))
                        .setRealTime(event.optBoolean("real_time"))
                        .setSyncLevel(event.optInt("sync_level"))
                        .build());
                }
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
            JSONObject json = new JSONObject();
            // With a null Boolean or Long the put(String, Object) overload runs, which removes the
            // key, so an unset value is left out of the JSON.
            json.put("enabled", enabled);
            json.put("max_stale", maxStaleMillis);
            if (eventConfigs != null)
            {
                JSONObject events = new JSONObject();
                for (Map.Entry<String, EventConfig> entry : eventConfigs.entrySet())
                {
                    JSONObject event = new JSONObject();
                    event.put("always_sent", entry.getValue().isAlwaysSent());
                    event.put("real_time", entry.getValue().isRealTime());
                    event.put("sync_level", entry.getValue().getSyncLevel());
                    events.put(entry.getKey(), event);
                }
                json.put("events", events);
            }
            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
