/*
 * A location permissions fragment that passes the permission outcome on to the shared permissions
 * component. It reports its errors to the shared logger under the PERMISSIONS category. The static
 * factory builds a new instance on each call, with the given bundle as its arguments.
 */
package com.nornera.android.location.private_;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.nornera.android.core.BaseFragment;
import com.nornera.android.core.errors.ErrorCategory;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.permissions.PermissionsFragment;
import com.nornera.android.core.util.FragmentFactory;

public class LocationPermissionsHandler extends PermissionsFragment
{
    private static final String TAG = LogTags.forClass(LocationPermissionsHandler.class);

    public static FragmentFactory factory()
    {
        return new FragmentFactory()
        {
            @Override
            public Fragment createFragment( Activity activity, Bundle bundle )
            {
                return create( activity, bundle );
            }

            public BaseFragment create( Activity activity, Bundle bundle )
            {
                PermissionsFragment backgroundPermission = new LocationPermissionsHandler();
                // The bundle is set as arguments before the fragment is handed out through
                // createFragment.
                backgroundPermission.setArguments( bundle );

                return  backgroundPermission;
            }
        };
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e)
    {
        LocationComponentsHolder.getLogger().reportError(TAG, e, ErrorCategory.PERMISSIONS);
    }

    @Override
    public void logError(String message, Throwable throwable)
    {
        // The message is dropped; only the throwable is reported.
        LocationComponentsHolder.getLogger().reportError(TAG, throwable, ErrorCategory.PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(String[] permissions,
                                           boolean[] wasDenied,
                                           boolean[] canAskAgain)
    {
        // The three arrays are passed on unchanged.
        LocationComponentsHolder.getPermissions().onPermissionsResult(permissions, wasDenied, canAskAgain);
    }
}
