/*
 * Carries an environment classification code with the time it was produced. LocationEventProcessor
 * publishes one per classification. Equality and the hash use both the code and the timestamp, and
 * toString shows the code through describeState.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class EnvironmentStateEvent implements EventBase
{

    /**
     * Uses the classifiers' codes: 1 indoor, 2 outdoor, and 0 when the state could not be
     * determined.
     */
    private int environmentState;
    /**
     * Taken from the processor's TimeProvider, not from SystemClock.
     */
    private long timestamp;

    public EnvironmentStateEvent(int environmentState, long timestamp)
    {
        this.environmentState = environmentState;
        this.timestamp = timestamp;
    }

    public int getEnvironmentState()
    {
        return environmentState;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        EnvironmentStateEvent that = (EnvironmentStateEvent) o;

        if (environmentState != that.environmentState)
        {
            return false;
        }
        return timestamp == that.timestamp;
    }

    @Override
    public int hashCode()
    {
        int result = environmentState;
        // Folds the long timestamp into 32 bits in the same way as the other event classes.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        return "EnvironmentStateEvent{" +
                "environmentState=" + describeState(environmentState) +
                ", timestamp=" + timestamp + "}";
    }

    /**
     * Maps 1 to [INDOOR] and 2 to [OUTDOOR]; every other value, including 0 and negative numbers,
     * gives [UNKNOWN].
     */
    public static String describeState(int state)
    {
        String description;

        switch (state)
        {
            case 1:
                description = "[INDOOR]";
                break;

            case 2:
                description = "[OUTDOOR]";
                break;

            default:
                description = "[UNKNOWN]";
        }

        return description;
    }
}
