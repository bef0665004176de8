package com.nornera.android.location;

import android.content.Context;

import com.nornera.android.location.private_.SdkInitializer;

/**
 * The public entry point of the location SDK.
 */
public final class InLoco
{
    private InLoco()
    {
    }

    /**
     * Stores the options and runs the init steps in dependency order.
     */
    public static void init(Context context, InLocoOptions options)
    {
        options.save(context);
        for (SdkInitializer.InitStep step : SdkInitializer.steps)
        {
            step.execute(context, options);
        }
    }

    public static boolean hasGivenPrivacyConsent(Context context)
    {
        return InLocoOptions.getInstance(context).hasGivenPrivacyConsent();
    }
}
