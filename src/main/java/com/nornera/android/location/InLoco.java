/*
 * Public facade of the location SDK. init saves the options first, then runs every step of
 * SdkInitializer.steps in list order, so the steps and any component started later read the same
 * stored options. The consent and permission calls work before or after a start; when
 * LocationComponentsHolder has no components yet, they only touch the stored options or do
 * nothing.
 */
package com.nornera.android.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.nornera.android.core.permissions.PermissionManager;
import com.nornera.android.core.private_.CoreConfig;
import com.nornera.android.location.private_.LocationComponentsHolder;
import com.nornera.android.location.private_.SdkInitializer;

/**
 * The public entry point of the location SDK.
 */
public final class InLoco
{
    /**
     * Only static methods; no instance is ever made.
     */
    private InLoco()
    {
    }

    /**
     * Stores the options and runs the init steps in dependency order.
     */
    public static void init(Context context, InLocoOptions options)
    {
        // Saved before the steps run, because they read the options back from storage rather than
        // from this object; a null options throws here before any step runs.
        options.save(context);
        for (SdkInitializer.InitStep step : SdkInitializer.steps)
        {
            step.execute(context, options);
        }
    }

    public static boolean hasGivenPrivacyConsent(Context context)
    {
        // Reads storage on each call, so before any init the defaults apply: consent is not
        // required, so this returns true.
        return InLocoOptions.getInstance(context).hasGivenPrivacyConsent();
    }

    /**
     * Gives or withdraws the user's privacy consent. The answer is stored, so that a later start
     * and the services see it; a running SDK reports the change and starts or stops tracking.
     */
    public static void givePrivacyConsent(Context context, boolean consent)
    {
        // Starts from the stored options, not an object passed in, so saving again keeps every
        // other stored field.
        InLocoOptions options = InLocoOptions.getInstance(context).setPrivacyConsentGiven(consent);
        options.save(context);
        CoreConfig coreConfig = LocationComponentsHolder.getCoreConfig();
        // Null when the components were never built; the new answer is then only stored.
        if (coreConfig != null)
        {
            coreConfig.setPrivacyConsentPending(!consent, true);
            // Tracking is weighed again with the new consent and the unchanged local flag.
            LocationComponentsHolder.getPrivacyControl().setLocallyEnabled(options.isLocationTrackingEnabled());
        }
    }

    /**
     * Asks the user, on the activity, for the location permissions that the app declares and
     * hasn't been granted.
     */
    public static void requestLocationPermissions(Activity activity)
    {
        // Before a start, the holder has no permission manager to hand out.
        PermissionManager permissions = LocationComponentsHolder.getPermissions();
        if (permissions != null)
        {
            permissions.requestPermissions(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
    }
}
