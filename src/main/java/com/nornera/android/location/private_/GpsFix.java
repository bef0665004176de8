package com.nornera.android.location.private_;

/**
 * A GPS fix: latitude and longitude, and the altitude, bearing and speed when they were reported
 * (null otherwise).
 */
public class GpsFix
{
    private final double latitude;
    private final double longitude;
    private final Double altitude;
    private final Float bearing;
    private final Float speed;

    private GpsFix(Builder builder)
    {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.altitude = builder.altitude;
        this.bearing = builder.bearing;
        this.speed = builder.speed;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public Double getAltitude()
    {
        return altitude;
    }

    public Float getBearing()
    {
        return bearing;
    }

    public Float getSpeed()
    {
        return speed;
    }

    public static class Builder
    {
        private double latitude;
        private double longitude;
        private Double altitude;
        private Float bearing;
        private Float speed;

        public Builder setLatitude(double latitude)
        {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude)
        {
            this.longitude = longitude;
            return this;
        }

        public Builder setAltitude(Double altitude)
        {
            this.altitude = altitude;
            return this;
        }

        public Builder setBearing(Float bearing)
        {
            this.bearing = bearing;
            return this;
        }

        public Builder setSpeed(Float speed)
        {
            this.speed = speed;
            return this;
        }

        public GpsFix build()
        {
            return new GpsFix(this);
        }
    }
}
