package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceConfigJson
{
    /**
     * Fields that are null are left out, because put with a null value removes the key.
     */
    public static JSONObject toJson(ServiceConfig config)
            throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            json.put("idle_serv_ls", config.idleServiceLifespan);
            json.put("fore_serv_en", config.foregroundServiceEnabled);
            json.put("location_tracking_enabled", config.locationTrackingEnabled);
            json.put("job_scheduler_enabled", config.jobSchedulerEnabled);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Only keys with non-null values overwrite fields. Others keep their current values.
     */
    public static void fromJson(ServiceConfig config, JSONObject json)
            throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("idle_serv_ls"))
            {
                // getLong truncates fractional values, so 60000.5 becomes 60000. Non-numeric text
                // throws, and fields read before it stay set.
                config.idleServiceLifespan = json.getLong("idle_serv_ls");
            }

            if (!json.isNull("fore_serv_en"))
            {
                config.foregroundServiceEnabled = json.getBoolean("fore_serv_en");
            }

            if (!json.isNull("location_tracking_enabled"))
            {
                config.locationTrackingEnabled = json.getBoolean("location_tracking_enabled");
            }

            if (!json.isNull("job_scheduler_enabled"))
            {
                config.jobSchedulerEnabled = json.getBoolean("job_scheduler_enabled");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
