/*
 * Maps a WifiScanStats summary to an environment code by trying four rules in a fixed order, where
 * the first rule that matches wins. Every threshold comes from EnvironmentDetectorConfig, and a
 * default instance is used when none is supplied.
 */
package com.nornera.android.location.private_;

public class WifiStatsClassifier
{

    private EnvironmentDetectorConfig config;

    public WifiStatsClassifier(EnvironmentDetectorConfig config)
    {
        this.config = config == null ? new EnvironmentDetectorConfig() : config;
    }

    // Returns 0 for unknown, 1 for indoor and 2 for outdoor.
    public int classify(WifiScanStats stats)
    {
        // A scan with no usable level average, such as an empty scan, is reported as unknown
        // before any rule is tried.
        if (stats.hasNoLevel())
        {
            return 0;
        }

        // The first outdoor rule is checked before both indoor rules, so stats that match it and
        // an indoor rule come out as outdoor.
        if (matchesFirstRule(stats))
        {
            return 2;
        }

        if (matchesSecondRule(stats))
        {
            return 1;
        }

        if (matchesThirdRule(stats))
        {
            return 1;
        }

        if (matchesFourthRule(stats))
        {
            return 2;
        }

        return 0;
    }

    private boolean matchesFirstRule(WifiScanStats stats)
    {
        // Holds when there are at least the first count threshold of access points and their
        // average is no higher than the second average threshold.
        return stats.getAccessPointsCount() >= config.getFirstAccessPointsNumberThreshold() &&
                stats.getLevelAverage() <= config.getSecondAccessPointsAverageThreshold();
    }

    private boolean matchesSecondRule(WifiScanStats stats)
    {
        // Because && binds tighter than ||, this holds when the strong count reaches its minimum,
        // or when the weak count reaches its minimum and the average is at least the first average
        // threshold.
        return stats.getFirstOrderCount() >= config.getMinimumFirstOrderAccessPoints() ||
                stats.getSecondOrderCount() >= config.getMinimumSecondOrderAccessPoints() &&
                        stats.getLevelAverage() >= config.getFirstAccessPointsAverageThreshold();
    }

    private boolean matchesThirdRule(WifiScanStats stats)
    {
        // All three must hold: at most the second count threshold of access points, at most the
        // weak minimum of weak ones, and an average of at least the second average threshold.
        return stats.getAccessPointsCount() <= config.getSecondAccessPointsNumberThreshold() &&
                stats.getSecondOrderCount() <= config.getMinimumSecondOrderAccessPoints() &&
                stats.getLevelAverage() >= config.getSecondAccessPointsAverageThreshold();
    }

    private boolean matchesFourthRule(WifiScanStats stats)
    {
        // Read as (count at least the second count threshold and average at most the second
        // average threshold) or (weak count at most its minimum and average at least the second
        // average threshold), since && binds tighter than ||.
        return stats.getAccessPointsCount() >= config.getSecondAccessPointsNumberThreshold() &&
                stats.getLevelAverage() <= config.getSecondAccessPointsAverageThreshold() ||
                stats.getSecondOrderCount() <= config.getMinimumSecondOrderAccessPoints() &&
                        stats.getLevelAverage() >= config.getSecondAccessPointsAverageThreshold();
    }
}
