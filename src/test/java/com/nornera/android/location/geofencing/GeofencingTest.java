/*
 * Checks which served geofences the start registers, depending on background location permission
 * and on the key. Before each test, a local HTTP server is set up to answer the geofences path
 * with two fixed entries, and ApiUrl's base property is pointed at it. startAndListRegistered then
 * starts the SDK, waits for background work and collects the ids from "Geofence registered" log
 * lines. The property is cleared and the server stopped after each test, so no test reaches
 * another's server.
 */
package com.nornera.android.location.geofencing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.nornera.android.core.private_.ApiUrl;
import com.nornera.android.core.private_.TaskExecutors;
import com.nornera.android.location.InLoco;
import com.nornera.android.location.InLocoOptions;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The geofencing step of the start, in order: a start without a client id fails the rest.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GeofencingTest
{
    private final Application context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void serveGeofences() throws Exception
    {
        byte[] body = ( "{\"geofences\":["
            + "{\"id\":\"home\",\"latitude\":-23.55,\"longitude\":-46.63,\"radius\":150},"
            + "{\"id\":\"work\",\"latitude\":-23.56,\"longitude\":-46.65,\"radius\":200}]}" )
            .getBytes( StandardCharsets.UTF_8 );
        // Port 0 lets the OS pick a free port, which is read back for the base URL.
        server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
        // The handler ignores the method and query, always answers 200 with the same body, and
        // closes the exchange after writing.
        server.createContext( "/api/v3/geofences", exchange -> {
            exchange.sendResponseHeaders( 200, body.length );
            exchange.getResponseBody().write( body );
            exchange.close();
        } );
        server.start();
        // This must be set before init so the start's geofence request reaches this server.
        System.setProperty( ApiUrl.BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() );
    }

    @After
    public void stopServer()
    {
        System.clearProperty( ApiUrl.BASE_PROPERTY );
        server.stop( 0 );
    }

    private List<String> startAndListRegistered( String key ) throws Exception
    {
        InLoco.init( context, new InLocoOptions().setLocationKey( key ).setLogEnabled( true ) );
        // Submitting an empty task and waiting on it lets earlier background work, here the
        // geofence fetch and registration, run first if the executor keeps order.
        TaskExecutors.background().submit( () -> { } ).get();
        List<String> registered = new ArrayList<>();
        for( ShadowLog.LogItem item : ShadowLog.getLogs() )
        {
            if( item.msg.startsWith( "Geofence registered: " ) )
            {
                // Only the id after the prefix is kept, in log order, so the expected list must
                // follow the served order: home, then work.
                registered.add( item.msg.substring( "Geofence registered: ".length() ) );
            }
        }
        return registered;
    }

    private void allowBackgroundLocation()
    {
        shadowOf( context ).grantPermissions( Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION );
    }

    @Test
    public void a_withBackgroundLocationEveryServedGeofenceIsRegistered() throws Exception
    {
        allowBackgroundLocation();

        assertEquals( List.of( "home", "work" ), startAndListRegistered( "example-key" ) );
    }

    @Test
    public void b_withoutBackgroundLocationNoneIs() throws Exception
    {
        // Robolectric gives each test a fresh application, so the grant from test a does not carry
        // over.
        assertEquals( List.of(), startAndListRegistered( "example-key" ) );
    }

    @Test
    public void c_withoutClientIdNoneIs() throws Exception
    {
        allowBackgroundLocation();

        // A key of one space should register nothing, even with both permissions granted.
        assertEquals( List.of(), startAndListRegistered( " " ) );
    }
}
