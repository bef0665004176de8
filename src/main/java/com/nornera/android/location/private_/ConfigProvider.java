/*
 * Contract for the component that holds the SDK's current config, starts its periodic refresh and
 * serves each section to the parts that need it. Callers get typed sections, the tracking switch,
 * and the network and cached configs from one object instead of parsing the config themselves.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.AnalyticsConfig;
import com.nornera.android.core.private_.CachedConfig;
import com.nornera.android.core.private_.NetworkConfig;
import com.nornera.android.core.private_.ResultCallback;

/**
 * The SDK's config in use (the code calls it the session): the stored config until a fetched one
 * is applied, handed out by section.
 */
public interface ConfigProvider
{
    /**
     * Starts the periodic config requests.
     *
     * @return false when they already run; callback is then never used.
     */
    boolean requestUpdate(ResultCallback<byte[]> callback);

    /**
     * Takes a callback of the same type as requestUpdate, so a failed request can be passed on to
     * the callback it was made with.
     */
    void onFailure(Throwable error, ResultCallback<byte[]> callback);

    /**
     * The user session that the events belong to.
     */
    UserSession getCurrent();

    AnalyticsConfig getLocationAnalyticsConfig();

    /**
     * The location analytics config; it switches the events on or off.
     */
    AnalyticsConfig getEventsConfig();

    ScanConfig2 getScanConfig();

    ServiceConfig2 getServiceConfig();

    UserApplicationsConfig getUserApplicationsConfig();

    RefreshLatencySettings getVisitManagerConfig();

    DetectionMode getVisitDetectionConfig();

    PlaceDetectionSettings getVisitPredictionConfig();

    PlaceCategoriesSettings getVisitsModeManagerConfig();

    EnvironmentDetectorConfig getEnvironmentDetectorConfig();

    long getMinIntervalMillis();

    boolean isFeatureEnabled();

    /**
     * The remote switch of the SDK; it is the remote flag of PrivacyControl.
     */
    NetworkConfig getTrackingConfig();

    /**
     * True when the remote switch is off.
     */
    boolean isDataCollectionDisabled();

    boolean isRemoteOptOut();

    NetworkConfig getNetworkConfig();

    CachedConfig getCachedConfig();

    /**
     * Stops the requests and removes the stored config.
     */
    void clear();
}
