package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

/**
 * Serializable holder for ServiceConfig2 settings. Boxed fields allow null to mean "not set".
 */
public class ServiceConfig
        implements JSONMappable
{
    Boolean jobSchedulerEnabled;
    Long idleServiceLifespan;
    Boolean foregroundServiceEnabled;
    Boolean locationTrackingEnabled;

    public ServiceConfig()
    {

    }
    public ServiceConfig(ServiceConfig2 config)
    {
        jobSchedulerEnabled = config.isJobSchedulerEnabled();
        idleServiceLifespan = config.getIdleServiceLifespan();
        foregroundServiceEnabled = config.isForegroundServiceEnabled();
        locationTrackingEnabled = config.isLocationTrackingEnabled();
    }

    /**
     * idleServiceLifespan is handed to the builder unchanged.
     */
    public ServiceConfig2 build()
    {
        return new ServiceConfig2.ServiceConfigBuilder()
                .setIdleServiceLifespan(idleServiceLifespan)
                .setForegroundServiceEnabled(foregroundServiceEnabled)
                .setJobSchedulerEnabled(jobSchedulerEnabled)
                .setLocationTrackingEnabled(locationTrackingEnabled)
                .build();
    }

    /**
     * Resets all four fields to null.
     */
    public void clear()
    {
        idleServiceLifespan = null;
        foregroundServiceEnabled = null;
        locationTrackingEnabled = null;
        jobSchedulerEnabled = null;
    }

    /**
     * Merges into the current values. Call clear first for a fresh read.
     */
    @Override
    public void parseFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        ServiceConfigJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
            throws InvalidMappingException
    {
        return ServiceConfigJson.toJson(this);
    }
}
