/*
 * Holds the fixed endpoints of the location services as ApiUrl constants created once when the
 * class loads. The config, geofence and analytics getters return the shared constants. The two
 * visits getters return the result of copy() on their constant.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.ApiUrl;

public class LocationUrls
{
    /**
     * Used only to build the geofences endpoint.
     */
    private static final String baseUrl = "https://ads.adsplatform.example/api/v3";

    private static final ApiUrl locationConfigUrl = ApiUrl.create("https://sdk.locationsdk.example/v4/location_config");

    private static final ApiUrl geofencesUrl = ApiUrl.create(baseUrl + "/geofences");

    private static final ApiUrl visitsNotifyUrl = ApiUrl.create("https://visits.locationsdk.example/v2/notify");

    private static final ApiUrl visitsNotifyBulkUrl = ApiUrl.create("https://visits.locationsdk.example/v2/notify/bulk");

    private static final ApiUrl analyticsUrl = ApiUrl.create("https://sdk-analytics.locationsdk.example/location/v2");

    public static ApiUrl getLocationConfigUrl()
    {
        return locationConfigUrl;
    }

    public static ApiUrl getGeofencesUrl()
    {
        return geofencesUrl;
    }

    public static ApiUrl getVisitsNotifyUrl()
    {
        // Returns copy() of the constant instead of the shared instance, unlike the getters above.
        return visitsNotifyUrl.copy();
    }

    public static ApiUrl getVisitsNotifyBulkUrl()
    {
        return visitsNotifyBulkUrl.copy();
    }

    public static ApiUrl getAnalyticsUrl()
    {
        return analyticsUrl;
    }

}
