/*
 * Immutable range with both ends included, made through of and compared by value.
 */
package com.nornera.android.core.private_;

/**
 * A closed range of signal levels, in dBm.
 */
public final class SignalRange
{
    private final int min;
    private final int max;

    private SignalRange(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

    public static SignalRange of(int min, int max)
    {
        // No check that min is at most max; when min exceeds max, contains is false for every
        // level.
        return new SignalRange(min, max);
    }

    public int getMin()
    {
        return min;
    }

    public int getMax()
    {
        return max;
    }

    public boolean contains(int level)
    {
        // Example: of(-100, -50) contains -100 and -50 but not -101 or -49.
        return level >= min && level <= max;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof SignalRange)) return false;
        SignalRange that = (SignalRange) o;
        return min == that.min && max == that.max;
    }

    @Override
    public int hashCode()
    {
        return 31 * min + max;
    }

    @Override
    public String toString()
    {
        return "SignalRange{min=" + min + ", max=" + max + '}';
    }
}
