/*
 * Static guards for SDK setup and run time. The boolean helpers answer questions about strings,
 * collections, threads, URLs, permissions, receivers and the API level. manifest and
 * libraryDependencies only log through DevLogger; sdkVersion throws; checkDeviceIrregularity
 * returns a description. Nothing is cached: every call asks the platform again.
 */
package com.nornera.android.core.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.webkit.URLUtil;

import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.private_.Authenticator;
import com.nornera.android.core.private_.SdkVersionException;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Static checks on values, the platform version, the manifest and the device.
 */
public final class Validator
{
    /**
     * The lowest API level that the SDK runs on.
     */
    private static final int MIN_SDK_VERSION = 16;

    private Validator()
    {
    }

    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> values)
    {
        return values == null || values.isEmpty();
    }

    /**
     * @throws IllegalArgumentException naming the value when it is null.
     */
    public static void notNull(Object value, String name)
    {
        if (value == null)
        {
            // Throws IllegalArgumentException with the parameter's name rather than a
            // NullPointerException at first use.
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static boolean isMainThread()
    {
        // A thread without a looper gets null here and so counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isValidUrl(String url)
    {
        // isNetworkUrl accepts only http and https URLs, so other schemes fail.
        return !isNullOrEmpty(url) && URLUtil.isNetworkUrl(url);
    }

    /**
     * A client id is valid when the authenticator holds an id with more than white space.
     */
    public static boolean clientId(Authenticator authenticator)
    {
        // trim removes spaces and control characters, so an id of " " fails.
        return authenticator != null && authenticator.getId() != null
                && !authenticator.getId().trim().isEmpty();
    }

    public static boolean isPermissionEnabled(Context context, String permission)
    {
        // Checks the calling process during IPC and the app itself otherwise.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when a receiver of the given class answers an intent with the given action, or, with a
     * null action, when the receiver is declared at all.
     */
    public static boolean isReceiverRegistered(Context context, Class<?> receiver, String action)
    {
        // An explicit intent for the receiver class, so only that receiver can match. The action
        // narrows the match to its intent filter.
        Intent intent = new Intent(context, receiver);
        if (action != null)
        {
            intent.setAction(action);
        }
        List<?> result = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Guards a null list as well as an empty one; either means no match.
        return result != null && !result.isEmpty();
    }

    /**
     * Logs an error for each permission that the SDK can't work without and the manifest lacks.
     */
    public static void manifest(Context context)
    {
        List<String> declared;
        try
        {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled. The array is null
            // when the manifest requests none.
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            declared = requested != null ? Arrays.asList(requested) : Collections.<String>emptyList();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // With the package info missing, nothing counts as declared, so both required
            // permissions are logged.
            declared = Collections.emptyList();
        }
        String[] required = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
        for (String permission : required)
        {
            if (!declared.contains(permission))
            {
                DevLogger.e("Missing required permission: " + permission
                        + ". Add it to your AndroidManifest file");
            }
        }
    }

    /**
     * Warns when the Google Play services library is not in the app.
     */
    public static void libraryDependencies()
    {
        try
        {
            // initialize false and this class's loader: the lookup only tests that the class is
            // present, without running its static code.
            Class.forName("com.google.android.gms.common.GoogleApiAvailabilityLight", false, Validator.class.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            DevLogger.w("Missing optional library: Google Play services. Location updates use the platform's providers");
        }
    }

    public static void sdkVersion() throws SdkVersionException
    {
        // On API 15, for example, setup fails here with the required level in the message.
        if (Build.VERSION.SDK_INT < MIN_SDK_VERSION)
        {
            throw new SdkVersionException("The SDK needs Android API " + MIN_SDK_VERSION + " or higher");
        }
    }

    /**
     * Describes what makes the device irregular, an emulator or a rooted device, or answers null
     * for a regular one.
     */
    public static String checkDeviceIrregularity()
    {
        // Emulator markers are tested first, so an emulator that also has su reports "emulator".
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for"))
        {
            return "emulator";
        }
        // The first su binary found at any of these paths marks the device as rooted.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"})
        {
            if (new File(path).exists())
            {
                return "rooted";
            }
        }
        return null;
    }

    public static boolean isAboveOrEqualsToAndroid18()
    {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isAboveOrEqualsToAndroid19()
    {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isAboveOrEqualsToAndroid22()
    {
        return Build.VERSION.SDK_INT >= 22;
    }

    public static boolean isAboveOrEqualsAndroid23()
    {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * The exact negation of isAboveOrEqualsAndroid23.
     */
    public static boolean isBelowAndroid23()
    {
        return Build.VERSION.SDK_INT < 23;
    }

    public static boolean isAboveOrEqualsAndroid26()
    {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isAboveOrEqualsAndroid28()
    {
        return Build.VERSION.SDK_INT >= 28;
    }
}
