/*
 * Holds one finished scan as three fixed values and flattens them into a map of serializable
 * values under fixed keys for event reporting.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A finished scan: its kind ("wifi", "gps" or "cell"), how many results it gave and when it ended.
 */
public class ScanEvent
    implements EventBase
{
    private final String scanType;
    private final int resultCount;
    private final long timestamp;

    public ScanEvent( String scanType, int resultCount, long timestamp )
    {
        this.scanType = scanType;
        this.resultCount = resultCount;
        this.timestamp = timestamp;
    }

    public Map<String, Serializable> toMap()
    {
        // Builds a new map on each call, so callers may change it; the int and the long are boxed
        // to Integer and Long, both Serializable.
        Map<String, Serializable> map = new HashMap<>();
        map.put( "scan_type", scanType );
        map.put( "result_count", resultCount );
        map.put( "scan_ts", timestamp );
        return map;
    }
}
