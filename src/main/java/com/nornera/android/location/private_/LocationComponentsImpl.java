/*
 * Builds and holds every location-module service from a Context, the options and the core
 * components, wiring them together in one constructor. Core services are taken once from
 * CoreComponents and shared. One ProfileFactory and one DataRequester are shared by the objects
 * that need them. Construction order matters because later builders receive earlier results, and
 * the config listener reaches back into fields that are set only further down. The constructor
 * ends by pushing the initial consent, data-collection and event settings into the core config and
 * the event sink; after that, the getters just return the stored references.
 */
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

  private ConfigProvider configProvider;

  private WifiInfo wifiInfo;

  private LocationInfo locationInfo;

  private GeofenceManager geofence;

  private Analytics analytics;

  private LocationJobScheduler jobScheduler;

  private RegionManager regionManager;

  private DataCollectionStatusManager dataCollectionStatusManager;

  private PrivacyEventTracker privacyEventTracker;

  private PrivacyControl privacyControl;

  private PackageMonitor packageMonitor;

  private LocationEngine locationEngine;

  private LocationChecks locationChecks;

  private LocationCallbackRegistry callbackRegistry;

  private UsageStatsSource usageStatsSource;

  public LocationComponentsImpl( Context context, InLocoOptions options, CoreComponents coreComponents )
  {
    // Kept for getCore, so LocationComponentsHolder can reach the core services through this
    // object.
    this.core = coreComponents;

    Logger log = coreComponents.getLogger();
    PreferencesStore store = coreComponents.getPreferencesStore();
    EventSink sink = coreComponents.getEventSink();
    PermissionManager permissions = coreComponents.getPermissionManager();
    EventBus eventBus = coreComponents.getEventBus();
    SystemUtils utils = coreComponents.getSystemUtils();
    CoreConfig coreConfig = coreComponents.getCoreConfig();
    FeatureFlags features = coreComponents.getFeatureFlags();

    // One ProfileFactory, built with the location key from options as its app key, serves both the
    // location engine and the tracker.
    ProfileFactory profileFactory = new ProfileFactory.ProfileFactoryBuilder()
        .setContext( context )
        .setAppKey( options.getLocationKey() )
        .setStorage( store )
        .setUtils( utils )
        .setConfig( coreConfig )
        .build();

    DefaultStateMonitor stateMonitor = new DefaultStateMonitor( context );
    RegionFence fence = new RegionFence();
    GoogleLocationHelper googleLocationHelper = new GoogleLocationHelper( context );
    // Stored as a field and handed only to the tracker; no getter exposes it.
    packageMonitor = new DefaultPackageMonitor( context );

    locationEngine = new LocationEngineImpl.Builder()
        .setContext( context )
        .setEventSink( sink )
        .setLogger( log )
        .setProfileFactory( profileFactory )
        .build();

    // The config provider feeds the tracker, the region manager, the privacy control, the data
    // collection status manager, the privacy event tracker and analytics. A change of the remote
    // switch reaches the privacy control and the core config.
    DataRequester requester = new DataRequester();
    configProvider = new LocationConfigManager.LocationConfigManagerBuilder()
        .withContext( context )
        .withLogger( log )
        .withScheduler( new RefreshScheduler( context, new TimeProvider() ) )
        .withRequester( requester )
        .withLocationProvider( new LocationApi( requester ) )
        .withListener( new ConfigListener()
        {
          // The listener reads privacyControl, dataCollectionStatusManager and configProvider as
          // fields when it runs, not when it is created, so it needs all three assigned; two of
          // them are set later in this constructor.
          @Override
          public void onEnabledChanged( boolean enabled )
          {
            privacyControl.setRemotelyEnabled( enabled );
            // Disabled is the inverse of enabled: a remote true clears the disabled flag, and a
            // remote false sets it.
            coreConfig.setDataCollectionDisabled( !enabled, true );
            dataCollectionStatusManager.updateStatus( InLocoOptions.getInstance( context ) );
            // Events settings come from the newly applied config, so the sink follows it on every
            // remote change, as it does once at the end of the constructor.
            sink.setAnalyticsConfig( configProvider.getEventsConfig() );
            sink.setEnabled( configProvider.getEventsConfig().isEnabled() );
            DevLogger.i( "Remote config applied: location " + ( enabled ? "enabled" : "disabled" )
                + ", events " + ( configProvider.getEventsConfig().isEnabled() ? "enabled" : "disabled" ) );
          }
        } )
        .withValidator( new LocationConfigNormalizer() )
        .withFeatureListener( features )
        .build();

    // The tracker must exist before the region manager, the status manager, the privacy event
    // tracker and analytics, because all of them take it.
    locationTracker = new DefaultLocationTracker.Builder()
        .setContext( context )
        .setConfigProvider( configProvider )
        .setLogger( log )
        .setPreferencesStore( store )
        .setEventSink( sink )
        .setPackageMonitor( packageMonitor )
        .setProfileFactory( profileFactory )
        .setStateMonitor( stateMonitor )
        .setGoogleLocationHelper( googleLocationHelper )
        .setCoreConfig( coreConfig )
        .build();

    // Screen tracking comes straight from the options, not from remote config.
    regionManager = new RegionManagerImpl.Builder()
        .setContext( context )
        .setFence( fence )
        .setLocationTracker( locationTracker )
        .setPreferencesStore( store )
        .setConfigProvider( configProvider )
        .setGoogleLocationHelper( googleLocationHelper )
        .setScreenTrackingEnabled( options.isScreenTrackingEnabled() )
        .build();

    // Local enablement comes from the options, and remote enablement comes from the tracking
    // config the provider holds at this point; the listener above updates the remote side later.
    privacyControl = new PrivacyControlImpl.Builder()
        .setLocallyEnabled( options.isLocationTrackingEnabled() )
        .setRemotelyEnabled( configProvider.getTrackingConfig().isEnabled() )
        .build();
    // Wake-up follows the stored job scheduler flag until a fetched config changes it.
    privacyControl.updateSchedule( configProvider.getServiceConfig().isJobSchedulerEnabled() );

    wifiInfo = new DefaultWifiInfo( context );

    locationInfo = new DefaultLocationInfo( context );

    geofence = new DefaultGeofenceManager( context );

    // Uses the core job manager instead of creating its own.
    jobScheduler = new DefaultLocationJobScheduler( context, coreComponents.getJobManager() );

    // Needs the tracker, configProvider and privacyControl, so it must come after all three.
    dataCollectionStatusManager = new DataCollectionStatusManager( context, locationTracker, configProvider, privacyControl );

    privacyEventTracker = new PrivacyEventTracker( coreConfig, locationTracker, new TimeProvider() );

    // locationChecks and callbackRegistry have no getters; analytics is the only object here that
    // receives them.
    locationChecks = new DefaultLocationChecker( context );

    callbackRegistry = new DefaultLocationCallbackRegistry( context );

    usageStatsSource = new UsageStatsManagerSource( context );

    // Built last among the components because it takes most of the others, including
    // locationInfo, wifiInfo, callbackRegistry, locationChecks and usageStatsSource.
    analytics = new AnalyticsImpl.Builder()
        .setContext( context )
        .setFeatureFlags( features )
        .setLocationTracker( locationTracker )
        .setConfigProvider( configProvider )
        .setLocationInfo( locationInfo )
        .setWifiInfo( wifiInfo )
        .setPermissionManager( permissions )
        .setCallbackRegistry( callbackRegistry )
        .setLogger( log ).setLocationChecks( locationChecks )
        .setCoreConfig( coreConfig )
        .setLocationEngine( locationEngine )
        .setEventBus( eventBus )
        .setPreferencesStore( store )
        .setPrivacyControl( privacyControl )
        .setUsageStatsSource( usageStatsSource )
        .build();

    // Pending is the inverse of given consent: options that report consent as given store false
    // here.
    coreConfig.setPrivacyConsentPending( !options.hasGivenPrivacyConsent(), false );

    // Reads from configProvider, so these settings must stay after configProvider is built.
    coreConfig.setDataCollectionDisabled( configProvider.isDataCollectionDisabled(), false );

    coreConfig.setUserPrivacyConsentRequired( options.isUserPrivacyConsentRequired() );

    // Same rule the listener applies on each remote change, so the sink starts in step with
    // whatever events config the provider holds at construction.
    sink.setEnabled( configProvider.getEventsConfig().isEnabled() );
  }

  /**
   * Each getter returns the reference built in the constructor; none of them creates or rebuilds
   * anything.
   */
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
  public ConfigProvider getConfigProvider()
  {
    return configProvider;
  }

  @Override
  public WifiInfo getWifiInfo()
  {
    return wifiInfo;
  }

  @Override
  public LocationInfo getLocationInfo()
  {
    return locationInfo;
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
  public LocationJobScheduler getJobScheduler()
  {
    return jobScheduler;
  }

  @Override
  public RegionManager getRegionManager()
  {
    return regionManager;
  }

  @Override
  public DataCollectionStatusManager getDataCollectionStatusManager()
  {
    return dataCollectionStatusManager;
  }

  @Override
  public PrivacyEventTracker getPrivacyEventTracker()
  {
    return privacyEventTracker;
  }

  @Override
  public PrivacyControl getPrivacyControl()
  {
    return privacyControl;
  }

  @Override
  public UsageStatsSource getUsageStatsSource()
  {
    return usageStatsSource;
  }

}
