/*
 * Decides whether a cached ads config can be reused and normalizes fresh ones. A config is
 * reusable only when it passes the inherited isValid check and its analytics interval is at least
 * one hour. refresh raises shorter intervals to that hour, so a refreshed config that has an
 * analytics section meets the interval test.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.core.private_.SdkConfigNormalizer;
import com.nornera.android.core.private_.AnalyticsConfig;
import com.nornera.android.core.private_.SdkConfig;

import java.util.concurrent.TimeUnit;

public class AdsConfigCache extends SdkConfigNormalizer
{
  /**
   * One hour, 3,600,000 ms. It serves both as the minimum analytics interval and as the validity
   * bound.
   */
  private static long maxAgeMillis = TimeUnit.HOURS.toMillis( 1 );

  public boolean isCacheValid( AdsSdkConfig adsSdkConfig )
  {
    return adsSdkConfig != null && isValid( adsSdkConfig ) &&
        isNotExpired( adsSdkConfig.getAdsAnalyticsConfig() );
  }

  /**
   * Returns null for null input. Otherwise it builds from the sanitized builder produced by the
   * base class, and the cast requires sanitize to return an AdsSdkConfig.Builder. For example, an
   * interval of 600,000 ms becomes 3,600,000. A null analytics section stays null, so isCacheValid
   * still rejects the result.
   */
  public AdsSdkConfig refresh( AdsSdkConfig config )
  {
    if( config != null )
    {
      AdsSdkConfig.Builder builder = (AdsSdkConfig.Builder) sanitize( (SdkConfig) config );
      AnalyticsConfig analyticsConfig = config.getAdsAnalyticsConfig();
      // Raises the analytics interval to at least one hour
      if( analyticsConfig != null && analyticsConfig.getIntervalMillis() < maxAgeMillis )
      {
        builder.setAdsAnalyticsConfig( analyticsConfig.toBuilder().setIntervalMillis( maxAgeMillis ).build() );
      }
      return builder.build();
    }
    return null;
  }

  /**
   * A null analytics config counts as expired.
   */
  private boolean isNotExpired( AnalyticsConfig analyticsConfig )
  {
    return analyticsConfig != null && analyticsConfig.getIntervalMillis() >= maxAgeMillis;
  }
}
