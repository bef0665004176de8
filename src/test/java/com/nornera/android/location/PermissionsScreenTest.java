/*
 * Checks that asking for location permissions attaches a permissions fragment to the activity,
 * that its answers are passed on and logged, and that a malformed answer is uploaded as an error.
 * shownFragment drains the main looper before it looks up the fragment, and logged scans the
 * captured log lines for an exact message. The single test runs three rounds on one activity. Each
 * round relies on the previous answer having removed the fragment, so a fresh request can attach a
 * new one under the same tag.
 */
package com.nornera.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.nornera.android.core.permissions.PermissionsFragment;
import com.nornera.android.core.private_.TestServer;
import com.nornera.android.location.private_.LocationComponentsHolder;
import com.nornera.android.location.private_.LocationPermissionsHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsScreenTest
{
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Compares whole messages, so a line with extra text around the expected one does not count;
     * with no captured logs the result is false.
     */
    private static boolean logged(String message)
    {
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
        {
            if (item.msg.equals(message))
            {
                return true;
            }
        }
        return false;
    }

    private static PermissionsFragment shownFragment(Activity activity)
    {
        // Idling runs the fragment transaction that the request posted; without it the lookup
        // could return null even though a fragment was scheduled.
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup returns null when no fragment with that tag is attached, which the first
        // round uses to check removal after an answer.
        return (PermissionsFragment) activity.getFragmentManager()
                .findFragmentByTag("com.nornera.android.core.permissions.PermissionManager");
    }

    @Test
    public void requestShowsTheFragmentAndItsAnswersReachTheManager() throws Exception
    {
        // Logging must be enabled, since the granted and denied outcomes are only checked through
        // log lines.
        InLoco.init(context, new InLocoOptions().setLocationKey("example-key").setLogEnabled(true));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        InLoco.requestLocationPermissions(activity);
        PermissionsFragment fragment = shownFragment(activity);
        assertTrue(fragment instanceof LocationPermissionsHandler);
        // The shadow grant is applied before the result is delivered, so a permission check made
        // while handling the answer agrees with the answer array.
        shadowOf(context).grantPermissions(asked);
        fragment.onRequestPermissionsResult(PermissionsFragment.REQUEST_CODE, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(logged("Permission granted: " + Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull(shownFragment(activity));

        // Denying first means the second round starts from permissions not held, matching the
        // all-denied answer delivered next.
        shadowOf(context).denyPermissions(asked);
        InLoco.requestLocationPermissions(activity);
        fragment = shownFragment(activity);
        fragment.onRequestPermissionsResult(PermissionsFragment.REQUEST_CODE, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(logged("Permission denied: " + Manifest.permission.ACCESS_COARSE_LOCATION));

        try (TestServer server = new TestServer())
        {
            InLoco.requestLocationPermissions(activity);
            // A null permission array with an empty result array cannot be matched to the request;
            // the test expects a PERMISSIONS error instead of a crash.
            shownFragment(activity).onRequestPermissionsResult(PermissionsFragment.REQUEST_CODE, null, new int[0]);
            // The upload is forced here and awaited; the loop keeps the first entry of the last
            // critical-error body the server saw.
            LocationComponentsHolder.getLogger().uploadErrors();
            TestServer.awaitBackground();
            JSONObject entry = null;
            for (JSONObject body : server.bodies)
            {
                if (body.getString("name").equals("NorneRaLocationCriticalError"))
                {
                    entry = body.getJSONArray("entries").getJSONObject(0);
                }
            }
            assertNotNull(entry);
            assertEquals("PERMISSIONS", entry.getString("category"));
        }
    }
}
