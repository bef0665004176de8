/*
 * Persists the visits state in one named preference store. It keeps the detection and prediction
 * modes as JSON strings, each with an origin number and a last-change time, plus home and work
 * wifi networks and four boolean flags. Every access reopens the store through openDb using the
 * context placed in AppContext, and each write is committed at once. An entry that fails to
 * convert in either direction is removed, so it later reads back as null.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.PreferencesStore;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitsModeStore
{

    private static final String TAG = LogTags.forClass(VisitsModeStore.class);
    /**
     * Taken from LocationComponentsHolder and used only by openDb when opening the store fails.
     */
    private Logger logger;

    public VisitsModeStore(Context context)
    {
        // openDb reads the context from AppContext on every call instead of keeping it in a field,
        // so it must be set here first.
        AppContext.set(context);
        this.logger = LocationComponentsHolder.getLogger();
    }

    /**
     * Saves Location detection settings
     */
    public void saveDetectionMode(DetectionMode mode)
    {
        // The mode is wrapped in LocationDetectionConfig and serialised. If the conversion throws,
        // the key is removed, so a later read returns null rather than an older mode.
        LocationDetectionConfig locationDetectionConfig = new LocationDetectionConfig(mode);
        PreferencesStore.Preferences prefs = openDb();

        try
        {
            prefs
                    .putString(_DETECTION_MODE, locationDetectionConfig.parseToJSON().toString())
                    .commit();
        }
        catch (InvalidMappingException e)
        {
            prefs.remove(_DETECTION_MODE).commit();
        }
    }

    /**
     * @return the saved Location detection settings
     */
    public DetectionMode getDetectionMode()
    {
        DetectionMode ret = null;
        PreferencesStore.Preferences prefs = openDb();

        // A missing key returns null. A stored string that is not valid JSON or does not map back
        // is deleted and also yields null, so restoreModes falls back to settings or defaults.
        if (prefs.contains(_DETECTION_MODE))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(prefs.getString(_DETECTION_MODE));
                LocationDetectionConfig cfg = new LocationDetectionConfig(jsonObject);
                ret = cfg.build();
            }
            catch (JSONException | InvalidMappingException e)
            {
                prefs.remove(_DETECTION_MODE).commit();
            }
        }

        return ret;
    }

    /**
     * Saves the last location detection change timestamp
     */
    public void setLastDetectionChange(long lastLocationDetectionChange)
    {
        PreferencesStore.Preferences prefs = openDb();
        prefs.putLong(_LAST_CHANGE_DETECTION, lastLocationDetectionChange)
                .commit();
    }

    /**
     * @return the last location detection change timestamp
     */
    public long getLastDetectionChange()
    {
        PreferencesStore.Preferences prefs = openDb();
        // Returns 0 when no change time was ever saved.
        return prefs.getLong(_LAST_CHANGE_DETECTION, 0L);
    }

    /**
     * Saves the detection filter origin
     */
    public void setDetectionOrigin(int detectionFilterOrigin)
    {
        PreferencesStore.Preferences prefs = openDb();
        prefs.putInt(_DETECTION_ORIGIN, detectionFilterOrigin).commit();
    }

    /**
     * @return the detection filter origin
     */
    public int getDetectionOrigin()
    {
        PreferencesStore.Preferences prefs = openDb();
        // An origin that was never saved reads as 1, the settings origin, so settings may replace
        // such a mode.
        return prefs.getInt(_DETECTION_ORIGIN, 1);
    }

    /**
     * Saves Place detection
     */
    public void savePredictionMode(PlaceDetectionSettings placeDetectionSettings)
    {
        PlaceDetectionConfig placeDetectionConfig = new PlaceDetectionConfig(placeDetectionSettings);
        PreferencesStore.Preferences prefs = openDb();

        try
        {
            prefs
                    .putString(_PREDICTION_MODE, placeDetectionConfig.parseToJSON().toString())
                    .commit();
        }
        catch (InvalidMappingException e)
        {
            prefs.remove(_PREDICTION_MODE)
                    .commit();
        }
    }

    public PlaceDetectionSettings getPredictionMode()
    {
        PlaceDetectionSettings ret = null;
        PreferencesStore.Preferences prefs = openDb();
        if (prefs.contains(_PREDICTION_MODE))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(prefs.getString(_PREDICTION_MODE));
                PlaceDetectionConfig cfg = new PlaceDetectionConfig(jsonObject);
                // The prediction config is rebuilt with toConfig, where the detection config uses
                // build. Otherwise the same save, read and delete rules apply.
                ret = cfg.toConfig();
            }
            catch (JSONException | InvalidMappingException e)
            {
                prefs.remove(_PREDICTION_MODE)
                        .commit();
            }
        }

        return ret;
    }

    public void setLastPredictionChange(long lastPredictionChange)
    {
        PreferencesStore.Preferences prefs = openDb();
        prefs.putLong(_LAST_CHANGE_PREDICTION, lastPredictionChange)
                .commit();
    }

    public long getLastPredictionChange()
    {
        PreferencesStore.Preferences prefs = openDb();
        return prefs.getLong(_LAST_CHANGE_PREDICTION, 0L);
    }

    public void setPredictionOrigin(int predictionOrigin)
    {
        PreferencesStore.Preferences prefs = openDb();
        prefs.putInt(_PREDICTION_ORIGIN, predictionOrigin).commit();
    }

    public int getPredictionOrigin()
    {
        PreferencesStore.Preferences prefs = openDb();
        // Defaults to 1, as the detection origin does.
        return prefs.getInt(_PREDICTION_ORIGIN, 1);
    }

    public void setHomeWifi(WifiLocation wifiLocation)
    {
        // Home and work networks share saveWifi and loadWifi and differ only in the key.
        saveWifi(_HOME_WIFI, wifiLocation);
    }

    public WifiLocation getHomeWifi()
    {
        return loadWifi(_HOME_WIFI);
    }

    public void setWorkWifi(WifiLocation wifiLocation)
    {
        saveWifi(_WORK_WIFI, wifiLocation);
    }

    public WifiLocation getWorkWifi()
    {
        return loadWifi(_WORK_WIFI);
    }

    public boolean isTravelling()
    {
        PreferencesStore.Preferences prefs = openDb();
        // Each of the four flags reads false until it has been stored.
        return prefs.getBoolean(_IS_TRAVELLING, false);
    }

    public void setTravelling(boolean isTravelling)
    {
        PreferencesStore.Preferences prefs = openDb();
        prefs.putBoolean(_IS_TRAVELLING, isTravelling)
                .commit();
    }

    public boolean isHomeWork()
    {
        PreferencesStore.Preferences prefs = openDb();
        return prefs.getBoolean(_IS_HOME_WORK, false);
    }

    public void setHomeWork(boolean isHomeWork)
    {
        PreferencesStore.Preferences prefs = openDb();
        prefs.putBoolean(_IS_HOME_WORK, isHomeWork)
                .commit();
    }

    public boolean isShoppingMall()
    {
        PreferencesStore.Preferences prefs = openDb();
        return prefs.getBoolean(_IS_SHOPPING_MALL, false);
    }

    public void setShoppingMall(boolean isShoppingMall)
    {
        PreferencesStore.Preferences prefs = openDb();
        prefs.putBoolean(_IS_SHOPPING_MALL, isShoppingMall)
                .commit();
    }

    public boolean isGroceryStore()
    {
        PreferencesStore.Preferences prefs = openDb();
        return prefs.getBoolean(_IS_GROCERY_STORE, false);
    }

    public void setGroceryStore(boolean isGroceryStore)
    {
        PreferencesStore.Preferences prefs = openDb();
        prefs.putBoolean(_IS_GROCERY_STORE, isGroceryStore)
                .commit();
    }

    private void saveWifi(String type, WifiLocation wifiLocation)
    {
        // The network is wrapped in WifiNetworkId for JSON. A failed conversion removes the key,
        // so getHomeWifi or getWorkWifi then return null.
        WifiNetworkId wifiNetworkId = new WifiNetworkId(wifiLocation);
        PreferencesStore.Preferences prefs = openDb();

        try
        {
            prefs
                    .putString(type, wifiNetworkId.parseToJSON().toString())
                    .commit();
        }
        catch (InvalidMappingException e)
        {
            prefs.remove(type)
                    .commit();
        }
    }

    private WifiLocation loadWifi(String type)
    {
        WifiLocation ret = null;
        PreferencesStore.Preferences prefs = openDb();

        // Same rule as the mode readers: a missing key returns null, and a value that fails to
        // parse is deleted and also returns null.
        if (prefs.contains(type))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(prefs.getString(type));
                WifiNetworkId id = new WifiNetworkId(jsonObject);
                ret = id.toWifiNetwork();
            }
            catch (JSONException | InvalidMappingException e)
            {
                prefs.remove(type)
                        .commit();
            }
        }

        return ret;
    }

    private PreferencesStore.Preferences openDb()
    {
        PreferencesStore.Preferences db;
        try
        {
            // If opening throws IllegalArgumentException, the error is logged at ERROR level and
            // the same open is tried once more. A second failure propagates to the caller.
            db = PreferencesStore.getInstance(AppContext.get())
                    .open(_DB);
        }
        catch (IllegalArgumentException e)
        {
            logger.log(TAG, e, LogLevel.ERROR, false);
            db = PreferencesStore.getInstance(AppContext.get())
                    .open(_DB);
        }

        return db;
    }

    /**
     * These are the stored key names. Renaming one leaves existing values under the old name, and
     * they read back as absent.
     */
    private static final String _DB = "com.nornera.android.location.visits.VisitsModeDb";
    private static final String _DETECTION_MODE = "detection_mode";
    private static final String _LAST_CHANGE_DETECTION = "last_change_detection";
    private static final String _DETECTION_ORIGIN = "detection_origin";
    private static final String _PREDICTION_MODE = "prediction_mode";
    private static final String _LAST_CHANGE_PREDICTION = "last_change_prediction";
    private static final String _PREDICTION_ORIGIN = "prediction_origin";
    private static final String _HOME_WIFI = "home_wifi";
    private static final String _WORK_WIFI = "work_wifi";
    private static final String _IS_HOME_WORK = "home_work";
    private static final String _IS_TRAVELLING = "travelling";
    private static final String _IS_GROCERY_STORE = "grocery_store";
    private static final String _IS_SHOPPING_MALL = "shopping_mall";
}
