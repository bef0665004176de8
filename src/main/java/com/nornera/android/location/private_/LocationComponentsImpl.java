package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.permissions.PermissionManager;
import com.nornera.android.core.private_.ConfigListener;
import com.nornera.android.core.private_.CoreComponents;
import com.nornera.android.core.private_.CoreConfig;
import com.nornera.android.core.private_.DataRequester;
import com.nornera.android.core.private_.EventBus;
import com.nornera.android.core.private_.EventSink;
import com.nornera.android.core.private_.FeatureFlags;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.private_.RefreshScheduler;
import com.nornera.android.core.private_.TimeProvider;
import com.nornera.android.core.util.SystemUtils;
import com.nornera.android.location.Analytics;
import com.nornera.android.location.AnalyticsImpl;
import com.nornera.android.location.InLocoOptions;
import com.nornera.android.location.LocationApi;
import com.nornera.android.location.LocationEngine;
import com.nornera.android.location.LocationEngineImpl;
import com.nornera.android.location.geofencing.DefaultGeofenceManager;
import com.nornera.android.location.geofencing.GeofenceManager;

public final class LocationComponentsImpl
    implements LocationComponents
{

  private CoreComponents core;

  private LocationCallback2 locationTracker;

  private ConfigProvider session;

  private WifiInfo deviceInfo;

  private LocationInfo wifi;

  private GeofenceManager geofence;

  private Analytics analytics;

  private LocationJobScheduler network;

  private RegionManager regionManager;

  private DataCollectionStatusManager storage;

  private PrivacyEventTracker notifications;

  private PrivacyControl scheduler;

  private PackageMonitor packageMonitor;

  private LocationEngine locationEngine;

  private LocationChecks locationChecks;

  private LocationCallbackRegistry callbackRegistry;

  private UsageStatsSource config;

  /**
   * Build order matters. Each component receives only references that already exist, so moving a
   * builder above its inputs would pass null fields into it.
   */
  public LocationComponentsImpl( Context context, InLocoOptions options, CoreComponents coreComponents )
  {
    this.core = coreComponents;

    Logger log = coreComponents.getLogger();
    PreferencesStore store = coreComponents.getPreferencesStore();
    EventSink sink = coreComponents.getEventSink();
    PermissionManager permissions = coreComponents.getPermissionManager();
    EventBus eventBus = coreComponents.getEventBus();
    SystemUtils utils = coreComponents.getSystemUtils();
    CoreConfig coreConfig = coreComponents.getCoreConfig();
    FeatureFlags features = coreComponents.getFeatureFlags();

    // Shared by locationEngine and locationTracker, so it has to be built first.
    ProfileFactory profileFactory = new ProfileFactory.ProfileFactoryBuilder()
        .setContext( context )
        .setAppKey( options.getLocationKey() )
        .setStorage( store )
        .setUtils( utils )
        .setConfig( coreConfig )
        .build();

    DefaultStateMonitor stateMonitor = new DefaultStateMonitor( context );
    RegionFence fence = new RegionFence();
    // A single helper instance is shared by the tracker and the region manager.
    GoogleLocationHelper googleLocationHelper = new GoogleLocationHelper( context );
    packageMonitor = new DefaultPackageMonitor( context );

    locationEngine = new LocationEngineImpl.Builder()
        .setContext( context )
        .setEventSink( sink )
        .setLogger( log )
        .setProfileFactory( profileFactory )
        .build();

    // Session feeds the tracker, the region manager, the scheduler, storage, notifications and
    // analytics. A change of the remote switch reaches the scheduler and the core config.
    DataRequester requester = new DataRequester();
    session = new LocationConfigManager.LocationConfigManagerBuilder()
        .withContext( context )
        .withLogger( log )
        .withScheduler( new RefreshScheduler( context, new TimeProvider() ) )
        .withRequester( requester )
        .withLocationProvider( new LocationApi( requester ) )
        .withListener( new ConfigListener()
        {
          @Override
          public void onEnabledChanged( boolean enabled )
          {
            scheduler.setRemotelyEnabled( enabled );
            coreConfig.setDataCollectionDisabled( !enabled, true );
            storage.updateStatus( InLocoOptions.getInstance( context ) );
            sink.setAnalyticsConfig( session.getEventsConfig() );
            sink.setEnabled( session.getEventsConfig().isEnabled() );
            DevLogger.i( "Remote config applied: location " + ( enabled ? "enabled" : "disabled" )
                + ", events " + ( session.getEventsConfig().isEnabled() ? "enabled" : "disabled" ) );
          }
        } )
        .withValidator( new LocationConfigNormalizer() )
        .withFeatureListener( features )
        .build();

    locationTracker = new DefaultLocationTracker.Builder()
        .setContext( context )
        .setConfigProvider( session )
        .setLogger( log )
        .setPreferencesStore( store )
        .setEventSink( sink )
        .setPackageMonitor( packageMonitor )
        .setProfileFactory( profileFactory )
        .setStateMonitor( stateMonitor )
        .setGoogleLocationHelper( googleLocationHelper )
        .setCoreConfig( coreConfig )
        .build();

    regionManager = new RegionManagerImpl.Builder()
        .setContext( context )
        .setFence( fence )
        .setLocationTracker( locationTracker )
        .setPreferencesStore( store )
        .setConfigProvider( session )
        .setGoogleLocationHelper( googleLocationHelper )
        .setScreenTrackingEnabled( options.isScreenTrackingEnabled() )
        .build();

    // The remote flag is read from the tracking config once, here. The builder receives a boolean,
    // not the config itself.
    scheduler = new PrivacyControlImpl.Builder()
        .setLocallyEnabled( options.isLocationTrackingEnabled() )
        .setRemotelyEnabled( session.getTrackingConfig().isEnabled() )
        .build();
    // Wake-up follows the stored job scheduler flag until a fetched config changes it.
    scheduler.updateSchedule( session.getServiceConfig().isJobSchedulerEnabled() );

    deviceInfo = new DefaultWifiInfo( context );

    wifi = new DefaultLocationInfo( context );

    geofence = new DefaultGeofenceManager( context );

    network = new DefaultLocationJobScheduler( context, coreComponents.getJobManager() );

    // Needs the tracker, session and scheduler, so it must come after all three.
    storage = new DataCollectionStatusManager( context, locationTracker, session, scheduler );

    notifications = new PrivacyEventTracker( coreConfig, locationTracker, new TimeProvider() );

    locationChecks = new DefaultLocationChecker( context );

    callbackRegistry = new DefaultLocationCallbackRegistry( context );

    config = new UsageStatsManagerSource( context );

    // Built last among the components because it takes most of the others, including wifi,
    // deviceInfo, callbackRegistry, locationChecks and config.
    analytics = new AnalyticsImpl.Builder()
        .setContext( context )
        .setFeatureFlags( features )
        .setLocationTracker( locationTracker )
        .setConfigProvider( session )
        .setLocationInfo( wifi )
        .setWifiInfo( deviceInfo )
        .setPermissionManager( permissions )
        .setCallbackRegistry( callbackRegistry )
        .setLogger( log ).setLocationChecks( locationChecks )
        .setCoreConfig( coreConfig )
        .setLocationEngine( locationEngine )
        .setEventBus( eventBus )
        .setPreferencesStore( store )
        .setPrivacyControl( scheduler )
        .setUsageStatsSource( config )
        .build();

    // Consent is pending exactly when the options report that none has been given.
    coreConfig.setPrivacyConsentPending( !options.hasGivenPrivacyConsent(), false );

    // Reads from session, so these settings must stay after session is built.
    coreConfig.setDataCollectionDisabled( session.isDataCollectionDisabled(), false );

    coreConfig.setUserPrivacyConsentRequired( options.isUserPrivacyConsentRequired() );

    // Events are switched on or off from the events config as loaded at construction time.
    sink.setEnabled( session.getEventsConfig().isEnabled() );
  }

  @Override
  public CoreComponents getCore()
  {
    return core;
  }

  @Override
  public LocationCallback2 getLocationTracker()
  {
    return locationTracker;
  }

  @Override
  public ConfigProvider getSession()
  {
    return session;
  }

  @Override
  public WifiInfo getDeviceInfo()
  {
    return deviceInfo;
  }

  @Override
  public LocationInfo getWifi()
  {
    return wifi;
  }

  @Override
  public GeofenceManager getGeofence()
  {
    return geofence;
  }

  @Override
  public Analytics getAnalytics()
  {
    return analytics;
  }

  @Override
  public LocationJobScheduler getNetwork()
  {
    return network;
  }

  @Override
  public RegionManager getRegionManager()
  {
    return regionManager;
  }

  @Override
  public DataCollectionStatusManager getStorage()
  {
    return storage;
  }

  @Override
  public PrivacyEventTracker getNotifications()
  {
    return notifications;
  }

  @Override
  public PrivacyControl getScheduler()
  {
    return scheduler;
  }

  @Override
  public UsageStatsSource getConfig()
  {
    return config;
  }

}
