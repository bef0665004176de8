package com.nornera.android.location.private_;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.private_.PreferencesStore;

/**
 * Keeps a RegionFence around the device's last reported location. The last known location, each
 * location update and, with screen tracking, each screen-on are checked against the fence; a
 * location outside it is reported to the tracker and becomes the fence's new centre, which is kept
 * in the preferences across restarts.
 */
public class RegionManagerImpl
    implements RegionManager
{
    static final String PREFERENCES_NAME = "RegionManager";
    static final String KEY_LATITUDE = "fence_latitude";
    static final String KEY_LONGITUDE = "fence_longitude";

    private Context context;
    private RegionFence fence;
    private LocationCallback2 locationTracker;
    private PreferencesStore preferences;
    private ConfigProvider configProvider;
    private GoogleLocationHelper googleLocationHelper;
    private boolean screenTrackingEnabled;

    private Thread.UncaughtExceptionHandler handler;

    private RegionManagerImpl( Builder builder )
    {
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
        this.handler = handler;
        try
        {
            if( !configProvider.getTrackingConfig().isEnabled() )
            {
                return;
            }
            restoreCenter();
            onLocation( googleLocationHelper.getLastLocation() );
            googleLocationHelper.requestLocationUpdates( new LocationListener()
            {
                @Override
                public void onLocationChanged( Location location )
                {
                    try
                    {
                        onLocation( location );
                    }
                    catch( Throwable t )
                    {
                        onError( t );
                    }
                }
            } );
            if( screenTrackingEnabled )
            {
                context.registerReceiver( new BroadcastReceiver()
                {
                    @Override
                    public void onReceive( Context context, Intent intent )
                    {
                        try
                        {
                            onLocation( googleLocationHelper.getLastLocation() );
                        }
                        catch( Throwable t )
                        {
                            onError( t );
                        }
                    }
                }, new IntentFilter( Intent.ACTION_SCREEN_ON ) );
            }
            DevLogger.i( context, "Region manager started" );
        }
        catch( Throwable t )
        {
            onError( t );
        }
    }

    /**
     * A null location, as when none is known yet, is skipped.
     */
    void onLocation( Location location )
    {
        if( location != null && !fence.contains( location ) )
        {
            fence.setCenter( location );
            saveCenter( location );
            locationTracker.onLocationUpdateEvent( new LocationUpdateEvent( location ) );
        }
    }

    private void onError( Throwable throwable )
    {
        handler.uncaughtException( Thread.currentThread(), throwable );
    }

    private void restoreCenter()
    {
        PreferencesStore.Preferences prefs = getPrefs();
        if( prefs.contains( KEY_LATITUDE ) && prefs.contains( KEY_LONGITUDE ) )
        {
            Location center = new Location( PREFERENCES_NAME );
            center.setLatitude( Double.longBitsToDouble( prefs.getLong( KEY_LATITUDE, 0L ) ) );
            center.setLongitude( Double.longBitsToDouble( prefs.getLong( KEY_LONGITUDE, 0L ) ) );
            fence.setCenter( center );
        }
    }

    private void saveCenter( Location location )
    {
        getPrefs().putLong( KEY_LATITUDE, Double.doubleToLongBits( location.getLatitude() ) )
            .putLong( KEY_LONGITUDE, Double.doubleToLongBits( location.getLongitude() ) )
            .apply();
    }

    private PreferencesStore.Preferences getPrefs()
    {
        return preferences.open( PREFERENCES_NAME );
    }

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
