/*
 * Holds each location config section as a mutable data object, alongside the sections kept by the
 * PersistedConfig base class, and converts between them and the built LocationSdkConfig. toConfig
 * builds a config from whichever sections are set, populateFrom overwrites every section from a
 * built config, and resetToDefaults empties them. JSON reading and writing run the base class
 * first and then ConfigJson for the location sections.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.AnalyticsConfigData;
import com.nornera.android.core.private_.CachedConfigData;
import com.nornera.android.core.private_.NetworkConfigData;
import com.nornera.android.core.private_.PersistedConfig;
import com.nornera.android.core.private_.ReloadConfigData;
import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.util.JsonUtils;

import org.json.JSONObject;

/**
 * Persisted store of the location SDK configuration, saved under
 * the unique name "LocationSdkConfig".
 */
public class LocationSdkConfig2 extends PersistedConfig
{
    // Constants
    // ---------------------------------------------------------------------------------------------

    public static final String TAG = LogTags.forClass(LocationSdkConfig.class);

    // Fields
    //----------------------------------------------------------------------------------------------
    PackagesConfig userApplicationsConfig;
    /**
     * Each section stays null until JSON, populateFrom or resetToDefaults sets it, and toConfig
     * skips null sections.
     */
    ServiceConfig serviceConfig;
    ScanConfig scanConfig;
    RefreshLatencyConfig visitManagerConfig;
    LocationDetectionConfig visitDetectionConfig;
    PlaceDetectionConfig visitPredictionConfig;
    PlaceCategoriesConfig visitsModeManagerConfig;
    AnalyticsConfigData locationAnalyticsConfig;
    AnalyticsConfigData criticalErrorConfig;
    /**
     * Access-point detector settings, cleared in place on reset, which sets every threshold and
     * range to null.
     */
    ApScanConfig environmentDetectorConfig;
    SessionConfig userSessionConfig;

    // Constructor
    //----------------------------------------------------------------------------------------------
    public LocationSdkConfig2(final Context context)
    {
        super(context, 1);
    }

    // Instance Methods
    //----------------------------------------------------------------------------------------------

    /**
     * Creates a {@link LocationSdkConfig} from the values currently
     * held by this store.
     *
     * @return The built configuration.
     */
    public LocationSdkConfig toConfig()
    {
        // The version comes from the configVersion stored by the base class, and
        // LocationConfigManager later sends it with each config request.
        LocationSdkConfig.LocationSdkConfigBuilder builder =
            (LocationSdkConfig.LocationSdkConfigBuilder) new LocationSdkConfig.LocationSdkConfigBuilder().setConfigVersion(super.configVersion);

        // Each section is passed only when present, so a null section keeps the builder's own
        // value.
        if (userApplicationsConfig != null)
        {
            builder.setUserApplicationsConfig(userApplicationsConfig.build());
        }
        if (serviceConfig != null)
        {
            builder.setServiceConfig(serviceConfig.build());
        }
        if (scanConfig != null)
        {
            builder.setScanConfig(scanConfig.build());
        }
        if (locationAnalyticsConfig != null)
        {
            builder.setLocationAnalyticsConfig(locationAnalyticsConfig.toConfig());
        }
        if (visitManagerConfig != null)
        {
            builder.setVisitManagerConfig(visitManagerConfig.toConfig());
        }
        if (visitDetectionConfig != null)
        {
            builder.setVisitDetectionConfig(visitDetectionConfig.build());
        }
        if (visitPredictionConfig != null)
        {
            builder.setVisitPredictionConfig(visitPredictionConfig.toConfig());
        }
        if (visitsModeManagerConfig != null)
        {
            builder.setVisitsModeManagerConfig(visitsModeManagerConfig.toConfig());
        }
        if (environmentDetectorConfig != null)
        {
            builder.setEnvironmentDetectorConfig(environmentDetectorConfig.toConfig());
        }
        // networkConfigData, cachedConfigData and reloadConfigData are inherited from the base
        // class, and populateFrom also sets them.
        if (super.networkConfigData != null)
        {
            builder.setNetworkConfig(super.networkConfigData.toConfig());
        }
        if (userSessionConfig != null)
        {
            builder.setUserSessionConfig(userSessionConfig.build());
        }
        if (super.cachedConfigData != null)
        {
            builder.setCachedConfig(super.cachedConfigData.toConfig());
        }
        if (super.reloadConfigData != null)
        {
            builder.setReloadConfig(super.reloadConfigData.toConfig());
        }
        // criticalErrorConfig supplies the critical error section.
        if (criticalErrorConfig != null)
        {
            builder.setCriticalErrorConfig(criticalErrorConfig.toConfig());
        }

        return builder.build();
    }

    /**
     * Update the underlying JSON data using values from
     * a location SDK config.
     *
     * @param config The location SDK config to be used.
     */
    public void populateFrom(LocationSdkConfig config)
    {
        // All fourteen sections, the inherited ones included, are replaced by new objects built
        // from the config's getters. After a normalization, each section therefore matches the
        // normalized config.
        this.userApplicationsConfig = new PackagesConfig(config.getUserApplicationsConfig());
        this.serviceConfig = new ServiceConfig(config.getServiceConfig());
        this.scanConfig = new ScanConfig(config.getScanConfig());
        this.locationAnalyticsConfig = new AnalyticsConfigData(config.getLocationAnalyticsConfig());
        this.visitManagerConfig = new RefreshLatencyConfig(config.getVisitManagerConfig());
        this.visitDetectionConfig = new LocationDetectionConfig(config.getVisitDetectionConfig());
        this.visitPredictionConfig = new PlaceDetectionConfig(config.getVisitPredictionConfig());
        this.visitsModeManagerConfig = new PlaceCategoriesConfig(config.getVisitsModeManagerConfig());
        this.environmentDetectorConfig = new ApScanConfig(config.getEnvironmentDetectorConfig());
        this.networkConfigData = new NetworkConfigData(config.getNetworkConfig());
        this.userSessionConfig = new SessionConfig(config.getUserSessionConfig());
        this.cachedConfigData = new CachedConfigData(config.getCachedConfig());
        this.reloadConfigData = new ReloadConfigData(config.getReloadConfig());
        this.criticalErrorConfig = new AnalyticsConfigData(config.getCriticalErrorConfig());
    }

    @Override
    public void resetToDefaults()
    {
        // The base class resets its own sections first.
        super.resetToDefaults();
        // Existing section objects are cleared in place and missing ones are created empty, so
        // after a reset all eleven section fields declared here are non-null.
        if (userApplicationsConfig != null)
        {
            userApplicationsConfig.clear();
        }
        else
        {
            userApplicationsConfig = new PackagesConfig();
        }
        if (serviceConfig != null)
        {
            serviceConfig.clear();
        }
        else
        {
            serviceConfig = new ServiceConfig();
        }
        if (scanConfig != null)
        {
            scanConfig.clear();
        }
        else
        {
            scanConfig = new ScanConfig();
        }
        if (visitManagerConfig != null)
        {
            visitManagerConfig.clear();
        }
        else
        {
            visitManagerConfig = new RefreshLatencyConfig();
        }
        if (visitDetectionConfig != null)
        {
            visitDetectionConfig.clear();
        }
        else
        {
            visitDetectionConfig = new LocationDetectionConfig();
        }
        if (visitPredictionConfig != null)
        {
            visitPredictionConfig.clear();
        }
        else
        {
            visitPredictionConfig = new PlaceDetectionConfig();
        }
        if (visitsModeManagerConfig != null)
        {
            visitsModeManagerConfig.clear();
        }
        else
        {
            visitsModeManagerConfig = new PlaceCategoriesConfig();
        }
        if (locationAnalyticsConfig != null)
        {
            locationAnalyticsConfig.clear();
        }
        else
        {
            locationAnalyticsConfig = new AnalyticsConfigData();
        }
        if (environmentDetectorConfig != null)
        {
            environmentDetectorConfig.clear();
        }
        else
        {
            environmentDetectorConfig = new ApScanConfig();
        }
        if (userSessionConfig != null)
        {
            userSessionConfig.clear();
        }
        else
        {
            userSessionConfig = new SessionConfig();
        }
        if (criticalErrorConfig != null)
        {
            criticalErrorConfig.clear();
        }
        else
        {
            criticalErrorConfig = new AnalyticsConfigData();
        }
    }

    /**
     * synchronized makes concurrent saves through this instance run one after another; otherwise
     * the method only delegates.
     */
    @Override
    public synchronized boolean save(Context context)
    {
        return super.save(context);
    }

    // JSON Methods
    //----------------------------------------------------------------------------------------------

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        // The base class reads its part first, then ConfigJson fills the location sections from
        // the same JSON object.
        super.parseFromJSON(json);
        ConfigJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
        throws InvalidMappingException
    {
        JSONObject json = super.parseToJSON();
        JsonUtils.merge(ConfigJson.toJson(this), json);
        return json;
    }

    @Override
    public String getUniqueName()
    {
        return "LocationSdkConfig";
    }
}
