/*
 * Holds one day's standby bucket report: the bucket at the start of the day, the day as a string,
 * and a sorted map from hour of day to the bucket entered at that hour. Instances are made only
 * through the nested Builder, whose setters may be called in any order; any field left unset stays
 * null. The map is stored by reference as given, so later changes to it show through
 * getTransitionsMap. StandbyBucketEventMapper turns an instance into a serializable map.
 */
package com.nornera.android.location.private_;

import java.util.SortedMap;

public class StandbyBucketAnalyticsEvent
{

    private String initialStandbyBucket;

    private String eventDate;

    /**
     * Keyed by hour of day, so a map filled with put keeps only the last bucket recorded for each
     * hour.
     */
    private SortedMap<Integer, String> transitionsMap;

    private StandbyBucketAnalyticsEvent(Builder builder)
    {
        this.initialStandbyBucket = builder.initialStandbyBucket;
        this.eventDate = builder.eventDate;
        this.transitionsMap = builder.transitionsMap;
    }

    public String getInitialStandbyBucket()
    {
        return initialStandbyBucket;
    }

    public String getEventDate()
    {
        return eventDate;
    }

    public SortedMap<Integer, String> getTransitionsMap()
    {
        return transitionsMap;
    }

    public static class Builder
    {
        private String initialStandbyBucket;

        private String eventDate;

        private SortedMap<Integer, String> transitionsMap;

        public Builder setInitialStandbyBucket(String initialStandbyBucket)
        {
            this.initialStandbyBucket = initialStandbyBucket;
            return this;
        }

        public Builder setEventDate(String eventDate)
        {
            this.eventDate = eventDate;
            return this;
        }

        public Builder setTransitionsMap(SortedMap<Integer, String> transitionsMap)
        {
            this.transitionsMap = transitionsMap;
            return this;
        }

        public StandbyBucketAnalyticsEvent build()
        {
            return new StandbyBucketAnalyticsEvent(this);
        }
    }

    /**
     * Compares all three fields and treats two nulls as equal; hashCode folds the same fields in
     * the same order with 31, so equal events hash alike.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        StandbyBucketAnalyticsEvent that = (StandbyBucketAnalyticsEvent) o;

        if (initialStandbyBucket != null ? !initialStandbyBucket.equals(that.initialStandbyBucket) : that.initialStandbyBucket != null)
            return false;

        if (eventDate != null ? !eventDate.equals(that.eventDate) : that.eventDate != null)
            return false;

        return transitionsMap != null ? transitionsMap.equals(that.transitionsMap) : that.transitionsMap == null;
    }

    @Override
    public int hashCode()
    {
        int result = initialStandbyBucket != null ? initialStandbyBucket.hashCode() : 0;

        result = 31 * result + (eventDate != null ? eventDate.hashCode() : 0);

        result = 31 * result + (transitionsMap != null ? transitionsMap.hashCode() : 0);

        return result;
    }

    @Override
    public String toString()
    {
        return "StandbyBucketAnalyticsEvent{" +
                "initialStandbyBucket='" + initialStandbyBucket + '\'' +
                ", eventDate='" + eventDate + '\'' +
                ", transitionsMap=" + transitionsMap +
                '}';
    }
}
