package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.CoreSdk;
import com.nornera.android.location.InLocoOptions;

/**
 * Build specific configs for the Location SDK
 */
public class LocationConfig {

    /**
     * Reuses the core SDK's name rather than defining a separate one.
     */
    public static final String sdkName = CoreSdk.sdkName;

    /**
     * @return true if development environment is set.
     */
    public static boolean isDevelopmentEnvironment(Context context) {
        // Read from the options instance for this context.
        return InLocoOptions.getInstance(context).isDevelopmentEnvironment();
    }

}
