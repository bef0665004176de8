package com.nornera.android.location.private_;

import java.util.concurrent.TimeUnit;
import java.util.Objects;

/**
 * Settings of the visit detection: which sources and matchers run, and their thresholds.
 * A value left unset in the builder takes its default.
 */
public class DetectionMode {

    private final boolean enabled;
    private final boolean wwEnabled;
    private final long relevantTime;
    private final float gpsDistance;
    private final float wifiSimilarity;
    private final int connectedFactor;
    private final int mediumConfidence;
    private final int highConfidence;
    private final int activityRecognitionMinConfidence;
    private final float mobileNetworkRatio;
    private final int fpBufferSize;
    private final boolean wifiMatcherEnabled;
    private final boolean gpsMatcherEnabled;
    private final boolean mobileNetworkMatcherEnabled;

    public DetectionMode() {
        this(new DetectionModeBuilder());
    }

    private DetectionMode(DetectionModeBuilder builder) {
        enabled = builder.enabled != null ? builder.enabled : true;
        wwEnabled = builder.wwEnabled != null ? builder.wwEnabled : true;
        relevantTime = builder.relevantTime != null ? builder.relevantTime : TimeUnit.MINUTES.toMillis(1);
        gpsDistance = builder.gpsDistance != null ? builder.gpsDistance : 100f;
        wifiSimilarity = builder.wifiSimilarity != null ? builder.wifiSimilarity : 0.6f;
        connectedFactor = builder.connectedFactor != null ? builder.connectedFactor : 1;
        mediumConfidence = builder.mediumConfidence != null ? builder.mediumConfidence : 2;
        highConfidence = builder.highConfidence != null ? builder.highConfidence : 3;
        activityRecognitionMinConfidence = builder.activityRecognitionMinConfidence != null ? builder.activityRecognitionMinConfidence : 75;
        mobileNetworkRatio = builder.mobileNetworkRatio != null ? builder.mobileNetworkRatio : 0.5f;
        fpBufferSize = builder.fpBufferSize != null ? builder.fpBufferSize : 10;
        wifiMatcherEnabled = builder.wifiMatcherEnabled != null ? builder.wifiMatcherEnabled : true;
        gpsMatcherEnabled = builder.gpsMatcherEnabled != null ? builder.gpsMatcherEnabled : true;
        mobileNetworkMatcherEnabled = builder.mobileNetworkMatcherEnabled != null ? builder.mobileNetworkMatcherEnabled : true;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getWwEnabled() {
        return wwEnabled;
    }

    public long getRelevantTime() {
        return relevantTime;
    }

    public float getGpsDistance() {
        return gpsDistance;
    }

    public float getWifiSimilarity() {
        return wifiSimilarity;
    }

    public int getConnectedFactor() {
        return connectedFactor;
    }

    public int getMediumConfidence() {
        return mediumConfidence;
    }

    public int getHighConfidence() {
        return highConfidence;
    }

    public int getActivityRecognitionMinConfidence() {
        return activityRecognitionMinConfidence;
    }

    public float getMobileNetworkRatio() {
        return mobileNetworkRatio;
    }

    public int getFpBufferSize() {
        return fpBufferSize;
    }

    public boolean getWifiMatcherEnabled() {
        return wifiMatcherEnabled;
    }

    public boolean getGpsMatcherEnabled() {
        return gpsMatcherEnabled;
    }

    public boolean getMobileNetworkMatcherEnabled() {
        return mobileNetworkMatcherEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DetectionMode that = (DetectionMode) o;
        return enabled == that.enabled
                && wwEnabled == that.wwEnabled
                && relevantTime == that.relevantTime
                && Objects.equals(gpsDistance, that.gpsDistance)
                && Objects.equals(wifiSimilarity, that.wifiSimilarity)
                && connectedFactor == that.connectedFactor
                && mediumConfidence == that.mediumConfidence
                && highConfidence == that.highConfidence
                && activityRecognitionMinConfidence == that.activityRecognitionMinConfidence
                && Objects.equals(mobileNetworkRatio, that.mobileNetworkRatio)
                && fpBufferSize == that.fpBufferSize
                && wifiMatcherEnabled == that.wifiMatcherEnabled
                && gpsMatcherEnabled == that.gpsMatcherEnabled
                && mobileNetworkMatcherEnabled == that.mobileNetworkMatcherEnabled;
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, wwEnabled, relevantTime, gpsDistance, wifiSimilarity, connectedFactor, mediumConfidence, highConfidence, activityRecognitionMinConfidence, mobileNetworkRatio, fpBufferSize, wifiMatcherEnabled, gpsMatcherEnabled, mobileNetworkMatcherEnabled);
    }

    @Override
    public String toString() {
        return "DetectionMode{" +
                "enabled=" + enabled +
                ", wwEnabled=" + wwEnabled +
                ", relevantTime=" + relevantTime +
                ", gpsDistance=" + gpsDistance +
                ", wifiSimilarity=" + wifiSimilarity +
                ", connectedFactor=" + connectedFactor +
                ", mediumConfidence=" + mediumConfidence +
                ", highConfidence=" + highConfidence +
                ", activityRecognitionMinConfidence=" + activityRecognitionMinConfidence +
                ", mobileNetworkRatio=" + mobileNetworkRatio +
                ", fpBufferSize=" + fpBufferSize +
                ", wifiMatcherEnabled=" + wifiMatcherEnabled +
                ", gpsMatcherEnabled=" + gpsMatcherEnabled +
                ", mobileNetworkMatcherEnabled=" + mobileNetworkMatcherEnabled +
                '}';
    }

    public static class DetectionModeBuilder {

        private Boolean enabled;
        private Boolean wwEnabled;
        private Long relevantTime;
        private Float gpsDistance;
        private Float wifiSimilarity;
        private Integer connectedFactor;
        private Integer mediumConfidence;
        private Integer highConfidence;
        private Integer activityRecognitionMinConfidence;
        private Float mobileNetworkRatio;
        private Integer fpBufferSize;
        private Boolean wifiMatcherEnabled;
        private Boolean gpsMatcherEnabled;
        private Boolean mobileNetworkMatcherEnabled;

        public DetectionModeBuilder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public DetectionModeBuilder setWwEnabled(Boolean wwEnabled) {
            this.wwEnabled = wwEnabled;
            return this;
        }

        public DetectionModeBuilder setRelevantTime(Long relevantTime) {
            this.relevantTime = relevantTime;
            return this;
        }

        public DetectionModeBuilder setGpsDistance(Float gpsDistance) {
            this.gpsDistance = gpsDistance;
            return this;
        }

        public DetectionModeBuilder setWifiSimilarity(Float wifiSimilarity) {
            this.wifiSimilarity = wifiSimilarity;
            return this;
        }

        public DetectionModeBuilder setConnectedFactor(Integer connectedFactor) {
            this.connectedFactor = connectedFactor;
            return this;
        }

        public DetectionModeBuilder setMediumConfidence(Integer mediumConfidence) {
            this.mediumConfidence = mediumConfidence;
            return this;
        }

        public DetectionModeBuilder setHighConfidence(Integer highConfidence) {
            this.highConfidence = highConfidence;
            return this;
        }

        public DetectionModeBuilder setActivityRecognitionMinConfidence(Integer activityRecognitionMinConfidence) {
            this.activityRecognitionMinConfidence = activityRecognitionMinConfidence;
            return this;
        }

        public DetectionModeBuilder setMobileNetworkRatio(Float mobileNetworkRatio) {
            this.mobileNetworkRatio = mobileNetworkRatio;
            return this;
        }

        public DetectionModeBuilder setFpBufferSize(Integer fpBufferSize) {
            this.fpBufferSize = fpBufferSize;
            return this;
        }

        public DetectionModeBuilder setWifiMatcherEnabled(Boolean wifiMatcherEnabled) {
            this.wifiMatcherEnabled = wifiMatcherEnabled;
            return this;
        }

        public DetectionModeBuilder setGpsMatcherEnabled(Boolean gpsMatcherEnabled) {
            this.gpsMatcherEnabled = gpsMatcherEnabled;
            return this;
        }

        public DetectionModeBuilder setMobileNetworkMatcherEnabled(Boolean mobileNetworkMatcherEnabled) {
            this.mobileNetworkMatcherEnabled = mobileNetworkMatcherEnabled;
            return this;
        }

        public DetectionMode build() {
            return new DetectionMode(this);
        }
    }
}
