/*
 * An immutable map key for one activity and transition pair; equals and hashCode both use the two
 * ints, so keys built from the same codes find the same entry.
 */
package com.nornera.android.location.private_;

/**
 * An activity type and a transition type, as the int codes of the activity recognition API.
 */
public class TransitionKey {

    private final int activityType;
    private final int transitionType;

    public TransitionKey(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TransitionKey)) return false;
        TransitionKey that = (TransitionKey) o;
        return activityType == that.activityType && transitionType == that.transitionType;
    }

    @Override
    public int hashCode() {
        // For example, activity 7 with transition 0 hashes to 217 and with transition 1 to 218, so
        // keys that differ in either field usually spread apart.
        return 31 * activityType + transitionType;
    }

    @Override
    public String toString() {
        return "TransitionKey{activityType=" + activityType + ", transitionType=" + transitionType + '}';
    }
}
