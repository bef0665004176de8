package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PackagesConfigJson
{
    /**
     * Null fields are left out, because put with a null value removes the key.
     */
    public static JSONObject toJson(PackagesConfig config)
            throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            json.put("inter_upload", config.interUpload);
            json.put("inst_pkgs_enabled", config.instPkgsEnabled);
            json.put("filter_sys_apps", config.filterSysApps);
            json.put("fallback_method_enabled", config.fallbackMethodEnabled);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Only keys with non-null values overwrite fields. Others keep their current values, so
     * parsing merges.
     */
    public static void fromJson(PackagesConfig config, JSONObject json)
            throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("inter_upload"))
            {
                // getLong accepts numeric strings and truncates fractions, so "3600.7" becomes
                // 3600.
                config.interUpload = json.getLong("inter_upload");
            }

            if (!json.isNull("inst_pkgs_enabled"))
            {
                // Booleans may also arrive as the strings "true" or "false" in any case.
                config.instPkgsEnabled = json.getBoolean("inst_pkgs_enabled");
            }

            if (!json.isNull("filter_sys_apps"))
            {
                config.filterSysApps = json.getBoolean("filter_sys_apps");
            }

            if (!json.isNull("fallback_method_enabled"))
            {
                config.fallbackMethodEnabled = json.getBoolean("fallback_method_enabled");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
