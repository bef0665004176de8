/*
 * Downloads the geofence list on a background task, parses the JSON body and registers each entry
 * as an enter-and-exit region that never expires. Every region gets its own PendingIntent to
 * LocationService, carrying ACTION_GEOFENCE and the geofence id as an extra, so a transition can
 * be matched to its entry. The mechanism is chosen per geofence: the Play services geofencing
 * client when Play services report SUCCESS, otherwise a LocationManager proximity alert. An error
 * anywhere in fetching, parsing or registering ends the run and is only logged.
 */
package com.nornera.android.location.geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.DataRequester;
import com.nornera.android.core.private_.TaskAction;
import com.nornera.android.core.private_.TaskExecutors;
import com.nornera.android.core.private_.Tasks;
import com.nornera.android.location.LocationService;
import com.nornera.android.location.private_.LocationComponentsHolder;
import com.nornera.android.location.private_.LocationUrls;
import com.nornera.android.location.private_.LogLevel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Fetches the app's geofences from the geofences endpoint and registers each one: through Play
 * services where they are available, otherwise as a proximity alert of the platform's
 * LocationManager. Either way a transition comes back into the SDK through LocationService.
 */
public class DefaultGeofenceManager
    implements GeofenceManager
{
    private static final String TAG = LogTags.forClass( DefaultGeofenceManager.class );

    /**
     * The action and extra key that LocationService receives on a transition; unlike ScanIntents
     * actions, they are not prefixed with buildAction.
     */
    public static final String ACTION_GEOFENCE = "com.nornera.android.location.geofence_transition";
    public static final String EXTRA_GEOFENCE_ID = "com.nornera.android.location.geofence_id";

    /**
     * Used to build the PendingIntents and to reach the system services in register.
     */
    private Context context;

    public DefaultGeofenceManager( Context context )
    {
        AppContext.set( context );
        this.context = context;
    }

    /**
     * The fetch goes over the network, so it runs on the background executor.
     */
    @Override
    public void start()
    {
        // Returns at once; calling it again fetches and registers the whole list again.
        Tasks.newTask()
            .on( TaskExecutors.background() )
            .run( new TaskAction()
            {
                @Override
                public void execute()
                {
                    fetchAndRegister();
                }
            } )
            .submit();
    }

    /**
     * A failed fetch or an unreadable answer registers nothing and is logged.
     */
    private void fetchAndRegister()
    {
        try
        {
            byte[] data = new DataRequester().get( LocationUrls.getGeofencesUrl() );
            // Expects a UTF-8 JSON object whose geofences array holds entries with id, latitude,
            // longitude and radius, e.g.
            // {"geofences":[{"id":"a","latitude":1.5,"longitude":2.5,"radius":100}]}.
            JSONArray geofences = new JSONObject( new String( data, StandardCharsets.UTF_8 ) )
                .getJSONArray( "geofences" );
            // Entries are registered in order, and a bad entry throws, so entries before it stay
            // registered and entries after it are skipped.
            for( int i = 0; i < geofences.length(); i++ )
            {
                JSONObject geofence = geofences.getJSONObject( i );
                // The radius is read as a double and narrowed to float, the type both region APIs
                // take.
                register( geofence.getString( "id" ),
                    geofence.getDouble( "latitude" ),
                    geofence.getDouble( "longitude" ),
                    (float) geofence.getDouble( "radius" ) );
            }
        }
        catch( Exception e )
        {
            // Catches every exception, including those thrown while registering, not only fetch
            // and parse errors.
            LocationComponentsHolder.getLogger().log( TAG, e, LogLevel.ERROR, false );
        }
    }

    private void register( String id, double latitude, double longitude, float radius )
    {
        // The request code comes from the id, so registering the same id again reuses and updates
        // its PendingIntent instead of adding another.
        PendingIntent transitionIntent = PendingIntent.getService( context,
            id.hashCode(),
            new Intent( context, LocationService.class )
                .setAction( ACTION_GEOFENCE )
                .putExtra( EXTRA_GEOFENCE_ID, id ),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE );

        // Checked for each geofence, so the choice follows availability at the moment each one is
        // registered.
        if( GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable( context ) == ConnectionResult.SUCCESS )
        {
            Geofence geofence = new Geofence.Builder()
                .setRequestId( id )
                .setCircularRegion( latitude, longitude, radius )
                .setExpirationDuration( Geofence.NEVER_EXPIRE )
                .setTransitionTypes( Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT )
                .build();
            LocationServices.getGeofencingClient( context )
                .addGeofences( new GeofencingRequest.Builder().addGeofence( geofence ).build(), transitionIntent );
        }
        else
        {
            LocationManager locationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
            // An expiration of -1 keeps the alert until it is removed, matching NEVER_EXPIRE
            // above.
            locationManager.addProximityAlert( latitude, longitude, radius, -1, transitionIntent );
        }
        DevLogger.i( context, "Geofence registered: " + id );
    }
}
