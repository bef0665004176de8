/*
 * Immutable settings for one analytics event, built through the Builder and compared by value, so
 * two configs with the same three settings are equal and hash alike. EventSink reads alwaysSent to
 * let an event through a disabled sink, and realTime to flush at once.
 */
package com.nornera.android.core.private_;

/**
 * How one analytics event is sent: always (even when analytics is limited), in real time, and at
 * which sync level.
 */
public class EventConfig
{
    private final boolean alwaysSent;
    private final boolean realTime;
    private final int syncLevel;

    private EventConfig(Builder builder)
    {
        this.alwaysSent = builder.alwaysSent;
        this.realTime = builder.realTime;
        this.syncLevel = builder.syncLevel;
    }

    public boolean isAlwaysSent()
    {
        return alwaysSent;
    }

    public boolean isRealTime()
    {
        return realTime;
    }

    public int getSyncLevel()
    {
        return syncLevel;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof EventConfig)) return false;
        EventConfig that = (EventConfig) o;
        return alwaysSent == that.alwaysSent && realTime == that.realTime && syncLevel == that.syncLevel;
    }

    @Override
    public int hashCode()
    {
        // Combines the three fields with the multiplier 31. For example, true, false and 2 give 1,
        // then 31 * 1 + 0 = 31, then 31 * 31 + 2 = 963.
        int result = alwaysSent ? 1 : 0;
        result = 31 * result + (realTime ? 1 : 0);
        result = 31 * result + syncLevel;
        return result;
    }

    @Override
    public String toString()
    {
        return "EventConfig{alwaysSent=" + alwaysSent + ", realTime=" + realTime + ", syncLevel=" + syncLevel + '}';
    }

    /**
     * Unset values are false, false and sync level 0.
     */
    public static class Builder
    {
        private boolean alwaysSent;
        private boolean realTime;
        private int syncLevel;

        public Builder setAlwaysSent(boolean alwaysSent)
        {
            this.alwaysSent = alwaysSent;
            return this;
        }

        public Builder setRealTime(boolean realTime)
        {
            this.realTime = realTime;
            return this;
        }

        public Builder setSyncLevel(int syncLevel)
        {
            this.syncLevel = syncLevel;
            return this;
        }

        /**
         * Copies the builder's current values, so changing the builder afterwards doesn't change
         * configs already built.
         */
        public EventConfig build()
        {
            return new EventConfig(this);
        }
    }
}
