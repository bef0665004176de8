/*
 * Wraps one EventSubscription typed for ActivityResult as a bus event, so whoever handles the
 * request can reply through that subscription. Equality and hash code depend only on the
 * subscription, and a null subscription is allowed.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class ActivityRecognitionRequest implements EventBase {

    private EventSubscription<ActivityResult> listenerAttributes;

    public ActivityRecognitionRequest(EventSubscription<ActivityResult> listenerAttributes) {
        this.listenerAttributes = listenerAttributes;
    }

    public EventSubscription<ActivityResult> getListenerAttributes() {
        return listenerAttributes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActivityRecognitionRequest that = (ActivityRecognitionRequest) o;

        // Two requests that both hold null subscriptions count as equal.
        return listenerAttributes != null ? listenerAttributes.equals(that.listenerAttributes) : that.listenerAttributes == null;
    }

    @Override
    public int hashCode() {
        return listenerAttributes != null ? listenerAttributes.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ActivityRecognitionRequest{" +
                "listenerAttributes=" + listenerAttributes +
                '}';
    }
}
