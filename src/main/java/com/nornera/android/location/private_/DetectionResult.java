package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of a Wi-Fi scan: when it ended and how many access points it saw.
 */
public class DetectionResult
    implements EventBase
{
    private final long timestamp;
    private final int accessPointsCount;

    public DetectionResult( long timestamp, int accessPointsCount )
    {
        this.timestamp = timestamp;
        this.accessPointsCount = accessPointsCount;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public Map<String, Serializable> toMap()
    {
        Map<String, Serializable> map = new HashMap<>();
        map.put( "wifi_scan_ts", timestamp );
        map.put( "access_points_count", accessPointsCount );
        return map;
    }
}
