/*
 * A process-wide list of location callbacks, each stored with the Handler it should run on, or
 * null for none. The list is created once and returned as is.
 */
package com.nornera.android.location.private_;

import android.content.Context;
import android.os.Handler;

import com.nornera.android.core.AppContext;

/**
 * Keeps the registered location callbacks for the process.
 */
public class DefaultLocationCallbackRegistry implements LocationCallbackRegistry
{
    private final LocationCallbacks callbacks = new LocationCallbacks();

    public DefaultLocationCallbackRegistry(Context context)
    {
        AppContext.init(context);
    }

    @Override
    public void register(LocationCallback locationCallback)
    {
        // A null handler marks a callback registered without one.
        callbacks.add(locationCallback, null);
    }

    @Override
    public void registerOn(LocationCallback locationCallback, Handler handler)
    {
        callbacks.add(locationCallback, handler);
    }

    @Override
    public LocationCallbacks getCallbacks()
    {
        // Returns the live collection, not a copy, so later registrations show up in it.
        return callbacks;
    }
}
