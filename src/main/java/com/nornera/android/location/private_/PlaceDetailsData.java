/*
 * Immutable record of a place's name, id, label and context sets and reliability, made only
 * through its Builder because the constructor is private. The constructor copies the builder's
 * current field values, so one builder can produce several objects, but the Sets are shared by
 * reference with whoever passed them in.
 */
package com.nornera.android.location.private_;

import java.util.Set;

/**
 * The details of a visited place; reliability is 0 (low), 1 (medium) or 2 (high).
 */
public class PlaceDetailsData
{
    private final String name;
    private final String id;
    private final Set<String> labels;
    private final Set<String> userContext;
    /**
     * Not range-checked here, so values outside 0 to 2 are kept as passed.
     */
    private final int reliability;

    private PlaceDetailsData(Builder builder)
    {
        this.name = builder.name;
        this.id = builder.id;
        this.labels = builder.labels;
        this.userContext = builder.userContext;
        this.reliability = builder.reliability;
    }

    public String getName()
    {
        return name;
    }

    public String getId()
    {
        return id;
    }

    public Set<String> getLabels()
    {
        return labels;
    }

    public Set<String> getUserContext()
    {
        return userContext;
    }

    public int getReliability()
    {
        return reliability;
    }

    public static class Builder
    {
        private String name;
        private String id;
        private Set<String> labels;
        private Set<String> userContext;
        /**
         * Left unset, reliability stays 0 and the reference fields stay null, since build fills in
         * no defaults.
         */
        private int reliability;

        public Builder setName(String name)
        {
            this.name = name;
            return this;
        }

        public Builder setId(String id)
        {
            this.id = id;
            return this;
        }

        public Builder setLabels(Set<String> labels)
        {
            this.labels = labels;
            return this;
        }

        public Builder setUserContext(Set<String> userContext)
        {
            this.userContext = userContext;
            return this;
        }

        public Builder setReliability(int reliability)
        {
            this.reliability = reliability;
            return this;
        }

        /**
         * Each call returns a new object made from the values set so far.
         */
        public PlaceDetailsData build()
        {
            return new PlaceDetailsData(this);
        }
    }
}
