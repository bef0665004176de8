package com.nornera.android.location.private_;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nornera.android.core.private_.InvalidMappingException;

/**
 * Converts HealthEventJson to and from a JSONObject keyed by snake_case names. Both methods must
 * use the same key for each field, or values written by one are never read back by the other.
 */
public final class HealthEventJsonMapper
{
    /**
     * Every field is written without a check. A null value passed to JSONObject.put removes the
     * key rather than storing it, so fromJson later leaves that field untouched.
     */
    public static JSONObject toJson(HealthEventJson instance) throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("last_error_ts", instance.lastErrorTimestamp);
            json.put("last_alarm_ts", instance.lastAlarmTimestamp);
            json.put("last_localization_ts", instance.lastLocalizationTimestamp);
            json.put("last_visit_ts", instance.lastVisitTimestamp);
            json.put("last_gps_scan_ts", instance.lastGpsScanTimestamp);
            json.put("last_wifi_scan_ts", instance.lastWifiScanTimestamp);
            json.put("last_bluetooth_scan_ts", instance.lastBluetoothScanTimestamp);

            json.put("location_sensors_ok", instance.locationSensorsOk);
            json.put("wifi_sensors_ok", instance.wifiSensorsOk);
            json.put("static_permissions_ok", instance.staticPermissionsOk);
            json.put("runtime_permissions_ok", instance.runtimePermissionsOk);
            json.put("regular_device", instance.regularDevice);
            json.put("irregularity_info", instance.irregularityInfo);

            // The key is written only when the list exists. Null entries are dropped, so a list of
            // "a", null, "b" is written as ["a","b"].
            if(instance.missingPermissions != null)
            {
                JSONArray missingPermissionsArray = new JSONArray();
                for(String missingPermission :  instance.missingPermissions)
                {
                    if(missingPermission != null)
                    {
                        missingPermissionsArray.put(missingPermission);
                    }
                }

                json.put("missing_permissions", missingPermissionsArray);
            }

            json.put("device_to_ap_rtt_supported", instance.deviceToApRttSupported);
            json.put("has_privacy_consent", instance.hasPrivacyConsent);
            json.put("privacy_consent_info", instance.privacyConsentInfo);
            json.put("location_tracking_enabled", instance.locationTrackingEnabled);
            json.put("location_tracking_info", instance.locationTrackingInfo);
            json.put("standby_bucket", instance.standbyBucket);

            return json;
        }
        catch(JSONException e)
        {
            // Wraps JSONException so callers deal with a single exception type for both
            // directions.
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Fills the given instance in place. A key that is absent or holds JSON null keeps the field's
     * current value, so this merges over existing values instead of resetting them.
     */
    public static void fromJson(HealthEventJson instance, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // isNull is true both for a missing key and for an explicit JSON null.
            if (!json.isNull("last_error_ts"))
            {
                instance.lastErrorTimestamp = json.getLong("last_error_ts");
            }
            if (!json.isNull("last_alarm_ts"))
            {
                instance.lastAlarmTimestamp = json.getLong("last_alarm_ts");
            }
            if (!json.isNull("last_localization_ts"))
            {
                instance.lastLocalizationTimestamp = json.getLong("last_localization_ts");
            }
            if (!json.isNull("last_visit_ts"))
            {
                instance.lastVisitTimestamp = json.getLong("last_visit_ts");
            }
            if (!json.isNull("last_gps_scan_ts"))
            {
                instance.lastGpsScanTimestamp = json.getLong("last_gps_scan_ts");
            }
            if (!json.isNull("last_wifi_scan_ts"))
            {
                instance.lastWifiScanTimestamp = json.getLong("last_wifi_scan_ts");
            }
            if (!json.isNull("last_bluetooth_scan_ts"))
            {
                instance.lastBluetoothScanTimestamp = json.getLong("last_bluetooth_scan_ts");
            }
            if (!json.isNull("location_sensors_ok"))
            {
                instance.locationSensorsOk = json.getBoolean("location_sensors_ok");
            }
            if (!json.isNull("wifi_sensors_ok"))
            {
                instance.wifiSensorsOk = json.getBoolean("wifi_sensors_ok");
            }
            if (!json.isNull("static_permissions_ok"))
            {
                instance.staticPermissionsOk = json.getBoolean("static_permissions_ok");
            }
            if (!json.isNull("runtime_permissions_ok"))
            {
                instance.runtimePermissionsOk = json.getBoolean("runtime_permissions_ok");
            }
            if (!json.isNull("regular_device"))
            {
                instance.regularDevice = json.getBoolean("regular_device");
            }
            if (!json.isNull("irregularity_info"))
            {
                instance.irregularityInfo = json.getString("irregularity_info");
            }
            // Once the key is present, the list is replaced with a new one. If the value is not an
            // array, the list stays empty.
            if (!json.isNull("missing_permissions"))
            {
                instance.missingPermissions = new ArrayList<>();
                JSONArray missingPermissionsArray = json.optJSONArray("missing_permissions");
                if(missingPermissionsArray != null)
                {
                    for(int i = 0; i < missingPermissionsArray.length() ; i++)
                    {
                        instance.missingPermissions.add(missingPermissionsArray.getString(i));
                    }
                }
            }
            // A value of the wrong type makes get* throw. Fields assigned earlier in this call
            // keep their new values, so a failed read can leave the instance partly updated.
            if (!json.isNull("device_to_ap_rtt_supported"))
            {
                instance.deviceToApRttSupported = json.getBoolean("device_to_ap_rtt_supported");
            }

            if (!json.isNull("has_privacy_consent"))
            {
                instance.hasPrivacyConsent = json.getBoolean("has_privacy_consent");
            }
            if (!json.isNull("privacy_consent_info"))
            {
                instance.privacyConsentInfo = json.getString("privacy_consent_info");
            }
            if (!json.isNull("location_tracking_enabled"))
            {
                instance.locationTrackingEnabled = json.getBoolean("location_tracking_enabled");
            }
            if (!json.isNull("location_tracking_info"))
            {
                instance.locationTrackingInfo = json.getString("location_tracking_info");
            }
            if (!json.isNull("standby_bucket"))
            {
                instance.standbyBucket = json.getString("standby_bucket");
            }
        }
        catch(JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
