/*
 * A mutable carrier between a HealthEvent and its JSON and map forms. It is filled either from an
 * event, by copying each getter into the matching field, or from a JSONObject through the
 * JSONMappable methods. toHealthEvent rebuilds an event through the builder, so an event copied in
 * and converted back is equal to the source under equals. toMap exports the same twenty values
 * under snake_case keys.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.util.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Mutable JSON form of a HealthEvent. Reading and writing JSON is delegated to
 * HealthEventJsonMapper, which uses these package-visible fields.
 */
public class HealthEventJson implements JSONMappable {
    /**
     * All twenty fields start null with the no-argument constructor. Only the mapper, the event
     * constructor and the conversion methods fill or read them.
     */
    Long lastErrorTimestamp;
    Long lastAlarmTimestamp;
    Long lastLocalizationTimestamp;
    Long lastVisitTimestamp;
    Long lastGpsScanTimestamp;
    Long lastWifiScanTimestamp;
    Long lastBluetoothScanTimestamp;
    Boolean locationSensorsOk;
    Boolean wifiSensorsOk;
    Boolean staticPermissionsOk;
    Boolean runtimePermissionsOk;
    Boolean regularDevice;
    String irregularityInfo;
    List<String> missingPermissions;
    Boolean deviceToApRttSupported;
    Boolean hasPrivacyConsent;
    String privacyConsentInfo;
    Boolean locationTrackingEnabled;
    String locationTrackingInfo;
    String standbyBucket;

    // Constructors
    public HealthEventJson() {}

    /**
     * Copies values straight from the getters, taking the missing-permissions list by reference,
     * so this object and the event share it. A null event fails with NullPointerException at the
     * first getter.
     */
    public HealthEventJson(HealthEvent event) {
        this.lastErrorTimestamp = event.getLastErrorTimestamp();
        this.lastAlarmTimestamp = event.getLastAlarmTimestamp();
        this.lastLocalizationTimestamp = event.getLastLocalizationTimestamp();
        this.lastVisitTimestamp = event.getLastVisitTimestamp();
        this.lastGpsScanTimestamp = event.getLastGpsScanTimestamp();
        this.lastWifiScanTimestamp = event.getLastWifiScanTimestamp();
        this.lastBluetoothScanTimestamp = event.getLastBluetoothScanTimestamp();
        this.locationSensorsOk = event.getLocationSensorsOk();
        this.wifiSensorsOk = event.getWifiSensorsOk();
        this.staticPermissionsOk = event.getStaticPermissionsOk();
        this.runtimePermissionsOk = event.getRuntimePermissionsOk();
        this.regularDevice = event.getRegularDevice();
        this.irregularityInfo = event.getIrregularityInfo();
        this.missingPermissions = event.getMissingPermissions();
        this.deviceToApRttSupported = event.getDeviceToApRttSupported();
        this.hasPrivacyConsent = event.getHasPrivacyConsent();
        this.privacyConsentInfo = event.getPrivacyConsentInfo();
        this.locationTrackingEnabled = event.getLocationTrackingEnabled();
        this.locationTrackingInfo = event.getLocationTrackingInfo();
        this.standbyBucket = event.getStandbyBucket();
    }

    /**
     * Starts empty and is then filled by parseFromJSON, which may throw InvalidMappingException.
     */
    public HealthEventJson(JSONObject json) throws InvalidMappingException {
        this();
        parseFromJSON(json);
    }

    // Serialization
    public Map<String, Serializable> toMap() {
        // A fresh HashMap is built on every call, and the list below is copied, so callers can
        // change the result without touching this object.
        Map<String, Serializable> map = new HashMap<String, Serializable>();

        MapUtils.put(map, "last_error_ts", lastErrorTimestamp);
        MapUtils.put(map, "last_alarm_ts", lastAlarmTimestamp);
        MapUtils.put(map, "last_localization_ts", lastLocalizationTimestamp);
        MapUtils.put(map, "last_visit_ts", lastVisitTimestamp);
        MapUtils.put(map, "last_gps_scan_ts", lastGpsScanTimestamp);
        MapUtils.put(map, "last_wifi_scan_ts", lastWifiScanTimestamp);
        MapUtils.put(map, "last_bluetooth_scan_ts", lastBluetoothScanTimestamp);
        MapUtils.put(map, "location_sensors_ok", locationSensorsOk);
        MapUtils.put(map, "wifi_sensors_ok", wifiSensorsOk);
        MapUtils.put(map, "static_permissions_ok", staticPermissionsOk);
        MapUtils.put(map, "runtime_permissions_ok", runtimePermissionsOk);
        MapUtils.put(map, "regular_device", regularDevice);
        MapUtils.put(map, "irregularity_info", irregularityInfo);
        // The list is copied into a new ArrayList for two reasons. The map's values must be
        // Serializable, which List is not but ArrayList is, and the copy keeps map edits away from
        // the shared list. When missingPermissions is null the key is still written, holding an
        // empty list, so null and empty give the same entry.
        List<String> missingList = new ArrayList<String>();
        if (missingPermissions != null) {
            missingList.addAll(missingPermissions);
        }
        // The cast always succeeds because missingList was created as an ArrayList just above.
        map.put("missing_permissions", (ArrayList<String>) missingList);
        MapUtils.put(map, "device_to_ap_rtt_supported", deviceToApRttSupported);
        MapUtils.put(map, "has_privacy_consent", hasPrivacyConsent);
        MapUtils.put(map, "privacy_consent_info", privacyConsentInfo);
        MapUtils.put(map, "location_tracking_enabled", locationTrackingEnabled);
        MapUtils.put(map, "location_tracking_info", locationTrackingInfo);
        MapUtils.put(map, "standby_bucket", standbyBucket);

        return map;
    }

    /**
     * Passes every field through unchanged. Calling toHealthEvent on an object built from an event
     * gives an event equal to that source.
     */
    public HealthEvent toHealthEvent() {
        return new HealthEvent.HealthEventBuilder()
                .setLastErrorTimestamp(lastErrorTimestamp)
                .setLastAlarmTimestamp(lastAlarmTimestamp)
                .setLastLocalizationTimestamp(lastLocalizationTimestamp)
                .setLastVisitTimestamp(lastVisitTimestamp)
                .setLastGpsScanTimestamp(lastGpsScanTimestamp)
                .setLastWifiScanTimestamp(lastWifiScanTimestamp)
                .setLastBluetoothScanTimestamp(lastBluetoothScanTimestamp)
                .setLocationSensorsOk(locationSensorsOk)
                .setWifiSensorsOk(wifiSensorsOk)
                .setStaticPermissionsOk(staticPermissionsOk)
                .setRuntimePermissionsOk(runtimePermissionsOk)
                .setRegularDevice(regularDevice)
                .setIrregularityInfo(irregularityInfo)
                .setMissingPermissions(missingPermissions)
                .setDeviceToApRttSupported(deviceToApRttSupported)
                .setHasPrivacyConsent(hasPrivacyConsent)
                .setPrivacyConsentInfo(privacyConsentInfo)
                .setLocationTrackingEnabled(locationTrackingEnabled)
                .setLocationTrackingInfo(locationTrackingInfo)
                .setStandbyBucket(standbyBucket)
                .build();
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException {
        // This object itself is handed to the mapper, so parsing fills these fields in place, and
        // mapping failures arrive as InvalidMappingException.
        HealthEventJsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException {
        return HealthEventJsonMapper.toJson(this);
    }
}
