/*
 * Groups the Validator-based checks the location package relies on: SDK registration, manifest
 * contents, granted permissions and mock-location detection. The static helpers take an explicit
 * Context. The LocationChecks methods take no Context and call the same checks with
 * AppContext.get(). Missing optional permissions or services are only logged as warnings, while
 * assertRegistered throws.
 */
package com.nornera.android.location.private_;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.CoreSdk;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.RegistrationException;
import com.nornera.android.core.private_.SdkVersionException;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.LocationReceiver;
import com.nornera.android.location.LocationService;

import java.util.List;

/**
 * Wraps static calls upon the {@link Validator} class used by certain components
 * of this package.
 */

public class DefaultLocationChecker implements LocationChecks
{

    private static final String TAG = LogTags.forClass(LocationChecks.class);

    /**
     * Initializes CoreSdk because every instance method below reads its context through
     * AppContext.get() rather than a stored Context.
     */
    public DefaultLocationChecker(Context context)
    {
        AppContext.init(context);
    }

    /**
     * Validator.sdkVersion runs first, so an SdkVersionException can be thrown before registration
     * is checked at all.
     */
    public static void assertRegistered(Context context) throws SdkVersionException, RegistrationException
    {
        Validator.sdkVersion();
        if (!DefaultLocationChecker.isRegistered(context))
        {
            throw new RegistrationException("You must register your application for ads before using this service");
        }
    }

    public static boolean isRegistered(Context context)
    {
        // Registered means the client id held by the authenticator passes Validator.clientId; the
        // authenticator is looked up again on each call.
        return Validator.clientId(LocationAuthenticatorHolder.getAuthenticator(context));
    }

    /**
     * Resolves an explicit Intent for LocationService. An empty result means no matching service
     * entry was found, so the helper reports false.
     */
    private static boolean isLocationServiceRegistered(Context context)
    {
        List result = context.getPackageManager().queryIntentServices(new Intent(context, LocationService.class),
                PackageManager.MATCH_DEFAULT_ONLY);

        return result.size() > 0;
    }

    /**
     * Only logs a developer warning; a missing service does not stop the SDK.
     */
    public static void warnMissingService(Context context)
    {
        if (!isLocationServiceRegistered(context))
        {
            DevLogger.w("Missing optional Service: " + LocationService.class.getName()
                    + ". It's recommended to include the service in your AndroidManifest file for better performance");
        }
    }

    /**
     * The two wifi permissions are checked on every API level. Location permissions are checked
     * only below API 23, where permissions are granted at install time, and the warning fires only
     * when neither fine nor coarse location is granted.
     */
    public static void warnMissingPermissions(Context context)
    {
        if (!isWifiStatePermissionGranted(context))
        {
            DevLogger.w("Missing optional permission: " + Manifest.permission.ACCESS_WIFI_STATE
                    + ". It's recommended to include the permission in your AndroidManifest file for better performance");
        }
        if (!isChangeWifiStatePermissionGranted(context))
        {
            DevLogger.w("Missing optional permission: " + Manifest.permission.CHANGE_WIFI_STATE
                    + ". It's recommended to include the permission in your AndroidManifest file for better performance");
        }
        if (Build.VERSION.SDK_INT < 23)
        {
            if (!Validator.isPermissionEnabled(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    && !Validator.isPermissionEnabled(context, Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                DevLogger.w("Missing optional permission: " + Manifest.permission.ACCESS_FINE_LOCATION
                        + " | " + Manifest.permission.ACCESS_COARSE_LOCATION
                        + ". It's recommended to include either permission in your AndroidManifest file for better performance");
            }
        }
    }

    /**
     * Verifies if the broadcast receiver {@link LocationReceiver} has been registered in the manifest.xml file with an intent filter
     * including the android.intent.action.BOOT_COMPLETED action {@link Intent}.
     *
     * @return true if registered, false otherwise
     */
    public static boolean isBootReceiverRegistered(Context context)
    {
        return Validator.isReceiverRegistered(context, LocationReceiver.class, Intent.ACTION_BOOT_COMPLETED);
    }

    /**
     * Verifies if the {@code Manifest.permission.ACCESS_WIFI_STATE} has been granted.
     */
    public static boolean isWifiStatePermissionGranted(Context context)
    {
        return Validator.isPermissionEnabled(context, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /**
     * Verifies if the {@code Manifest.permission.CHANGE_WIFI_STATE} has been granted.
     */
    public static boolean isChangeWifiStatePermissionGranted(Context context)
    {
        return Validator.isPermissionEnabled(context, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * Verifies if the {@code Manifest.permission.RECEIVE_BOOT_COMPLETED} has been granted.
     */
    public static boolean isBootPermissionGranted(Context context)
    {
        return Validator.isPermissionEnabled(context, Manifest.permission.RECEIVE_BOOT_COMPLETED);
    }

    /**
     * Verifies if the location permission has been granted.
     */
    public static boolean isLocationPermissionGranted(Context context)
    {
        // Either fine or coarse location is enough to return true.
        return Validator.isPermissionEnabled(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || Validator.isPermissionEnabled(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Validator.manifest runs before the optional warnings, so whatever it does on a bad manifest
     * happens before anything is logged.
     */
    public static void checkManifest(Context context)
    {
        Validator.manifest(context);
        warnMissingPermissions(context);
        warnMissingService(context);
    }

    public static void checkLibraryDependencies()
    {
        Validator.libraryDependencies();
    }

    @Override
    public boolean isWifiStateChangeAllowed()
    {
        return DefaultLocationChecker.isChangeWifiStatePermissionGranted(AppContext.get());
    }

    @Override
    public boolean isBootPermissionGranted()
    {
        return DefaultLocationChecker.isBootPermissionGranted(AppContext.get());
    }

    @Override
    public boolean isFineLocationGranted()
    {
        return Validator.isPermissionEnabled(AppContext.get(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public boolean isCoarseLocationGranted()
    {
        return Validator.isPermissionEnabled(AppContext.get(), Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * A null location returns false. On API 23 and above the result is true when the mock-location
     * app op is allowed for this app's own uid and package, or when the fix comes from a mock
     * provider. On API 18 to 22 only the provider flag is used. Below 18 the global
     * ALLOW_MOCK_LOCATION setting decides.
     */
    @Override
    public boolean isMockLocation(Location location)
    {
        boolean isMockLocation = false;

        try
        {
            if (location == null)
            {
                return isMockLocation;
            }

            if (Validator.isAboveOrEqualsAndroid23())
            {

                AppOpsManager opsManager = (AppOpsManager) AppContext.get().getSystemService(Context.APP_OPS_SERVICE);

                if ((opsManager != null && opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), AppContext.get().getPackageName()) == AppOpsManager.MODE_ALLOWED) || location.isFromMockProvider())
                {
                    isMockLocation = true;
                }

            }
            else
            {

                if (Validator.isAboveOrEqualsToAndroid18())
                {
                    isMockLocation = location.isFromMockProvider();
                }
                else
                {
                    // Any value other than "0" counts as mock. If the setting is absent, equals is
                    // called on null, and the resulting exception is swallowed below, leaving the
                    // result false.
                    isMockLocation = !Settings.Secure.getString(AppContext.get().getContentResolver(),
                            Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
                }
            }
        }
        catch (Throwable ignore)
        {
            // Ignore check in case of exception.
        }

        return isMockLocation;
    }

    @Override
    public String getDeviceIrregularity()
    {
        // Passes through whatever Validator.checkDeviceIrregularity returns, without interpreting
        // it.
        return Validator.checkDeviceIrregularity();
    }

}
