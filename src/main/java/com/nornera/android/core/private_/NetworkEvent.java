/*
 * Immutable record of one request, posted on the event bus as an EventBase.
 */
package com.nornera.android.core.private_;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One request made by the SDK: its URL, the status code of the answer (0 when none came) and how
 * long it took, in milliseconds.
 */
public class NetworkEvent
    implements EventBase
{
    private final String url;
    private final int statusCode;
    private final long duration;

    public NetworkEvent( String url, int statusCode, long duration )
    {
        this.url = url;
        this.statusCode = statusCode;
        this.duration = duration;
    }

    public Map<String, Serializable> toMap()
    {
        // Builds a new map on each call, with the keys url, status_code and duration. The numbers
        // are boxed to Integer and Long, which are Serializable, so the map fits the data type
        // that EventSink.track takes.
        Map<String, Serializable> map = new HashMap<>();
        map.put( "url", url );
        map.put( "status_code", statusCode );
        map.put( "duration", duration );
        return map;
    }
}
