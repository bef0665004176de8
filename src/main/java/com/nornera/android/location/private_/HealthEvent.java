/*
 * A read-only snapshot of device health: seven optional timestamps plus flags and strings for
 * sensors, permissions, device type, privacy consent, location tracking and standby bucket. Only
 * the nested builder can create instances. Each builder setter fills one field and returns the
 * builder, so calls chain before build(). equals and hashCode cover all twenty fields.
 * isSameStatus compares only the status fields and skips the timestamps and the irregularity text,
 * so two snapshots taken at different times can still count as the same status.
 */
package com.nornera.android.location.private_;

import java.util.List;

public class HealthEvent {

    /**
     * The seven timestamps are boxed Long values. Null means the moment was never recorded, and
     * every comparison in this class treats null as its own value rather than as zero. Units are
     * whatever the producer supplies; nothing is converted here.
     */
    private Long lastErrorTimestamp;
    private Long lastAlarmTimestamp;
    private Long lastLocalizationTimestamp;
    private Long lastVisitTimestamp;
    private Long lastGpsScanTimestamp;
    private Long lastWifiScanTimestamp;
    private Long lastBluetoothScanTimestamp;

    /**
     * Boxed Booleans keep three states: true, false, or null for not yet checked. equals, hashCode
     * and isSameStatus all tell null apart from false.
     */
    private Boolean locationSensorsOk;
    private Boolean wifiSensorsOk;
    private Boolean staticPermissionsOk;
    private Boolean runtimePermissionsOk;
    private Boolean regularDevice;
    /**
     * Free text kept alongside regularDevice. It takes part in equals and hashCode but not in
     * isSameStatus.
     */
    private String irregularityInfo;
    /**
     * Held by reference exactly as the builder received it, with no copy. A later change to that
     * list shows through this event and changes the results of equals, hashCode and isSameStatus.
     */
    private List<String> missingPermissions;
    private Boolean deviceToApRttSupported;
    private Boolean hasPrivacyConsent;
    private String privacyConsentInfo;
    private Boolean locationTrackingEnabled;
    private String locationTrackingInfo;
    /**
     * Compared as part of the status in isSameStatus and printed in quotes by toString.
     */
    private String standbyBucket;

    // Constructor
    private HealthEvent(HealthEventBuilder builder) {
        // The constructor is private, so the builder is the only way in. Each builder field is
        // copied one to one, and any field never set on the builder stays null.
        this.lastErrorTimestamp = builder.lastErrorTimestamp;
        this.lastAlarmTimestamp = builder.lastAlarmTimestamp;
        this.lastLocalizationTimestamp = builder.lastLocalizationTimestamp;
        this.lastVisitTimestamp = builder.lastVisitTimestamp;
        this.lastGpsScanTimestamp = builder.lastGpsScanTimestamp;
        this.lastWifiScanTimestamp = builder.lastWifiScanTimestamp;
        this.lastBluetoothScanTimestamp = builder.lastBluetoothScanTimestamp;
        this.locationSensorsOk = builder.locationSensorsOk;
        this.wifiSensorsOk = builder.wifiSensorsOk;
        this.staticPermissionsOk = builder.staticPermissionsOk;
        this.runtimePermissionsOk = builder.runtimePermissionsOk;
        this.regularDevice = builder.regularDevice;
        this.irregularityInfo = builder.irregularityInfo;
        this.missingPermissions = builder.missingPermissions;
        this.deviceToApRttSupported = builder.deviceToApRttSupported;
        this.hasPrivacyConsent = builder.hasPrivacyConsent;
        this.privacyConsentInfo = builder.privacyConsentInfo;
        this.locationTrackingEnabled = builder.locationTrackingEnabled;
        this.locationTrackingInfo = builder.locationTrackingInfo;
        this.standbyBucket = builder.standbyBucket;
    }

    // Getters
    public Long getLastErrorTimestamp() {
        return lastErrorTimestamp;
    }

    public Long getLastAlarmTimestamp() {
        return lastAlarmTimestamp;
    }

    public Long getLastLocalizationTimestamp() {
        return lastLocalizationTimestamp;
    }

    public Long getLastVisitTimestamp() {
        return lastVisitTimestamp;
    }

    public Long getLastGpsScanTimestamp() {
        return lastGpsScanTimestamp;
    }

    public Long getLastWifiScanTimestamp() {
        return lastWifiScanTimestamp;
    }

    public Long getLastBluetoothScanTimestamp() {
        return lastBluetoothScanTimestamp;
    }

    /**
     * Boolean getters return boxed values that may be null. Assigning one to a primitive boolean
     * unboxes it and throws NullPointerException on null.
     */
    public Boolean getLocationSensorsOk() {
        return locationSensorsOk;
    }

    public Boolean getWifiSensorsOk() {
        return wifiSensorsOk;
    }

    public Boolean getStaticPermissionsOk() {
        return staticPermissionsOk;
    }

    public Boolean getRuntimePermissionsOk() {
        return runtimePermissionsOk;
    }

    public Boolean getRegularDevice() {
        return regularDevice;
    }

    public String getIrregularityInfo() { return irregularityInfo; }

    /**
     * Returns the stored list itself, not a copy, so callers share the same instance.
     */
    public List<String> getMissingPermissions() { return missingPermissions; }

    public Boolean getDeviceToApRttSupported() {
        return deviceToApRttSupported;
    }

    public Boolean getHasPrivacyConsent() { return hasPrivacyConsent; }

    public String getPrivacyConsentInfo() { return privacyConsentInfo; }

    public Boolean getLocationTrackingEnabled() { return locationTrackingEnabled; }

    public String getLocationTrackingInfo() { return locationTrackingInfo; }

    public String getStandbyBucket() { return standbyBucket; }

    @Override
    public boolean equals(Object that) {
        // The identity shortcut skips the twenty field comparisons.
        if (this == that) return true;
        // The exact-class check means a subclass instance is never equal to a plain HealthEvent,
        // which keeps equals symmetric.
        if (that == null || getClass() != that.getClass()) return false;

        HealthEvent other = (HealthEvent) that;

        // Each clause is a null-safe equality test. The inner ternary is true when the two values
        // differ, and the leading ! turns that into "equal". Both null: the ternary gives b !=
        // null, which is false, so the clause is true. a = 5L and b = null: Long.equals(null) is
        // false, ! makes "differ" true, the outer ! gives false, and the && chain stops there.
        return (!(this.lastErrorTimestamp != null ? !this.lastErrorTimestamp.equals(other.lastErrorTimestamp) : other.lastErrorTimestamp != null) &&
                !(this.lastAlarmTimestamp != null ? !this.lastAlarmTimestamp.equals(other.lastAlarmTimestamp) : other.lastAlarmTimestamp != null) &&
                !(this.lastLocalizationTimestamp != null ? !this.lastLocalizationTimestamp.equals(other.lastLocalizationTimestamp) : other.lastLocalizationTimestamp != null) &&
                !(this.lastVisitTimestamp != null ? !this.lastVisitTimestamp.equals(other.lastVisitTimestamp) : other.lastVisitTimestamp != null) &&
                !(this.lastGpsScanTimestamp != null ? !this.lastGpsScanTimestamp.equals(other.lastGpsScanTimestamp) : other.lastGpsScanTimestamp != null) &&
                !(this.lastWifiScanTimestamp != null ? !this.lastWifiScanTimestamp.equals(other.lastWifiScanTimestamp) : other.lastWifiScanTimestamp != null) &&
                !(this.lastBluetoothScanTimestamp != null ? !this.lastBluetoothScanTimestamp.equals(other.lastBluetoothScanTimestamp) : other.lastBluetoothScanTimestamp != null) &&
                !(this.locationSensorsOk != null ? !this.locationSensorsOk.equals(other.locationSensorsOk) : other.locationSensorsOk != null) &&
                !(this.wifiSensorsOk != null ? !this.wifiSensorsOk.equals(other.wifiSensorsOk) : other.wifiSensorsOk != null) &&
                !(this.staticPermissionsOk != null ? !this.staticPermissionsOk.equals(other.staticPermissionsOk) : other.staticPermissionsOk != null) &&
                !(this.runtimePermissionsOk != null ? !this.runtimePermissionsOk.equals(other.runtimePermissionsOk) : other.runtimePermissionsOk != null) &&
                !(this.regularDevice != null ? !this.regularDevice.equals(other.regularDevice) : other.regularDevice != null) &&
                !(this.irregularityInfo != null ? !this.irregularityInfo.equals(other.irregularityInfo) : other.irregularityInfo != null) &&
                !(this.missingPermissions != null ? !this.missingPermissions.equals(other.missingPermissions) : other.missingPermissions != null) &&
                !(this.deviceToApRttSupported != null ? !this.deviceToApRttSupported.equals(other.deviceToApRttSupported) : other.deviceToApRttSupported != null) &&
                !(this.hasPrivacyConsent != null ? !this.hasPrivacyConsent.equals(other.hasPrivacyConsent) : other.hasPrivacyConsent != null) &&
                !(this.privacyConsentInfo != null ? !this.privacyConsentInfo.equals(other.privacyConsentInfo) : other.privacyConsentInfo != null) &&
                !(this.locationTrackingEnabled != null ? !this.locationTrackingEnabled.equals(other.locationTrackingEnabled) : other.locationTrackingEnabled != null) &&
                !(this.locationTrackingInfo != null ? !this.locationTrackingInfo.equals(other.locationTrackingInfo) : other.locationTrackingInfo != null) &&
                !(this.standbyBucket != null ? !this.standbyBucket.equals(other.standbyBucket) : other.standbyBucket != null));
    }

    @Override
    public int hashCode() {
        // Folds all twenty fields in the same order as equals, using 0 for null, so equal events
        // always get equal hashes. Each step multiplies the running value by 31 and adds the next
        // hash, and int overflow simply wraps. If only lastErrorTimestamp is set and its hash is
        // 7, the result is 7 * 31^19 with wraparound, because every later field adds 0.
        int result = lastErrorTimestamp != null ? lastErrorTimestamp.hashCode() : 0;
        result = 31 * result + (lastAlarmTimestamp != null ? lastAlarmTimestamp.hashCode() : 0);
        result = 31 * result + (lastLocalizationTimestamp != null ? lastLocalizationTimestamp.hashCode() : 0);
        result = 31 * result + (lastVisitTimestamp != null ? lastVisitTimestamp.hashCode() : 0);
        result = 31 * result + (lastGpsScanTimestamp != null ? lastGpsScanTimestamp.hashCode() : 0);
        result = 31 * result + (lastWifiScanTimestamp != null ? lastWifiScanTimestamp.hashCode() : 0);
        result = 31 * result + (lastBluetoothScanTimestamp != null ? lastBluetoothScanTimestamp.hashCode() : 0);
        result = 31 * result + (locationSensorsOk != null ? locationSensorsOk.hashCode() : 0);
        result = 31 * result + (wifiSensorsOk != null ? wifiSensorsOk.hashCode() : 0);
        result = 31 * result + (staticPermissionsOk != null ? staticPermissionsOk.hashCode() : 0);
        result = 31 * result + (runtimePermissionsOk != null ? runtimePermissionsOk.hashCode() : 0);
        result = 31 * result + (regularDevice != null ? regularDevice.hashCode() : 0);
        result = 31 * result + (irregularityInfo != null ? irregularityInfo.hashCode() : 0);
        // A list hash depends on element order, so the same permission names in another order hash
        // differently. This matches the order-sensitive List.equals used in equals.
        result = 31 * result + (missingPermissions != null ? missingPermissions.hashCode() : 0);
        result = 31 * result + (deviceToApRttSupported != null ? deviceToApRttSupported.hashCode() : 0);
        result = 31 * result + (hasPrivacyConsent != null ? hasPrivacyConsent.hashCode() : 0);
        result = 31 * result + (privacyConsentInfo != null ? privacyConsentInfo.hashCode() : 0);
        result = 31 * result + (locationTrackingEnabled != null ? locationTrackingEnabled.hashCode() : 0);
        result = 31 * result + (locationTrackingInfo != null ? locationTrackingInfo.hashCode() : 0);
        result = 31 * result + (standbyBucket != null ? standbyBucket.hashCode() : 0);
        return result;
    }

    /**
     * Compares only the twelve status fields (sensors, permissions, device flag, RTT support,
     * consent, tracking and standby bucket), using the same null-safe test as equals. The seven
     * timestamps and irregularityInfo are ignored, so events that differ only in when things last
     * happened count as the same status. It takes Object and keeps the exact-class check, so null
     * or another type gives false instead of an exception.
     */
    public boolean isSameStatus(Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;

        HealthEvent other = (HealthEvent) that;

        // Permission lists are compared element by element in order, so a reordered list of the
        // same names counts as a status change.
        return (
                !(this.locationSensorsOk != null ? !this.locationSensorsOk.equals(other.locationSensorsOk) : other.locationSensorsOk != null) &&
                !(this.wifiSensorsOk != null ? !this.wifiSensorsOk.equals(other.wifiSensorsOk) : other.wifiSensorsOk != null) &&
                !(this.staticPermissionsOk != null ? !this.staticPermissionsOk.equals(other.staticPermissionsOk) : other.staticPermissionsOk != null) &&
                !(this.runtimePermissionsOk != null ? !this.runtimePermissionsOk.equals(other.runtimePermissionsOk) : other.runtimePermissionsOk != null) &&
                !(this.regularDevice != null ? !this.regularDevice.equals(other.regularDevice) : other.regularDevice != null) &&
                !(this.missingPermissions != null ? !this.missingPermissions.equals(other.missingPermissions) : other.missingPermissions != null) &&
                !(this.deviceToApRttSupported != null ? !this.deviceToApRttSupported.equals(other.deviceToApRttSupported) : other.deviceToApRttSupported != null) &&
                !(this.hasPrivacyConsent != null ? !this.hasPrivacyConsent.equals(other.hasPrivacyConsent) : other.hasPrivacyConsent != null) &&
                !(this.privacyConsentInfo != null ? !this.privacyConsentInfo.equals(other.privacyConsentInfo) : other.privacyConsentInfo != null) &&
                !(this.locationTrackingEnabled != null ? !this.locationTrackingEnabled.equals(other.locationTrackingEnabled) : other.locationTrackingEnabled != null) &&
                !(this.locationTrackingInfo != null ? !this.locationTrackingInfo.equals(other.locationTrackingInfo) : other.locationTrackingInfo != null) &&
                !(this.standbyBucket != null ? !this.standbyBucket.equals(other.standbyBucket) : other.standbyBucket != null)
        );
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the others are not. A null string prints
        // as 'null' inside quotes, while a null Long or Boolean prints as bare null.
        return "HealthEvent{" +
                "lastErrorTimestamp=" + lastErrorTimestamp +
                ", lastAlarmTimestamp=" + lastAlarmTimestamp +
                ", lastLocalizationTimestamp=" + lastLocalizationTimestamp +
                ", lastVisitTimestamp=" + lastVisitTimestamp +
                ", lastGpsScanTimestamp=" + lastGpsScanTimestamp +
                ", lastWifiScanTimestamp=" + lastWifiScanTimestamp +
                ", lastBluetoothScanTimestamp=" + lastBluetoothScanTimestamp +
                ", locationSensorsOk=" + locationSensorsOk +
                ", wifiSensorsOk=" + wifiSensorsOk +
                ", staticPermissionsOk=" + staticPermissionsOk +
                ", runtimePermissionsOk=" + runtimePermissionsOk +
                ", regularDevice=" + regularDevice +
                ", irregularityInfo='" + irregularityInfo + '\'' +
                ", missingPermissions=" + missingPermissions +
                ", deviceToApRttSupported=" + deviceToApRttSupported +
                ", hasPrivacyConsent=" + hasPrivacyConsent +
                ", privacyConsentInfo='" + privacyConsentInfo + '\'' +
                ", locationTrackingEnabled=" + locationTrackingEnabled +
                ", locationTrackingInfo='" + locationTrackingInfo + '\'' +
                ", standbyBucket='" + standbyBucket + '\'' +
                '}';
    }

    // Builder
    public static class HealthEventBuilder
    {
        /**
         * Mirrors the event's twenty fields one for one. All start as null, and any field not set
         * before build() stays null in the event.
         */
        private Long lastErrorTimestamp;
        private Long lastAlarmTimestamp;
        private Long lastLocalizationTimestamp;
        private Long lastVisitTimestamp;
        private Long lastGpsScanTimestamp;
        private Long lastWifiScanTimestamp;
        private Long lastBluetoothScanTimestamp;
        private Boolean locationSensorsOk;
        private Boolean wifiSensorsOk;
        private Boolean staticPermissionsOk;
        private Boolean runtimePermissionsOk;
        private Boolean regularDevice;
        private String irregularityInfo;
        private List<String> missingPermissions;
        private Boolean deviceToApRttSupported;
        private Boolean hasPrivacyConsent;
        private String privacyConsentInfo;
        private Boolean locationTrackingEnabled;
        private String locationTrackingInfo;
        private String standbyBucket;

        /**
         * Every setter assigns one field and returns this for chaining. Setting a field twice
         * keeps the last value, and passing null clears it.
         */
        public HealthEventBuilder setLastErrorTimestamp(Long lastErrorTimestamp) {
            this.lastErrorTimestamp = lastErrorTimestamp;
            return this;
        }

        public HealthEventBuilder setLastAlarmTimestamp(Long lastAlarmTimestamp) {
            this.lastAlarmTimestamp = lastAlarmTimestamp;
            return this;
        }

        public HealthEventBuilder setLastLocalizationTimestamp(Long lastLocalizationTimestamp) {
            this.lastLocalizationTimestamp = lastLocalizationTimestamp;
            return this;
        }

        public HealthEventBuilder setLastVisitTimestamp(Long lastVisitTimestamp) {
            this.lastVisitTimestamp = lastVisitTimestamp;
            return this;
        }

        public HealthEventBuilder setLastGpsScanTimestamp(Long lastGpsScanTimestamp) {
            this.lastGpsScanTimestamp = lastGpsScanTimestamp;
            return this;
        }

        public HealthEventBuilder setLastWifiScanTimestamp(Long lastWifiScanTimestamp) {
            this.lastWifiScanTimestamp = lastWifiScanTimestamp;
            return this;
        }

        public HealthEventBuilder setLastBluetoothScanTimestamp(Long lastBluetoothScanTimestamp) {
            this.lastBluetoothScanTimestamp = lastBluetoothScanTimestamp;
            return this;
        }

        public HealthEventBuilder setLocationSensorsOk(Boolean locationSensorsOk) {
            this.locationSensorsOk = locationSensorsOk;
            return this;
        }

        public HealthEventBuilder setWifiSensorsOk(Boolean wifiSensorsOk) {
            this.wifiSensorsOk = wifiSensorsOk;
            return this;
        }

        public HealthEventBuilder setStaticPermissionsOk(Boolean staticPermissionsOk) {
            this.staticPermissionsOk = staticPermissionsOk;
            return this;
        }

        public HealthEventBuilder setRuntimePermissionsOk(Boolean runtimePermissionsOk) {
            this.runtimePermissionsOk = runtimePermissionsOk;
            return this;
        }

        public HealthEventBuilder setRegularDevice(Boolean regularDevice) {
            this.regularDevice = regularDevice;
            return this;
        }

        public HealthEventBuilder setIrregularityInfo(String irregularityInfo) {
            this.irregularityInfo = irregularityInfo;
            return this;
        }

        /**
         * Keeps the caller's list reference, and build() hands that same reference to the event.
         */
        public HealthEventBuilder setMissingPermissions(List<String> missingPermissions) {
            this.missingPermissions = missingPermissions;
            return this;
        }

        public HealthEventBuilder setDeviceToApRttSupported(Boolean deviceToApRttSupported) {
            this.deviceToApRttSupported = deviceToApRttSupported;
            return this;
        }

        public HealthEventBuilder setHasPrivacyConsent(Boolean hasPrivacyConsent) {
            this.hasPrivacyConsent = hasPrivacyConsent;
            return this;
        }

        public HealthEventBuilder setPrivacyConsentInfo(String privacyConsentInfo) {
            this.privacyConsentInfo = privacyConsentInfo;
            return this;
        }

        public HealthEventBuilder setLocationTrackingEnabled(Boolean locationTrackingEnabled) {
            this.locationTrackingEnabled = locationTrackingEnabled;
            return this;
        }

        public HealthEventBuilder setLocationTrackingInfo(String locationTrackingInfo) {
            this.locationTrackingInfo = locationTrackingInfo;
            return this;
        }

        public HealthEventBuilder setStandbyBucket(String standbyBucket) {
            this.standbyBucket = standbyBucket;
            return this;
        }

        /**
         * Each call creates a new event from the builder's current values, so one builder can
         * produce several events. Those events share any list set through setMissingPermissions.
         */
        public HealthEvent build() {
            return new HealthEvent(this);
        }
    }
}
