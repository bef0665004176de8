/*
 * Starting reads the config once, restores the saved centre, checks the last known location, then
 * registers one receiver and asks the location helper to broadcast updates to it. From then on
 * every broadcast flows through readLocation into onLocation, which shares the fence and the
 * preferences with start. Every failure, during start or in a later broadcast, ends at the handler
 * that start stored, so start must run before any broadcast arrives.
 */
package com.nornera.android.location.private_;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.google.android.gms.location.LocationResult;
import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.private_.PreferencesStore;

import java.util.concurrent.TimeUnit;

/**
 * Keeps a RegionFence around the device's last reported location. The last known location, each
 * location update (every 15 minutes at most) and, with screen tracking, each screen-on are checked
 * against the fence; a location outside it is reported to the tracker and becomes the fence's new
 * centre, which is kept in the preferences across restarts.
 */
public class RegionManagerImpl
    implements RegionManager
{
    /**
     * Also used as the provider string of a restored centre Location.
     */
    static final String PREFERENCES_NAME = "RegionManager";
    /**
     * Both keys hold the raw bit pattern of a double stored as a long.
     */
    static final String KEY_LATITUDE = "fence_latitude";
    static final String KEY_LONGITUDE = "fence_longitude";
    /**
     * The update PendingIntent carries this action, and the receiver registered in start listens
     * for it.
     */
    static final String ACTION_LOCATION_UPDATE = "com.nornera.android.location.region_update";
    static final long UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis( 15 );

    private Context context;
    /**
     * Holds the only in-memory copy of the current centre, which both start and the receiver read
     * and move.
     */
    private RegionFence fence;
    private LocationCallback2 locationTracker;
    private PreferencesStore preferences;
    private ConfigProvider configProvider;
    private GoogleLocationHelper googleLocationHelper;
    private boolean screenTrackingEnabled;

    /**
     * Set at the top of start so errors raised during start itself can be reported.
     */
    private Thread.UncaughtExceptionHandler handler;

    private RegionManagerImpl( Builder builder )
    {
        // Records the builder's context in AppContext as soon as the manager is built, before
        // start runs.
        AppContext.set( builder.context );

        this.context = builder.context;
        this.fence = builder.fence;
        this.locationTracker = builder.locationTracker;
        this.preferences = builder.preferences;
        this.configProvider = builder.configProvider;
        this.googleLocationHelper = builder.googleLocationHelper;
        this.screenTrackingEnabled = builder.screenTrackingEnabled;
    }

    /**
     * Does nothing while tracking is turned off in the config.
     */
    @Override
    public void start( Thread.UncaughtExceptionHandler handler )
    {
        // Stored before the try so the catch below, and later the receiver, can reach it.
        this.handler = handler;
        try
        {
            // The config is read only here, so tracking that is turned on later takes another call
            // to start.
            if( !configProvider.getTrackingConfig().isEnabled() )
            {
                return;
            }
            // Restoring first makes the last known location get compared with the saved centre;
            // otherwise an empty fence contains nothing and every restart would report a move.
            restoreCenter();
            // May be null when no location is known yet; onLocation then does nothing.
            onLocation( googleLocationHelper.getLastKnownLocation() );

            IntentFilter filter = new IntentFilter( ACTION_LOCATION_UPDATE );
            if( screenTrackingEnabled )
            {
                // Screen-on is added only when screen tracking is enabled; a screen-on broadcast
                // carries no location of its own.
                filter.addAction( Intent.ACTION_SCREEN_ON );
            }
            // Catches everything, so a failure in one broadcast goes to the handler instead of
            // escaping onReceive.
            BroadcastReceiver receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive( Context context, Intent intent )
                {
                    try
                    {
                        onLocation( readLocation( intent ) );
                    }
                    catch( Throwable t )
                    {
                        onError( t );
                    }
                }
            };
            // The RECEIVER_NOT_EXPORTED constant exists only from API 33 on, and it keeps other
            // apps from sending to this receiver; older levels use the two-argument form.
            if( Build.VERSION.SDK_INT >= 33 )
            {
                context.registerReceiver( receiver, filter, Context.RECEIVER_NOT_EXPORTED );
            }
            else
            {
                context.registerReceiver( receiver, filter );
            }
            // The intent is limited to this package, so it reaches only the receiver above.
            // FLAG_MUTABLE lets the location provider add the location extras that readLocation
            // reads, and FLAG_UPDATE_CURRENT reuses an existing PendingIntent with request code 0.
            googleLocationHelper.requestLocationUpdates( UPDATE_INTERVAL, PendingIntent.getBroadcast( context,
                0,
                new Intent( ACTION_LOCATION_UPDATE ).setPackage( context.getPackageName() ),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE ) );
            DevLogger.i( context, "Region manager started" );
        }
        catch( Throwable t )
        {
            // A failure skips the remaining steps, so if restoring the centre throws, for
            // instance, no receiver is registered and no updates are requested.
            onError( t );
        }
    }

    /**
     * An update carries its location, from the platform or from Play services; a screen-on carries
     * none, and the last known location is checked instead.
     */
    private Location readLocation( Intent intent ) throws Exception
    {
        // The platform LocationManager delivers a single location under this key.
        Location location = intent.getParcelableExtra( LocationManager.KEY_LOCATION_CHANGED );
        // Fused updates from Play services carry a LocationResult instead, and only its last
        // location is used.
        if( location == null && LocationResult.hasResult( intent ) )
        {
            location = LocationResult.extractResult( intent ).getLastLocation();
        }
        // Only a screen-on falls back; an update without a location returns null and is then
        // skipped.
        if( location == null && Intent.ACTION_SCREEN_ON.equals( intent.getAction() ) )
        {
            location = googleLocationHelper.getLastKnownLocation();
        }
        return location;
    }

    /**
     * A null location, as when none is known yet, is skipped.
     */
    void onLocation( Location location )
    {
        // With a 100 m radius, a location 80 m from the centre is ignored, while one 150 m away
        // re-centres the fence, is saved and is reported.
        if( location != null && !fence.contains( location ) )
        {
            // The fence is moved and saved before the tracker is called, so an exception from the
            // tracker still leaves the new centre in place.
            fence.setCenter( location );
            saveCenter( location );
            locationTracker.onLocationUpdateEvent( new LocationUpdateEvent( location ) );
        }
    }

    private void onError( Throwable throwable )
    {
        // Passes the current thread, which is the main thread for broadcasts, since the receiver
        // is registered without a handler.
        handler.uncaughtException( Thread.currentThread(), throwable );
    }

    private void restoreCenter()
    {
        PreferencesStore.Preferences prefs = getPrefs();
        // If either key is missing the fence stays without a centre, and the first location counts
        // as a move.
        if( prefs.contains( KEY_LATITUDE ) && prefs.contains( KEY_LONGITUDE ) )
        {
            Location center = new Location( PREFERENCES_NAME );
            // longBitsToDouble returns exactly the double that was saved; the 0L default is never
            // reached because both keys were checked.
            center.setLatitude( Double.longBitsToDouble( prefs.getLong( KEY_LATITUDE, 0L ) ) );
            center.setLongitude( Double.longBitsToDouble( prefs.getLong( KEY_LONGITUDE, 0L ) ) );
            fence.setCenter( center );
        }
    }

    private void saveCenter( Location location )
    {
        // Saving the bit pattern keeps the exact double; both keys are written in one chained edit
        // ended by apply.
        getPrefs().putLong( KEY_LATITUDE, Double.doubleToLongBits( location.getLatitude() ) )
            .putLong( KEY_LONGITUDE, Double.doubleToLongBits( location.getLongitude() ) )
            .apply();
    }

    private PreferencesStore.Preferences getPrefs()
    {
        // Opens the store on every call instead of keeping it.
        return preferences.open( PREFERENCES_NAME );
    }

    /**
     * None of the setters is required and build checks nothing, but start uses the context, fence,
     * tracker, preferences, config provider and helper, so each must be set.
     */
    public static class Builder
    {
        private Context context;
        private RegionFence fence;
        private LocationCallback2 locationTracker;
        private PreferencesStore preferences;
        private ConfigProvider configProvider;
        private GoogleLocationHelper googleLocationHelper;
        private boolean screenTrackingEnabled;

        public Builder setContext( Context context )
        {
            this.context = context;
            return this;
        }

        public Builder setFence( RegionFence fence )
        {
            this.fence = fence;
            return this;
        }

        public Builder setLocationTracker( LocationCallback2 locationTracker )
        {
            this.locationTracker = locationTracker;
            return this;
        }

        public Builder setPreferencesStore( PreferencesStore preferences )
        {
            this.preferences = preferences;
            return this;
        }

        public Builder setConfigProvider( ConfigProvider configProvider )
        {
            this.configProvider = configProvider;
            return this;
        }

        public Builder setGoogleLocationHelper( GoogleLocationHelper googleLocationHelper )
        {
            this.googleLocationHelper = googleLocationHelper;
            return this;
        }

        /**
         * False by default; when true, each screen-on triggers a check of the last known location.
         */
        public Builder setScreenTrackingEnabled( boolean screenTrackingEnabled )
        {
            this.screenTrackingEnabled = screenTrackingEnabled;
            return this;
        }

        public RegionManagerImpl build()
        {
            return new RegionManagerImpl( this );
        }
    }
}
