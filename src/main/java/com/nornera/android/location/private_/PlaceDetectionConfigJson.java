/*
 * Serialises a PlaceDetectionConfig to a JSONObject and fills one from JSON. Scalars go through
 * put and isNull-guarded getters. The three collections become JSONArrays of nested objects: each
 * element is written by its own parseToJSON and read by parseFromJSON on a fresh TimeOfDay or
 * ActivityTransitionConfig. Reading is a partial update, where absent or null keys leave fields
 * unchanged and nothing is rolled back if a later key fails. JSONException is wrapped as
 * InvalidMappingException, whereas an InvalidMappingException from a nested element passes
 * straight through.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaceDetectionConfigJson
{

    public static JSONObject toJson(PlaceDetectionConfig instance) throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            
            
            
            // put with a null value removes the key, so every unset scalar is left out and reads
            // back as unset.
            json.put("enabled", instance.enabled);
            
            
            json.put("dwell_time", instance.dwellTime);
            
            
            json.put("transit_radius", instance.transitRadius);
            
            
            json.put("transit_max_radius", instance.transitMaxRadius);
            
            
            json.put("radius", instance.radius);
            
            
            json.put("max_radius", instance.maxRadius);
            
            
            json.put("latency", instance.latency);
            
            
            json.put("max_latency", instance.maxLatency);
            
            
            json.put("max_runs", instance.maxRuns);
            
            
            json.put("exp_threshold", instance.expThreshold);
            
            
            // Written as the stored name string, not as the numeric code that
            // PlaceDetectionSettings uses.
            json.put("transit_backoff", instance.transitBackoff);
            
            
            // A null list leaves the key out, and null elements are skipped, so three times with
            // one null entry write a two-element array.
            if(instance.meaningfulTimes != null)
            {
                JSONArray array = new JSONArray();
                for(TimeOfDay item : instance.meaningfulTimes)
                {
                    if(item != null)
                        array.put(item.parseToJSON());
                }
                json.put("meaningful_times", array);
            }
            
            
            json.put("wakeup_alarm_enabled", instance.wakeupAlarmEnabled);
            
            
            json.put("geofence_duration", instance.geofenceDuration);
            
            
            json.put("responsiveness_delay", instance.responsivenessDelay);
            
            
            json.put("sg_enabled", instance.sgEnabled);
            
            
            // HashSet iteration order is unspecified, so the array order can differ between runs
            // for the same content.
            if(instance.stationaryTransitions != null)
            {
                JSONArray array = new JSONArray();
                for(ActivityTransitionConfig item : instance.stationaryTransitions)
                {
                    if(item != null)
                        array.put(item.parseToJSON());
                }
                json.put("stationary_transitions", array);
            }
            
            
            if(instance.transitTransitions != null)
            {
                JSONArray array = new JSONArray();
                for(ActivityTransitionConfig item : instance.transitTransitions)
                {
                    if(item != null)
                        array.put(item.parseToJSON());
                }
                json.put("transit_transitions", array);
            }
            
            
            json.put("activity_transitions_enabled", instance.activityTransitionsEnabled);
            
            
            json.put("pa_enabled", instance.paEnabled);
            
            
            json.put("tg_enabled", instance.tgEnabled);
            
            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }

    }

    /**
     * Keys are read in a fixed order and each assignment happens at once. If max_runs fails to
     * parse, everything from enabled to max_latency is already updated and the remaining fields
     * keep their earlier values.
     */
    public static void fromJson(PlaceDetectionConfig instance, JSONObject json) throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("enabled"))
                instance.enabled = json.getBoolean("enabled");
            
            
            if (!json.isNull("dwell_time"))
                instance.dwellTime = json.getLong("dwell_time");
            
            
            if (!json.isNull("transit_radius"))
                instance.transitRadius = json.getDouble("transit_radius");
            
            
            if (!json.isNull("transit_max_radius"))
                instance.transitMaxRadius = json.getDouble("transit_max_radius");
            
            
            if (!json.isNull("radius"))
                instance.radius = json.getInt("radius");
            
            
            if (!json.isNull("max_radius"))
                instance.maxRadius = json.getInt("max_radius");
            
            
            if (!json.isNull("latency"))
                instance.latency = json.getLong("latency");
            
            
            if (!json.isNull("max_latency"))
                instance.maxLatency = json.getLong("max_latency");
            
            
            if (!json.isNull("max_runs"))
                instance.maxRuns = json.getInt("max_runs");
            
            
            if (!json.isNull("exp_threshold"))
                instance.expThreshold = json.getInt("exp_threshold");
            
            
            // Any string is accepted here, and resolveTransitBackoff later maps everything except
            // "constant" to 1.
            if (!json.isNull("transit_backoff"))
                instance.transitBackoff = json.getString("transit_backoff");
            
            
            // A present key replaces the list with a new one, and a value that is not an array
            // leaves the list empty.
            if (!json.isNull("meaningful_times"))
            {
                instance.meaningfulTimes = new ArrayList<TimeOfDay>();
                JSONArray items = json.optJSONArray("meaningful_times");
                if(items != null)
                {
                for (int i = 0; i < items.length(); i++)
                {
                    TimeOfDay item = new TimeOfDay();
                    // getJSONObject throws JSONException when the element is not an object, such
                    // as a number or null, and that aborts the whole read.
                    item.parseFromJSON(items.getJSONObject(i));
                    instance.meaningfulTimes.add(item);
                    }
                }
            }
            
            
            if (!json.isNull("wakeup_alarm_enabled"))
                instance.wakeupAlarmEnabled = json.getBoolean("wakeup_alarm_enabled");
            
            
            if (!json.isNull("geofence_duration"))
                instance.geofenceDuration = json.getLong("geofence_duration");
            
            
            if (!json.isNull("responsiveness_delay"))
                instance.responsivenessDelay = json.getInt("responsiveness_delay");
            
            
            if (!json.isNull("sg_enabled"))
                instance.sgEnabled = json.getBoolean("sg_enabled");
            
            
            if (!json.isNull("stationary_transitions"))
            {
                // Elements equal under ActivityTransitionConfig.equals collapse, so the set can
                // hold fewer entries than the array.
                instance.stationaryTransitions = new HashSet<ActivityTransitionConfig>();
                JSONArray items = json.optJSONArray("stationary_transitions");
                if(items != null)
                {
                for (int i = 0; i < items.length(); i++)
                {
                    // A fresh object is made per element, so no element carries state over from a
                    // previous iteration.
                    ActivityTransitionConfig item = new ActivityTransitionConfig();
                    item.parseFromJSON(items.getJSONObject(i));
                    instance.stationaryTransitions.add(item);
                    }
                }
            }
            
            
            // Follows the same rules as stationary_transitions: a new set when the key is present,
            // left empty if the value is not an array.
            if (!json.isNull("transit_transitions"))
            {
                instance.transitTransitions = new HashSet<ActivityTransitionConfig>();
                JSONArray items = json.optJSONArray("transit_transitions");
                if(items != null)
                {
                for (int i = 0; i < items.length(); i++)
                {
                    ActivityTransitionConfig item = new ActivityTransitionConfig();
                    item.parseFromJSON(items.getJSONObject(i));
                    instance.transitTransitions.add(item);
                    }
                }
            }
            
            
            if (!json.isNull("activity_transitions_enabled"))
                instance.activityTransitionsEnabled = json.getBoolean("activity_transitions_enabled");
            
            
            if (!json.isNull("pa_enabled"))
                instance.paEnabled = json.getBoolean("pa_enabled");
            
            
            if (!json.isNull("tg_enabled"))
                instance.tgEnabled = json.getBoolean("tg_enabled");
            
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }

    }

}
