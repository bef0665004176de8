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
    Boolean enabled;
    Boolean wwEnabled;
    Long relevantTime;
    Float gpsDistance;
    Float wifiSimilarity;
    Integer connectedFactor;
    Integer mediumConfidence;
    Integer highConfidence;
    Integer activityRecognitionMinConfidence;
    Float mobileNetworkRatio;
    Integer fpBufferSize;
    Boolean wifiMatcherEnabled;
    Boolean gpsMatcherEnabled;
    Boolean mobileNetworkMatcherEnabled;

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
        enabled = detectionMode.getEnabled();
        wwEnabled = detectionMode.getWwEnabled();
        relevantTime = detectionMode.getRelevantTime();
        gpsDistance = detectionMode.getGpsDistance();
        wifiSimilarity = detectionMode.getWifiSimilarity();
        connectedFactor = detectionMode.getConnectedFactor();
        mediumConfidence = detectionMode.getMediumConfidence();
        highConfidence = detectionMode.getHighConfidence();
        activityRecognitionMinConfidence = detectionMode.getActivityRecognitionMinConfidence();
        mobileNetworkRatio = detectionMode.getMobileNetworkRatio();
        fpBufferSize = detectionMode.getFpBufferSize();
        wifiMatcherEnabled = detectionMode.getWifiMatcherEnabled();
        gpsMatcherEnabled = detectionMode.getGpsMatcherEnabled();
        mobileNetworkMatcherEnabled = detectionMode.getMobileNetworkMatcherEnabled();
    }

    /**
     * Nulls go straight to the builder, and the order of the setter calls has no effect on the
     * result.
     */
    public DetectionMode build()
    {
        return new DetectionMode.DetectionModeBuilder()
                .setEnabled(enabled)
                .setRelevantTime(relevantTime)
                .setGpsDistance(gpsDistance)
                .setWifiSimilarity(wifiSimilarity)
                .setConnectedFactor(connectedFactor)
                .setMediumConfidence(mediumConfidence)
                .setHighConfidence(highConfidence)
                .setActivityRecognitionMinConfidence(activityRecognitionMinConfidence)
                .setMobileNetworkRatio(mobileNetworkRatio)
                .setWwEnabled(wwEnabled)
                .setFpBufferSize(fpBufferSize)
                .setWifiMatcherEnabled(wifiMatcherEnabled)
                .setGpsMatcherEnabled(gpsMatcherEnabled)
                .setMobileNetworkMatcherEnabled(mobileNetworkMatcherEnabled)
                .build();
    }

    /**
     * Resets all fourteen fields to null, the same state as a newly constructed object.
     */
    public void clear()
    {
        enabled = null;
        relevantTime = null;
        gpsDistance = null;
        wifiSimilarity = null;
        connectedFactor = null;
        mediumConfidence = null;
        highConfidence = null;
        activityRecognitionMinConfidence = null;
        mobileNetworkRatio = null;
        wwEnabled = null;
        fpBufferSize = null;
        wifiMatcherEnabled = null;
        gpsMatcherEnabled = null;
        mobileNetworkMatcherEnabled = null;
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
