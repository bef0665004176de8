/*
 * Stores the absolute time of the next wake-up in its own preferences file, overwriting any
 * earlier value.
 */
package com.nornera.android.core.private_;

import android.content.Context;

/**
 * Keeps the time of the SDK's next scheduled wake-up, set from the config's schedule interval.
 */
public class RefreshScheduler
{
    static final String PREFERENCES = "com.nornera.android.core.config.RefreshScheduler";
    static final String KEY_NEXT = "next_refresh";

    private final Context context;
    private final TimeProvider timeProvider;

    public RefreshScheduler(Context context, TimeProvider timeProvider)
    {
        this.context = context;
        this.timeProvider = timeProvider;
    }

    /**
     * Sets the next wake-up to interval milliseconds from now.
     */
    public void schedule(long interval)
    {
        // Stores a point in time, not the interval: with now at 1,000,000 and an interval of
        // 900,000, the stored value is 1,900,000. The commit is synchronous.
        PreferencesStore.getInstance(context).open(PREFERENCES)
            .putLong(KEY_NEXT, timeProvider.now() + interval)
            .commit();
    }
}
