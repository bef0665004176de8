/*
 * Tests RegionManagerImpl in two ways. The first test feeds onLocation directly, with a proxy
 * tracker recording each reported location, and checks that only fixes outside the current fence
 * are reported and that a report moves the fence. The second runs a full start with location
 * permissions, simulates one fix that both location requests receive, and checks that the server
 * gets exactly one location event carrying the SDK version.
 */
package com.nornera.android.location.private_;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.private_.TestServer;
import com.nornera.android.location.InLoco;
import com.nornera.android.location.InLocoOptions;
import com.nornera.android.location.LocationService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RegionManagerImplTest
{
    /**
     * Filled by the proxy tracker's onLocationUpdateEvent; every other tracker call returns null.
     */
    private final List<Location> reported = new ArrayList<>();

    private RegionManagerImpl newManager( Context context )
    {
        LocationCallback2 tracker = (LocationCallback2) Proxy.newProxyInstance( getClass().getClassLoader(),
            new Class<?>[]{ LocationCallback2.class }, ( proxy, method, args ) -> {
                if( method.getName().equals( "onLocationUpdateEvent" ) )
                {
                    reported.add( ( (LocationUpdateEvent) args[0] ).getLocation() );
                }
                return null;
            } );
        return new RegionManagerImpl.Builder()
            .setContext( context )
            .setFence( new RegionFence() )
            .setLocationTracker( tracker )
            .setPreferencesStore( PreferencesStore.getInstance( context ) )
            .build();
    }

    private static Location at( double latitude, double longitude )
    {
        Location location = new Location( "test" );
        location.setLatitude( latitude );
        location.setLongitude( longitude );
        return location;
    }

    @Test
    public void aLocationOutsideTheFenceIsReportedAndRecentresItOneInsideIsNot()
    {
        RegionManagerImpl manager = newManager( RuntimeEnvironment.getApplication() );

        // The first fix is reported and centres the fence. The second, 0.0003 degrees of latitude
        // away (about 33 m), stays inside. The third, about 1.1 km away, is reported and recentres
        // the fence. The fourth, about 11 m from the third, is inside again.
        manager.onLocation( at( -23.5500, -46.6300 ) );
        manager.onLocation( at( -23.5503, -46.6300 ) );
        manager.onLocation( at( -23.5600, -46.6300 ) );
        manager.onLocation( at( -23.5601, -46.6300 ) );

        assertEquals( 2, reported.size() );
        // The second report is the third fix, which shows that the fence moved to it.
        assertEquals( -23.5600, reported.get( 1 ).getLatitude(), 1e-9 );
    }

    /**
     * Through the start: one fix reaches both the service's and the region manager's location
     * request, and the events carry the version that the start registers.
     */
    @Test
    public void aFixThatBothRequestsReceiveIsPostedOnceWithTheSdkVersion() throws Exception
    {
        Application context = RuntimeEnvironment.getApplication();
        // Both permissions are granted so the start registers its location requests.
        shadowOf( context ).grantPermissions( Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION );
        try( TestServer server = new TestServer() )
        {
            InLoco.init( context, new InLocoOptions().setLocationKey( "example-key" ) );
            TestServer.awaitBackground();
            // Clearing drops the services the start queued, so the next pop returns the start that
            // the fix triggers.
            shadowOf( context ).clearStartedServices();

            Location fix = at( -23.5600, -46.6300 );
            fix.setTime( System.currentTimeMillis() );
            LocationManager locationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
            shadowOf( locationManager ).simulateLocation( fix );
            // Idling runs the location callbacks posted to the main looper for both requests.
            ShadowLooper.idleMainLooper();
            // the service's request starts LocationService with the fix
            Intent update = shadowOf( context ).getNextStartedService();
            // Running the service with that intent delivers the service's copy of the fix.
            Robolectric.buildService( LocationService.class, update ).create().startCommand( 0, 1 );
            // the init time sends the kept events with it
            LocationComponentsHolder.getLocationTracker().trackInitTime( 0, false );
            TestServer.awaitBackground();

            List<JSONObject> fixes = server.events( "gps_location_event" );
            // Only one event arrives, even though two requests received the same fix.
            assertEquals( 1, fixes.size() );
            assertEquals( -23.56, fixes.get( 0 ).getDouble( "latitude" ), 1e-9 );
            // The event carries both the SDK code and the version string that the start registers.
            assertEquals( 40601, fixes.get( 0 ).getInt( "sdk_code" ) );
            assertEquals( "4.6.1", fixes.get( 0 ).getString( "sdk_version" ) );
        }
    }
}
