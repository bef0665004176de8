package com.nornera.android.location.private_;

/**
 * Reports a gap when the latest snapshot is at least timeGap after the previous one, or when it is
 * earlier than the previous one, as happens when the clock moves back.
 */
public class TimeGapChecker
{
    public static boolean isTimeGapExceeded( ScanSnapshotData previous, ScanSnapshotData latest, long timeGap )
    {
        long delay = latest.getTimestamp() - previous.getTimestamp();
        return ( delay < 0 || delay >= timeGap );
    }
}
