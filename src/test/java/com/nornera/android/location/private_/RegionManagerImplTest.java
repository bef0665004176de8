package com.nornera.android.location.private_;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.location.Location;

import com.nornera.android.core.private_.PreferencesStore;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegionManagerImplTest
{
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

        manager.onLocation( at( -23.5500, -46.6300 ) );
        manager.onLocation( at( -23.5503, -46.6300 ) );
        manager.onLocation( at( -23.5600, -46.6300 ) );
        manager.onLocation( at( -23.5601, -46.6300 ) );

        assertEquals( 2, reported.size() );
        assertEquals( -23.5600, reported.get( 1 ).getLatitude(), 1e-9 );
    }
}
