/*
 * Holds the access-point thresholds and the indoor and outdoor signal ranges of an
 * EnvironmentDetectorConfig in a mutable form that ApScanConfigJson reads and writes field by
 * field. The constructor copies a built config in, and toConfig feeds the fields back through the
 * config builder. clear empties every field for a reset. The ranges are wrapped in
 * SignalRangeConfig so they can be nested as JSON objects.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONObject;

public class ApScanConfig implements JSONMappable
{
    /**
     * Boxed types let null stand for a value that has not been set, and clear returns every field
     * to null.
     */
    Integer firstApCount;
    Integer secondApCount;
    Integer firstOrderApCount;
    Integer secondOrderApCount;

    Double firstApAvgLevel;
    Double secondApAvgLevel;

    SignalRangeConfig indoorRange;
    SignalRangeConfig outdoorRange;

    public ApScanConfig()
    {
    }

    public ApScanConfig(EnvironmentDetectorConfig config)
    {
        this.firstApCount = config.getFirstAccessPointsNumberThreshold();
        this.secondApCount = config.getSecondAccessPointsNumberThreshold();
        this.firstOrderApCount = config.getMinimumFirstOrderAccessPoints();
        this.secondOrderApCount = config.getMinimumSecondOrderAccessPoints();
        this.firstApAvgLevel = config.getFirstAccessPointsAverageThreshold();
        this.secondApAvgLevel = config.getSecondAccessPointsAverageThreshold();
        this.outdoorRange = new SignalRangeConfig(config.getOutdoorRange());
        this.indoorRange = new SignalRangeConfig(config.getIndoorRange());
    }

    public EnvironmentDetectorConfig toConfig()
    {
        EnvironmentDetectorConfig.EnvironmentDetectorConfigBuilder builder = new EnvironmentDetectorConfig.EnvironmentDetectorConfigBuilder()
            .setFirstAccessPointsNumberThreshold(firstApCount)
            .setSecondAccessPointsNumberThreshold(secondApCount)
            .setMinimumFirstOrderAccessPoints(firstOrderApCount)
            .setMinimumSecondOrderAccessPoints(secondOrderApCount)
            .setFirstAccessPointsAverageThreshold(firstApAvgLevel)
            .setSecondAccessPointsAverageThreshold(secondApAvgLevel);

        // A range that was never set, or was cleared, is not passed to the builder, which then
        // keeps its own value for that range.
        if (outdoorRange != null)
        {
            builder.setOutdoorRange(outdoorRange.toRange());
        }

        if (indoorRange != null)
        {
            builder.setIndoorRange(indoorRange.toRange());
        }

        return builder.build();
    }

    /**
     * LocationSdkConfig2.resetToDefaults calls this to reset the object in place instead of
     * replacing it.
     */
    public void clear()
    {
        firstApCount = null;
        secondApCount = null;
        firstOrderApCount = null;
        secondOrderApCount = null;

        firstApAvgLevel = null;
        secondApAvgLevel = null;

        outdoorRange = null;
        indoorRange = null;
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        ApScanConfigJson.populateFromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
        throws InvalidMappingException
    {
        return ApScanConfigJson.toJson(this);
    }
}
