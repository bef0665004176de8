/*
 * Value type for one usage record, holding an event type name, a bucket name and a timestamp, and
 * built through the nested Builder. build() requires the timestamp to have been set, while the
 * type and the bucket may stay null. equals and hashCode cover all three fields, so two records
 * with the same type, bucket and time are equal.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.util.Validator;

public class UsageEvent
{

    private String eventType;

    private String standbyBucket;

    private long timestamp;

    private UsageEvent(Builder builder)
    {
        this.eventType = builder.eventType;
        this.standbyBucket = builder.standbyBucket;
        this.timestamp = builder.timestamp;
    }

    public String getEventType()
    {
        return eventType;
    }

    public String getStandbyBucket()
    {
        return standbyBucket;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        UsageEvent that = (UsageEvent) o;

        if (timestamp != that.timestamp) return false;

        if (eventType != null ? !eventType.equals(that.eventType) : that.eventType != null)
            return false;

        return standbyBucket != null ? standbyBucket.equals(that.standbyBucket) : that.standbyBucket == null;

    }

    @Override
    public int hashCode()
    {
        int result = eventType != null ? eventType.hashCode() : 0;

        result = 31 * result + (standbyBucket != null ? standbyBucket.hashCode() : 0);

        // Folds the long into an int by XORing its upper 32 bits into its lower 32 bits, the usual
        // hash for a long.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));

        return result;
    }

    @Override
    public String toString()
    {
        return "UsageEvent{" +
                "eventType='" + eventType + '\'' +
                ", standbyBucket='" + standbyBucket + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    public static class Builder
    {

        private String eventType;

        private String standbyBucket;

        /**
         * Boxed so that an unset timestamp stays null and build() can detect it; the built event
         * unboxes it into a primitive long.
         */
        private Long timestamp;

        public Builder setEventType(String eventType)
        {
            this.eventType = eventType;
            return this;
        }

        public Builder setStandbyBucket(String standbyBucket)
        {
            this.standbyBucket = standbyBucket;
            return this;
        }

        public Builder setTimestamp(long timestamp)
        {
            this.timestamp = timestamp;
            return this;
        }

        public UsageEvent build()
        {
            // Checked before construction, because unboxing a null timestamp in the constructor
            // would throw.
            Validator.notNull(timestamp, "Timestamp");
            return new UsageEvent(this);
        }

    }

}
