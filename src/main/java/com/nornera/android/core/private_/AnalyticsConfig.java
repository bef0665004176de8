/*
 * Holds one analytics stream's settings, built through Builder, where any value left unset takes
 * its default. The constructor copies the builder's map, so each config owns its own HashMap.
 * getEventConfigs hands out that live map for callers to add to. toBuilder feeds the current
 * values back into a Builder, and the constructor's copy keeps the new config's map apart from
 * this one. equals and hashCode compare all three values, including the map's current entries.
 */
package com.nornera.android.core.private_;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Settings of one analytics stream: whether it is sent, how old an event may get before it is
 * sent, and the per-event settings by event name.
 */
public class AnalyticsConfig
{
    /**
     * Six hours, 21,600,000 ms; used when the builder's value is null.
     */
    public static final long DEFAULT_MAX_STALE_MILLIS = TimeUnit.HOURS.toMillis(6);

    private final boolean enabled;
    private final long maxStaleMillis;
    /**
     * Mutable on purpose: the SDK configs add their default events to it.
     */
    private final Map<String, EventConfig> eventConfigs;

    /**
     * Every value takes its default: enabled, six hours, and an empty event map.
     */
    public AnalyticsConfig()
    {
        this(new Builder());
    }

    private AnalyticsConfig(Builder builder)
    {
        // A null Boolean from the builder means unset, so it becomes true, not false.
        this.enabled = builder.enabled != null ? builder.enabled : true;
        this.maxStaleMillis = builder.maxStaleMillis != null ? builder.maxStaleMillis : DEFAULT_MAX_STALE_MILLIS;
        // Copying here means later changes to the map given to the builder don't reach this
        // config.
        this.eventConfigs = builder.eventConfigs != null
            ? new HashMap<String, EventConfig>(builder.eventConfigs) : new HashMap<String, EventConfig>();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public long getMaxStaleMillis()
    {
        return maxStaleMillis;
    }

    /**
     * Returns the live map, not a copy; entries put into it change this config's equals, hashCode
     * and toString.
     */
    public Map<String, EventConfig> getEventConfigs()
    {
        return eventConfigs;
    }

    /**
     * The builder holds this config's map itself, but build copies it again, so the two configs
     * never share a map.
     */
    public Builder toBuilder()
    {
        return new Builder()
            .setEnabled(enabled)
            .setMaxStaleMillis(maxStaleMillis)
            .setEventConfigs(eventConfigs);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof AnalyticsConfig)) return false;
        AnalyticsConfig that = (AnalyticsConfig) o;
        return enabled == that.enabled && maxStaleMillis == that.maxStaleMillis
            && eventConfigs.equals(that.eventConfigs);
    }

    @Override
    public int hashCode()
    {
        int result = enabled ? 1 : 0;
        // Folds the 64-bit value into an int by XOR of its upper and lower halves, the same as
        // Long.hashCode.
        result = 31 * result + (int) (maxStaleMillis ^ (maxStaleMillis >>> 32));
        result = 31 * result + eventConfigs.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        return "AnalyticsConfig{enabled=" + enabled + ", maxStaleMillis=" + maxStaleMillis
            + ", eventConfigs=" + eventConfigs + '}';
    }

    /**
     * A value left null takes its default in build().
     */
    public static class Builder
    {
        private Boolean enabled;
        private Long maxStaleMillis;
        private Map<String, EventConfig> eventConfigs;

        public Builder setEnabled(Boolean enabled)
        {
            this.enabled = enabled;
            return this;
        }

        public Builder setMaxStaleMillis(Long maxStaleMillis)
        {
            this.maxStaleMillis = maxStaleMillis;
            return this;
        }

        public Builder setEventConfigs(Map<String, EventConfig> eventConfigs)
        {
            this.eventConfigs = eventConfigs;
            return this;
        }

        public AnalyticsConfig build()
        {
            return new AnalyticsConfig(this);
        }
    }
}
