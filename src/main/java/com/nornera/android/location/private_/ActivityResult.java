/*
 * An immutable record of one detection, handed out either as a DetectedActivity2 or as a flat map
 * for events.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity the device was detected in, with the detector's confidence (0 to 100).
 */
public class ActivityResult
    implements EventBase
{
    private final int activityType;
    private final int confidence;
    private final long timestamp;

    public ActivityResult( int activityType, int confidence, long timestamp )
    {
        this.activityType = activityType;
        this.confidence = confidence;
        this.timestamp = timestamp;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public DetectedActivity2 getDetectedActivity()
    {
        // Builds a new object on every call from the stored type and confidence.
        return new DetectedActivity2( activityType, confidence );
    }

    public Map<String, Serializable> toMap()
    {
        Map<String, Serializable> map = new HashMap<>();
        // The values are boxed to Integer and Long, which are Serializable; renaming a key changes
        // every map this produces.
        map.put( "activity_type", activityType );
        map.put( "activity_confidence", confidence );
        map.put( "activity_ts", timestamp );
        return map;
    }
}
