/*
 * Gives static access to the registered LocationComponents and to the core components beneath
 * them. register stores the instance in DependencyRegistry under a fixed key. Each getter looks it
 * up again on every call and asks it for one service, so nothing is cached and a later register
 * takes effect at once. When the lookup or getCore yields null, the dereference throws
 * NullPointerException. The getter catches it and returns a fallback from FallbackFactory instead
 * of failing.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.permissions.PermissionManager;
import com.nornera.android.core.private_.CoreComponents;
import com.nornera.android.core.private_.CoreConfig;
import com.nornera.android.core.private_.DependencyRegistry;
import com.nornera.android.core.private_.EventBus;
import com.nornera.android.core.private_.FeatureFlags;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.util.FallbackFactory;
import com.nornera.android.location.Analytics;
import com.nornera.android.location.geofencing.GeofenceManager;

public class LocationComponentsHolder
{
  /**
   * Passed to FallbackFactory together with the not-initiated message, so fallbacks carry this
   * class's tag.
   */
  private static final String TAG = LogTags.forClass( LocationComponentsHolder.class );

  public static void register( LocationComponents locationComponents )
  {
    // This is the same key that getComponents reads; changing one without the other makes the
    // getters read a different entry.
    DependencyRegistry.register( "LA8RBAKDSD:PAGFMDLQE34", locationComponents );
  }

  public static Logger getLogger()
  {
    try {
      // Only a thrown NullPointerException leads to the fallback. If getLogger itself returns
      // null, that null is returned as is, and an exception thrown inside the accessor is caught
      // the same way as a missing registration.
      return getCoreComponents().getLogger();
    } catch (NullPointerException npe) {
      return getFallback(Logger.class);
    }
  }

  public static PermissionManager getPermissions()
  {
    try{
      return getCoreComponents().getPermissionManager();
    }catch( NullPointerException npe ){
      return getFallback( PermissionManager.class );
    }
  }

  public static PreferencesStore getPreferences()
  {
    try{
      return getCoreComponents().getPreferencesStore();
    }catch( NullPointerException npe ){
      return getFallback( PreferencesStore.class );
    }
  }

  public static EventBus getEventBus()
  {
    try{
      return getCoreComponents().getEventBus();
    }catch( NullPointerException npe ){
      return getFallback( EventBus.class );

    }
  }

  public static CoreConfig getCoreConfig()
  {
    try{
      return getCoreComponents().getCoreConfig();
    }catch( NullPointerException npe ){
      return getFallback( CoreConfig.class );
    }
  }

  public static FeatureFlags getFeatures()
  {
    try{
      return getCoreComponents().getFeatureFlags();
    }catch( NullPointerException npe ){
      return getFallback( FeatureFlags.class );
    }
  }

  public static RegionManager getRegionManager()
  {
    try{
      // The location-level getters need only the components and not the core, so they still return
      // live services when getCore yields null.
      return getComponents().getRegionManager();
    }catch( NullPointerException npe ){
      return getFallback( RegionManager.class );
    }
  }

  public static LocationCallback2 getLocationTracker()
  {
    try{
      return getComponents().getLocationTracker();
    }catch( NullPointerException npe ){
      return getFallback( LocationCallback2.class );
    }
  }

  public static ConfigProvider getConfigProvider()
  {
    try{
      return getComponents().getConfigProvider();
    }catch( NullPointerException npe ){
      return getFallback( ConfigProvider.class );
    }
  }

  public static WifiInfo getWifiInfo()
  {
    try{
      return getComponents().getWifiInfo();
    }catch( NullPointerException npe ){
      return getFallback( WifiInfo.class );
    }
  }

  public static GeofenceManager getGeofence()
  {
    try{
      return getComponents().getGeofence();
    }catch( NullPointerException npe ){
      return getFallback( GeofenceManager.class );
    }
  }

  public static Analytics getAnalytics()
  {
    try{
      return getComponents().getAnalytics();
    }catch( NullPointerException npe ){
      return getFallback( Analytics.class );
    }

  }

  public static LocationJobScheduler getJobScheduler()
  {
    try{
      return getComponents().getJobScheduler();
    }catch( NullPointerException npe ){
      return getFallback( LocationJobScheduler.class );
    }
  }

  public static LocationInfo getLocationInfo()
  {
    try{
      return getComponents().getLocationInfo();
    }catch( NullPointerException npe ){
      return getFallback( LocationInfo.class );
    }
  }

  public static DataCollectionStatusManager getDataCollectionStatusManager()
  {
    try{
      return getComponents().getDataCollectionStatusManager();
    }catch( NullPointerException npe ){
      return getFallback( DataCollectionStatusManager.class );
    }
  }

  public static PrivacyEventTracker getPrivacyEventTracker()
  {
    try{
      return getComponents().getPrivacyEventTracker();
    }catch( NullPointerException npe ){
      return getFallback( PrivacyEventTracker.class );
    }
  }

  public static PrivacyControl getPrivacyControl()
  {
    try{
      return getComponents().getPrivacyControl();
    }catch( NullPointerException npe ){
      return getFallback( PrivacyControl.class );
    }

  }

  public static UsageStatsSource getUsageStatsSource()
  {
    try{
      return getComponents().getUsageStatsSource();
    }catch( NullPointerException npe ){
      return getFallback( UsageStatsSource.class );
    }
  }

  private static LocationComponents getComponents()
  {
    // The unchecked cast means that an object of another type stored under this key fails with
    // ClassCastException, which none of the getters catch.
    return (LocationComponents) DependencyRegistry.get( "LA8RBAKDSD:PAGFMDLQE34" );
  }

  private static CoreComponents getCoreComponents() throws NullPointerException
  {
    // The throws clause documents the case where getComponents() yields null, which makes this
    // call throw and sends callers to their fallback.
    return getComponents().getCore();
  }

  // Used when the components have not been registered yet
  private static <T> T getFallback(Class<T> clazz) {
    // Each call delegates to FallbackFactory with this class's tag and the initiation message.
    return FallbackFactory.create(clazz, TAG, "The SDK must be initiated before calling this method.");
  }
}
