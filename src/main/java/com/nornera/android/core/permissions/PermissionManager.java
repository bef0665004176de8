/*
 * Runs a permission request round through a factory-built headless fragment. requestPermissions
 * filters the list down to permissions that are declared in the manifest and not yet granted,
 * remembers the activity, resets the retry budget and adds the fragment. onPermissionsResult logs
 * each answer and, while budget remains, shows the fragment again for denials that may still be
 * asked. Both entry points are synchronized, since they share activity and retriesLeft.
 */
package com.nornera.android.core.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.util.FragmentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the user for permissions through the fragment that its factory creates, on the host's
 * Activity. The fragment hands the answer back; a permission that was denied while the system
 * would still show its dialog is asked for once more.
 */
public class PermissionManager
{
    /**
     * The tag the fragment is added under.
     */
    static final String FRAGMENT_TAG = "com.nornera.android.core.permissions.PermissionManager";

    /**
     * How many times a denied permission is asked for again.
     */
    private static final int MAX_RETRIES = 1;

    private final Context context;
    private final FragmentFactory fragmentFactory;

    private Activity activity;
    /**
     * Reset to MAX_RETRIES on every new request, so each round gets its own retry.
     */
    private int retriesLeft;

    public PermissionManager(Context context, FragmentFactory fragmentFactory)
    {
        this.context = context;
        this.fragmentFactory = fragmentFactory;
    }

    /**
     * Shows the permissions fragment on the activity for those of the permissions that the
     * manifest declares and that are not granted yet.
     */
    public synchronized void requestPermissions(Activity activity, String... permissions)
    {
        List<String> missing = new ArrayList<>();
        List<String> declared = declaredPermissions();
        for (String permission : permissions)
        {
            // Undeclared permissions are skipped, as the system would refuse them anyway.
            if (declared.contains(permission)
                    && context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            {
                missing.add(permission);
            }
        }
        // When nothing is missing no fragment is shown and no result will arrive.
        if (missing.isEmpty())
        {
            return;
        }
        // Kept so that a retry can show the fragment on the same activity.
        this.activity = activity;
        this.retriesLeft = MAX_RETRIES;
        show(missing.toArray(new String[0]));
    }

    private void show(String[] permissions)
    {
        Bundle arguments = new Bundle();
        arguments.putStringArray(PermissionsFragment.ARG_PERMISSIONS, permissions);
        Fragment fragment = fragmentFactory.createFragment(activity, arguments);
        // commitAllowingStateLoss lets the add succeed even after the activity saved its state, at
        // the risk of the transaction being lost on restore.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private List<String> declaredPermissions()
    {
        try
        {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // An app that requests nothing has a null array, read here as an empty list.
            return info.requestedPermissions != null ? Arrays.asList(info.requestedPermissions) : new ArrayList<String>();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // An unknown package also reads as declaring nothing, so no permission is asked for.
            return new ArrayList<>();
        }
    }

    /**
     * Takes the fragment's answer: for each permission, whether it was denied and whether the
     * system would still show its dialog for it.
     */
    public synchronized void onPermissionsResult(String[] permissions, boolean[] wasDenied,
                                                 boolean[] canAskAgain)
    {
        List<String> again = new ArrayList<>();
        // The three arrays must have the same length and order.
        for (int i = 0; i < permissions.length; i++)
        {
            if (!wasDenied[i])
            {
                DevLogger.i("Permission granted: " + permissions[i]);
            }
            else if (canAskAgain[i] && retriesLeft > 0)
            {
                again.add(permissions[i]);
            }
            else
            {
                DevLogger.w("Permission denied: " + permissions[i]);
            }
        }
        // activity is null only if no request has shown the fragment yet.
        if (!again.isEmpty() && activity != null)
        {
            // One retry is spent for the whole round, not one per permission.
            retriesLeft--;
            show(again.toArray(new String[0]));
        }
    }
}
