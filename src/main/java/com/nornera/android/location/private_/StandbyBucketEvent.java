/*
 * Carries a standby bucket name as a bus event, which StandbyBucketReporter sends to the one
 * listener named in a request. Equality and hash code depend only on that string; null is allowed,
 * and two nulls are equal.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class StandbyBucketEvent implements EventBase
{
    /**
     * With UsageStatsManagerSource as provider this is active, frequent, working_set, rare or
     * unknown.
     */
    private String standbyBucket;

    public StandbyBucketEvent(String standbyBucket)
    {
        this.standbyBucket = standbyBucket;
    }

    public String getStandbyBucket()
    {
        return standbyBucket;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        StandbyBucketEvent that = (StandbyBucketEvent) o;

        return standbyBucket != null ? standbyBucket.equals(that.standbyBucket) : that.standbyBucket == null;
    }

    @Override
    public int hashCode()
    {
        return standbyBucket != null ? standbyBucket.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "StandbyBucketEvent{" +
                "standbyBucket='" + standbyBucket + '\'' +
                '}';
    }
}
