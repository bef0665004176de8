/*
 * Not final, so a subclass can replace now with another clock.
 */
package com.nornera.android.core.private_;

/**
 * The source of the current time, in milliseconds since the epoch.
 */
public class TimeProvider
{
    public long now()
    {
        return System.currentTimeMillis();
    }
}
