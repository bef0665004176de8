package com.nornera.android.core.permissions;

import android.content.Context;

import com.nornera.android.core.util.FragmentFactory;

/**
 * Asks the user for permissions through the fragment that its factory creates, and keeps the
 * latest results that the fragment hands back.
 */
public class PermissionManager
{
    private final Context context;
    private final FragmentFactory fragmentFactory;

    private String[] permissions = new String[0];
    private boolean[] retries = new boolean[0];
    private boolean[] nativeRetries = new boolean[0];

    public PermissionManager(Context context, FragmentFactory fragmentFactory)
    {
        this.context = context;
        this.fragmentFactory = fragmentFactory;
    }

    /**
     * Keeps the results of the last request: the permissions asked for and, for each one, whether
     * it may be asked again, by the SDK and by the system's own dialog.
     */
    public synchronized void onPermissionsResult(String[] permissions, boolean[] currentRetries,
                                                 boolean[] currentNativeRetries)
    {
        this.permissions = permissions;
        this.retries = currentRetries;
        this.nativeRetries = currentNativeRetries;
    }
}
