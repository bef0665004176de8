/*
 * Headless fragment that asks the system for the permissions in its arguments when created. It
 * converts the grant results into denied and can-ask-again flags, hands them to the subclass, and
 * then removes itself. An empty or missing list makes it remove itself at once. Subclasses supply
 * the result handler and the error logging.
 */
package com.nornera.android.core.permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nornera.android.core.BaseFragment;

/**
 * Asks the system for the permissions in its arguments and hands the answer on. For each
 * permission it tells whether it was denied, so that it may be asked for again, and whether the
 * system would still show its own dialog for it.
 */
public abstract class PermissionsFragment extends BaseFragment
{
    public static final String ARG_PERMISSIONS = "com.nornera.android.core.permissions.PERMISSIONS";

    /**
     * Results with any other request code are ignored.
     */
    public static final int REQUEST_CODE = 4711;

    @Override
    protected void onCreated(Bundle savedInstanceState)
    {
        String[] permissions = getArguments() != null ? getArguments().getStringArray(ARG_PERMISSIONS) : null;
        if (permissions == null || permissions.length == 0)
        {
            finish();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode != REQUEST_CODE)
        {
            return;
        }
        try
        {
            boolean[] wasDenied = new boolean[permissions.length];
            boolean[] canAskAgain = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++)
            {
                // A permission without a matching grant result, as when the result arrays are
                // empty, counts as denied.
                boolean denied = i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED;
                wasDenied[i] = denied;
                // shouldShowRequestPermissionRationale is true for a permission the user denied
                // without choosing not to be asked again.
                canAskAgain[i] = denied && shouldShowRequestPermissionRationale(permissions[i]);
            }
            onRequestPermissionsResult(permissions, wasDenied, canAskAgain);
        }
        catch (Throwable throwable)
        {
            // A failure in the subclass's handler is only logged, and the fragment is still
            // removed.
            logError("Failed to handle the permissions result", throwable);
        }
        finish();
    }

    private void finish()
    {
        // getFragmentManager is null once the fragment is detached; then there is nothing to
        // remove it from.
        if (getFragmentManager() != null)
        {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public abstract void logError(String message, Throwable throwable);

    public abstract void onRequestPermissionsResult(String[] permissions,
                                                    boolean[] wasDenied,
                                                    boolean[] canAskAgain);
}
