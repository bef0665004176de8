/*
 * An immutable snapshot of the connected access point, built through its nested Builder; build
 * copies the builder's current values, so the builder can be changed or reused afterwards without
 * touching any snapshot.
 */
package com.nornera.android.location.private_;

/**
 * The connected access point: bssid, ssid, signal level in dBm, frequency in MHz and link speed in Mbps.
 */
public class WifiApInfo
{
    private final String bssid;
    private final String ssid;
    private final int level;
    private final int frequency;
    private final int linkSpeed;

    /**
     * Only the Builder calls this; unset strings stay null and unset ints read as 0, so a level of
     * 0 may mean the level was never set.
     */
    private WifiApInfo(Builder builder)
    {
        this.bssid = builder.bssid;
        this.ssid = builder.ssid;
        this.level = builder.level;
        this.frequency = builder.frequency;
        this.linkSpeed = builder.linkSpeed;
    }

    public String getBssid()
    {
        return bssid;
    }

    public String getSsid()
    {
        return ssid;
    }

    public int getLevel()
    {
        return level;
    }

    public int getFrequency()
    {
        return frequency;
    }

    public int getLinkSpeed()
    {
        return linkSpeed;
    }

    /**
     * Each setter overwrites any earlier value and returns the same builder, so calls can be
     * chained in any order.
     */
    public static class Builder
    {
        private String bssid;
        private String ssid;
        private int level;
        private int frequency;
        private int linkSpeed;

        public Builder setBssid(String bssid)
        {
            this.bssid = bssid;
            return this;
        }

        public Builder setSsid(String ssid)
        {
            this.ssid = ssid;
            return this;
        }

        public Builder setLevel(int level)
        {
            this.level = level;
            return this;
        }

        public Builder setFrequency(int frequency)
        {
            this.frequency = frequency;
            return this;
        }

        public Builder setLinkSpeed(int linkSpeed)
        {
            this.linkSpeed = linkSpeed;
            return this;
        }

        public WifiApInfo build()
        {
            return new WifiApInfo(this);
        }
    }
}
