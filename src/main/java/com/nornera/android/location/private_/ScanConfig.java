package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

/**
 * Serializable holder for ScanConfig2 settings. Every field is boxed so that null can mean "not
 * set".
 */
public class ScanConfig
        implements JSONMappable
{
    Long gpsScanTimeout;
    Boolean gpsProvEnabled;
    Boolean netProvEnabled;
    Long wifiScanTimeout;
    Long bluetoothScanTimeout;
    Boolean bluetoothEnabled;
    Boolean wifiLocEnabled;
    Boolean activityRecogEnabled;
    Long activityRecogScanTimeout;
    Boolean fusedLocEnabled;
    Boolean foregroundScanEnabled;

    public ScanConfig()
    {

    }

    /**
     * Copies every ScanConfig2 value so the settings can be written to JSON.
     */
    public ScanConfig(ScanConfig2 config)
    {
        gpsScanTimeout = config.getGpsScanTimeout();
        gpsProvEnabled = config.isGpsProviderEnabled();
        netProvEnabled = config.isNetworkProviderEnabled();
        wifiScanTimeout = config.getWifiScanTimeout();
        bluetoothScanTimeout = config.getBluetoothScanTimeout();
        bluetoothEnabled = config.isBluetoothEnabled();
        wifiLocEnabled = config.isWifiLocationEnabled();
        activityRecogEnabled = config.isActivityRecognitionEnabled();
        activityRecogScanTimeout = config.getActivityRecognitionScanTimeout();
        fusedLocEnabled = config.isFusedLocationEnabled();
        foregroundScanEnabled = config.isForegroundScanEnabled();
    }

    /**
     * Nulls go straight to the builder. How an unset value is treated is up to
     * ScanConfig2.ScanConfigBuilder.
     */
    public ScanConfig2 build()
    {
        return new ScanConfig2.ScanConfigBuilder()
                .setGpsScanTimeout(gpsScanTimeout)
                .setGpsProviderEnabled(gpsProvEnabled)
                .setNetworkProviderEnabled(netProvEnabled)
                .setWifiScanTimeout(wifiScanTimeout)
                .setBluetoothEnabled(bluetoothEnabled)
                .setBluetoothScanTimeout(bluetoothScanTimeout)
                .setWifiLocationEnabled(wifiLocEnabled)
                .setActivityRecognitionEnabled(activityRecogEnabled)
                .setActivityRecognitionScanTimeout(activityRecogScanTimeout)
                .setFusedLocationEnabled(fusedLocEnabled)
                .setForegroundScanEnabled(foregroundScanEnabled)
                .build();
    }

    /**
     * Resets every field to null, the same state as a newly constructed object.
     */
    public void clear()
    {
        gpsScanTimeout = null;
        gpsProvEnabled = null;
        netProvEnabled = null;
        wifiScanTimeout = null;
        bluetoothEnabled = null;
        bluetoothScanTimeout = null;
        wifiLocEnabled = null;
        activityRecogEnabled = null;
        activityRecogScanTimeout = null;
        fusedLocEnabled = null;
        foregroundScanEnabled = null;
    }

    /**
     * Merges into the current values. Call clear first if stale fields must not survive.
     */
    @Override
    public void parseFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        ScanConfigJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
            throws InvalidMappingException
    {
        return ScanConfigJson.toJson(this);
    }
}
