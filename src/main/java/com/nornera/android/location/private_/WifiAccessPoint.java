/*
 * An immutable record of one scanned access point, filled through its nested Builder: callers set
 * only the fields they have, then build copies them all at once. Primitive fields that are never
 * set read as 0 or false, so a level that was never set cannot be told from a level of 0. Strings
 * and boxed fields stay null, which is how a value that was not reported is kept apart from false
 * or zero.
 */
package com.nornera.android.location.private_;

/**
 * An access point from a Wi-Fi scan. apTimestamp and wifiRttResponder are null when the scan did not report them.
 */
public class WifiAccessPoint
{
    private final String bssid;
    private final String ssid;
    /**
     * The signal level as the scan gave it, or 0 when it was never set.
     */
    private final int level;
    private final int frequency;
    private final boolean connected;
    private final boolean authenticated;
    /**
     * Boxed so that null means not reported, which is distinct from a timestamp of 0.
     */
    private final Long apTimestamp;
    private final String venueName;
    private final String channelWidth;
    /**
     * Boolean rather than boolean for the same reason: null is unknown, while false is a definite
     * no.
     */
    private final Boolean wifiRttResponder;

    /**
     * Private, so the Builder is the only way to make one; each field is read from the builder
     * once, so changing the builder afterwards leaves this object as it is.
     */
    private WifiAccessPoint(Builder builder)
    {
        this.bssid = builder.bssid;
        this.ssid = builder.ssid;
        this.level = builder.level;
        this.frequency = builder.frequency;
        this.connected = builder.connected;
        this.authenticated = builder.authenticated;
        this.apTimestamp = builder.apTimestamp;
        this.venueName = builder.venueName;
        this.channelWidth = builder.channelWidth;
        this.wifiRttResponder = builder.wifiRttResponder;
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

    public boolean isConnected()
    {
        return connected;
    }

    public boolean isAuthenticated()
    {
        return authenticated;
    }

    public Long getApTimestamp()
    {
        return apTimestamp;
    }

    public String getVenueName()
    {
        return venueName;
    }

    public String getChannelWidth()
    {
        return channelWidth;
    }

    public Boolean getWifiRttResponder()
    {
        return wifiRttResponder;
    }

    /**
     * Mutable and reusable: each setter returns the builder for chaining, and calling build twice
     * gives two separate objects holding the values set so far.
     */
    public static class Builder
    {
        private String bssid;
        private String ssid;
        private int level;
        private int frequency;
        private boolean connected;
        private boolean authenticated;
        private Long apTimestamp;
        private String venueName;
        private String channelWidth;
        private Boolean wifiRttResponder;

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

        public Builder setConnected(boolean connected)
        {
            this.connected = connected;
            return this;
        }

        public Builder setAuthenticated(boolean authenticated)
        {
            this.authenticated = authenticated;
            return this;
        }

        public Builder setApTimestamp(Long apTimestamp)
        {
            this.apTimestamp = apTimestamp;
            return this;
        }

        public Builder setVenueName(String venueName)
        {
            this.venueName = venueName;
            return this;
        }

        public Builder setChannelWidth(String channelWidth)
        {
            this.channelWidth = channelWidth;
            return this;
        }

        public Builder setWifiRttResponder(Boolean wifiRttResponder)
        {
            this.wifiRttResponder = wifiRttResponder;
            return this;
        }

        /**
         * Adds no defaults and checks nothing, so a bssid that was never set stays null.
         */
        public WifiAccessPoint build()
        {
            return new WifiAccessPoint(this);
        }
    }
}
