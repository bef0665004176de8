/*
 * An immutable bssid and ssid pair; nothing is checked, so either may be null, and two equal pairs
 * are still different objects under equals.
 */
package com.nornera.android.location.private_;

/**
 * A Wi-Fi network by its bssid and ssid.
 */
public class WifiLocation
{
    private final String bssid;
    private final String ssid;

    public WifiLocation(String bssid, String ssid)
    {
        this.bssid = bssid;
        this.ssid = ssid;
    }

    public String getBssid()
    {
        return bssid;
    }

    public String getSsid()
    {
        return ssid;
    }
}
