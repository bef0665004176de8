/*
 * Offers a validity check and a builder that carries a config's values with the reload and wake-up
 * intervals raised to their minimums. Subclasses call normalizedBuilder and build from its result.
 */
package com.nornera.android.core.private_;

import java.util.concurrent.TimeUnit;

/**
 * Checks the sections shared by every SDK config against their minimums, and raises the values
 * that fall below them. Subclasses check their own sections on top.
 */
public class SdkConfigNormalizer
{
    // Minimum reload update and retry intervals: 1 minute each.
    private static long minReloadMillis = TimeUnit.MINUTES.toMillis(1);

    // Minimum wake-up interval: 15 minutes.
    private static long minScheduleMillis = TimeUnit.MINUTES.toMillis(15);

    public boolean isValid(SdkConfig config)
    {
        // Null gives false; a value exactly equal to its minimum passes.
        return config != null
            && config.getReloadConfig().getUpdateInterval() >= minReloadMillis
            && config.getReloadConfig().getRetryInterval() >= minReloadMillis
            && config.getCachedConfig().getScheduleInterval() >= minScheduleMillis;
    }

    /**
     * A builder holding config's values, of config's own builder type, with the shared values
     * raised to their minimums.
     */
    protected SdkConfig.Builder normalizedBuilder(SdkConfig config)
    {
        // buildBase keeps the subclass's builder type, so the sections set below land on a builder
        // that still builds the subclass.
        SdkConfig.Builder builder = config.toBuilder().buildBase();

        ReloadConfig reload = config.getReloadConfig();
        // Example: an update of 30,000 and a retry of 120,000 become 60,000 and 120,000.
        builder.setReloadConfig(new ReloadConfig(Math.max(reload.getUpdateInterval(), minReloadMillis),
            Math.max(reload.getRetryInterval(), minReloadMillis)));

        CachedConfig cached = config.getCachedConfig();
        // Features carry over unchanged; a schedule of 600,000 becomes 900,000.
        builder.setCachedConfig(new CachedConfig(cached.getFeatures(),
            Math.max(cached.getScheduleInterval(), minScheduleMillis)));

        return builder;
    }
}
