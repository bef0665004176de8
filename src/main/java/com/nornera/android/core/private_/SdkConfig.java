/*
 * Base of the SDK's configs: holds the version and three shared sections, and compares configs by
 * those four values. A subclass supplies a builder that extends Builder. The toBuilder, buildBase
 * and self methods let shared code such as SdkConfigNormalizer change the base sections on a copy.
 * That copy keeps the subclass's builder type, so it builds the subclass again.
 */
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
    protected long configVersion;
    /**
     * The remote switch of the SDK.
     */
    protected NetworkConfig networkConfig;
    /**
     * The intervals of the config reload.
     */
    protected ReloadConfig reloadConfig;
    /**
     * The features turned on and the wake-up interval.
     */
    protected CachedConfig cachedConfig;

    protected SdkConfig(Builder builder)
    {
        // The builder's fields are private to Builder, but as an enclosing class this constructor
        // can still read them.
        configVersion = builder.configVersion;
        networkConfig = builder.networkConfig != null ? builder.networkConfig : new NetworkConfig();
        reloadConfig = builder.reloadConfig != null ? builder.reloadConfig : new ReloadConfig();
        cachedConfig = builder.cachedConfig != null ? builder.cachedConfig : new CachedConfig();
    }

    /**
     * A builder that holds this config's values, of the subclass's builder type.
     */
    public abstract Builder toBuilder();

    public long getConfigVersion()
    {
        return configVersion;
    }

    public NetworkConfig getNetworkConfig()
    {
        return networkConfig;
    }

    public ReloadConfig getReloadConfig()
    {
        return reloadConfig;
    }

    public CachedConfig getCachedConfig()
    {
        return cachedConfig;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof SdkConfig)) return false;
        SdkConfig that = (SdkConfig) o;
        // Compares only the four shared values; sections added by subclasses take no part in this
        // comparison.
        return configVersion == that.configVersion
            && networkConfig.equals(that.networkConfig)
            && reloadConfig.equals(that.reloadConfig)
            && cachedConfig.equals(that.cachedConfig);
    }

    @Override
    public int hashCode()
    {
        // Uses the same four values as equals, so equal configs hash alike.
        int result = Long.hashCode(configVersion);
        result = 31 * result + networkConfig.hashCode();
        result = 31 * result + reloadConfig.hashCode();
        result = 31 * result + cachedConfig.hashCode();
        return result;
    }

    /**
     * Setters return self(), so that a subclass builder stays its own type behind a cast.
     */
    public abstract static class Builder
    {
        /**
         * Stay null until set; the SdkConfig constructor then puts default objects in their place.
         */
        private long configVersion;
        private NetworkConfig networkConfig;
        private ReloadConfig reloadConfig;
        private CachedConfig cachedConfig;

        public Builder setConfigVersion(long configVersion)
        {
            this.configVersion = configVersion;
            // self() returns the subclass builder, so chained calls keep working on the same
            // object and type.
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
