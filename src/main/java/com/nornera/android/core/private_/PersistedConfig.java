/*
 * Base for configs that are stored as one JSON string under the key config in their own
 * preferences file. Every load starts from the defaults and overlays what is stored, so keys
 * missing from storage keep their default values. The base sections are the network, cached and
 * reload data, and each one maps itself to and from JSON.
 */
package com.nornera.android.core.private_;

import android.content.Context;

import com.nornera.android.core.log.LogTags;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

/**
 * A config kept as JSON in the preferences file named by {@link #getUniqueName()}. The
 * constructor loads what is stored; a store that is missing or doesn't parse leaves the defaults.
 * Null sections are unset, and the built config takes its defaults for them.
 */
public abstract class PersistedConfig implements JSONMappable
{
    private static final String TAG = LogTags.forClass(PersistedConfig.class);

    static final String KEY_CONFIG = "config";

    /**
     * Kept so that resetToDefaults can restore the version passed to the constructor after a
     * stored version has replaced it.
     */
    private final long defaultConfigVersion;

    public long configVersion;
    public long lastUpdateTimestamp;

    protected NetworkConfigData networkConfigData;
    protected CachedConfigData cachedConfigData;
    protected ReloadConfigData reloadConfigData;

    /**
     * @param version The config version until a config with its own version is stored.
     */
    public PersistedConfig(Context context, long version)
    {
        this.defaultConfigVersion = version;
        this.configVersion = version;
        // load runs inside this constructor, before a subclass's own fields are initialised, so
        // getUniqueName and any overridden reset or parse method must not rely on those fields.
        load(context);
    }

    /**
     * Replaces the in-memory values with the stored ones. When nothing is stored, or the stored
     * JSON doesn't parse, every value goes back to its default.
     *
     * @return Whether a stored config was read.
     */
    public boolean load(Context context)
    {
        String stored = PreferencesStore.getInstance(context).open(getUniqueName()).getString(KEY_CONFIG);
        // Resetting before parsing means keys missing from the stored JSON take their defaults,
        // not earlier in-memory values. Example: a stored {"config_version":5} gives version 5,
        // lastUpdateTimestamp 0 and empty sections.
        resetToDefaults();
        if (stored == null)
        {
            return false;
        }
        try
        {
            parseFromJSON(new JSONObject(stored));
            return true;
        }
        catch (JSONException | InvalidMappingException e)
        {
            Log.w(TAG, "Stored config of " + getUniqueName() + " doesn't parse, using the defaults", e);
            // Reset again, because parseFromJSON may have set some fields before it failed.
            resetToDefaults();
            return false;
        }
    }

    public boolean save(Context context)
    {
        try
        {
            // Returns the commit's result. A mapping failure is logged and returns false, leaving
            // the stored value unchanged.
            return PreferencesStore.getInstance(context).open(getUniqueName())
                .putString(KEY_CONFIG, parseToJSON().toString())
                .commit();
        }
        catch (InvalidMappingException e)
        {
            Log.w(TAG, "Config of " + getUniqueName() + " not saved", e);
            return false;
        }
    }

    /**
     * Removes the stored config and resets the in-memory values.
     */
    public void clear(Context context)
    {
        PreferencesStore.getInstance(context).open(getUniqueName()).remove(KEY_CONFIG).commit();
        resetToDefaults();
    }

    /**
     * Sets the version back and leaves every base section empty, so that it takes its defaults.
     */
    public void resetToDefaults()
    {
        configVersion = defaultConfigVersion;
        lastUpdateTimestamp = 0;
        networkConfigData = new NetworkConfigData();
        cachedConfigData = new CachedConfigData();
        // These are fresh empty objects, not null, so parseToJSON writes every base section even
        // when nothing was ever set.
        reloadConfigData = new ReloadConfigData();
    }

    /**
     * Only the keys present and non-null replace a value.
     */
    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("config_version"))
            {
                // getLong fails with a JSONException on a value that isn't numeric, and that
                // failure becomes an InvalidMappingException below.
                configVersion = json.getLong("config_version");
            }
            if (!json.isNull("last_update"))
            {
                lastUpdateTimestamp = json.getLong("last_update");
            }
            if (!json.isNull("network"))
            {
                // Each section is replaced by a new object before parsing, so values from the
                // previous section object don't carry over.
                networkConfigData = new NetworkConfigData();
                networkConfigData.parseFromJSON(json.getJSONObject("network"));
            }
            if (!json.isNull("cached"))
            {
                cachedConfigData = new CachedConfigData();
                cachedConfigData.parseFromJSON(json.getJSONObject("cached"));
            }
            if (!json.isNull("reload"))
            {
                reloadConfigData = new ReloadConfigData();
                reloadConfigData.parseFromJSON(json.getJSONObject("reload"));
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("config_version", configVersion);
            json.put("last_update", lastUpdateTimestamp);
            // A null section is left out, and when the JSON is read back, parseFromJSON keeps that
            // section's current value.
            if (networkConfigData != null)
            {
                json.put("network", networkConfigData.parseToJSON());
            }
            if (cachedConfigData != null)
            {
                json.put("cached", cachedConfigData.parseToJSON());
            }
            if (reloadConfigData != null)
            {
                json.put("reload", reloadConfigData.parseToJSON());
            }
            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * The name of the preferences file the config is kept in.
     */
    public abstract String getUniqueName();
}
