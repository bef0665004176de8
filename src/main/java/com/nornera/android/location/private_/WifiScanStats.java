package com.nornera.android.location.private_;

import com.nornera.android.core.private_.SignalRange;

import java.util.Collection;

public class WifiScanStats
{

    /**
     * Weak access points are those whose level falls in this range; anything at -69 or above is
     * counted as strong before this range is consulted.
     */
    static final SignalRange WEAK_RANGE = SignalRange.of(-80, -70);

    private int accessPointsCount;
    private double levelAverage;

    private int firstOrderCount;
    private int secondOrderCount;

    private WifiScanStats()
    {
    }

    /**
     * Summarises one scan: the number of access points, the mean level, how many are strong and
     * how many are weak. For example, levels -60, -75 and -90 give a count of 3, an average of
     * -75.0, one strong (-60) and one weak (-75); -90 is in neither group. The collection must not
     * be null, because its size is read first.
     */
    public static WifiScanStats fromScanResults(Collection<WifiScanResult> records)
    {
        WifiScanStats stats = new WifiScanStats();
        stats.accessPointsCount = records.size();

        if (!records.isEmpty())
        {
            for (WifiScanResult wifi : records)
            {
                int level = wifi.getLevel();

                stats.levelAverage += level;

                // A strong level is tested first, so each access point is counted at most once.
                if (isStrongLevel(level))
                {
                    stats.firstOrderCount++;
                }
                else if (isWeakLevel(level))
                {
                    stats.secondOrderCount++;
                }
            }

            // Skipped for an empty scan, which avoids dividing by zero and leaves the average at
            // 0.0.
            stats.levelAverage /= stats.accessPointsCount;
        }

        return stats;
    }

    private static boolean isStrongLevel(int level)
    {
        return level >= -69;
    }

    private static boolean isWeakLevel(int level)
    {
        return WEAK_RANGE.contains(level);
    }

    /**
     * True for an empty scan, and also whenever the levels happen to average exactly zero.
     */
    public boolean hasNoLevel()
    {
        return levelAverage == 0f;
    }

    public int getAccessPointsCount()
    {
        return accessPointsCount;
    }

    public double getLevelAverage()
    {
        return levelAverage;
    }

    public int getFirstOrderCount()
    {
        return firstOrderCount;
    }

    public int getSecondOrderCount()
    {
        return secondOrderCount;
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

        WifiScanStats stats = (WifiScanStats) o;

        if (accessPointsCount != stats.accessPointsCount)
        {
            return false;
        }

        // Double.compare gives an exact comparison of the averages that stays consistent with the
        // hash, which uses the same double bits.
        if (Double.compare(stats.levelAverage, levelAverage) != 0)
        {
            return false;
        }

        if (firstOrderCount != stats.firstOrderCount)
        {
            return false;
        }
        return secondOrderCount == stats.secondOrderCount;
    }

    @Override
    public int hashCode()
    {
        int result = accessPointsCount;
        long temp = Double.doubleToLongBits(levelAverage);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + firstOrderCount;
        result = 31 * result + secondOrderCount;
        return result;
    }

    @Override
    public String toString()
    {
        return "WifiScanStats{" +
                "accessPointsCount=" + accessPointsCount +
                ", levelAverage=" + levelAverage +
                ", firstOrderCount=" + firstOrderCount +
                ", secondOrderCount=" + secondOrderCount +
                '}';
    }

}
