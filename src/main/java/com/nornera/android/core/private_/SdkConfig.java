package com.nornera.android.core.private_;

/**
 * The config sections that every SDK config has. A section left unset in the builder becomes its
 * default object, so no section is null.
 */
public abstract class SdkConfig
{
    /**
     * The version of the config, sent with each config request.
     */
    protected long timestamp;
    /**
     * The remote switch of the SDK.
     */
    protected NetworkConfig coreConfig;
    /**
     * The intervals of the config reload.
     */
    protected ReloadConfig configHandlerConfig;
    /**
     * The features turned on and the wake-up interval.
     */
    protected CachedConfig privacyConfig;

    protected SdkConfig(Builder builder)
    {
        timestamp = builder.configVersion;
        coreConfig = builder.networkConfig != null ? builder.networkConfig : new NetworkConfig();
        configHandlerConfig = builder.reloadConfig != null ? builder.reloadConfig : new ReloadConfig();
        privacyConfig = builder.cachedConfig != null ? builder.cachedConfig : new CachedConfig();
    }

    /**
     * A builder that holds this config's values, of the subclass's builder type.
     */
    public abstract Builder toBuilder();

    public long getConfigVersion()
    {
        return timestamp;
    }

    public NetworkConfig getNetworkConfig()
    {
        return coreConfig;
    }

    public ReloadConfig getReloadConfig()
    {
        return configHandlerConfig;
    }

    public CachedConfig getCachedConfig()
    {
        return privacyConfig;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof SdkConfig)) return false;
        SdkConfig that = (SdkConfig) o;
        return timestamp == that.timestamp
            && coreConfig.equals(that.coreConfig)
            && configHandlerConfig.equals(that.configHandlerConfig)
            && privacyConfig.equals(that.privacyConfig);
    }

    @Override
    public int hashCode()
    {
        int result = Long.hashCode(timestamp);
        result = 31 * result + coreConfig.hashCode();
        result = 31 * result + configHandlerConfig.hashCode();
        result = 31 * result + privacyConfig.hashCode();
        return result;
    }

    /**
     * Setters return self(), so that a subclass builder stays its own type behind a cast.
     */
    public abstract static class Builder
    {
        private long configVersion;
        private NetworkConfig networkConfig;
        private ReloadConfig reloadConfig;
        private CachedConfig cachedConfig;

        public Builder setConfigVersion(long configVersion)
        {
            this.configVersion = configVersion;
            return self();
        }

        public Builder setNetworkConfig(NetworkConfig networkConfig)
        {
            this.networkConfig = networkConfig;
            return self();
        }

        public Builder setReloadConfig(ReloadConfig reloadConfig)
        {
            this.reloadConfig = reloadConfig;
            return self();
        }

        public Builder setCachedConfig(CachedConfig cachedConfig)
        {
            this.cachedConfig = cachedConfig;
            return self();
        }

        public abstract SdkConfig build();

        /**
         * The builder that the base sections were set on.
         */
        public abstract Builder buildBase();

        public abstract Builder self();
    }
}
