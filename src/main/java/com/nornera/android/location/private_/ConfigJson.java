package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.AnalyticsConfigData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps each LocationSdkConfig2 section to a short JSON key. toJson and fromJson must use the same
 * key for a field, or a round trip drops that section.
 */
public final class ConfigJson
{
    public static JSONObject toJson(LocationSdkConfig2 config) throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // A null section is left out of the output; no JSON null is written for it.
            if (config.sensorConfig != null)
            {
                json.put("ua", config.sensorConfig.parseToJSON());
            }

            if (config.scanConfig != null)
            {
                json.put("serv", config.scanConfig.parseToJSON());
            }

            if (config.activityConfig != null)
            {
                json.put("scan", config.activityConfig.parseToJSON());
            }

            if (config.geofenceConfig != null)
            {
                json.put("vm", config.geofenceConfig.parseToJSON());
            }

            if (config.beaconConfig != null)
            {
                json.put("vd", config.beaconConfig.parseToJSON());
            }

            if (config.accuracyConfig != null)
            {
                json.put("vp", config.accuracyConfig.parseToJSON());
            }

            if (config.batteryConfig != null)
            {
                json.put("vmm", config.batteryConfig.parseToJSON());
            }

            // connectionConfig and cacheConfig share the AnalyticsConfigData type and are told apart only
            // by their keys, "analytics" and "en".
            if (config.connectionConfig != null)
            {
                json.put("analytics", config.connectionConfig.parseToJSON());
            }

            if (config.cacheConfig != null)
            {
                json.put("en", config.cacheConfig.parseToJSON());
            }

            if (config.wifiScanConfig != null)
            {
                json.put("ed", config.wifiScanConfig.parseToJSON());
            }

            if (config.periodicConfig != null)
            {
                json.put("us", config.periodicConfig.parseToJSON());
            }

            return json;
        }
        catch (JSONException e)
        {
            // Wrapping means callers handle a single exception type for mapping failures.
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Only keys that are present and non-null replace a section. Sections with absent keys keep
     * their current value in config.
     */
    public static void fromJson(LocationSdkConfig2 config, JSONObject json) throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("ua"))
            {
                // Each present section is a fresh object, so its fields come only from this JSON
                // and nothing carries over from the old section.
                config.sensorConfig = new PackagesConfig();
                // getJSONObject throws if the value is not an object. The parse then stops with
                // InvalidMappingException, and sections assigned before that point stay assigned.
                config.sensorConfig.parseFromJSON(json.getJSONObject("ua"));
            }

            if (!json.isNull("serv"))
            {
                config.scanConfig = new ServiceConfig();
                config.scanConfig.parseFromJSON(json.getJSONObject("serv"));
            }

            if (!json.isNull("scan"))
            {
                config.activityConfig = new ScanConfig();
                config.activityConfig.parseFromJSON(json.getJSONObject("scan"));
            }

            if (!json.isNull("vm"))
            {
                config.geofenceConfig = new RefreshLatencyConfig();
                config.geofenceConfig.parseFromJSON(json.getJSONObject("vm"));
            }

            if (!json.isNull("vd"))
            {
                config.beaconConfig = new LocationDetectionConfig();
                config.beaconConfig.parseFromJSON(json.getJSONObject("vd"));
            }

            if (!json.isNull("vp"))
            {
                config.accuracyConfig = new PlaceDetectionConfig();
                config.accuracyConfig.parseFromJSON(json.getJSONObject("vp"));
            }

            if (!json.isNull("vmm"))
            {
                config.batteryConfig = new PlaceCategoriesConfig();
                config.batteryConfig.parseFromJSON(json.getJSONObject("vmm"));
            }

            if (!json.isNull("analytics"))
            {
                config.connectionConfig = new AnalyticsConfigData();
                config.connectionConfig.parseFromJSON(json.getJSONObject("analytics"));
            }

            if (!json.isNull("en"))
            {
                config.cacheConfig = new AnalyticsConfigData();
                config.cacheConfig.parseFromJSON(json.getJSONObject("en"));
            }

            if (!json.isNull("ed"))
            {
                config.wifiScanConfig = new ApScanConfig();
                config.wifiScanConfig.parseFromJSON(json.getJSONObject("ed"));
            }

            if (!json.isNull("us"))
            {
                config.periodicConfig = new SessionConfig();
                config.periodicConfig.parseFromJSON(json.getJSONObject("us"));
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
