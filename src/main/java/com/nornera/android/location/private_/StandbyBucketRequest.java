/*
 * Asks for the current standby bucket and carries the subscription that should get the answer;
 * StandbyBucketReporter replies with a StandbyBucketEvent addressed only to this subscription.
 * Equality and hash code depend on the subscription alone.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class StandbyBucketRequest implements EventBase
{

    private EventSubscription<StandbyBucketEvent> listenerAttributes;

    public StandbyBucketRequest(EventSubscription<StandbyBucketEvent> listenerAttributes)
    {
        this.listenerAttributes = listenerAttributes;
    }

    public EventSubscription<StandbyBucketEvent> getListenerAttributes()
    {
        return listenerAttributes;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        StandbyBucketRequest that = (StandbyBucketRequest) o;

        // Two requests that both hold null subscriptions are equal.
        return listenerAttributes != null ? listenerAttributes.equals(that.listenerAttributes) : that.listenerAttributes == null;
    }

    @Override
    public int hashCode()
    {
        return listenerAttributes != null ? listenerAttributes.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "StandbyBucketRequest{" +
                "listenerAttributes=" + listenerAttributes +
                '}';
    }
}
