/*
 * Builds the ads module's two log configurations, one for critical errors and one for analytics.
 * Each has its own storage and event names and its own endpoint, and both use level 2. The
 * endpoints are resolved once when the class loads and are shared by every config returned.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.core.log.LogConfig;
import com.nornera.android.core.private_.CoreEndpoints;
import com.nornera.android.core.private_.ApiUrl;

public class AdsLogConfigs
{
  private static final ApiUrl criticalErrorEndpoint = CoreEndpoints.getCriticalErrorEndpoint();
  private static final ApiUrl analyticsEndpoint = AdsUrls.getAnalyticsUrl();

  public static LogConfig getCriticalErrorLogConfig()
  {
    return new LogConfig.Builder()
        .setStorageName( "NorneRaAdsCriticalErrorLogs" )
        .setEventName( "NorneRaAdsCriticalError" )
        .setLevel( 2 )
        .setEndpoint( criticalErrorEndpoint )
        .build();
  }

  public static LogConfig getAnalyticsLogConfig()
  {
    return new LogConfig.Builder()
        .setStorageName( "NorneRaAdsAnalyticsLogs" )
        .setEventName( "NorneRaAdsAnalyticsLogs" )
        .setLevel( 2 )
        .setEndpoint( analyticsEndpoint )
        .build();
  }
}
