/*
 * Callback pair for periodic reloads, keeping the reload's start time and its errors apart.
 */
package com.nornera.android.core.private_;

/**
 * Called by a {@link CyclicReloader} each time a reload is due, and with any error thrown from
 * that call.
 */
public interface ReloadListener
{
    /**
     * @param referenceTimestamp the time the reload started, in milliseconds since the epoch.
     */
    void onReload(long referenceTimestamp);

    void onError(Throwable t);
}
