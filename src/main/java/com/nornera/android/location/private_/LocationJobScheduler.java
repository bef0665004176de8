/*
 * Contract for scheduling, cancelling and toggling the background wakeup job.
 */
package com.nornera.android.location.private_;

public interface LocationJobScheduler
{

    void schedule();

    void cancelLegacyJob();

    void cancelJob();

    void start();

    void enableWakeup();

    void disableWakeup();

}
