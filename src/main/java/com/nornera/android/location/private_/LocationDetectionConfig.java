package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

/**
 * Serializable holder for DetectionMode settings. Every field is boxed so that null can mean "not
 * set".
 */
public class LocationDetectionConfig
        implements JSONMappable
{
    Boolean activityRecogEnabled;
    Boolean fusedLocEnabled;
    Long fusedLocInterval;
    Float gpsAccuracy;
    Float networkAccuracy;
    Integer gpsMinTime;
    Integer networkMinTime;
    Integer passiveMinTime;
    Integer maxSamples;
    Float minDistance;
    Integer maxAge;
    Boolean geofenceEnabled;
    Boolean visitEnabled;
    Boolean motionEnabled;

    public LocationDetectionConfig()
    {
    }

    /**
     * Starts with every field null and fills only the keys the JSON holds. A malformed value makes
     * the constructor throw InvalidMappingException.
     */
    public LocationDetectionConfig(JSONObject matcherConfigJson)
            throws InvalidMappingException
    {
        this();
        parseFromJSON(matcherConfigJson);
    }

    /**
     * Copies all fourteen DetectionMode values.
     */
    public LocationDetectionConfig(DetectionMode detectionMode)
    {
        activityRecogEnabled = detectionMode.getActivityRecogEnabled();
        fusedLocEnabled = detectionMode.getFusedLocEnabled();
        fusedLocInterval = detectionMode.getFusedLocInterval();
        gpsAccuracy = detectionMode.getGpsAccuracy();
        networkAccuracy = detectionMode.getNetworkAccuracy();
        gpsMinTime = detectionMode.getGpsMinTime();
        networkMinTime = detectionMode.getNetworkMinTime();
        passiveMinTime = detectionMode.getPassiveMinTime();
        maxSamples = detectionMode.getMaxSamples();
        minDistance = detectionMode.getMinDistance();
        maxAge = detectionMode.getMaxAge();
        geofenceEnabled = detectionMode.getGeofenceEnabled();
        visitEnabled = detectionMode.getVisitEnabled();
        motionEnabled = detectionMode.getMotionEnabled();
    }

    /**
     * Nulls go straight to the builder, and the order of the setter calls has no effect on the
     * result.
     */
    public DetectionMode build()
    {
        return new DetectionMode.DetectionModeBuilder()
                .setActivityRecogEnabled(activityRecogEnabled)
                .setFusedLocInterval(fusedLocInterval)
                .setGpsAccuracy(gpsAccuracy)
                .setNetworkAccuracy(networkAccuracy)
                .setGpsMinTime(gpsMinTime)
                .setNetworkMinTime(networkMinTime)
                .setPassiveMinTime(passiveMinTime)
                .setMaxSamples(maxSamples)
                .setMinDistance(minDistance)
                .setFusedLocEnabled(fusedLocEnabled)
                .setMaxAge(maxAge)
                .setGeofenceEnabled(geofenceEnabled)
                .setVisitEnabled(visitEnabled)
                .setMotionEnabled(motionEnabled)
                .build();
    }

    /**
     * Resets all fourteen fields to null, the same state as a newly constructed object.
     */
    public void clear()
    {
        activityRecogEnabled = null;
        fusedLocInterval = null;
        gpsAccuracy = null;
        networkAccuracy = null;
        gpsMinTime = null;
        networkMinTime = null;
        passiveMinTime = null;
        maxSamples = null;
        minDistance = null;
        fusedLocEnabled = null;
        maxAge = null;
        geofenceEnabled = null;
        visitEnabled = null;
        motionEnabled = null;
    }

    /**
     * Parsing into an object that already holds values may leave fields that the JSON omits. Call
     * clear first for a fresh read.
     */
    @Override
    public void parseFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        MatcherConfigJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
            throws InvalidMappingException
    {
        return MatcherConfigJson.toJson(this);
    }
}
