/*
 * Immutable on/off flag, enabled unless built with false, and compared by value, so equal flags
 * give equal configs and equal hashes.
 */
package com.nornera.android.core.private_;

/**
 * The remote switch of the SDK: when disabled, the SDK stops its work.
 */
public class NetworkConfig
{
    private final boolean enabled;

    /**
     * NetworkConfigData.toConfig uses this default when no flag was stored.
     */
    public NetworkConfig()
    {
        this(true);
    }

    public NetworkConfig(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof NetworkConfig)) return false;
        return enabled == ((NetworkConfig) o).enabled;
    }

    @Override
    public int hashCode()
    {
        return enabled ? 1 : 0;
    }

    @Override
    public String toString()
    {
        return "NetworkConfig{enabled=" + enabled + '}';
    }
}
