package com.nornera.android.location.private_;

import android.content.Context;
import android.location.Location;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.CoreConfig;
import com.nornera.android.core.private_.CoreEvent;
import com.nornera.android.core.private_.EventSink;
import com.nornera.android.core.private_.NetworkEvent;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.util.MapUtils;
import com.nornera.android.location.models.SerializableAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Turns every callback into an analytics event for the EventSink. Each event carries the device
 * profile, and the installed-apps and device-state snapshots when these changed or went stale.
 */
public class DefaultLocationTracker
    implements LocationCallback2
{
    private static final String TAG = LogTags.forClass( DefaultLocationTracker.class );

    /**
     * The device state is sent again after a day even when it did not change.
     */
    static final long STATE_TTL = TimeUnit.DAYS.toMillis( 1 );

    private ConfigProvider configProvider;
    private Logger logger;
    private PreferencesStore preferences;
    private EventSink eventSink;
    private PackageMonitor packageMonitor;
    private ProfileFactory profileFactory;
    private StateMonitor stateMonitor;
    private GoogleLocationHelper googleLocationHelper;
    private CoreConfig coreConfig;
    private Map<String, Serializable> lastFix;

    private DefaultLocationTracker( Builder builder )
    {
        AppContext.set( builder.context );

        this.configProvider = builder.configProvider;
        this.logger = builder.logger;
        this.preferences = builder.preferences;
        this.eventSink = builder.eventSink;
        this.packageMonitor = builder.packageMonitor;
        this.profileFactory = builder.profileFactory;
        this.stateMonitor = builder.stateMonitor;
        this.googleLocationHelper = builder.googleLocationHelper;
        this.coreConfig = builder.coreConfig;
    }

    /**
     * Runs after the config step, so the events switch is read again from the config just loaded.
     */
    @Override
    public void start()
    {
        eventSink.setAnalyticsConfig( configProvider.getEventsConfig() );
        eventSink.setEnabled( configProvider.getEventsConfig().isEnabled() );
    }

    /**
     * The init time is the last event of the start, so the queued events are sent with it.
     */
    @Override
    public void trackInitTime( long elapsedTime, boolean onMainThread )
    {
        Map<String, Serializable> data = new HashMap<>();
        data.put( "init_time", elapsedTime );
        data.put( "main_thread", onMainThread );
        track( "init_time", data );
        eventSink.flush();
    }

    @Override
    public void onReady()
    {
        track( "ready", new HashMap<String, Serializable>() );
    }

    @Override
    public void onStatusChanged( int status )
    {
        Map<String, Serializable> data = new HashMap<>();
        data.put( "status", status );
        track( "status_changed", data );
    }

    @Override
    public void onTimeUpdate( long time, boolean changed )
    {
        Map<String, Serializable> data = new HashMap<>();
        data.put( "time", time );
        data.put( "changed", changed );
        track( "time_update", data );
    }

    @Override
    public void onAddressResolved( Location location, SerializableAddress address )
    {
        Map<String, Serializable> data = new LocationUpdateEvent( location ).toMap();
        MapUtils.put( data, "country_code", address.getCountryCode() );
        MapUtils.put( data, "country_name", address.getCountryName() );
        MapUtils.put( data, "admin_area", address.getAdminArea() );
        MapUtils.put( data, "sub_admin_area", address.getSubAdminArea() );
        MapUtils.put( data, "locality", address.getLocality() );
        MapUtils.put( data, "sub_locality", address.getSubLocality() );
        MapUtils.put( data, "thoroughfare", address.getThoroughfare() );
        MapUtils.put( data, "sub_thoroughfare", address.getSubThoroughfare() );
        MapUtils.put( data, "postal_code", address.getPostalCode() );
        track( "address", data );
    }

    @Override
    public void onNetworkEvent( NetworkEvent networkEvent )
    {
        track( "network", networkEvent.toMap() );
    }

    @Override
    public void onCoreEvent( CoreEvent coreEvent )
    {
        track( coreEvent.getName(), coreEvent.toMap() );
    }

    @Override
    public void onNetworkConnectionEvent( NetworkConnectionEvent newEvent )
    {
        track( "connection_event", newEvent.toMap() );
    }

    @Override
    public void onDataCollectionDisabledEvent( DataCollectionDisabledEvent dataCollectionDisabledEvent )
    {
        track( "data_collection_disabled_event", new DataCollectionRecord( dataCollectionDisabledEvent ).toMap() );
    }

    @Override
    public void onHealthEvent( HealthEvent healthEvent )
    {
        track( "health_event", new HealthEventJson( healthEvent ).toMap() );
    }

    @Override
    public void onPrivacyEvent( PrivacyEvent privacyEvent )
    {
        track( "privacy_event", new PrivacyConsent( privacyEvent ).toMap() );
    }

    @Override
    public void onScanEvent( ScanEvent scanEvent )
    {
        track( "scan", scanEvent.toMap() );
    }

    /**
     * A fix can reach the tracker through each of the SDK's location requests, the service's and
     * the region manager's; the same fix is posted once.
     */
    @Override
    public synchronized void onLocationUpdateEvent( LocationUpdateEvent locationUpdateEvent )
    {
        Map<String, Serializable> fix = locationUpdateEvent.toMap();
        if( !fix.equals( lastFix ) )
        {
            lastFix = fix;
            track( "gps_location_event", fix );
        }
    }

    @Override
    public void onWifiEvent( WifiEvent wifiEvent )
    {
        track( "wifi", wifiEvent.toMap() );
    }

    @Override
    public void onDetectionResult( DetectionResult detectionResult )
    {
        track( "wifi_scan_event", detectionResult.toMap() );
    }

    @Override
    public void onActivityResult( ActivityResult activityResult )
    {
        track( "activity", activityResult.toMap() );
    }

    @Override
    public void onStandbyBucketAnalyticsEvent( StandbyBucketAnalyticsEvent standbyBucketAnalyticsEvent )
    {
        track( "standby_bucket", new StandbyBucketEventMapper( standbyBucketAnalyticsEvent ).toMap() );
    }

    @Override
    public void onStateEvent( DetectionState state )
    {
        track( "state", state.toMap() );
    }

    @Override
    public void onStateTransition( DetectionState start, DetectionState end )
    {
        Map<String, Serializable> data = new HashMap<>();
        data.put( "start", (Serializable) start.toMap() );
        data.put( "end", (Serializable) end.toMap() );
        track( "state_transition", data );
    }

    @Override
    public void onStateChange( StateChangeData data )
    {
        Map<String, Serializable> map = new HashMap<>();
        map.put( "previous_state", data.getPreviousState() );
        map.put( "current_state", data.getCurrentState() );
        track( "state_change", map );
    }

    @Override
    public void onMessage( String log )
    {
        Map<String, Serializable> data = new HashMap<>();
        data.put( "message", log );
        track( "message", data );
    }

    @Override
    public void onMessageWithParams( String log, Map<String, String> params )
    {
        Map<String, Serializable> data = new HashMap<String, Serializable>( params );
        data.put( "message", log );
        track( "message", data );
    }

    @Override
    public void onStopped()
    {
        track( "stopped", new HashMap<String, Serializable>() );
    }

    @Override
    public void onError()
    {
        track( "error", new HashMap<String, Serializable>() );
    }

    /**
     * The event's own values win over the profile's where the keys meet. A failure is logged and
     * the event dropped, so a callback never throws into its caller.
     */
    private synchronized void track( String eventName, Map<String, Serializable> data )
    {
        try
        {
            Map<String, Serializable> event = ProfilePayload.toMap( profileFactory.createProfile() );
            addSnapshots( event );
            event.putAll( data );
            eventSink.track( eventName, event );
        }
        catch( Throwable t )
        {
            logger.log( TAG, t, LogLevel.ERROR, false );
        }
    }

    /**
     * Reading a snapshot stores it and resets its age, so each one goes out once per change or
     * once per period.
     */
    private void addSnapshots( Map<String, Serializable> event )
    {
        if( packageMonitor.isStale( UserApplicationsConfig.DEFAULT_INTERVAL_BETWEEN_UPLOADS )
            || packageMonitor.hasPackagesChanged( false, false ) )
        {
            PackageSnapshot snapshot = packageMonitor.getInstalledPackages( false, false );
            if( snapshot != null )
            {
                event.put( "installed_apps", new ArrayList<>( snapshot.getPackageNames() ) );
            }
        }

        if( stateMonitor.isStale( STATE_TTL ) || stateMonitor.hasStateChanged() )
        {
            event.putAll( WifiStatus.toMap( stateMonitor.getWifiState() ) );
            event.putAll( LocationProviderState.toMap( stateMonitor.getLocationState() ) );
        }
    }

    public static class Builder
    {
        private Context context;
        private ConfigProvider configProvider;
        private Logger logger;
        private PreferencesStore preferences;
        private EventSink eventSink;
        private PackageMonitor packageMonitor;
        private ProfileFactory profileFactory;
        private StateMonitor stateMonitor;
        private GoogleLocationHelper googleLocationHelper;
        private CoreConfig coreConfig;

        public Builder setContext( Context context )
        {
            this.context = context;
            return this;
        }

        public Builder setConfigProvider( ConfigProvider configProvider )
        {
            this.configProvider = configProvider;
            return this;
        }

        public Builder setLogger( Logger logger )
        {
            this.logger = logger;
            return this;
        }

        public Builder setPreferencesStore( PreferencesStore preferences )
        {
            this.preferences = preferences;
            return this;
        }

        public Builder setEventSink( EventSink eventSink )
        {
            this.eventSink = eventSink;
            return this;
        }

        public Builder setPackageMonitor( PackageMonitor packageMonitor )
        {
            this.packageMonitor = packageMonitor;
            return this;
        }

        public Builder setProfileFactory( ProfileFactory profileFactory )
        {
            this.profileFactory = profileFactory;
            return this;
        }

        public Builder setStateMonitor( StateMonitor stateMonitor )
        {
            this.stateMonitor = stateMonitor;
            return this;
        }

        public Builder setGoogleLocationHelper( GoogleLocationHelper googleLocationHelper )
        {
            this.googleLocationHelper = googleLocationHelper;
            return this;
        }

        public Builder setCoreConfig( CoreConfig coreConfig )
        {
            this.coreConfig = coreConfig;
            return this;
        }

        public DefaultLocationTracker build()
        {
            return new DefaultLocationTracker( this );
        }
    }
}
