/*
 * Holds the two default intervals as constants; the class cannot be instantiated.
 */
package com.nornera.android.core.private_;

import java.util.concurrent.TimeUnit;

/**
 * Intervals of the config reload when the config has no reload section of its own.
 */
public final class ReloadDefaults
{
    /**
     * 43,200,000 ms.
     */
    public static final long UPDATE_INTERVAL = TimeUnit.HOURS.toMillis(12);
    /**
     * 1,800,000 ms.
     */
    public static final long RETRY_INTERVAL = TimeUnit.MINUTES.toMillis(30);

    private ReloadDefaults()
    {
    }
}
