/*
 * Holds a single signal level that is set in the constructor and never changed; no range is
 * checked.
 */
package com.nornera.android.location.private_;

/**
 * One access point from a Wi-Fi scan, by its signal level in dBm.
 */
public class WifiScanResult
{
    private final int level;

    public WifiScanResult(int level)
    {
        this.level = level;
    }

    public int getLevel()
    {
        return level;
    }
}
