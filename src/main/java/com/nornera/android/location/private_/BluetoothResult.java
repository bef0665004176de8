/*
 * An immutable scan result built through a Builder. The constructor copies every builder field, so
 * changing the builder after build leaves earlier results unchanged, and one builder can produce
 * several results.
 */
package com.nornera.android.location.private_;

/**
 * A device seen in a Bluetooth scan. major and minor are null when the device is not a beacon that reports them.
 */
public class BluetoothResult
{
    private final String macAddress;
    private final int rssi;
    private final String name;
    private final String uuid;
    private final Integer major;
    private final Integer minor;

    /**
     * Private, so Builder.build is the only way to create one.
     */
    private BluetoothResult(Builder builder)
    {
        this.macAddress = builder.macAddress;
        this.rssi = builder.rssi;
        this.name = builder.name;
        this.uuid = builder.uuid;
        this.major = builder.major;
        this.minor = builder.minor;
    }

    public String getMacAddress()
    {
        return macAddress;
    }

    public int getRssi()
    {
        return rssi;
    }

    public String getName()
    {
        return name;
    }

    public String getUuid()
    {
        return uuid;
    }

    public Integer getMajor()
    {
        return major;
    }

    public Integer getMinor()
    {
        return minor;
    }

    public static class Builder
    {
        private String macAddress;
        /**
         * Stays 0 when setRssi is never called; the String and Integer fields stay null.
         */
        private int rssi;
        private String name;
        private String uuid;
        /**
         * Boxed so that null can mean not reported, as distinct from a value of 0.
         */
        private Integer major;
        private Integer minor;

        public Builder setMacAddress(String macAddress)
        {
            this.macAddress = macAddress;
            return this;
        }

        public Builder setRssi(int rssi)
        {
            this.rssi = rssi;
            return this;
        }

        public Builder setName(String name)
        {
            this.name = name;
            return this;
        }

        public Builder setUuid(String uuid)
        {
            this.uuid = uuid;
            return this;
        }

        public Builder setMajor(Integer major)
        {
            this.major = major;
            return this;
        }

        public Builder setMinor(Integer minor)
        {
            this.minor = minor;
            return this;
        }

        /**
         * No field is checked, so a result may have a null MAC address, name or UUID.
         */
        public BluetoothResult build()
        {
            return new BluetoothResult(this);
        }
    }
}
