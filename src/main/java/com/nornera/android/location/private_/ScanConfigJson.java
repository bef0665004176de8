package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScanConfigJson
{
    /**
     * org.json's put removes the key when the value is null, so unset fields are simply absent
     * from the output.
     */
    public static JSONObject toJson(ScanConfig config)
            throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            json.put("gps_scan_timeout", config.gpsScanTimeout);
            json.put("gps_prov_enabled", config.gpsProvEnabled);
            json.put("net_prov_enabled", config.netProvEnabled);
            json.put("wifi_scan_timeout", config.wifiScanTimeout);
            json.put("bluetooth_scan_timeout", config.bluetoothScanTimeout);
            json.put("bluetooth_enabled", config.bluetoothEnabled);
            json.put("wifi_loc_enabled", config.wifiLocEnabled);
            json.put("act_recog_enabled", config.activityRecogEnabled);
            json.put("act_recog_scan_timeout", config.activityRecogScanTimeout);
            json.put("fused_loc_enabled", config.fusedLocEnabled);
            json.put("foreground_scan_enabled", config.foregroundScanEnabled);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Only keys with non-null values overwrite fields. All other fields keep their current values,
     * so parsing merges rather than resets.
     */
    public static void fromJson(ScanConfig config, JSONObject json)
            throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("gps_scan_timeout"))
            {
                // getLong coerces numbers and numeric strings, truncating fractions: 1500.9 or
                // "1500.9" becomes 1500. A non-numeric value throws, and fields read before it
                // stay set.
                config.gpsScanTimeout = json.getLong("gps_scan_timeout");
            }

            if (!json.isNull("gps_prov_enabled"))
            {
                // getBoolean also accepts the strings "true" and "false" in any case. Any other
                // value throws.
                config.gpsProvEnabled = json.getBoolean("gps_prov_enabled");
            }

            if (!json.isNull("net_prov_enabled"))
            {
                config.netProvEnabled = json.getBoolean("net_prov_enabled");
            }

            if (!json.isNull("wifi_scan_timeout"))
            {
                config.wifiScanTimeout = json.getLong("wifi_scan_timeout");
            }

            if (!json.isNull("bluetooth_scan_timeout"))
            {
                config.bluetoothScanTimeout = json.getLong("bluetooth_scan_timeout");
            }

            if (!json.isNull("bluetooth_enabled"))
            {
                config.bluetoothEnabled = json.getBoolean("bluetooth_enabled");
            }

            if (!json.isNull("wifi_loc_enabled"))
            {
                config.wifiLocEnabled = json.getBoolean("wifi_loc_enabled");
            }

            if (!json.isNull("act_recog_enabled"))
            {
                config.activityRecogEnabled = json.getBoolean("act_recog_enabled");
            }

            if (!json.isNull("act_recog_scan_timeout"))
            {
                config.activityRecogScanTimeout = json.getLong("act_recog_scan_timeout");
            }

            if (!json.isNull("fused_loc_enabled"))
            {
                config.fusedLocEnabled = json.getBoolean("fused_loc_enabled");
            }

            if (!json.isNull("foreground_scan_enabled"))
            {
                config.foregroundScanEnabled = json.getBoolean("foreground_scan_enabled");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
