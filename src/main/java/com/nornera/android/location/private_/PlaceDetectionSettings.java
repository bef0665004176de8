/*
 * Immutable settings value for place detection, built from a PredictionModeBuilder whose boxed
 * fields use null for unset. The private constructor fills each null with its default, so the
 * no-argument constructor gives the default instance. toBuilder goes the other way by loading
 * every current value into a fresh builder. Together they support copy-and-change:
 * settings.toBuilder().setRadius(200).build() keeps the other twenty values and differs from the
 * original only in radius. equals, hashCode and toString cover all twenty-one fields, so settings
 * compare by value.
 */
package com.nornera.android.location.private_;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.Objects;

/**
 * Settings of the place detection: radii, latencies, meaningful times and activity transitions.
 * A value left unset in the builder takes its default.
 */
public class PlaceDetectionSettings {

    private final boolean enabled;
    /**
     * Durations are in milliseconds, since their defaults come from TimeUnit.toMillis: dwellTime,
     * latency, maxLatency and geofenceDuration.
     */
    private final long dwellTime;
    /**
     * The transit radii are doubles while radius and maxRadius are ints; the defaults pair 100
     * with 500 in both cases.
     */
    private final double transitRadius;
    private final double transitMaxRadius;
    private final int radius;
    private final int maxRadius;
    // Location request latency, raised after each run up to maxLatency
    private final long latency;
    /**
     * Defaults to 1,800,000 ms, six times the default latency of 300,000 ms.
     */
    private final long maxLatency;
    private final int maxRuns;
    private final int expThreshold;
    // 0 is constant, 1 is linear
    private final int transitBackoff;
    /**
     * The sets are held by reference as the builder received them, and they default to the shared
     * immutable empty set.
     */
    private final Set<MeaningfulTimeSettings> meaningfulTimes;
    private final boolean wakeupAlarmEnabled;
    private final long geofenceDuration;
    private final int responsivenessDelay;
    /**
     * sgEnabled, paEnabled and tgEnabled are independent flags, each false unless set.
     */
    private final boolean sgEnabled;
    private final Set<TransitionKey> stationaryTransitions;
    private final Set<TransitionKey> transitTransitions;
    /**
     * This flag is separate from the two TransitionKey sets and defaults to false even when those
     * sets are filled.
     */
    private final boolean activityTransitionsEnabled;
    private final boolean paEnabled;
    private final boolean tgEnabled;

    /**
     * Uses an empty builder, so every field takes its default: enabled true, dwell 10 minutes,
     * radii 100 and 500, latency 5 to 30 minutes, maxRuns and expThreshold 3, transitBackoff 1,
     * geofence 1 hour, delay 0, every set empty and every other flag false.
     */
    public PlaceDetectionSettings() {
        this(new PredictionModeBuilder());
    }

    /**
     * Private, so instances come only from the no-argument constructor or from build.
     */
    private PlaceDetectionSettings(PredictionModeBuilder builder) {
        // Each null check turns an unset field into its default, so passing null to a setter
        // restores the default. Unlike in the categories settings, enabled defaults to true here.
        enabled = builder.enabled != null ? builder.enabled : true;
        // TimeUnit.MINUTES.toMillis(10) is 600,000 ms; on the following lines, 5 minutes is
        // 300,000, 30 minutes is 1,800,000 and 1 hour is 3,600,000.
        dwellTime = builder.dwellTime != null ? builder.dwellTime : TimeUnit.MINUTES.toMillis(10);
        transitRadius = builder.transitRadius != null ? builder.transitRadius : 100.0;
        transitMaxRadius = builder.transitMaxRadius != null ? builder.transitMaxRadius : 500.0;
        radius = builder.radius != null ? builder.radius : 100;
        maxRadius = builder.maxRadius != null ? builder.maxRadius : 500;
        // Values are not checked against one another, so a latency above maxLatency, or a radius
        // above maxRadius, is stored as given.
        latency = builder.latency != null ? builder.latency : TimeUnit.MINUTES.toMillis(5);
        maxLatency = builder.maxLatency != null ? builder.maxLatency : TimeUnit.MINUTES.toMillis(30);
        // maxRuns and expThreshold both default to 3, and zero or negative values are accepted
        // unchecked.
        maxRuns = builder.maxRuns != null ? builder.maxRuns : 3;
        expThreshold = builder.expThreshold != null ? builder.expThreshold : 3;
        // The default of 1 picks the linear mode; any int is accepted, so values other than 0 and
        // 1 are stored too.
        transitBackoff = builder.transitBackoff != null ? builder.transitBackoff : 1;
        // Collections.emptySet is immutable, so adding to a default set throws
        // UnsupportedOperationException.
        meaningfulTimes = builder.meaningfulTimes != null ? builder.meaningfulTimes : Collections.<MeaningfulTimeSettings>emptySet();
        wakeupAlarmEnabled = builder.wakeupAlarmEnabled != null ? builder.wakeupAlarmEnabled : false;
        geofenceDuration = builder.geofenceDuration != null ? builder.geofenceDuration : TimeUnit.HOURS.toMillis(1);
        // responsivenessDelay is an int rather than a long like the durations, and it defaults to
        // 0.
        responsivenessDelay = builder.responsivenessDelay != null ? builder.responsivenessDelay : 0;
        sgEnabled = builder.sgEnabled != null ? builder.sgEnabled : false;
        // stationaryTransitions and transitTransitions are separate sets; a TransitionKey may sit
        // in both, since nothing here compares them.
        stationaryTransitions = builder.stationaryTransitions != null ? builder.stationaryTransitions : Collections.<TransitionKey>emptySet();
        transitTransitions = builder.transitTransitions != null ? builder.transitTransitions : Collections.<TransitionKey>emptySet();
        activityTransitionsEnabled = builder.activityTransitionsEnabled != null ? builder.activityTransitionsEnabled : false;
        paEnabled = builder.paEnabled != null ? builder.paEnabled : false;
        tgEnabled = builder.tgEnabled != null ? builder.tgEnabled : false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getDwellTime() {
        return dwellTime;
    }

    public double getTransitRadius() {
        return transitRadius;
    }

    public double getTransitMaxRadius() {
        return transitMaxRadius;
    }

    public int getRadius() {
        return radius;
    }

    public int getMaxRadius() {
        return maxRadius;
    }

    public long getLatency() {
        return latency;
    }

    public long getMaxLatency() {
        return maxLatency;
    }

    public int getMaxRuns() {
        return maxRuns;
    }

    public int getExpThreshold() {
        return expThreshold;
    }

    public int getTransitBackoff() {
        return transitBackoff;
    }

    /**
     * The Set getters hand out the stored instances themselves, not copies.
     */
    public Set<MeaningfulTimeSettings> getMeaningfulTimes() {
        return meaningfulTimes;
    }

    public boolean isWakeupAlarmEnabled() {
        return wakeupAlarmEnabled;
    }

    public long getGeofenceDuration() {
        return geofenceDuration;
    }

    public int getResponsivenessDelay() {
        return responsivenessDelay;
    }

    public boolean isSgEnabled() {
        return sgEnabled;
    }

    public Set<TransitionKey> getStationaryTransitions() {
        return stationaryTransitions;
    }

    public Set<TransitionKey> getTransitTransitions() {
        return transitTransitions;
    }

    public boolean isActivityTransitionsEnabled() {
        return activityTransitionsEnabled;
    }

    public boolean isPaEnabled() {
        return paEnabled;
    }

    public boolean isTgEnabled() {
        return tgEnabled;
    }

    /**
     * A builder holding every value of this config.
     */
    public PredictionModeBuilder toBuilder() {
        // Every setter gets a non-null boxed value, so building this builder with no changes gives
        // an object equal to this one. The sets are passed by reference, so the copy shares them.
        return new PredictionModeBuilder()
                .setEnabled(enabled)
                .setDwellTime(dwellTime)
                .setTransitRadius(transitRadius)
                .setTransitMaxRadius(transitMaxRadius)
                .setRadius(radius)
                .setMaxRadius(maxRadius)
                .setLatency(latency)
                .setMaxLatency(maxLatency)
                .setMaxRuns(maxRuns)
                .setExpThreshold(expThreshold)
                .setTransitBackoff(transitBackoff)
                .setMeaningfulTimes(meaningfulTimes)
                .setWakeupAlarmEnabled(wakeupAlarmEnabled)
                .setGeofenceDuration(geofenceDuration)
                .setResponsivenessDelay(responsivenessDelay)
                .setSgEnabled(sgEnabled)
                .setStationaryTransitions(stationaryTransitions)
                .setTransitTransitions(transitTransitions)
                .setActivityTransitionsEnabled(activityTransitionsEnabled)
                .setPaEnabled(paEnabled)
                .setTgEnabled(tgEnabled);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a PlaceDetectionSettings,
        // unlike MeaningfulTimeSettings, which uses instanceof.
        if (o == null || getClass() != o.getClass()) return false;
        PlaceDetectionSettings that = (PlaceDetectionSettings) o;
        // The two doubles go through Objects.equals, and so through Double.equals, where NaN
        // equals NaN and 0.0 differs from -0.0, in line with Objects.hash. Sets compare by content
        // regardless of order; for meaningfulTimes this rests on MeaningfulTimeSettings comparing
        // hour and minute.
        return enabled == that.enabled
                && dwellTime == that.dwellTime
                && Objects.equals(transitRadius, that.transitRadius)
                && Objects.equals(transitMaxRadius, that.transitMaxRadius)
                && radius == that.radius
                && maxRadius == that.maxRadius
                && latency == that.latency
                && maxLatency == that.maxLatency
                && maxRuns == that.maxRuns
                && expThreshold == that.expThreshold
                && transitBackoff == that.transitBackoff
                && Objects.equals(meaningfulTimes, that.meaningfulTimes)
                && wakeupAlarmEnabled == that.wakeupAlarmEnabled
                && geofenceDuration == that.geofenceDuration
                && responsivenessDelay == that.responsivenessDelay
                && sgEnabled == that.sgEnabled
                && Objects.equals(stationaryTransitions, that.stationaryTransitions)
                && Objects.equals(transitTransitions, that.transitTransitions)
                && activityTransitionsEnabled == that.activityTransitionsEnabled
                && paEnabled == that.paEnabled
                && tgEnabled == that.tgEnabled;
    }

    @Override
    public int hashCode() {
        // Hashes the same twenty-one values that equals compares, so equal settings hash alike.
        return Objects.hash(enabled, dwellTime, transitRadius, transitMaxRadius, radius, maxRadius, latency, maxLatency, maxRuns, expThreshold, transitBackoff, meaningfulTimes, wakeupAlarmEnabled, geofenceDuration, responsivenessDelay, sgEnabled, stationaryTransitions, transitTransitions, activityTransitionsEnabled, paEnabled, tgEnabled);
    }

    @Override
    public String toString() {
        // Lists every field as name=value, in declaration order.
        return "PlaceDetectionSettings{" +
                "enabled=" + enabled +
                ", dwellTime=" + dwellTime +
                ", transitRadius=" + transitRadius +
                ", transitMaxRadius=" + transitMaxRadius +
                ", radius=" + radius +
                ", maxRadius=" + maxRadius +
                ", latency=" + latency +
                ", maxLatency=" + maxLatency +
                ", maxRuns=" + maxRuns +
                ", expThreshold=" + expThreshold +
                ", transitBackoff=" + transitBackoff +
                ", meaningfulTimes=" + meaningfulTimes +
                ", wakeupAlarmEnabled=" + wakeupAlarmEnabled +
                ", geofenceDuration=" + geofenceDuration +
                ", responsivenessDelay=" + responsivenessDelay +
                ", sgEnabled=" + sgEnabled +
                ", stationaryTransitions=" + stationaryTransitions +
                ", transitTransitions=" + transitTransitions +
                ", activityTransitionsEnabled=" + activityTransitionsEnabled +
                ", paEnabled=" + paEnabled +
                ", tgEnabled=" + tgEnabled +
                '}';
    }

    /**
     * The boxed fields let null mean unset; a builder can be reused, and each build call makes a
     * new settings object from the values set so far.
     */
    public static class PredictionModeBuilder {

        private Boolean enabled;
        private Long dwellTime;
        private Double transitRadius;
        private Double transitMaxRadius;
        private Integer radius;
        private Integer maxRadius;
        private Long latency;
        private Long maxLatency;
        private Integer maxRuns;
        private Integer expThreshold;
        private Integer transitBackoff;
        private Set<MeaningfulTimeSettings> meaningfulTimes;
        private Boolean wakeupAlarmEnabled;
        private Long geofenceDuration;
        private Integer responsivenessDelay;
        private Boolean sgEnabled;
        private Set<TransitionKey> stationaryTransitions;
        private Set<TransitionKey> transitTransitions;
        private Boolean activityTransitionsEnabled;
        private Boolean paEnabled;
        private Boolean tgEnabled;

        /**
         * Setters return this for chaining and store null as given, which the settings constructor
         * later reads as "use the default".
         */
        public PredictionModeBuilder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public PredictionModeBuilder setDwellTime(Long dwellTime) {
            this.dwellTime = dwellTime;
            return this;
        }

        public PredictionModeBuilder setTransitRadius(Double transitRadius) {
            this.transitRadius = transitRadius;
            return this;
        }

        public PredictionModeBuilder setTransitMaxRadius(Double transitMaxRadius) {
            this.transitMaxRadius = transitMaxRadius;
            return this;
        }

        public PredictionModeBuilder setRadius(Integer radius) {
            this.radius = radius;
            return this;
        }

        public PredictionModeBuilder setMaxRadius(Integer maxRadius) {
            this.maxRadius = maxRadius;
            return this;
        }

        /**
         * Expects milliseconds, the unit of the default; the default of 300,000 applies only when
         * this is left null.
         */
        public PredictionModeBuilder setLatency(Long latency) {
            this.latency = latency;
            return this;
        }

        public PredictionModeBuilder setMaxLatency(Long maxLatency) {
            this.maxLatency = maxLatency;
            return this;
        }

        public PredictionModeBuilder setMaxRuns(Integer maxRuns) {
            this.maxRuns = maxRuns;
            return this;
        }

        public PredictionModeBuilder setExpThreshold(Integer expThreshold) {
            this.expThreshold = expThreshold;
            return this;
        }

        public PredictionModeBuilder setTransitBackoff(Integer transitBackoff) {
            this.transitBackoff = transitBackoff;
            return this;
        }

        /**
         * The set is kept by reference, so changes made to it after build show in the settings.
         */
        public PredictionModeBuilder setMeaningfulTimes(Set<MeaningfulTimeSettings> meaningfulTimes) {
            this.meaningfulTimes = meaningfulTimes;
            return this;
        }

        public PredictionModeBuilder setWakeupAlarmEnabled(Boolean wakeupAlarmEnabled) {
            this.wakeupAlarmEnabled = wakeupAlarmEnabled;
            return this;
        }

        public PredictionModeBuilder setGeofenceDuration(Long geofenceDuration) {
            this.geofenceDuration = geofenceDuration;
            return this;
        }

        /**
         * The value is a boxed Integer, so passing null restores the default of 0.
         */
        public PredictionModeBuilder setResponsivenessDelay(Integer responsivenessDelay) {
            this.responsivenessDelay = responsivenessDelay;
            return this;
        }

        public PredictionModeBuilder setSgEnabled(Boolean sgEnabled) {
            this.sgEnabled = sgEnabled;
            return this;
        }

        public PredictionModeBuilder setStationaryTransitions(Set<TransitionKey> stationaryTransitions) {
            this.stationaryTransitions = stationaryTransitions;
            return this;
        }

        public PredictionModeBuilder setTransitTransitions(Set<TransitionKey> transitTransitions) {
            this.transitTransitions = transitTransitions;
            return this;
        }

        public PredictionModeBuilder setActivityTransitionsEnabled(Boolean activityTransitionsEnabled) {
            this.activityTransitionsEnabled = activityTransitionsEnabled;
            return this;
        }

        public PredictionModeBuilder setPaEnabled(Boolean paEnabled) {
            this.paEnabled = paEnabled;
            return this;
        }

        public PredictionModeBuilder setTgEnabled(Boolean tgEnabled) {
            this.tgEnabled = tgEnabled;
            return this;
        }

        /**
         * build checks no value and never fails; defaults are applied in the settings constructor,
         * not here.
         */
        public PlaceDetectionSettings build() {
            return new PlaceDetectionSettings(this);
        }
    }
}
