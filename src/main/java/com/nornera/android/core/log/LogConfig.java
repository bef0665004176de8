/*
 * Immutable settings for one log, built through a Builder. The private constructor copies the
 * builder's four fields at build time, so later changes to the builder don't affect a built
 * config. build checks nothing: any field left unset stays null, and the level stays 0. With
 * CoreLogger a level of 0 means every logged error reaches the keeping threshold.
 */
package com.nornera.android.core.log;

import com.nornera.android.core.private_.ApiUrl;

/**
 * Where a log keeps its entries, the event name they are sent under, the lowest level that is
 * kept and the endpoint they are sent to.
 */
public class LogConfig
{
    private final String storageName;
    private final String eventName;
    private final int level;
    private final ApiUrl endpoint;

    private LogConfig(Builder builder)
    {
        storageName = builder.storageName;
        eventName = builder.eventName;
        level = builder.level;
        endpoint = builder.endpoint;
    }

    public String getStorageName()
    {
        return storageName;
    }

    public String getEventName()
    {
        return eventName;
    }

    public int getLevel()
    {
        return level;
    }

    public ApiUrl getEndpoint()
    {
        return endpoint;
    }

    public static class Builder
    {
        private String storageName;
        private String eventName;
        private int level;
        private ApiUrl endpoint;

        public Builder setStorageName(String storageName)
        {
            this.storageName = storageName;
            return this;
        }

        public Builder setEventName(String eventName)
        {
            this.eventName = eventName;
            return this;
        }

        public Builder setLevel(int level)
        {
            this.level = level;
            return this;
        }

        public Builder setEndpoint(ApiUrl endpoint)
        {
            this.endpoint = endpoint;
            return this;
        }

        public LogConfig build()
        {
            return new LogConfig(this);
        }
    }
}
