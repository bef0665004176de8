/*
 * The implementation chooses the fragment type; the caller supplies the host activity and the
 * arguments bundle.
 */
package com.nornera.android.core.util;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Creates the fragment that a core part shows on an activity, with the bundle as its arguments.
 */
public interface FragmentFactory
{
    Fragment createFragment(Activity activity, Bundle bundle);
}
