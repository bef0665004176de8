/*
 * An immutable value holding the feature names the remote config enables and the schedule
 * interval, compared by both.
 */
package com.nornera.android.core.private_;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The features that the remote config turns on, by name, and the interval of the SDK's scheduled
 * wake-up, in milliseconds.
 */
public class CachedConfig
{
    /**
     * One day, 86,400,000 ms.
     */
    public static final long DEFAULT_SCHEDULE_INTERVAL = TimeUnit.DAYS.toMillis(1);

    private final Set<String> features;
    private final long scheduleInterval;

    public CachedConfig()
    {
        this(Collections.<String>emptySet(), DEFAULT_SCHEDULE_INTERVAL);
    }

    public CachedConfig(Set<String> features, long scheduleInterval)
    {
        // The set is copied and wrapped read-only, so neither the caller's set nor getFeatures can
        // change it; a null set throws from the HashSet copy.
        this.features = Collections.unmodifiableSet(new HashSet<String>(features));
        this.scheduleInterval = scheduleInterval;
    }

    public Set<String> getFeatures()
    {
        return features;
    }

    public long getScheduleInterval()
    {
        return scheduleInterval;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof CachedConfig)) return false;
        CachedConfig that = (CachedConfig) o;
        return scheduleInterval == that.scheduleInterval && features.equals(that.features);
    }

    @Override
    public int hashCode()
    {
        // Long.hashCode folds the 64-bit interval into an int.
        return 31 * features.hashCode() + Long.hashCode(scheduleInterval);
    }

    @Override
    public String toString()
    {
        return "CachedConfig{features=" + features + ", scheduleInterval=" + scheduleInterval + '}';
    }
}
