/*
 * Both checks take now from the caller, so the two stamps must come from the same clock.
 */
package com.nornera.android.core.util;

/**
 * Checks on two stamps of the same clock, in milliseconds.
 */
public final class TimeUtils
{
    private TimeUtils()
    {
    }

    /**
     * True when the stamp lies ahead of now, as a stamp of the boot clock does after a reboot.
     */
    public static boolean isInFuture( long timestamp, long now )
    {
        return timestamp > now;
    }

    public static boolean hasElapsed( long timestamp, long now, long millis )
    {
        // Stamp 1000, now 4000 and millis 3000 give true. A stamp ahead of now gives a negative
        // difference and so false.
        return now - timestamp >= millis;
    }
}
