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
            if (config.userApplicationsConfig != null)
            {
                json.put("ua", config.userApplicationsConfig.parseToJSON());
            }

            if (config.serviceConfig != null)
            {
                json.put("serv", config.serviceConfig.parseToJSON());
            }

            if (config.scanConfig != null)
            {
                json.put("scan", config.scanConfig.parseToJSON());
            }

            if (config.visitManagerConfig != null)
            {
                json.put("vm", config.visitManagerConfig.parseToJSON());
            }

            if (config.visitDetectionConfig != null)
            {
                json.put("vd", config.visitDetectionConfig.parseToJSON());
            }

            if (config.visitPredictionConfig != null)
            {
                json.put("vp", config.visitPredictionConfig.parseToJSON());
            }

            if (config.visitsModeManagerConfig != null)
            {
                json.put("vmm", config.visitsModeManagerConfig.parseToJSON());
            }

            // locationAnalyticsConfig and criticalErrorConfig share the AnalyticsConfigData type and
            // are told apart only by their keys, "analytics" and "en".
            if (config.locationAnalyticsConfig != null)
            {
                json.put("analytics", config.locationAnalyticsConfig.parseToJSON());
            }

            if (config.criticalErrorConfig != null)
            {
                json.put("en", config.criticalErrorConfig.parseToJSON());
            }

            if (config.environmentDetectorConfig != null)
            {
                json.put("ed", config.environmentDetectorConfig.parseToJSON());
            }

            if (config.userSessionConfig != null)
            {
                json.put("us", config.userSessionConfig.parseToJSON());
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
                config.userApplicationsConfig = new PackagesConfig();
                // getJSONObject throws if the value is not an object. The parse then stops with
                // InvalidMappingException, and sections assigned before that point stay assigned.
                config.userApplicationsConfig.parseFromJSON(json.getJSONObject("ua"));
            }

            if (!json.isNull("serv"))
            {
                config.serviceConfig = new ServiceConfig();
                config.serviceConfig.parseFromJSON(json.getJSONObject("serv"));
            }

            if (!json.isNull("scan"))
            {
                config.scanConfig = new ScanConfig();
                config.scanConfig.parseFromJSON(json.getJSONObject("scan"));
            }

            if (!json.isNull("vm"))
            {
                config.visitManagerConfig = new RefreshLatencyConfig();
                config.visitManagerConfig.parseFromJSON(json.getJSONObject("vm"));
            }

            if (!json.isNull("vd"))
            {
                config.visitDetectionConfig = new LocationDetectionConfig();
                config.visitDetectionConfig.parseFromJSON(json.getJSONObject("vd"));
            }

            if (!json.isNull("vp"))
            {
                config.visitPredictionConfig = new PlaceDetectionConfig();
                config.visitPredictionConfig.parseFromJSON(json.getJSONObject("vp"));
            }

            if (!json.isNull("vmm"))
            {
                config.visitsModeManagerConfig = new PlaceCategoriesConfig();
                config.visitsModeManagerConfig.parseFromJSON(json.getJSONObject("vmm"));
            }

            if (!json.isNull("analytics"))
            {
                config.locationAnalyticsConfig = new AnalyticsConfigData();
                config.locationAnalyticsConfig.parseFromJSON(json.getJSONObject("analytics"));
            }

            if (!json.isNull("en"))
            {
                config.criticalErrorConfig = new AnalyticsConfigData();
                config.criticalErrorConfig.parseFromJSON(json.getJSONObject("en"));
            }

            if (!json.isNull("ed"))
            {
                config.environmentDetectorConfig = new ApScanConfig();
                config.environmentDetectorConfig.parseFromJSON(json.getJSONObject("ed"));
            }

            if (!json.isNull("us"))
            {
                config.userSessionConfig = new SessionConfig();
                config.userSessionConfig.parseFromJSON(json.getJSONObject("us"));
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
