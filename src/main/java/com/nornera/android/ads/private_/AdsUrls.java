/*
 * Holds the ads module's fixed endpoints as ApiUrl instances, created once at class load. The ad
 * request endpoint is the base address with "/ad_for" appended. Each getter returns the shared
 * instance.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.core.private_.ApiUrl;

public class AdsUrls
{
  private static final String baseUrl = "https://ads.example/api/v4";
  private static final ApiUrl configUrl = ApiUrl.create( "https://sdk.example/v4/ads_config" );
  private static final ApiUrl analyticsUrl = ApiUrl.create( "https://sdk-analytics.example/ads/v2" );
  private static final ApiUrl adForUrl = ApiUrl.create( baseUrl + "/ad_for" );

  public static ApiUrl getConfigUrl()
  {
    return configUrl;
  }

  public static ApiUrl getAnalyticsUrl()
  {
    return analyticsUrl;
  }

  public static ApiUrl getAdForUrl()
  {
    return adForUrl;
  }
}
