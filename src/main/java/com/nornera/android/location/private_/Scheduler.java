/*
 * Starts and stops location work for a Context; IntentServiceScheduler and JobServiceScheduler
 * each implement it.
 */
package com.nornera.android.location.private_;

import android.content.Context;

public interface Scheduler
{
    void start(Context context);

    void stop(Context context);
}
