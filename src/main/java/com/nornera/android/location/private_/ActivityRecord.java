package com.nornera.android.location.private_;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a detected activity in the form used for serialization
 */
public class ActivityRecord
{
    private long timestamp;
    private int activityType;
    private int confidence;

    /**
     * Copies timestamp, type and confidence as primitives when constructed.
     */
    public ActivityRecord(final ActivityResult activityResult)
    {
        DetectedActivity2 detectedActivity = activityResult.getDetectedActivity();

        this.timestamp = activityResult.getTimestamp();
        this.activityType = detectedActivity.getType();
        this.confidence = detectedActivity.getConfidence();
    }

    public Map<String, Serializable> toMap()
    {
        Map<String, Serializable> map = new HashMap<>();

        // The type is stored under its name, not its numeric code.
        map.put("activity_type", activityName(activityType));
        map.put("activity_confidence", confidence);
        map.put("activity_ts", timestamp);

        return map;
    }

    /**
     * Codes 4 and 6, and any other value not listed, map to "unknown".
     */
    private String activityName(int type)
    {
        switch (type)
        {
            case 1:
                return "on_bicycle";
            case 2:
                return "on_foot";
            case 8:
                return "running";
            case 3:
                return "still";
            case 0:
                return "in_vehicle";
            case 7:
                return "walking";
            case 5:
                return "tilting";
            default:
                return "unknown";
        }
    }
}
