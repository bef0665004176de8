/*
 * Container contract for the location module: one accessor per shared service, plus getCore for
 * the core components underneath. LocationComponentsHolder stores an implementation through
 * DependencyRegistry and reaches every service through these accessors.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.CoreComponents;
import com.nornera.android.core.private_.Dependency;
import com.nornera.android.location.Analytics;
import com.nornera.android.location.geofencing.GeofenceManager;

public interface LocationComponents
    extends Dependency
{
  CoreComponents getCore();

  LocationCallback2 getLocationTracker();

  ConfigProvider getConfigProvider();

  WifiInfo getWifiInfo();

  LocationInfo getLocationInfo();

  GeofenceManager getGeofence();

  Analytics getAnalytics();

  LocationJobScheduler getJobScheduler();

  RegionManager getRegionManager();

  DataCollectionStatusManager getDataCollectionStatusManager();

  PrivacyEventTracker getPrivacyEventTracker();

  PrivacyControl getPrivacyControl();

  UsageStatsSource getUsageStatsSource();

}
