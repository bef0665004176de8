package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

/**
 * Serializable holder for UserApplicationsConfig settings. Boxed fields allow null to mean "not
 * set".
 */
public class PackagesConfig
        implements JSONMappable
{
    Long interUpload;
    Boolean instPkgsEnabled;
    Boolean filterSysApps;
    Boolean fallbackMethodEnabled;

    public PackagesConfig()
    {
    }

    public PackagesConfig(UserApplicationsConfig config)
    {
        interUpload = config.getIntervalBetweenEachUpload();
        instPkgsEnabled = config.isInstalledAppsUploadEnabled();
        filterSysApps = config.isSystemAppsFilterEnabled();
        fallbackMethodEnabled = config.isFallbackMethodEnabled();
    }

    /**
     * Nulls go straight to the builder. How an unset value is treated is up to
     * UserApplicationsConfigBuilder.
     */
    public UserApplicationsConfig build()
    {
        return new UserApplicationsConfig.UserApplicationsConfigBuilder()
                .setIntervalBetweenEachUpload(interUpload)
                .setInstalledAppsUploadEnabled(instPkgsEnabled)
                .setSystemAppsFilterEnabled(filterSysApps)
                .setFallbackMethodEnabled(fallbackMethodEnabled)
                .build();
    }

    /**
     * Resets all four fields to null, the same state as a newly constructed object.
     */
    public void clear()
    {
        interUpload = null;
        instPkgsEnabled = null;
        filterSysApps = null;
        fallbackMethodEnabled = null;
    }

    @Override
    public void parseFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        PackagesConfigJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
            throws InvalidMappingException
    {
        return PackagesConfigJson.toJson(this);
    }
}
