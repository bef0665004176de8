/*
 * Singleton entry point for intents that reach the SDK from outside. It records the context, runs
 * the init steps again on boot, and passes every other action, with its extras, to the analytics
 * component.
 */
package com.nornera.android.location;

import android.content.Context;
import android.content.Intent;

import com.nornera.android.core.AppContext;
import com.nornera.android.location.private_.LocationComponentsHolder;
import com.nornera.android.location.private_.SdkInitializer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Hands the intents of the job service and the receiver into the SDK.
 */
public class ReceiverHandler
{
    /**
     * Lazily filled holder; the AtomicReference lets getInstance publish one instance without
     * locking.
     */
    private static final AtomicReference<ReceiverHandler> instance = new AtomicReference<>();

    public static ReceiverHandler getInstance()
    {
        ReceiverHandler current = instance.get();
        if (current == null)
        {
            // When two threads race, both may build a handler, but only the first compareAndSet
            // wins, and both return the stored one.
            instance.compareAndSet(null, new ReceiverHandler());
            current = instance.get();
        }
        return current;
    }

    /**
     * After a boot the SDK starts again from the options that init stored; every other action goes
     * to Analytics. Intents without an action are ignored.
     */
    public void handle(Context context, Intent intent)
    {
        AppContext.set(context);
        String action = intent.getAction();
        if (action == null)
        {
            return;
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(action))
        {
            for (SdkInitializer.InitStep step : SdkInitializer.steps)
            {
                // Calls run(context) with no options object, unlike init, which calls execute with
                // the options passed to it.
                step.run(context);
            }
            return;
        }
        // getExtras returns null for an intent without extras, so handleAction may receive null.
        LocationComponentsHolder.getAnalytics().handleAction(action, intent.getExtras());
    }
}
