/*
 * Immutable hour-and-minute value compared by both fields; nothing checks their ranges, so an hour
 * of 25 is stored as given.
 */
package com.nornera.android.location.private_;

/**
 * A time of day, as hour and minute, at which places are looked at.
 */
public class MeaningfulTimeSettings {

    private final int hour;
    private final int minute;

    public MeaningfulTimeSettings(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Unlike the getClass check in the other settings classes, instanceof lets a subclass
        // instance equal this one.
        if (!(o instanceof MeaningfulTimeSettings)) return false;
        MeaningfulTimeSettings that = (MeaningfulTimeSettings) o;
        return hour == that.hour && minute == that.minute;
    }

    @Override
    public int hashCode() {
        // For example, 8:30 hashes to 31 * 8 + 30 = 278.
        return 31 * hour + minute;
    }

    @Override
    public String toString() {
        return "MeaningfulTimeSettings{hour=" + hour + ", minute=" + minute + '}';
    }
}
