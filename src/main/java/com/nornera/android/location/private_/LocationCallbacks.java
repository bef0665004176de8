/*
 * Records each LocationCallback with its Handler in a synchronized, insertion-ordered map; adding
 * a callback again replaces its Handler but keeps its first position.
 */
package com.nornera.android.location.private_;

import android.os.Handler;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registered location callbacks, each with the Handler it was bound to, or null.
 */
public class LocationCallbacks
{
    private final Map<LocationCallback, Handler> callbacks = Collections.synchronizedMap(new LinkedHashMap<LocationCallback, Handler>());

    void add(LocationCallback locationCallback, Handler handler)
    {
        callbacks.put(locationCallback, handler);
    }
}
