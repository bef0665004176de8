/*
 * Stores a start mark and the last measured span; call start, then stop, then read.
 */
package com.nornera.android.core.private_;

import android.os.SystemClock;

/**
 * Measures the time between start and stop, on the clock that counts since boot.
 */
public class Stopwatch
{
    private long startTime;
    private long elapsedTime;

    public void start()
    {
        // elapsedRealtime keeps counting in deep sleep and does not move when the wall clock is
        // changed.
        startTime = SystemClock.elapsedRealtime();
        // Reads 0 between start and stop.
        elapsedTime = 0;
    }

    public void stop()
    {
        // A second stop without a new start measures again from the same start.
        elapsedTime = SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * @return the milliseconds between the last start and stop.
     */
    public long getElapsedTime()
    {
        return elapsedTime;
    }
}
