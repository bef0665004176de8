/*
 * Starts LocationService with a plain startService call. If the system refuses with
 * IllegalStateException, it retries as a foreground service when the configuration allows that. A
 * boolean extra marks which of the two ways was used, and stop stops the same service.
 */
package com.nornera.android.location.private_;

import android.content.Context;
import android.content.Intent;

import com.nornera.android.core.util.Validator;
import com.nornera.android.location.InLocoOptions;
import com.nornera.android.location.LocationService;

public class IntentServiceScheduler implements Scheduler
{

    @Override
    public void start(Context context)
    {
        final Intent intent = new Intent(context, LocationService.class);
        intent.setAction("com.nornera.android.location.35P9UYOU7RMPTCR0VX7B");
        startWithFallback(context, intent);
    }

    @Override
    public void stop(Context context)
    {
        Intent intent = new Intent(context, LocationService.class);
        context.stopService(intent);
    }

    /**
     * All four checks must pass: Validator's API-26 check, location config enabled, and both the
     * foreground-service and background-wakeup options.
     */
    private boolean isForegroundAllowed(Context context)
    {
        InLocoOptions configuration = InLocoOptions.getInstance(context);

        // version check
        return Validator.isAboveOrEqualsAndroid26() &&
                LocationConfigManager.isEnabled(context) &&
                configuration.isForegroundServiceEnabled() &&
                configuration.isBackgroundWakeupEnabled();
    }

    private void startWithFallback(Context context, Intent intent)
    {
        try
        {
            intent.putExtra("com.nornera.android.YSVTR97ZBHO72JCGQ8RQ", false);
            context.startService(intent);
        }
        catch (IllegalStateException e)
        {
            // When the check fails, the service is not started and the exception goes no further.
            if (isForegroundAllowed(context))
            {
                // The extra is overwritten to true to mark this start as the foreground one.
                intent.putExtra("com.nornera.android.YSVTR97ZBHO72JCGQ8RQ", true);
                context.startForegroundService(intent);
            }
        }
    }
}
