/*
 * A callback fired after each applied config with its enabled flag.
 */
package com.nornera.android.core.private_;

/**
 * Told, after each applied config, whether the config enables the SDK.
 */
public interface ConfigListener
{
    void onEnabledChanged(boolean enabled);
}
