/*
 * Pairs an event name with its values; the map is kept as passed, and toMap returns a fresh copy
 * on each call.
 */
package com.nornera.android.core.private_;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An event raised by the core, under its own name, with the values that describe it.
 */
public class CoreEvent
    implements EventBase
{
    private final String name;
    private final Map<String, Serializable> data;

    public CoreEvent( String name, Map<String, Serializable> data )
    {
        this.name = name;
        this.data = data;
    }

    public String getName()
    {
        return name;
    }

    public Map<String, Serializable> toMap()
    {
        // A null map gives an empty one, so callers never get null; the copy keeps callers from
        // changing the stored map, though later changes to the map passed in still show here.
        return data != null ? new HashMap<>( data ) : new HashMap<String, Serializable>();
    }
}
