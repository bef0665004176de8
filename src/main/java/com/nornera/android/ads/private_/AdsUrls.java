package com.nornera.android.ads.private_;

import com.nornera.android.core.private_.ServiceUrl;

public class AdsUrls
{
  private static final String baseUrl = "https://ads.example/api/v4";
  private static final ServiceUrl configUrl = ServiceUrl.of( "https://sdk.example/v4/ads_config" );
  private static final ServiceUrl analyticsUrl = ServiceUrl.of( "https://sdk-analytics.example/ads/v2" );
  /**
   * Only this URL is built from baseUrl. The config and analytics URLs are independent of it.
   */
  private static final ServiceUrl adForUrl = ServiceUrl.of( baseUrl + "/ad_for" );

  public static ServiceUrl getConfigUrl()
  {
    return configUrl;
  }

  public static ServiceUrl getAnalyticsUrl()
  {
    return analyticsUrl;
  }

  public static ServiceUrl getAdForUrl()
  {
    return adForUrl;
  }
}
