/*
 * Immutable pair of reload intervals in milliseconds. The no-argument constructor takes the
 * defaults. Equality and hashing compare both values, so two configs match by content.
 */
package com.nornera.android.core.private_;

/**
 * How often the config is asked for again: after a success (update interval) and after a failure
 * (retry interval), in milliseconds.
 */
public class ReloadConfig
{
    private final long updateInterval;
    private final long retryInterval;

    public ReloadConfig()
    {
        this(ReloadDefaults.UPDATE_INTERVAL, ReloadDefaults.RETRY_INTERVAL);
    }

    /**
     * No range check here; SdkConfigNormalizer raises values below one minute.
     */
    public ReloadConfig(long updateInterval, long retryInterval)
    {
        this.updateInterval = updateInterval;
        this.retryInterval = retryInterval;
    }

    public long getUpdateInterval()
    {
        return updateInterval;
    }

    public long getRetryInterval()
    {
        return retryInterval;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof ReloadConfig)) return false;
        ReloadConfig that = (ReloadConfig) o;
        return updateInterval == that.updateInterval && retryInterval == that.retryInterval;
    }

    @Override
    public int hashCode()
    {
        // Combines both longs, so configs that are equal under equals share a hash code.
        return 31 * Long.hashCode(updateInterval) + Long.hashCode(retryInterval);
    }

    @Override
    public String toString()
    {
        return "ReloadConfig{updateInterval=" + updateInterval + ", retryInterval=" + retryInterval + '}';
    }
}
