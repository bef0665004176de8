package com.nornera.android.location.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;

import com.nornera.android.core.private_.TestServer;
import com.nornera.android.location.InLoco;
import com.nornera.android.location.InLocoOptions;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerSnapshotsTest
{
    /**
     * Through the start: the first event carries both providers' own states, and an app installed
     * afterwards sends the installed apps again.
     */
    @Test
    public void eventsCarryTheProviderStatesAndTheAppsInstalledLater() throws Exception
    {
        Application context = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        shadowOf( locationManager ).setProviderEnabled( LocationManager.GPS_PROVIDER, true );
        shadowOf( locationManager ).setProviderEnabled( LocationManager.NETWORK_PROVIDER, false );
        try( TestServer server = new TestServer() )
        {
            InLoco.init( context, new InLocoOptions().setLocationKey( "example-key" ) );
            TestServer.awaitBackground();
            LocationComponentsHolder.getLocationTracker().trackInitTime( 0, false );
            TestServer.awaitBackground();

            JSONObject first = server.events( "data_collection_disabled_event" ).get( 0 );
            assertTrue( first.getBoolean( "gps_provider_enabled" ) );
            assertFalse( first.getBoolean( "network_provider_enabled" ) );
            int installed = first.getJSONArray( "installed_apps" ).length();

            PackageInfo app = new PackageInfo();
            app.packageName = "com.example.later";
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = app.packageName;
            shadowOf( context.getPackageManager() ).installPackage( app );
            LocationComponentsHolder.getLocationTracker().trackInitTime( 0, false );
            TestServer.awaitBackground();

            List<JSONObject> initTimes = server.events( "init_time" );
            JSONObject later = initTimes.get( initTimes.size() - 1 );
            assertEquals( installed + 1, later.getJSONArray( "installed_apps" ).length() );
        }
    }
}
