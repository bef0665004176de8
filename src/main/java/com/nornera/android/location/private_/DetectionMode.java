package com.nornera.android.location.private_;

import java.util.concurrent.TimeUnit;
import java.util.Objects;

/**
 * Settings of the visit detection: which sources and matchers run, and their thresholds.
 * A value left unset in the builder takes its default.
 */
public class DetectionMode {

    private final boolean activityRecogEnabled;
    private final boolean fusedLocEnabled;
    private final long fusedLocInterval;
    private final float gpsAccuracy;
    private final float networkAccuracy;
    private final int gpsMinTime;
    private final int networkMinTime;
    private final int passiveMinTime;
    private final int maxSamples;
    private final float minDistance;
    private final int maxAge;
    private final boolean geofenceEnabled;
    private final boolean visitEnabled;
    private final boolean motionEnabled;

    public DetectionMode() {
        this(new DetectionModeBuilder());
    }

    private DetectionMode(DetectionModeBuilder builder) {
        activityRecogEnabled = builder.activityRecogEnabled != null ? builder.activityRecogEnabled : true;
        fusedLocEnabled = builder.fusedLocEnabled != null ? builder.fusedLocEnabled : true;
        fusedLocInterval = builder.fusedLocInterval != null ? builder.fusedLocInterval : TimeUnit.MINUTES.toMillis(1);
        gpsAccuracy = builder.gpsAccuracy != null ? builder.gpsAccuracy : 100f;
        networkAccuracy = builder.networkAccuracy != null ? builder.networkAccuracy : 0.6f;
        gpsMinTime = builder.gpsMinTime != null ? builder.gpsMinTime : 1;
        networkMinTime = builder.networkMinTime != null ? builder.networkMinTime : 2;
        passiveMinTime = builder.passiveMinTime != null ? builder.passiveMinTime : 3;
        maxSamples = builder.maxSamples != null ? builder.maxSamples : 75;
        minDistance = builder.minDistance != null ? builder.minDistance : 0.5f;
        maxAge = builder.maxAge != null ? builder.maxAge : 10;
        geofenceEnabled = builder.geofenceEnabled != null ? builder.geofenceEnabled : true;
        visitEnabled = builder.visitEnabled != null ? builder.visitEnabled : true;
        motionEnabled = builder.motionEnabled != null ? builder.motionEnabled : true;
    }

    public boolean getActivityRecogEnabled() {
        return activityRecogEnabled;
    }

    public boolean getFusedLocEnabled() {
        return fusedLocEnabled;
    }

    public long getFusedLocInterval() {
        return fusedLocInterval;
    }

    public float getGpsAccuracy() {
        return gpsAccuracy;
    }

    public float getNetworkAccuracy() {
        return networkAccuracy;
    }

    public int getGpsMinTime() {
        return gpsMinTime;
    }

    public int getNetworkMinTime() {
        return networkMinTime;
    }

    public int getPassiveMinTime() {
        return passiveMinTime;
    }

    public int getMaxSamples() {
        return maxSamples;
    }

    public float getMinDistance() {
        return minDistance;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public boolean getGeofenceEnabled() {
        return geofenceEnabled;
    }

    public boolean getVisitEnabled() {
        return visitEnabled;
    }

    public boolean getMotionEnabled() {
        return motionEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DetectionMode that = (DetectionMode) o;
        return activityRecogEnabled == that.activityRecogEnabled
                && fusedLocEnabled == that.fusedLocEnabled
                && fusedLocInterval == that.fusedLocInterval
                && Objects.equals(gpsAccuracy, that.gpsAccuracy)
                && Objects.equals(networkAccuracy, that.networkAccuracy)
                && gpsMinTime == that.gpsMinTime
                && networkMinTime == that.networkMinTime
                && passiveMinTime == that.passiveMinTime
                && maxSamples == that.maxSamples
                && Objects.equals(minDistance, that.minDistance)
                && maxAge == that.maxAge
                && geofenceEnabled == that.geofenceEnabled
                && visitEnabled == that.visitEnabled
                && motionEnabled == that.motionEnabled;
    }

    @Override
    public int hashCode() {
        return Objects.hash(activityRecogEnabled, fusedLocEnabled, fusedLocInterval, gpsAccuracy, networkAccuracy, gpsMinTime, networkMinTime, passiveMinTime, maxSamples, minDistance, maxAge, geofenceEnabled, visitEnabled, motionEnabled);
    }

    @Override
    public String toString() {
        return "DetectionMode{" +
                "activityRecogEnabled=" + activityRecogEnabled +
                ", fusedLocEnabled=" + fusedLocEnabled +
                ", fusedLocInterval=" + fusedLocInterval +
                ", gpsAccuracy=" + gpsAccuracy +
                ", networkAccuracy=" + networkAccuracy +
                ", gpsMinTime=" + gpsMinTime +
                ", networkMinTime=" + networkMinTime +
                ", passiveMinTime=" + passiveMinTime +
                ", maxSamples=" + maxSamples +
                ", minDistance=" + minDistance +
                ", maxAge=" + maxAge +
                ", geofenceEnabled=" + geofenceEnabled +
                ", visitEnabled=" + visitEnabled +
                ", motionEnabled=" + motionEnabled +
                '}';
    }

    public static class DetectionModeBuilder {

        private Boolean activityRecogEnabled;
        private Boolean fusedLocEnabled;
        private Long fusedLocInterval;
        private Float gpsAccuracy;
        private Float networkAccuracy;
        private Integer gpsMinTime;
        private Integer networkMinTime;
        private Integer passiveMinTime;
        private Integer maxSamples;
        private Float minDistance;
        private Integer maxAge;
        private Boolean geofenceEnabled;
        private Boolean visitEnabled;
        private Boolean motionEnabled;

        public DetectionModeBuilder setActivityRecogEnabled(Boolean activityRecogEnabled) {
            this.activityRecogEnabled = activityRecogEnabled;
            return this;
        }

        public DetectionModeBuilder setFusedLocEnabled(Boolean fusedLocEnabled) {
            this.fusedLocEnabled = fusedLocEnabled;
            return this;
        }

        public DetectionModeBuilder setFusedLocInterval(Long fusedLocInterval) {
            this.fusedLocInterval = fusedLocInterval;
            return this;
        }

        public DetectionModeBuilder setGpsAccuracy(Float gpsAccuracy) {
            this.gpsAccuracy = gpsAccuracy;
            return this;
        }

        public DetectionModeBuilder setNetworkAccuracy(Float networkAccuracy) {
            this.networkAccuracy = networkAccuracy;
            return this;
        }

        public DetectionModeBuilder setGpsMinTime(Integer gpsMinTime) {
            this.gpsMinTime = gpsMinTime;
            return this;
        }

        public DetectionModeBuilder setNetworkMinTime(Integer networkMinTime) {
            this.networkMinTime = networkMinTime;
            return this;
        }

        public DetectionModeBuilder setPassiveMinTime(Integer passiveMinTime) {
            this.passiveMinTime = passiveMinTime;
            return this;
        }

        public DetectionModeBuilder setMaxSamples(Integer maxSamples) {
            this.maxSamples = maxSamples;
            return this;
        }

        public DetectionModeBuilder setMinDistance(Float minDistance) {
            this.minDistance = minDistance;
            return this;
        }

        public DetectionModeBuilder setMaxAge(Integer maxAge) {
            this.maxAge = maxAge;
            return this;
        }

        public DetectionModeBuilder setGeofenceEnabled(Boolean geofenceEnabled) {
            this.geofenceEnabled = geofenceEnabled;
            return this;
        }

        public DetectionModeBuilder setVisitEnabled(Boolean visitEnabled) {
            this.visitEnabled = visitEnabled;
            return this;
        }

        public DetectionModeBuilder setMotionEnabled(Boolean motionEnabled) {
            this.motionEnabled = motionEnabled;
            return this;
        }

        public DetectionMode build() {
            return new DetectionMode(this);
        }
    }
}
