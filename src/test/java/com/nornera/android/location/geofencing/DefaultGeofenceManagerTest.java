package com.nornera.android.location.geofencing;

import static org.junit.Assert.assertEquals;

import com.nornera.android.core.CoreSdk;
import com.nornera.android.core.private_.ApiUrl;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DefaultGeofenceManagerTest
{
    private HttpServer server;

    @After
    public void stopServer()
    {
        System.clearProperty( ApiUrl.BASE_PROPERTY );
        server.stop( 0 );
    }

    @Test
    public void startRegistersEveryServedGeofence() throws Exception
    {
        byte[] body = ( "{\"geofences\":["
            + "{\"id\":\"home\",\"latitude\":-23.55,\"longitude\":-46.63,\"radius\":150},"
            + "{\"id\":\"work\",\"latitude\":-23.56,\"longitude\":-46.65,\"radius\":200}]}" )
            .getBytes( StandardCharsets.UTF_8 );
        server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
        server.createContext( "/api/v3/geofences", exchange -> {
            exchange.sendResponseHeaders( 200, body.length );
            exchange.getResponseBody().write( body );
            exchange.close();
        } );
        server.start();
        System.setProperty( ApiUrl.BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() );
        CoreSdk.setLogEnabled( true );

        new DefaultGeofenceManager( RuntimeEnvironment.getApplication() ).start();

        List<String> registered = new ArrayList<>();
        for( ShadowLog.LogItem item : ShadowLog.getLogs() )
        {
            if( item.msg.startsWith( "Geofence registered: " ) )
            {
                registered.add( item.msg.substring( "Geofence registered: ".length() ) );
            }
        }
        assertEquals( List.of( "home", "work" ), registered );
    }
}
