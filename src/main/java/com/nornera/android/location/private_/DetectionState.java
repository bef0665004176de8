package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The detected movement state (1: in transit, 2: stationary, 4: error, others unknown) and when it
 * was detected.
 */
public class DetectionState
    implements EventBase
{
    private final int state;
    private final long timestamp;

    public DetectionState( int state, long timestamp )
    {
        this.state = state;
        this.timestamp = timestamp;
    }

    public Map<String, Serializable> toMap()
    {
        Map<String, Serializable> map = new HashMap<>();
        map.put( "state", state );
        map.put( "state_ts", timestamp );
        return map;
    }
}
