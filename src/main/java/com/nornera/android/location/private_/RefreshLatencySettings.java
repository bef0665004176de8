/*
 * Holds one refresh latency in milliseconds, falling back to a fifteen-minute default when none is
 * given, and compares instances by that value alone, so two settings with the same latency are
 * equal and hash alike.
 */
package com.nornera.android.location.private_;

import java.util.concurrent.TimeUnit;

/**
 * How long the visit manager waits between refreshes, in milliseconds.
 */
public class RefreshLatencySettings {

    /**
     * Fifteen minutes is 900,000 ms.
     */
    public static final long DEFAULT_REFRESH_LATENCY = TimeUnit.MINUTES.toMillis(15);

    private final long refreshLatency;

    public RefreshLatencySettings() {
        // Passes null so the default is chosen in one place only.
        this(null);
    }

    /**
     * A null latency selects the default.
     */
    public RefreshLatencySettings(Long refreshLatency) {
        this.refreshLatency = refreshLatency != null ? refreshLatency : DEFAULT_REFRESH_LATENCY;
    }

    public long getRefreshLatency() {
        return refreshLatency;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RefreshLatencySettings)) return false;
        return refreshLatency == ((RefreshLatencySettings) o).refreshLatency;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(refreshLatency);
    }

    @Override
    public String toString() {
        return "RefreshLatencySettings{refreshLatency=" + refreshLatency + '}';
    }
}
