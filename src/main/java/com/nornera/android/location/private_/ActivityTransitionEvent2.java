/*
 * Immutable record of a change from one activity type to another at a timestamp. The nested
 * Builder collects the three values and build() passes it to the private constructor. equals,
 * hashCode and toString all read those same three fields, so events built with the same setter
 * values compare equal and hash alike.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class ActivityTransitionEvent2 implements EventBase
{

    private int previousType;

    private int currentType;

    private long timestamp;

    /**
     * Copies the builder's values, so later setter calls on the same Builder do not change an
     * event that is already built.
     */
    private ActivityTransitionEvent2(Builder builder)
    {
        this.previousType = builder.previousType;
        this.currentType = builder.currentType;
        this.timestamp = builder.timestamp;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The exact class check means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ActivityTransitionEvent2 that = (ActivityTransitionEvent2) o;

        if (this.previousType != that.previousType)
        {
            return false;
        }
        if (this.currentType != that.currentType)
        {
            return false;
        }
        if (this.timestamp != that.timestamp)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = previousType;
        result = 31 * result + currentType;
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves. With both
        // types at 4 and a timestamp of 0, the hash is 31*(31*4+4)+0 = 3968.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        return "ActivityTransitionEvent{" +
                "previousType=" + previousType +
                ", currentType=" + currentType +
                ", timestamp=" + timestamp +
                '}';
    }

    public static class Builder
    {

        /**
         * Both types start at 4 when their setters are not called, and the timestamp starts at 0.
         */
        private int previousType = 4;

        private int currentType = 4;

        private long timestamp;

        public Builder setPreviousType(int previousType)
        {
            this.previousType = previousType;
            return this;
        }

        public Builder setCurrentType(int currentType)
        {
            this.currentType = currentType;
            return this;
        }

        public Builder setTimestamp(long timestamp)
        {
            this.timestamp = timestamp;
            return this;
        }

        public ActivityTransitionEvent2 build()
        {
            return new ActivityTransitionEvent2(this);
        }
    }
}
