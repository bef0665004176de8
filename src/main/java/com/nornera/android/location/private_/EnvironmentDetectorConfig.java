/*
 * Holds eight detection settings: two access-point count thresholds, two minimum access-point
 * counts, two average thresholds, and an outdoor and an indoor SignalRange. An instance is made
 * either by the public no-argument constructor, which fills every field from resetToDefaults, or
 * by EnvironmentDetectorConfigBuilder, whose nullable fields each fall back to the same defaults.
 * Once built, the fields are exposed only through getters, and within this class only the
 * protected resetToDefaults can change them afterwards. equals and hashCode cover all eight
 * fields, so a builder with nothing set yields a value equal to new EnvironmentDetectorConfig().
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.SignalRange;

public class EnvironmentDetectorConfig
{

    private int firstAccessPointsNumberThreshold;

    private int secondAccessPointsNumberThreshold;

    private int minimumFirstOrderAccessPoints;

    private int minimumSecondOrderAccessPoints;

    private double firstAccessPointsAverageThreshold;

    private double secondAccessPointsAverageThreshold;

    /**
     * The range that indicates an outdoor position
     */
    private SignalRange outdoorRange;

    /**
     * The range that indicates an indoor position
     */
    private SignalRange indoorRange;

    /**
     * Shared default ranges used both by resetToDefaults and by the builder path when no range is
     * given, so every default-built config refers to these same two instances.
     */
    private static final SignalRange INDOOR_RANGE = SignalRange.of(-110, -90);

    private static final SignalRange OUTDOOR_RANGE = SignalRange.of(-70, -50);

    /**
     * Reached only through build(), and each builder field that is null takes the same default
     * that resetToDefaults assigns. For example, a builder with only
     * setSecondAccessPointsAverageThreshold(-90.0) gives -90.0 there, and 15, 8, 1, 3, -80.0 and
     * the default ranges everywhere else.
     */
    private EnvironmentDetectorConfig(EnvironmentDetectorConfigBuilder builder)
    {
        // The null check must come before unboxing, because assigning a null Integer straight to
        // the int field would throw NullPointerException.
        this.firstAccessPointsNumberThreshold = builder.firstAccessPointsNumberThreshold != null ? builder.firstAccessPointsNumberThreshold : 15;
        this.secondAccessPointsNumberThreshold = builder.secondAccessPointsNumberThreshold != null ? builder.secondAccessPointsNumberThreshold : 8;
        this.minimumFirstOrderAccessPoints = builder.minimumFirstOrderAccessPoints != null ? builder.minimumFirstOrderAccessPoints : 1;
        this.minimumSecondOrderAccessPoints = builder.minimumSecondOrderAccessPoints != null ? builder.minimumSecondOrderAccessPoints : 3;
        this.firstAccessPointsAverageThreshold = builder.firstAccessPointsAverageThreshold != null ? builder.firstAccessPointsAverageThreshold : -80.0;
        this.secondAccessPointsAverageThreshold = builder.secondAccessPointsAverageThreshold != null ? builder.secondAccessPointsAverageThreshold : -85.0;
        this.outdoorRange = builder.outdoorRange != null ? builder.outdoorRange : OUTDOOR_RANGE;
        this.indoorRange = builder.indoorRange != null ? builder.indoorRange : INDOOR_RANGE;
    }

    public EnvironmentDetectorConfig()
    {
        resetToDefaults();
    }

    public int getFirstAccessPointsNumberThreshold()
    {
        return firstAccessPointsNumberThreshold;
    }

    public int getSecondAccessPointsNumberThreshold()
    {
        return secondAccessPointsNumberThreshold;
    }

    public int getMinimumFirstOrderAccessPoints()
    {
        return minimumFirstOrderAccessPoints;
    }

    public int getMinimumSecondOrderAccessPoints()
    {
        return minimumSecondOrderAccessPoints;
    }

    public double getFirstAccessPointsAverageThreshold()
    {
        return firstAccessPointsAverageThreshold;
    }

    public double getSecondAccessPointsAverageThreshold()
    {
        return secondAccessPointsAverageThreshold;
    }

    public SignalRange getOutdoorRange()
    {
        return outdoorRange;
    }

    public SignalRange getIndoorRange()
    {
        return indoorRange;
    }

    /**
     * These literals duplicate the fallbacks in the private constructor. Changing one set without
     * the other makes builder-built and no-argument configs differ, and equals would then tell
     * them apart. Calling this on an existing instance overwrites any values that came from a
     * builder.
     */
    protected void resetToDefaults()
    {
        this.firstAccessPointsNumberThreshold = 15;
        this.secondAccessPointsNumberThreshold = 8;
        this.firstAccessPointsAverageThreshold = -80.0;
        this.secondAccessPointsAverageThreshold = -85.0;
        this.minimumFirstOrderAccessPoints = 1;
        this.minimumSecondOrderAccessPoints = 3;
        this.outdoorRange = OUTDOOR_RANGE;
        this.indoorRange = INDOOR_RANGE;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EnvironmentDetectorConfig that = (EnvironmentDetectorConfig) o;

        // Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
        // which matches the bit-based hashing in hashCode. Each range test reads as: equal if both
        // are null, otherwise delegate to SignalRange.equals.
        return firstAccessPointsNumberThreshold == that.firstAccessPointsNumberThreshold
                && secondAccessPointsNumberThreshold == that.secondAccessPointsNumberThreshold
                && minimumFirstOrderAccessPoints == that.minimumFirstOrderAccessPoints
                && minimumSecondOrderAccessPoints == that.minimumSecondOrderAccessPoints
                && Double.compare(that.firstAccessPointsAverageThreshold, firstAccessPointsAverageThreshold) == 0
                && Double.compare(that.secondAccessPointsAverageThreshold, secondAccessPointsAverageThreshold) == 0
                && !(outdoorRange != null ? !outdoorRange.equals(that.outdoorRange) : that.outdoorRange != null)
                && !(indoorRange != null ? !indoorRange.equals(that.indoorRange) : that.indoorRange != null);

    }

    @Override
    public int hashCode()
    {
        // Uses the usual 31-multiplier hash over exactly the fields equals compares, so equal
        // configs always hash alike.
        int result;
        long temp;
        result = firstAccessPointsNumberThreshold;
        result = 31 * result + secondAccessPointsNumberThreshold;
        result = 31 * result + minimumFirstOrderAccessPoints;
        result = 31 * result + minimumSecondOrderAccessPoints;
        // A double is folded to an int by XOR-ing the high and low 32 bits of its raw bit pattern,
        // so thresholds that differ only in low mantissa bits still change the hash.
        temp = Double.doubleToLongBits(firstAccessPointsAverageThreshold);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(secondAccessPointsAverageThreshold);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (outdoorRange != null ? outdoorRange.hashCode() : 0);
        result = 31 * result + (indoorRange != null ? indoorRange.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // The range text comes from SignalRange.toString.
        return "EnvironmentDetectorConfig{" +
                "firstAccessPointsNumberThreshold=" + firstAccessPointsNumberThreshold +
                ", secondAccessPointsNumberThreshold=" + secondAccessPointsNumberThreshold +
                ", minimumFirstOrderAccessPoints=" + minimumFirstOrderAccessPoints +
                ", minimumSecondOrderAccessPoints=" + minimumSecondOrderAccessPoints +
                ", firstAccessPointsAverageThreshold=" + firstAccessPointsAverageThreshold +
                ", secondAccessPointsAverageThreshold=" + secondAccessPointsAverageThreshold +
                ", outdoorRange=" + outdoorRange +
                ", indoorRange=" + indoorRange +
                '}';
    }

    /**
     * All fields are boxed so that "not set" (null) is distinct from an explicit 0 or 0.0, and
     * passing null to a setter brings back the default. Setters return this for chaining. build
     * can be called more than once, each time producing a new config from the current values
     * without resetting the builder.
     */
    public static class EnvironmentDetectorConfigBuilder
    {
        private Integer firstAccessPointsNumberThreshold;
        private Integer secondAccessPointsNumberThreshold;
        private Integer minimumFirstOrderAccessPoints;
        private Integer minimumSecondOrderAccessPoints;
        private Double firstAccessPointsAverageThreshold;
        private Double secondAccessPointsAverageThreshold;
        private SignalRange outdoorRange;
        private SignalRange indoorRange;

        public EnvironmentDetectorConfigBuilder setFirstAccessPointsNumberThreshold(Integer firstAccessPointsNumberThreshold)
        {
            this.firstAccessPointsNumberThreshold = firstAccessPointsNumberThreshold;
            return this;
        }

        public EnvironmentDetectorConfigBuilder setSecondAccessPointsNumberThreshold(Integer secondAccessPointsNumberThreshold)
        {
            this.secondAccessPointsNumberThreshold = secondAccessPointsNumberThreshold;
            return this;
        }

        public EnvironmentDetectorConfigBuilder setMinimumFirstOrderAccessPoints(Integer minimumFirstOrderAccessPoints)
        {
            this.minimumFirstOrderAccessPoints = minimumFirstOrderAccessPoints;
            return this;
        }

        public EnvironmentDetectorConfigBuilder setMinimumSecondOrderAccessPoints(Integer minimumSecondOrderAccessPoints)
        {
            this.minimumSecondOrderAccessPoints = minimumSecondOrderAccessPoints;
            return this;
        }

        public EnvironmentDetectorConfigBuilder setFirstAccessPointsAverageThreshold(Double firstAccessPointsAverageThreshold)
        {
            this.firstAccessPointsAverageThreshold = firstAccessPointsAverageThreshold;
            return this;
        }

        public EnvironmentDetectorConfigBuilder setSecondAccessPointsAverageThreshold(Double secondAccessPointsAverageThreshold)
        {
            this.secondAccessPointsAverageThreshold = secondAccessPointsAverageThreshold;
            return this;
        }

        public EnvironmentDetectorConfigBuilder setOutdoorRange(SignalRange outdoorRange)
        {
            this.outdoorRange = outdoorRange;
            return this;
        }

        public EnvironmentDetectorConfigBuilder setIndoorRange(SignalRange indoorRange)
        {
            this.indoorRange = indoorRange;
            return this;
        }

        public EnvironmentDetectorConfig build()
        {
            return new EnvironmentDetectorConfig(this);
        }
    }
}
