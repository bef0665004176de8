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
    PackagesConfig sensorConfig;
    /**
     * Each section may be null. toConfig skips null sections, so the builder's defaults apply to
     * them.
     */
    ServiceConfig scanConfig;
    ScanConfig activityConfig;
    RefreshLatencyConfig geofenceConfig;
    LocationDetectionConfig beaconConfig;
    PlaceDetectionConfig accuracyConfig;
    PlaceCategoriesConfig batteryConfig;
    AnalyticsConfigData connectionConfig;
    AnalyticsConfigData cacheConfig;
    ApScanConfig wifiScanConfig;
    SessionConfig periodicConfig;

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
        // The version comes from the base class. The manager sends it with each fetch request.
        LocationSdkConfig.LocationSdkConfigBuilder builder =
            (LocationSdkConfig.LocationSdkConfigBuilder) new LocationSdkConfig.LocationSdkConfigBuilder().setConfigVersion(super.configVersion);

        if (sensorConfig != null)
        {
            builder.setUserApplicationsConfig(sensorConfig.build());
        }
        if (scanConfig != null)
        {
            builder.setServiceConfig(scanConfig.build());
        }
        if (activityConfig != null)
        {
            builder.setScanConfig(activityConfig.build());
        }
        if (connectionConfig != null)
        {
            builder.setLocationAnalyticsConfig(connectionConfig.toConfig());
        }
        if (geofenceConfig != null)
        {
            builder.setVisitManagerConfig(geofenceConfig.toConfig());
        }
        if (beaconConfig != null)
        {
            builder.setVisitDetectionConfig(beaconConfig.build());
        }
        if (accuracyConfig != null)
        {
            builder.setVisitPredictionConfig(accuracyConfig.toConfig());
        }
        if (batteryConfig != null)
        {
            builder.setVisitsModeManagerConfig(batteryConfig.toConfig());
        }
        if (wifiScanConfig != null)
        {
            builder.setEnvironmentDetectorConfig(wifiScanConfig.toConfig());
        }
        // Network, cached and reload data are held by the base class but are built here like the
        // other sections.
        if (super.networkConfigData != null)
        {
            builder.setNetworkConfig(super.networkConfigData.toConfig());
        }
        if (periodicConfig != null)
        {
            builder.setUserSessionConfig(periodicConfig.build());
        }
        if (super.cachedConfigData != null)
        {
            builder.setCachedConfig(super.cachedConfigData.toConfig());
        }
        if (super.reloadConfigData != null)
        {
            builder.setReloadConfig(super.reloadConfigData.toConfig());
        }
        // cacheConfig supplies the critical error section.
        if (cacheConfig != null)
        {
            builder.setCriticalErrorConfig(cacheConfig.toConfig());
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
        // Every section is replaced, including the base-class ones. Each section of config should
        // be non-null; ApScanConfig, for one, dereferences its argument.
        this.sensorConfig = new PackagesConfig(config.getUserApplicationsConfig());
        this.scanConfig = new ServiceConfig(config.getServiceConfig());
        this.activityConfig = new ScanConfig(config.getScanConfig());
        this.connectionConfig = new AnalyticsConfigData(config.getLocationAnalyticsConfig());
        this.geofenceConfig = new RefreshLatencyConfig(config.getVisitManagerConfig());
        this.beaconConfig = new LocationDetectionConfig(config.getVisitDetectionConfig());
        this.accuracyConfig = new PlaceDetectionConfig(config.getVisitPredictionConfig());
        this.batteryConfig = new PlaceCategoriesConfig(config.getVisitsModeManagerConfig());
        this.wifiScanConfig = new ApScanConfig(config.getEnvironmentDetectorConfig());
        this.networkConfigData = new NetworkConfigData(config.getNetworkConfig());
        this.periodicConfig = new SessionConfig(config.getUserSessionConfig());
        this.cachedConfigData = new CachedConfigData(config.getCachedConfig());
        this.reloadConfigData = new ReloadConfigData(config.getReloadConfig());
        this.cacheConfig = new AnalyticsConfigData(config.getCriticalErrorConfig());
    }

    @Override
    public void resetToDefaults()
    {
        // The base class is reset first. Then each section is cleared in place or created empty,
        // so afterwards no section is null. Nothing is saved here.
        super.resetToDefaults();
        if (sensorConfig != null)
        {
            sensorConfig.clear();
        }
        else
        {
            sensorConfig = new PackagesConfig();
        }
        if (scanConfig != null)
        {
            scanConfig.clear();
        }
        else
        {
            scanConfig = new ServiceConfig();
        }
        if (activityConfig != null)
        {
            activityConfig.clear();
        }
        else
        {
            activityConfig = new ScanConfig();
        }
        if (geofenceConfig != null)
        {
            geofenceConfig.clear();
        }
        else
        {
            geofenceConfig = new RefreshLatencyConfig();
        }
        if (beaconConfig != null)
        {
            beaconConfig.clear();
        }
        else
        {
            beaconConfig = new LocationDetectionConfig();
        }
        if (accuracyConfig != null)
        {
            accuracyConfig.clear();
        }
        else
        {
            accuracyConfig = new PlaceDetectionConfig();
        }
        if (batteryConfig != null)
        {
            batteryConfig.clear();
        }
        else
        {
            batteryConfig = new PlaceCategoriesConfig();
        }
        if (connectionConfig != null)
        {
            connectionConfig.clear();
        }
        else
        {
            connectionConfig = new AnalyticsConfigData();
        }
        if (wifiScanConfig != null)
        {
            wifiScanConfig.clear();
        }
        else
        {
            wifiScanConfig = new ApScanConfig();
        }
        if (periodicConfig != null)
        {
            periodicConfig.clear();
        }
        else
        {
            periodicConfig = new SessionConfig();
        }
        if (cacheConfig != null)
        {
            cacheConfig.clear();
        }
        else
        {
            cacheConfig = new AnalyticsConfigData();
        }
    }

    /**
     * Synchronized so saves on the same store run one at a time. Reads and updates of the fields
     * are not locked.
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
        // The base fields are read first, then the location sections, from the same JSON object.
        super.parseFromJSON(json);
        ConfigJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
        throws InvalidMappingException
    {
        // The location sections are merged into the base JSON, and that object is returned.
        JSONObject json = super.parseToJSON();
        JsonUtils.merge(ConfigJson.toJson(this), json);
        return json;
    }

    @Override
    public String getUniqueName()
    {
        // The class comment gives this as the saved name, so changing it stops earlier saves from
        // being found.
        return "LocationSdkConfig";
    }
}
