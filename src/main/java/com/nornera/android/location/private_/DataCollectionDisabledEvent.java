/*
 * Pairs a data collection status string with a timestamp, and treats two events as equal only when
 * both the status and the timestamp match, so the same status recorded at two different moments
 * gives two distinct events.
 */
package com.nornera.android.location.private_;

import android.os.SystemClock;

public class DataCollectionDisabledEvent
{

    private String status;
    private long elapsedTimestamp;

    public DataCollectionDisabledEvent(String status)
    {
        this.status = status;
        // SystemClock.elapsedRealtime counts milliseconds since boot, so the value restarts from
        // zero after a reboot.
        this.elapsedTimestamp = SystemClock.elapsedRealtime();
    }

    /**
     * Lets a saved timestamp be restored as it is instead of being stamped with the current time.
     */
    public DataCollectionDisabledEvent(String status, long timestamp)
    {
        this.status = status;
        this.elapsedTimestamp = timestamp;
    }

    public String getStatus()
    {
        return status;
    }

    public long getElapsedTimestamp()
    {
        return elapsedTimestamp;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        DataCollectionDisabledEvent that = (DataCollectionDisabledEvent) o;

        // The timestamp is compared before the status, so identical statuses taken at different
        // times are never equal.
        if (elapsedTimestamp != that.elapsedTimestamp)
        {
            return false;
        }

        return status != null
                ? status.equals(that.status)
                : that.status == null;
    }

    @Override
    public int hashCode()
    {
        int result = status != null
                ? status.hashCode()
                : 0;

        // Folds the 64-bit timestamp into 32 bits by XORing its high half into its low half before
        // mixing it with the status hash.
        result = 31 * result + (int) (elapsedTimestamp ^ (elapsedTimestamp >>> 32));

        return result;
    }

    @Override
    public String toString()
    {
        return "DataCollectionDisabledEvent{" +
                "dataCollectionStatus='" + status + '\'' +
                ", elapsedTimestamp=" + elapsedTimestamp +
                '}';
    }
}
