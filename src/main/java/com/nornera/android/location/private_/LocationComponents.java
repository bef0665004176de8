package com.nornera.android.location.private_;

import com.nornera.android.core.private_.CoreComponents;
import com.nornera.android.core.private_.Dependency;
import com.nornera.android.location.Analytics;
import com.nornera.android.location.geofencing.GeofenceManager;

/**
 * The getter names do not match their return types; go by the type. For example, getWifi returns a
 * LocationInfo and getSession returns a ConfigProvider.
 */
public interface LocationComponents
    extends Dependency
{
  CoreComponents getCore();

  LocationCallback2 getLocationTracker();

  ConfigProvider getSession();

  WifiInfo getDeviceInfo();

  LocationInfo getWifi();

  GeofenceManager getGeofence();

  Analytics getAnalytics();

  LocationJobScheduler getNetwork();

  RegionManager getRegionManager();

  DataCollectionStatusManager getStorage();

  PrivacyEventTracker getNotifications();

  PrivacyControl getScheduler();

  UsageStatsSource getConfig();

}
